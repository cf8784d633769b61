/*
 * Keeps one shared set of display values, a bundled bold font and a fixed palette of colour ints,
 * and converts between dp and px. Each value is built by a Kotlin lazy delegate on its first read
 * and then cached, so that first read fixes the value for the rest of the object's life. Most
 * chains start at _resources: display metrics come from it, and density, scaled density and screen
 * size come from those metrics. Touch slop and the typeface skip that chain and call
 * BasicApplication.instance() directly. The colour getters only return cached parse results.
 */
package com.torbebex.basic

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.ViewConfiguration
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/**
 * As a Kotlin object it has one instance, created when it is first used, but no field below is
 * computed until its own getter runs.
 */
object BasicResource {
    /**
     * Whichever Resources loadResources picks on the first read stays in use for good. If the
     * first read comes before BasicApplication is initialized, display metrics and getDrawable
     * stay bound to system resources.
     */
    private val _resources: Resources by lazy {
        loadResources()
    }

    /**
     * Density, scaled density, width and height are all read from this metrics object, so the
     * first of them to be read also fixes this field.
     */
    private val _displayMetrics: DisplayMetrics by lazy {
        loadDisplayMetrics()
    }

    /**
     * Read once, so dpToPx always scales by the density present at first use.
     */
    private val _density: Float by lazy {
        loadDensity()
    }

    /**
     * scaledDensity includes the user's font scale. A font scale change after the first read is
     * not reflected here.
     */
    private val _scaledDensity: Float by lazy {
        loadScaledDensity()
    }

    /**
     * Captured on first read only, so a later rotation or window resize does not change the width
     * or height returned.
     */
    private val _widthPixels: Int by lazy {
        loadWidthPixels()
    }

    private val _heightPixels: Int by lazy {
        loadHeightPixels()
    }

    /**
     * Unlike loadResources, this path has no initialization check, so the first read needs
     * BasicApplication.instance() to be usable.
     */
    private val _viewConfiguration: ViewConfiguration by lazy {
        loadViewConfiguration()
    }

    /**
     * The touch slop from ViewConfiguration, in pixels already scaled for the device.
     */
    private val _scaledTouchSlop: Int by lazy {
        loadScaledTouchSlop()
    }

    /**
     * Created once and shared by every caller of getBoldTypeface. If the asset cannot be loaded,
     * createFromAsset throws. Lazy does not cache a failure, so the next read tries again.
     */
    private val _boldTypeface: Typeface by lazy {
        loadBoldTypeface()
    }

    /**
     * Each colour parses its "#AARRGGBB" string once, and the field name repeats that string. The
     * first two hex digits are alpha, so a string that starts with FF gives an opaque colour. A
     * malformed string would throw IllegalArgumentException on the first read of that colour only.
     */
    private val _colorFF7F7F7F: Int by lazy {
        Color.parseColor("#FF7F7F7F")
    }
    private val _colorFF666666: Int by lazy {
        Color.parseColor("#FF666666")
    }
    private val _colorFF9B9B9B: Int by lazy {
        Color.parseColor("#FF9B9B9B")
    }
    private val _colorFF00C066: Int by lazy {
        Color.parseColor("#FF00C066")
    }
    private val _colorFFFF7B4D: Int by lazy {
        Color.parseColor("#FFFF7B4D")
    }

    private val _colorFFFFFFFF: Int by lazy {
        Color.parseColor("#FFFFFFFF")
    }
    private val _color1AFFFFFF: Int by lazy {
        Color.parseColor("#1AFFFFFF")
    }
    private val _color66000000: Int by lazy {
        Color.parseColor("#66000000")
    }
    private val _color80FFFFFF: Int by lazy {
        Color.parseColor("#80FFFFFF")
    }
    private val _color8FFFFFFF: Int by lazy {
        Color.parseColor("#8FFFFFFF")
    }
    private val _colorFFF1F1F1: Int by lazy {
        Color.parseColor("#FFF1F1F1")
    }

