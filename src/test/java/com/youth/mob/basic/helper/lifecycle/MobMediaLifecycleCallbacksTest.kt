/*
 * Checks the events that MobMediaLifecycleCallbacks records in MobReports as activities start and
 * stop. The first started activity reports ApplicationEntry. A switch of activities reports
 * ActivityResume with both class names. Stopping the last activity reports ApplicationExit and,
 * separately, the time in the foreground in whole seconds. The test also tracks getTopActivity as
 * activities come and go. The started count is static, so the test zeroes it by reflection before
 * it begins.
 */
package com.youth.mob.basic.helper.lifecycle

import android.app.Activity
import com.mitabex.basic.net.StubServerRule
import com.mitabex.server.MobReports
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobMediaLifecycleCallbacksTest {

    @get:Rule
    val server = StubServerRule()

    class ReaderScreen : Activity()

    /**
     * Latest report with the given event name, or null if there is none.
     */
    private fun report(event: String) = MobReports.reports.lastOrNull { it["event"] == event }

    @Test
    fun topActivityEntryJumpAndDuration() {
        // The callbacks object outlives a test, and other tests leave activities started: begin with none started.
        MobMediaLifecycleCallbacks::class.java.getDeclaredField("startedActivityCount")
            .apply { isAccessible = true }.setInt(null, 0)
        MobReports.reports.clear()

        // before and after bound the stay, so the reported start and duration can be
        // range-checked.
        val before = System.currentTimeMillis()
        val home = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(home.get(), MobMediaLifecycleCallbacks.getTopActivity())
        server.waitFor { report("ApplicationEntry") != null }

        // Home pauses before the reader starts and stops after it, as on a real screen switch, so
        // the top activity moves to the reader.
        home.pause()
        val reader = Robolectric.buildActivity(ReaderScreen::class.java).setup()
        home.stop()
        assertSame(reader.get(), MobMediaLifecycleCallbacks.getTopActivity())
        // The jump is reported as the previous and the new class names, joined by a comma.
        val jump = "${Activity::class.java.name},${ReaderScreen::class.java.name}"
        server.waitFor { report("ActivityResume")?.get("values") == jump }

        // Stopping the only started activity leaves the app: the exit names that activity.
        reader.pause().stop()
        val after = System.currentTimeMillis()
        // The exit and the stay's duration are sent separately: wait for both.
        server.waitFor { report("ApplicationExit") != null && MobReports.reports.any { it.containsKey("duration") } }
        assertEquals(ReaderScreen::class.java.name, report("ApplicationExit")!!["values"])
        // Whole seconds of the stay in the foreground.
        val stay = MobReports.reports.last { it.containsKey("duration") }
        // Both bounds are in seconds. For example, before = 1 700 000 000 500 ms gives a lowest
        // allowed start of 1 700 000 000.
        assertTrue(stay["start"]!!.toLong() in before / 1000..after / 1000)
        assertTrue(stay["duration"]!!.toLong() in 0..(after - before) / 1000)

        // With the reader destroyed, the top activity falls back to home.
        reader.destroy()
        assertSame(home.get(), MobMediaLifecycleCallbacks.getTopActivity())
        home.destroy()
    }
}
