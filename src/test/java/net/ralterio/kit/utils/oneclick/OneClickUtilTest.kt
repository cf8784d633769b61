/*
 * Checks the click throttles. OneClickUtil keeps one static last-click time for both its short and
 * default windows, and AntiShake keeps a separate window for each key.
 */
package net.ralterio.kit.utils.oneclick

import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneClickUtilTest {
    /** The window is shared app-wide; the test's far-ahead clicks must not block later tests' clicks. */
    @After
    fun tearDown() = OneClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    @Test
    fun shortAndDefaultWindowsAreShared() {
        // Starting 1,000,000 ms ahead keeps the first call clear of any real click time already
        // stored.
        val t = System.currentTimeMillis() + 1_000_000
        assertFalse(OneClickUtil.shouldBlockShort(t))
        // Blocked clicks leave the stored time at t. A 300 ms gap is still blocked, but the 301 ms
        // gap passes and stores t+301. The default check then measures from t+301, so a gap of 800
        // ms (1101−301) blocks and 801 ms passes.
        assertTrue(OneClickUtil.shouldBlockShort(t + 300))
        assertFalse(OneClickUtil.shouldBlockShort(t + 301))
        assertTrue(OneClickUtil.shouldBlockDefault(t + 1101))
        assertFalse(OneClickUtil.shouldBlockDefault(t + 1102))
    }

    @Test
    fun antiShakePassesNewKeyBlocksRepeatWithin800msPassesAfter() {
        val antiShake = AntiShake()
        assertFalse(antiShake.isRepeatedClick("share"))
        assertTrue(antiShake.isRepeatedClick("share"))
        assertFalse(antiShake.isRepeatedClick("close"))
        // 850 ms is past the 800 ms window of the key "share".
        Thread.sleep(850)
        assertFalse(antiShake.isRepeatedClick("share"))
    }
}
