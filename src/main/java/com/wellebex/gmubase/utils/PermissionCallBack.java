/*
 * PermissionsHelper always passes a new, empty Bundle, so only which method runs carries the
 * result.
 */
package com.wellebex.gmubase.utils;

import android.os.Bundle;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {

    void onSucessed(Bundle bundle);

    void onFailed(Bundle bundle);
}