    private val _colorFFD8C6A9: Int by lazy {
        Color.parseColor("#FFD8C6A9")
    }
    private val _colorFF000000: Int by lazy {
        Color.parseColor("#FF000000")
    }
    private val _colorFF00A94F: Int by lazy {
        Color.parseColor("#FF00A94F")
    }
    private val _colorFF0BBF66: Int by lazy {
        Color.parseColor("#FF0BBF66")
    }

    private val _colorFFECA121: Int by lazy {
        Color.parseColor("#FFECA121")
    }
    private val _colorFF999999: Int by lazy {
        Color.parseColor("#FF999999")
    }
    private val _colorFF31DA99: Int by lazy {
        Color.parseColor("#FF31DA99")
    }
    private val _colorFF2DDF94: Int by lazy {
        Color.parseColor("#FF2DDF94")
    }

    private val _colorFFEFF1F3: Int by lazy {
        Color.parseColor("#FFEFF1F3")
    }
    private val _colorFF333333: Int by lazy {
        Color.parseColor("#FF333333")
    }

    private val _colorFFFF3B05: Int by lazy {
        Color.parseColor("#FFFF3B05")
    }

    private val _color0A000000: Int by lazy {
        Color.parseColor("#0A000000")
    }

    private val _color33000000: Int by lazy {
        Color.parseColor("#33000000")
    }
    private val _colorFFFF672D: Int by lazy {
        Color.parseColor("#FFFF672D")
    }

    private val _colorFFC4C4C4: Int by lazy {
        Color.parseColor("#FFC4C4C4")
    }
    private val _colorFF1E1E1E: Int by lazy {
        Color.parseColor("#FF1E1E1E")
    }
    private val _color4D000000: Int by lazy {
        Color.parseColor("#4D000000")
    }
    private val _color80000000: Int by lazy {
        Color.parseColor("#80000000")
    }
    private val _color00000000: Int by lazy {
        Color.parseColor("#00000000")
    }
    private val _colorB3000000: Int by lazy {
        Color.parseColor("#B3000000")
    }
    private val _color99000000: Int by lazy {
        Color.parseColor("#99000000")
    }

    private val _colorFFF5E2C9: Int by lazy {
        Color.parseColor("#FFF5E2C9")
    }
    private val _colorFFD3E5FF: Int by lazy {
        Color.parseColor("#FFD3E5FF")
    }
    private val _colorFFF0D8DD: Int by lazy {
        Color.parseColor("#FFF0D8DD")
    }
    private val _colorFFDBDBDC: Int by lazy {
        Color.parseColor("#FFDBDBDC")
    }
    private val _colorFFF5F5F5: Int by lazy {
        Color.parseColor("#FFF5F5F5")
    }
    private val _colorCCFFFFFF: Int by lazy {
        Color.parseColor("#CCFFFFFF")
    }
    private val _colorCC000000: Int by lazy {
        Color.parseColor("#CC000000")
    }
    private val _color1A000000: Int by lazy {
        Color.parseColor("#1A000000")
    }

    private val _color4DFFFFFF: Int by lazy {
        Color.parseColor("#4DFFFFFF")
    }

    private val _colorFFC29043: Int by lazy {
        Color.parseColor("#FFC29043")
    }
    private val _colorFFB27F36: Int by lazy {
        Color.parseColor("#FFB27F36")
    }
    private val _colorFF191919: Int by lazy {
        Color.parseColor("#FF191919")
    }
    private val _colorFF1B1B1B: Int by lazy {
        Color.parseColor("#FF1B1B1B")
    }

    private val _colorFF4D91D0: Int by lazy {
        Color.parseColor("#FF4D91D0")
    }
    private val _colorFFFA0615: Int by lazy {
        Color.parseColor("#FFFA0615")
    }

    private val _colorFFFFEBC3: Int by lazy {
        Color.parseColor("#FFFFEBC3")
    }

