/*
 * Click handler for the save label: it stores the edited comment for the current image and then
 * marks the label as saved. The label text acts as state: only a click while it reads exactly
 * "SAVE" does anything.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateClosure9(private val activity: AddCommentInPdImagesActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // When the label reads "SAVED" or any other text, the click is ignored.
        if (activity.findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).text.toString() == "SAVE") {
            // Only store the comment when the text differs from the saved one
            if (activity.comment != activity.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString()) {
                AppUtils.instance.logDebug("AddCommentInPdImagesDialogFragment", "onPause() if")
                // runBlocking holds the click until the IO insert finishes, so the label changes
                // to "SAVED" only after the row is written.
                runBlocking {
                    withContext(Dispatchers.IO) {
                        // The row is built from the image's own id, its album id, the current
                        // edit-text contents and the constant 1.
                        activity.pelleviaDao!!.insertEventAlbumList(
                                PreDesignedAlbumImagesComments(
                                        activity.pdImage!!.pdAlbumImagesId,
                                        activity.pdImage!!.pdAlbumId,
                                        activity.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString(),
                                        1
                                )
                        )
                    }
                }
            } else {
                AppUtils.instance.logDebug("AddCommentInPdImagesDialogFragment", "onPause() if else")
            }
            // This runs even when the text was unchanged and nothing was inserted, so both
            // branches end in the same saved state.
            activity.findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).text = "SAVED"
            Toast.makeText(activity, "Suggestion saved", Toast.LENGTH_SHORT).show()
        }
    }
}
