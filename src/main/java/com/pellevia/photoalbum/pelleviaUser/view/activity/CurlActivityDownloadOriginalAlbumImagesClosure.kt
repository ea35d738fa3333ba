/*
 * Runnable that calls the activity's slideUp on the image slider RecyclerView, then schedules a
 * second slideUp after 4000 ms that runs only if activity.isUp is still true.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R

class CurlActivityDownloadOriginalAlbumImagesClosure(private val activity: CurlActivity) : Runnable {
    override fun run() {
        activity.slideUp(activity.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))

        // Slide the image slider back after 4 seconds if it is still shown
        val handler1 = Handler()
        // Handler() with no argument binds to the calling thread's Looper, so run() must execute
        // on a thread that has one, such as the main thread.
        handler1.postDelayed(Runnable {
            // isUp is read when the delayed task fires, not when it is posted.
            if (activity.isUp) activity.slideUp(activity.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))
        }, 4000)
    }
}
