/*
 * LightRequestHelper calls onResult on its worker thread, not on the main thread.
 */
package com.wellebex.gmubase.network;

import org.json.JSONObject;

/**
 * 轻应用网关请求回调，result 为网关应答；没有应答时为 null。
 */
public interface LightRequestCallback {

    void onResult(JSONObject result);
}
