/*
 * Completion listener with an empty body, so the end of playback triggers nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.media.MediaPlayer

object CurlActivityPlayFromAssetClosure2 : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
    }
}
