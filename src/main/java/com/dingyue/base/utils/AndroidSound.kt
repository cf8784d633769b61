/*
 * Plays a raw sound resource on a fresh MediaPlayer per call, freed when playback ends.
 */
package com.dingyue.base.utils

import android.media.MediaPlayer
import com.torbebex.basic.BasicApplication

/** Plays short raw sounds. */
class AndroidSound private constructor() {

    fun play(resId: Int) {
        // Nothing plays if create returns null.
        val player = MediaPlayer.create(BasicApplication.getApplication(), resId) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    companion object {
        val instance by lazy { AndroidSound() }
    }
}
