package com.torbebex.reader.utils

import android.content.Context
import com.mitabex.basic.util.ReplaceConstants
import java.io.File

object AssetsCommonUtils {

    /** Copies the bundled engine files (assets/speech) into the speech directory, keeping files already there. */
    fun initAssets(context: Context) {
        val dir = File(ReplaceConstants.getInstance().speechDir).apply { mkdirs() }
        context.assets.list("speech")?.forEach { name ->
            val target = File(dir, name)
            if (!target.exists()) {
                context.assets.open("speech/$name").use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}
