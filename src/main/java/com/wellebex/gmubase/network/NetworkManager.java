/*
 * Eager singleton that answers whether the device's active network is a connected Wi-Fi link.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkManager {

    private static final NetworkManager mInstance = new NetworkManager();

    public static NetworkManager getInstance() {
        return mInstance;
    }

    public boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against a missing connectivity service as well as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false with no active network, a network not yet connected, or any other
        // transport such as mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
