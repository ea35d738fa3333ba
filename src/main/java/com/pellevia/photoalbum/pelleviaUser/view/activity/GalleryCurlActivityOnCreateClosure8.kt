/*
 * Click handler that opens a ZoomImageDialogFragment sized to the curl view. Each click adds a
 * pre-draw listener rather than reading the size at once, so the width and height come from a
 * completed measure pass. The listener packs those values, the activity's image list size and a
 * screen type into the fragment's arguments and then shows it under the tag "image".
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

internal class GalleryCurlActivityOnCreateClosure8(private val activity: GalleryCurlActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mCurlView =
            activity.findViewById<CurlView>(R.id.curl_view)
// Wait until measurements have been performed
        mCurlView.viewTreeObserver
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removing itself first makes the listener fire once per click, so the dialog
                    // is not reopened on every later frame.
                    mCurlView.viewTreeObserver.removeOnPreDrawListener(this)

                    // Get the height and width
                    val height: Int = mCurlView.measuredHeight
                    val width: Int = mCurlView.measuredWidth

                    val dialogFragment =
                        ZoomImageDialogFragment()


                    val bundle =
                        Bundle()
                    bundle.putInt("arraylist_size", activity.imageNamesArrayListSize)
                    bundle.putInt("width", width)
                    bundle.putInt("height", height)


                    // Screen type is always 2 from this handler.
                    bundle.putInt(
                        "typeOfScreen",
                        2
                    )

                    dialogFragment.arguments = bundle
                    dialogFragment.show(activity.supportFragmentManager, "image")
                    // Returning true lets the pending draw go ahead.
                    return true
                }
            })

    }
}
