package com.beldano.sdk.util.permissions;

import java.util.List;

/**
 * Answer of a permission request: exactly one of the two methods is called per request.
 */
public interface OnPermission {

    /**
     * @param granted the permissions held
     * @param isAll   true when every requested permission is held
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions refused
     * @param quick  true when a refused permission was refused for good ("don't ask again"), so
     *               only the app settings can grant it now
     */
    void noPermission(List<String> denied, boolean quick);
}
