/*
 * On click, waits for the curl view's next pre-draw pass, then opens a ZoomImageDialogFragment
 * sized to that view's measured width and height. A one-shot OnPreDrawListener is added to the
 * view tree observer; when it fires it removes itself, reads the measurements, fills an argument
 * Bundle with the image count, the size and a screen type of 1, and shows the dialog with tag
 * "image".
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

class CurlActivityOnCreateClosure6(private val activity: CurlActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Wait until the curl view is measured, then open the zoom dialog with its size
        val curlView = activity.findViewById<CurlView>(R.id.curl_view)
        val vto = curlView.viewTreeObserver
        val curlViewId = R.id.curl_view
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes it fire once; if it stayed, every later frame
                // would open another dialog.
                activity.findViewById<CurlView>(curlViewId).viewTreeObserver.removeOnPreDrawListener(this)
                val finalHeight = activity.findViewById<CurlView>(curlViewId).measuredHeight
                val finalWidth = activity.findViewById<CurlView>(curlViewId).measuredWidth
                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind onGlobalLayout " + finalWidth.toString() + " : " + finalHeight.toString())
                val zoonImageDialogFragment = ZoomImageDialogFragment()
                val bundle = Bundle()
                bundle.putInt("arraylist_size", activity.imageNamesArrayListSize)
                bundle.putInt("width", finalWidth)
                bundle.putInt("height", finalHeight)
                bundle.putInt("typeOfScreen", 1)
                zoonImageDialogFragment.arguments = bundle
                zoonImageDialogFragment.show(activity.supportFragmentManager, "image")
                // Returning true lets the current draw go ahead instead of being cancelled.
                return true
            }
        })
    }
}
