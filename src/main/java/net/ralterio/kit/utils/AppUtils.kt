package net.ralterio.kit.utils

import android.graphics.Bitmap
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.valnolix.ads.common.utils.ImageLoader

object AppUtils {

    /** 9800 -> "9800字", 326000 -> "32.6万字". */
    fun formatWordCount(count: Int): String =
        if (count < 10000) "${count}字" else String.format("%.1f万字", count / 10000.0)
}

/** Shows the image at url with corners of radius px; a load that ends after the view asks for another url is dropped. */
fun ImageView.loadRoundImage(url: String, radius: Int) {
    clipToOutline = true
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    tag = url
    setImageDrawable(null)
    if (url.isEmpty()) return
    ImageLoader.init(context)
    ImageLoader.getInstance().display(url, this, object : ImageLoader.ImageCallback {
        override fun onSuccess(bitmap: Bitmap) { if (tag == url) setImageBitmap(bitmap) }
        override fun onError(e: Exception) {}
        override fun onGif(gifData: ByteArray) {}
    })
}
