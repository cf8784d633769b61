package com.mitabex.basic.util

import com.torbebex.basic.BasicApplication

/** Directories in the app's storage. */
class ReplaceConstants private constructor() {

    /** Speech engine resources, licence and dumps. */
    val speechDir: String
        get() = BasicApplication.getApplication().filesDir.absolutePath + "/speech"

    companion object {
        private val instance = ReplaceConstants()

        fun getInstance(): ReplaceConstants = instance
    }
}
