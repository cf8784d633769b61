/*
 * Links a MagicIndicator to a ViewPager2 by passing each selected page position to the indicator.
 */
package com.dingyue.base.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPagerHelper {

    /** The indicator follows the pager's selected page. */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        // Only selection is passed on, so the indicator gets no scroll offsets during a swipe.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })
    }
}