    private val _colorFFFF8700: Int by lazy {
        Color.parseColor("#FFFF8700")
    }
    private val _colorFFFF3E05: Int by lazy {
        Color.parseColor("#FFFF3E05")
    }
    private val _colorFF0077D2: Int by lazy {
        Color.parseColor("#FF0077D2")
    }
    private val _colorFFFFF44B: Int by lazy {
        Color.parseColor("#FFFFF44B")
    }
    private val _colorFF10BB4B: Int by lazy {
        Color.parseColor("#FF10BB4B")
    }
    private val _colorFFC20A00: Int by lazy {
        Color.parseColor("#FFC20A00")
    }
    private val _colorFFFF5539: Int by lazy {
        Color.parseColor("#FFFF5539")
    }

    private val _colorFFFF4322: Int by lazy {
        Color.parseColor("#FFFF4322")
    }

    private val _colorFF888888: Int by lazy {
        Color.parseColor("#FF888888")
    }
    private val _colorFF599E41: Int by lazy {
        Color.parseColor("#FF599E41")
    }
    private val _colorFFDE4429: Int by lazy {
        Color.parseColor("#FFDE4429")
    }
    private val _colorFFA45646: Int by lazy {
        Color.parseColor("#FFA45646")
    }

    private val _colorB3FFFFFF: Int by lazy {
        Color.parseColor("#B3FFFFFF")
    }
    private val _colorFF222222: Int by lazy {
        Color.parseColor("#FF222222")
    }

    private val _colorFFE2E2E2: Int by lazy {
        Color.parseColor("#FFE2E2E2")
    }

    private val _colorFFFF3953: Int by lazy {
        Color.parseColor("#FFFF3953")
    }
    private val _colorFFCDCDCD: Int by lazy {
        Color.parseColor("#FFCDCDCD")
    }

    private val _colorFFF34526: Int by lazy {
        Color.parseColor("#FFF34526")
    }
    private val _colorFFFFC900: Int by lazy {
        Color.parseColor("#FFFFC900")
    }
    private val _colorFFFFDF00: Int by lazy {
        Color.parseColor("#FFFFDF00")
    }
    private val _colorFF3C5161: Int by lazy {
        Color.parseColor("#FF3C5161")
    }
    private val _colorFF3C3B5D: Int by lazy {
        Color.parseColor("#FF3C3B5D")
    }
    private val _colorFF625B3E: Int by lazy {
        Color.parseColor("#FF625B3E")
    }

    private val _colorFF5F3B3F: Int by lazy {
        Color.parseColor("#FF5F3B3F")
    }

    private val _colorFF594537: Int by lazy {
        Color.parseColor("#FF594537")
    }
    private val _colorFF2196F3: Int by lazy {
        Color.parseColor("#FF2196F3")
    }

    /**
     * Its first call is what forces _resources to resolve.
     */
    private fun loadDisplayMetrics(): DisplayMetrics {
        return _resources.displayMetrics
    }

    private fun loadDensity(): Float {
        return _displayMetrics.density
    }


    private fun loadScaledDensity(): Float {
        return _displayMetrics.scaledDensity
    }


    private fun loadWidthPixels(): Int {
        return _displayMetrics.widthPixels
    }


    private fun loadHeightPixels(): Int {
        return _displayMetrics.heightPixels
    }

    /**
     * ViewConfiguration.get is given the application instance, so the values come from the
     * application context rather than from a particular activity.
     */
    private fun loadViewConfiguration(): ViewConfiguration {
        return ViewConfiguration.get(BasicApplication.instance())
    }

    private fun loadScaledTouchSlop(): Int {
        return _viewConfiguration.scaledTouchSlop
    }

    /**
     * The path is relative to the app's assets folder, so the font file must be packaged there
     * under that exact name.
     */
    private fun loadBoldTypeface(): Typeface {
        return Typeface.createFromAsset(
            BasicApplication.instance().assets,
            "fonts/Barlow-Bold.ttf"
        )
    }

    /**
     * Falls back to Resources.getSystem() before BasicApplication is initialized, and also when
     * the application's resources come back null. System resources hold only framework values, so
     * app resource ids do not resolve through the fallback.
     */
    private fun loadResources(): Resources {
        return if (BasicApplication.isInitialized()) {
            BasicApplication.instance().resources ?: Resources.getSystem()
        } else {
            Resources.getSystem()
        }
    }

