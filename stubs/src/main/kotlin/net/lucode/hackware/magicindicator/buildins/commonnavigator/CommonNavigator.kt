// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware, not served): a scrollable row of the adapter's
// title views; the selected page's title is marked selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class CommonNavigator(context: Context) : FrameLayout(context) {

    var adapter: CommonNavigatorAdapter? = null
    /**
     * Ignored here, like isAdjustMode; in MagicIndicator, adjust mode spreads titles evenly across
     * the width without scrolling.
     */
    var isSkimOver = false
    var isAdjustMode = false
    var rightPadding = 0
    var titleContainer: LinearLayout? = null
        private set

    fun onAttachToMagicIndicator() {
        removeAllViews()
        val adapter = adapter ?: return
        val scrollView = HorizontalScrollView(context)
        val container = LinearLayout(context)
        container.setPadding(0, 0, rightPadding, 0)
        for (i in 0 until adapter.getCount()) {
            container.addView(adapter.getTitleView(context, i), LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        scrollView.addView(container)
        addView(scrollView)
        titleContainer = container
        onPageSelected(0)
    }

    fun onPageSelected(position: Int) {
        val container = titleContainer ?: return
        // Only isSelected changes; unlike MagicIndicator, titles get no onSelected/onDeselected
        // calls and nothing scrolls.
        for (i in 0 until container.childCount) container.getChildAt(i).isSelected = i == position
    }
}
