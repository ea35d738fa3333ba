/*
 * Completion listener that does nothing when playback finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.media.MediaPlayer

object CurlActivityPlayFromLocaleClosure : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
    }
}
