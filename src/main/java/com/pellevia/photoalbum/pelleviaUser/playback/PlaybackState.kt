/*
 * Whether the album music is paused: CurlActivity marks it paused in onPause and logs the state.
 */
package com.pellevia.photoalbum.pelleviaUser.playback

object PlaybackState {

    private var pausedNow = false

    fun setPaused(paused: Boolean) {
        pausedNow = paused
    }

    fun getState(): String = if (pausedNow) "paused" else "playing"
}
