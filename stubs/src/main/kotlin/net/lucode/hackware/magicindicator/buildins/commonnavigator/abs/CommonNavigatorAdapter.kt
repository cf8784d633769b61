// Stand-in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware, not served): count and title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {

    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): View
}
