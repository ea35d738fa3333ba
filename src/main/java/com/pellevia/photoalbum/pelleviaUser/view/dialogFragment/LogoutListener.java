/*
 * Callbacks for a logout dialog: successful logout, or cancel.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

public interface LogoutListener {

    void logoutSuccessListener();

    void logoutCancelListener();
}
