/*
 * Callback for a permission request, with one method for granted and one for refused.
 */
package com.fenletix.veanhealth.deviceUtils.interFace;

public interface IPermissionsListener {
    void onPermissionsSuccess();

    void onPermissionsFail();
}