    val colorFF0BBF66: Int
        @ColorInt get() {
            return this._colorFF0BBF66
        }

    val colorFFFFF44B: Int
        @ColorInt get() {
            return this._colorFFFFF44B
        }

    val colorFF10BB4B: Int
        @ColorInt get() {
            return this._colorFF10BB4B
        }
    val colorFFFFFFFF: Int
        @ColorInt get() {
            return this._colorFFFFFFFF
        }
    val colorFF191919: Int
        @ColorInt get() {
            return this._colorFF191919
        }
    val colorFF1B1B1B: Int
        @ColorInt get() {
            return this._colorFF1B1B1B
        }

    /**
     * Returns the cached _density that dpToPx also uses.
     */
    fun getDensity(): Float {
        return _density
    }

    /**
     * Returns the cached metrics object from the resources chosen at first read.
     */
    fun getDisplayMetrics(): DisplayMetrics {
        return _displayMetrics
    }

    val colorFF1E1E1E: Int
        @ColorInt get() {
            return this._colorFF1E1E1E
        }

    /**
     * A member extension, so it can only be called with BasicResource in scope, for example inside
     * with(BasicResource) { 16.toPx() }. It is just another name for dpToPx.
     */
    fun Number.toPx(): Int {
        return dpToPx()
    }

    val colorFF2196F3: Int
        @ColorInt get() {
            return this._colorFF2196F3
        }

    /**
     * Fixed at first read, like the width.
     */
    fun getHeightPixels(): Int {
        return _heightPixels
    }

    val colorFF222222: Int
        @ColorInt get() {
            return this._colorFF222222
        }

    /**
     * Another name for pxToDp, with the same scope rule as toPx.
     */
    fun Number.toDp(): Int {
        return pxToDp()
    }

    val colorFF2DDF94: Int
        @ColorInt get() {
            return this._colorFF2DDF94
        }

    /**
     * Use this, not getDensity, to convert sp sizes to px.
     */
    fun getScaledDensity(): Float {
        return _scaledDensity
    }

    val colorFF31DA99: Int
        @ColorInt get() {
            return this._colorFF31DA99
        }

    fun getScaledTouchSlop(): Int {
        return _scaledTouchSlop
    }

    val colorFF333333: Int
        @ColorInt get() {
            return this._colorFF333333
        }

    /**
     * Not cached: each call repeats the identifier lookup in readStatusBarHeight.
     */
    fun getStatusBarHeight(): Int {
        return readStatusBarHeight()
    }

    val colorFF3C3B5D: Int
        @ColorInt get() {
            return this._colorFF3C3B5D
        }

    /**
     * Returns the same ViewConfiguration instance that getScaledTouchSlop reads from.
     */
    fun getViewConfiguration(): ViewConfiguration {
        return _viewConfiguration
    }

    val colorFF3C5161: Int
        @ColorInt get() {
            return this._colorFF3C5161
        }

    fun getWidthPixels(): Int {
        return _widthPixels
    }

    val colorFF4D91D0: Int
        @ColorInt get() {
            return this._colorFF4D91D0
        }
    val colorFF594537: Int
        @ColorInt get() {
            return this._colorFF594537
        }

