package com.torbebex.reader.extensions

import android.graphics.Bitmap
import android.widget.ImageView
import com.valnolix.ads.common.utils.ImageLoader

/** Loads the picture at url into this view (cached by the app's ImageLoader). */
fun ImageView.loadImage(url: String) {
    ImageLoader.init(context.applicationContext)
    tag = url
    ImageLoader.getInstance().display(url, this, object : ImageLoader.ImageCallback {
        override fun onSuccess(bitmap: Bitmap) {
            if (tag == url) setImageBitmap(bitmap)
        }

        override fun onError(e: Exception) {}

        override fun onGif(gifData: ByteArray) {}
    })
}
