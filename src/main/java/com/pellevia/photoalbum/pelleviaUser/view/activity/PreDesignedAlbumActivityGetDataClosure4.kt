/*
 * Handles a click on an album button: it plays the click animation, shows the activity's toast,
 * then counts the album's images with status 2 and opens the edit screen only when that count is
 * non-zero.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.view.animation.AnimationUtils
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityGetDataClosure4(private val activity : PreDesignedAlbumActivity) : View.OnClickListener {

    override fun onClick(imgRef: View) {
        val animationC = AnimationUtils.loadAnimation(activity, R.anim.button_click_animation)
        imgRef.startAnimation(animationC)

        activity.showToast()
        // Number of album images stored with status 2, read on the IO dispatcher
        val approvedCount = runBlocking { withContext(Dispatchers.IO) {
            // If albumId or pelleviaDao is null, the !! operators throw NullPointerException.
            // runBlocking keeps the calling thread waiting until the IO query returns.
            activity.pelleviaDao?.getPreDesignedAlbumImagesByStatus(activity.albumId!!,2)!!.size }
        }
        if (approvedCount != 0) {
            activity.goToEditPredesignedAlbumActivity("rejected")
        }
        else {
            CustomToast.showAlertToast(activity, activity.getString(R.string.no_photos_available))
        }
    }
}
