/*
 * Callback that the delete dialog calls when the user confirms deletion.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

public interface DeleteEventListener {
    void deleteEvent();
}
