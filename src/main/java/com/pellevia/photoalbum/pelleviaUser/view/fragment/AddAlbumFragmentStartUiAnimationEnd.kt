/*
 * End action for the bounce: moves the download button card back down 40 pixels over 200 ms,
 * undoing the lift so repeated cycles return to the same resting position.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.cardview.widget.CardView

import com.pellevia.photoalbum.pelleviaUser.R

class AddAlbumFragmentStartUiAnimationEnd(private val animation: AddAlbumFragmentStartUIAnimationClosure) : Runnable {
    override fun run() {
        val animationDuration = 200L
        val v = animation.fragment.layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView)
        v.animate().translationYBy(40.0f).setDuration(animationDuration)
    }
}
