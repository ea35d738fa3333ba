/*
 * Repeating bounce for the download button card: each run lifts the card 40 pixels over 200 ms, an
 * end action drops it back, and the runnable reposts itself on the handler.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Handler

import androidx.cardview.widget.CardView

import com.pellevia.photoalbum.pelleviaUser.R

class AddAlbumFragmentStartUIAnimationClosure(
    val fragment: AddAlbumFragment,
    private val animationHandler: Handler
) : Runnable {
    override fun run() {
        val animationDuration = 200L
        // 200 × 6 + 300 = 1500 ms between starts, leaving 1100 ms of rest after the 400 ms
        // up-and-down.
        val delay = animationDuration * 6 + 300
        val v = fragment.layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView)
        v.animate().translationYBy(-40.0f).setDuration(animationDuration)
            .withEndAction(AddAlbumFragmentStartUiAnimationEnd(this))
        // Reposted unconditionally, so the loop runs until its callbacks are removed from the
        // handler.
        animationHandler.postDelayed(this, delay)
    }
}
