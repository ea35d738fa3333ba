package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.view.animation.AnimationUtils
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityGetDataClosure3(private val activity: PreDesignedAlbumActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Apply the click animation
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click_animation))

            activity.showToast()
            // Check the size of the waited images list
            val waitedCount = runBlocking { // Use runBlocking to execute suspend function
                withContext(Dispatchers.Default) {
                    activity.pelleviaDao?.getPreDesignedAlbumImagesByStatus(activity.albumId!!, 0)!!.size
                }
            }

            // If the waited list is not empty, proceed to the edit activity
            if (waitedCount != 0) {
                activity.goToEditPredesignedAlbumActivity("waited")
            } else {
                // Handle the case where there are no waited photos
                val errorMessage = activity.getString(R.string.no_photos_available)
                CustomToast.showAlertToast(activity, errorMessage)
            }
        }
    }
