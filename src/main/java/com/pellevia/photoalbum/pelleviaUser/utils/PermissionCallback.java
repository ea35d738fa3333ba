/*
 * Lets a caller either open settings or continue, keyed by request code.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

public interface PermissionCallback {
    void openSettings(int requestCode);

    void proceedAfterPermission(int requestCode);
}
