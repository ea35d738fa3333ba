/*
 * Completion listener for a MediaPlayer that does nothing when playback ends.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.media.MediaPlayer

internal object GalleryCurlActivityPlayFromLocaleClosure : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer?) {}
}
