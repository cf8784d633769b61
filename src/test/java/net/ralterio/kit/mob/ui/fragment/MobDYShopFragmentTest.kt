/*
 * Drives the shop fragment under Robolectric against the stub backend: start hosts it in a bare
 * FragmentActivity and returns its view, waitFor pumps the main looper until the page reaches an
 * expected state, and the tests read views, toasts and the fragment's log tag. The three cases
 * cover binding the server's shop tasks and claiming one, reloading on resume after the backend
 * was down, and the fallback view with bounded retries when an ad platform is missing.
 */
package net.ralterio.kit.mob.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.mitabex.server.StubServer
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.constants.MobMediaConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MobDYShopFragmentTest {

    @get:Rule
    val server = StubServerRule()

    private lateinit var page: ActivityController<FragmentActivity>

    private fun start(): View {
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a running host.
        page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = page.get()
        val fragment = MobDYShopFragment()
        // commitNow runs the transaction synchronously; with a plain commit the view would not
        // exist yet and requireView would throw.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Checks before each wait, so a state that already holds returns at once. Each of up to 300
     * rounds sleeps 10 ms of real time, which gives work on other threads a chance to progress,
     * and then runs 50 ms of main-looper time. That is at least 3 s of real time and 15 s of
     * looper time before the test fails.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        fail("timed out")
    }

    /**
     * Matches any log entry under the fragment's tag whose message contains the text.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("MobDYShopFragment").any { text in it.msg }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bindsTheThreeServerTasksAndAClaimRaisesTheScore() {
        // logout(true) sets coins to 0 and rebuilds the shop tasks from their data rows. loggedIn
        // is then set back to true because ServerData.user() answers 401 while logged out.
        server.data.logout(true) // fresh coins and tasks
        server.data.loggedIn = true
        val view = start()
        waitFor { view.text(R.id.score_text) == "0" }
        assertEquals("进入商城" to "1/1", view.text(R.id.task1_title) to view.text(R.id.task1_progress))
        assertEquals("浏览商城" to "0/1", view.text(R.id.task2_title) to view.text(R.id.task2_progress))
        assertEquals("商城下单" to "0/1", view.text(R.id.task3_title) to view.text(R.id.task3_progress))

        // Task 1 shows 1/1, so its status is 1 and shopReward accepts it. The reward sets the
        // status to 2 and adds the task's score to the coins, here 0 to 50.
        view.findViewById<View>(R.id.task1_layout).performClick()
        waitFor { view.text(R.id.score_text) == "50" }
        assertEquals("+50金币", ShadowToast.getTextOfLatestToast())
        assertEquals(0xFFE13B4E.toInt(), view.findViewById<TextView>(R.id.task1_title).currentTextColor)

        // The page's ad area holds the loaded ad; its show and click are reported.
        val container = view.findViewById<FrameLayout>(R.id.template_container)
        waitFor { container.childCount == 1 && logged("信息流广告展示") }
        container.getChildAt(0).performClick()
        assertTrue(logged("信息流广告点击"))
    }

    @Test
    fun aReloadAfterAFailedOneShowsThePageAgain() {
        val state = start().findViewById<ViewGroup>(R.id.state_layout)
        // One child means only the content remains.
        waitFor { state.childCount == 1 } // the ad is in, the loading layer gone
        // The port is kept so the restarted server listens where the app already sends its
        // requests.
        val port = server.server.address.port
        server.server.stop(0)
        page.pause().resume() // the user comes back while the backend is down
        // A second child is the error text that the failed reload adds.
        waitFor { state.childCount == 2 }
        assertEquals("加载失败，请稍后重试", (state.getChildAt(1) as TextView).text.toString())

        server.server = StubServer.start(port)
        page.pause().resume()
        waitFor { state.childCount == 1 }
    }

    @Test
    fun adFailureShowsTheBackupViewAndRetriesAtMostTwice() {
        // Removing this platform makes the ad request fail, which exercises the retry path.
        MobMediaConstants.platforms.remove(MobConstants.PLATFORM_GM)
        val view = start()
        val container = view.findViewById<FrameLayout>(R.id.template_container)
        waitFor { container.childCount == 1 }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val failures = { ShadowLog.getLogsForTag("MobDYShopFragment").count { "请求失败" in it.msg } }
        // Three failures are the first request plus two retries. After that the container still
        // holds one view, the backup.
        assertEquals(3, failures())
        assertEquals(1, container.childCount)

        container.getChildAt(0).performClick() // the backup view asks again, once
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(4, failures())
    }
}