    /**
     * 获取 Drawable
     */
    fun getDrawable(@DrawableRes resId: Int): Drawable? {
        // The theme is null, so any theme attribute the drawable refers to is not resolved. An id
        // that does not exist in _resources makes ResourcesCompat throw
        // Resources.NotFoundException rather than return null.
        val drawable = ResourcesCompat.getDrawable(_resources, resId, null)
        if (drawable == null) {
            return null
        }
        // The bounds are set to the intrinsic size so callers that need bounds already set, such
        // as setCompoundDrawables, can use the result directly. A drawable with no intrinsic size
        // reports -1, which gives bounds of (0, 0, -1, -1).
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    val colorFF599E41: Int
        @ColorInt get() {
            return this._colorFF599E41
        }

    /**
     * Divides by the density and adds 0.5 before truncating, which rounds to the nearest whole dp
     * for positive input. For example, 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, so the
     * result is 36. toInt truncates toward zero, so negative input is not rounded the same way:
     * -10 px at density 2 gives -5 + 0.5 = -4.5, so the result is -4. The density is read from the
     * metrics object on each call rather than from _density.
     */
    fun Number.pxToDp(): Int {
        return (toFloat() / _displayMetrics.density + 0.5f).toInt()
    }

    val colorFF5F3B3F: Int
        @ColorInt get() {
            return this._colorFF5F3B3F
        }
    val colorFF625B3E: Int
        @ColorInt get() {
            return this._colorFF625B3E
        }
    val colorFF666666: Int
        @ColorInt get() {
            return this._colorFF666666
        }

    // Looks up the system status bar height; 0 when it is not available
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun readStatusBarHeight(): Int {
        // getIdentifier returns 0 when no such resource exists, so only a positive id is passed
        // on. Any exception is printed and the method returns 0.
        try {
            // System resources are queried because the dimen belongs to the android package, not
            // to the app.
            val id = Resources.getSystem()
                .getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                return Resources.getSystem().getDimensionPixelSize(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    val colorFF7F7F7F: Int
        @ColorInt get() {
            return this._colorFF7F7F7F
        }
    val colorFF888888: Int
        @ColorInt get() {
            return this._colorFF888888
        }
    val colorFF999999: Int
        @ColorInt get() {
            return this._colorFF999999
        }
    val colorFF9B9B9B: Int
        @ColorInt get() {
            return this._colorFF9B9B9B
        }
    val colorFFA45646: Int
        @ColorInt get() {
            return this._colorFFA45646
        }
    val colorFFB27F36: Int
        @ColorInt get() {
            return this._colorFFB27F36
        }
    val colorFFC20A00: Int
        @ColorInt get() {
            return this._colorFFC20A00
        }
    val colorFFC29043: Int
        @ColorInt get() {
            return this._colorFFC29043
        }
    val colorFFC4C4C4: Int
        @ColorInt get() {
            return this._colorFFC4C4C4
        }
    val colorFFCDCDCD: Int
        @ColorInt get() {
            return this._colorFFCDCDCD
        }
    val colorFFD3E5FF: Int
        @ColorInt get() {
            return this._colorFFD3E5FF
        }
    val colorFFD8C6A9: Int
        @ColorInt get() {
            return this._colorFFD8C6A9
        }
    val colorFFDBDBDC: Int
        @ColorInt get() {
            return this._colorFFDBDBDC
        }

    /**
     * Multiplies by the cached density and adds 0.5 before truncating. For example, 16 dp at
     * density 2.75 gives 44 + 0.5 = 44.5, so the result is 44, and 0 gives 0. Negative input
     * truncates toward zero in the same way as pxToDp.
     */
    fun Number.dpToPx(): Int {
        return (toFloat() * getDensity() + 0.5f).toInt()
    }

    val colorFFDE4429: Int
        @ColorInt get() {
            return this._colorFFDE4429
        }

    /**
     * Forces the font load on the first call, so a missing asset shows up here as an exception.
     */
    fun getBoldTypeface(): Typeface {
        return _boldTypeface
    }

    /**
     * Alpha is 00, so this colour int is 0 and fully transparent.
     */
    val color00000000: Int
        @ColorInt get() {
            return this._color00000000
        }

    val colorFFE2E2E2: Int
        @ColorInt get() {
            return this._colorFFE2E2E2
        }

    /**
     * May be Resources.getSystem() if the first read came before BasicApplication was initialized.
     */
    fun getResources(): Resources {
        return _resources
    }

    /**
     * Alpha 0A with black RGB, so drawing it over another colour only slightly darkens it.
     */
    val color0A000000: Int
        @ColorInt get() {
            return this._color0A000000
        }
    val colorFFECA121: Int
        @ColorInt get() {
            return this._colorFFECA121
        }
    val color1A000000: Int
        @ColorInt get() {
            return this._color1A000000
        }
    val colorFFEFF1F3: Int
        @ColorInt get() {
            return this._colorFFEFF1F3
        }
    /**
     * Alpha 1A with white RGB, so drawing it over another colour only slightly lightens it.
     */
    val color1AFFFFFF: Int
        @ColorInt get() {
            return this._color1AFFFFFF
        }
    val colorFFF0D8DD: Int
        @ColorInt get() {
            return this._colorFFF0D8DD
        }
    val color33000000: Int
        @ColorInt get() {
            return this._color33000000
        }
    val colorFFF1F1F1: Int
        @ColorInt get() {
            return this._colorFFF1F1F1
        }
    val color4D000000: Int
        @ColorInt get() {
            return this._color4D000000
        }
    val colorFFF34526: Int
        @ColorInt get() {
            return this._colorFFF34526
        }
    val color4DFFFFFF: Int
        @ColorInt get() {
            return this._color4DFFFFFF
        }
    val colorFFF5E2C9: Int
        @ColorInt get() {
            return this._colorFFF5E2C9
        }
    val color66000000: Int
        @ColorInt get() {
            return this._color66000000
        }
    val colorFFF5F5F5: Int
        @ColorInt get() {
            return this._colorFFF5F5F5
        }
    val color80000000: Int
        @ColorInt get() {
            return this._color80000000
        }
    val colorFFFA0615: Int
        @ColorInt get() {
            return this._colorFFFA0615
        }
    val color80FFFFFF: Int
        @ColorInt get() {
            return this._color80FFFFFF
        }
    val colorFFFF3953: Int
        @ColorInt get() {
            return this._colorFFFF3953
        }
    val color8FFFFFFF: Int
        @ColorInt get() {
            return this._color8FFFFFFF
        }
    val colorFFFF3B05: Int
        @ColorInt get() {
            return this._colorFFFF3B05
        }
    val color99000000: Int
        @ColorInt get() {
            return this._color99000000
        }
    val colorFFFF3E05: Int
        @ColorInt get() {
            return this._colorFFFF3E05
        }
    val colorB3000000: Int
        @ColorInt get() {
            return this._colorB3000000
        }
    val colorFFFF4322: Int
        @ColorInt get() {
            return this._colorFFFF4322
        }
    val colorB3FFFFFF: Int
        @ColorInt get() {
            return this._colorB3FFFFFF
        }
    val colorFFFF5539: Int
        @ColorInt get() {
            return this._colorFFFF5539
        }
    val colorCC000000: Int
        @ColorInt get() {
            return this._colorCC000000
        }
    val colorFFFF672D: Int
        @ColorInt get() {
            return this._colorFFFF672D
        }
    val colorCCFFFFFF: Int
        @ColorInt get() {
            return this._colorCCFFFFFF
        }
    val colorFFFF7B4D: Int
        @ColorInt get() {
            return this._colorFFFF7B4D
        }
    /**
     * Opaque black, the counterpart of colorFFFFFFFF for opaque white.
     */
    val colorFF000000: Int
        @ColorInt get() {
            return this._colorFF000000
        }
    val colorFFFF8700: Int
        @ColorInt get() {
            return this._colorFFFF8700
        }
    /**
     * Like every getter here, reading it the first time runs Color.parseColor, and later reads
     * return the stored int.
     */
    val colorFF0077D2: Int
        @ColorInt get() {
            return this._colorFF0077D2
        }
    val colorFFFFC900: Int
        @ColorInt get() {
            return this._colorFFFFC900
        }
    val colorFF00A94F: Int
        @ColorInt get() {
            return this._colorFF00A94F
        }
    val colorFFFFDF00: Int
        @ColorInt get() {
            return this._colorFFFFDF00
        }
    val colorFF00C066: Int
        @ColorInt get() {
            return this._colorFF00C066
        }
    /**
     * This is the last colour getter. Adding a colour means adding both a lazy field and a getter
     * that returns it.
     */
    val colorFFFFEBC3: Int
        @ColorInt get() {
            return this._colorFFFFEBC3
        }

}
