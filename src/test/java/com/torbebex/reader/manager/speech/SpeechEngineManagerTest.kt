/*
 * Robolectric tests for SpeechEngineManager, the shared speech object, covering resource packs and
 * their downloads, playlist navigation, and the speed, voice and timer settings. setUp clears the
 * downloading flag, stops playback and installs callbacks that record every engine event and
 * progress value, so tests read them in order through events, statuses and progress. A download
 * runs by taking the started SpeechDownloadService intent from the shadow application and driving
 * that service by hand until the manager no longer reports downloading. The first test goes from
 * the home screen's bookstore channel to the listening page, where the engine refuses to start. It
 * then checks that the page still drives the manager and that its choices survive a reopened page.
 */
package com.torbebex.reader.manager.speech

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityAdapter
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.util.ReplaceConstants
import com.torbebex.reader.bean.reader.ListenerPeriod
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.service.SpeechDownloadService
import net.lucode.hackware.magicindicator.MagicIndicator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeechEngineManagerTest {

    @get:Rule
    val server = StubServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The manager's speech directory, created on each read so tests can place pack files in it.
     */
    private val dir get() = File(ReplaceConstants.getInstance().speechDir).apply { mkdirs() }
    private val events = ArrayList<Pair<Int, HashMap<String, Any>?>>()
    private val statuses get() = events.map { it.first }
    private val progress = ArrayList<Int>()
    /**
     * Set only by openListeningPage and closed in tearDown.
     */
    private var home: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        SpeechEngineManager.setDownloading(false)
        SpeechEngineManager.stopPlayback()
        SpeechEngineManager.setEventCallback { status, data -> events.add(status to data) }
        SpeechEngineManager.setDownloadProgressCallback { progress.add(it) }
    }

    @After
    fun tearDown() {
        home?.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the download service the manager started, until the download ends. */
    private fun runDownload(): Intent {
        // Skips started services that are not the download service. If none is left,
        // generateSequence ends at null and first throws.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == SpeechDownloadService::class.java.name }
        // The service is created and started on the test thread, and the wait ends once the
        // manager reports the download over.
        Robolectric.buildService(SpeechDownloadService::class.java, intent).create().startCommand(0, 1)
        server.waitFor { !SpeechEngineManager.isDownloading() }
        return intent
    }

    /** The app's start, its bookstore tab -> the 听书 channel -> its card's lead book: the listening page that opens. */
    private fun openListeningPage(): Intent {
        // The home screen is kept in the field so tearDown can close it.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val host = home!!.get()
        host.findViewById<View>(R.id.bookstore).performClick()
        val bookstore = host.bookstoreFragment
        val channels = bookstore.requireView().findViewById<MagicIndicator>(R.id.b_channels)
        val cards = bookstore.requireView().findViewById<RecyclerView>(R.id.b_cards)
        server.waitFor { cards.adapter != null }
        val tabs = channels.navigator!!.titleContainer!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "听书" }.performClick()
        server.waitFor { (cards.adapter as? BookCityAdapter)?.selectedTab == "听书" }
        // Laying out the cards list is what makes its first card exist, so its cover can be
        // clicked.
        cards.measure(1080, 1920)
        cards.layout(0, 0, 1080, 1920)
        cards.getChildAt(0).findViewById<View>(R.id.book_cover).performClick()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun listeningPageFromTheBookstoreDrivesTheManagerBehindTheRefusal() {
        val opened = openListeningPage()
        val first = Robolectric.buildActivity(ListenerActivity::class.java, opened).setup()
        val page = first.get()
        // Chapter 0's text, split into lines and trimmed, must equal the playlist's period
        // contents one by one. Each entry in chapters pairs a chapter's name with its text.
        server.waitFor { SpeechEngineManager.getPeriods().isNotEmpty() }
        val chapters = server.data.chapters("1003")
        assertEquals(chapters[0].second.split("\n").map { it.trim() }, SpeechEngineManager.getPeriods().map { it.getContent() })
        assertEquals(chapters.size, ListenerStatus.chapterCount)
        // Opening the page starts a pack download, which is run here before any control is used.
        runDownload()

        // Each tap idles the looper so the work it posts has run before the next assertion.
        fun tap(id: Int) = page.findViewById<View>(id).performClick().also { idle() }
        tap(R.id.c_listener_next)
        tap(R.id.c_listener_next)
        assertEquals(1, SpeechEngineManager.getIndex())
        tap(R.id.c_listener_previous)
        assertEquals(0, SpeechEngineManager.getIndex())
        tap(R.id.c_listener_catalog)
        // Picking catalog row 3 reloads the playlist with that chapter: the first period's
        // sequence becomes 3 and its chapter name matches the server's.
        val catalog = page.supportFragmentManager.findFragmentByTag("catalog") as CatalogDialogFragment
        val list = catalog.requireView().findViewById<RecyclerView>(R.id.rv_catalog)
        server.waitFor { list.adapter!!.itemCount > 0 }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        server.waitFor { SpeechEngineManager.getPeriods()[0].getSequence() == 3 }
        assertEquals(chapters[3].first, SpeechEngineManager.getPeriods()[0].getChapterName())

        // The engine refuses to start here, so play leaves isPlaying false and the page shows the
        // failure text. The setting taps below still reach the manager.
        tap(R.id.c_listener_play)
        assertFalse(SpeechEngineManager.isPlaying)
        assertEquals("听书引擎启动失败", page.findViewById<TextView>(R.id.c_listener_status).text.toString())
        tap(R.id.c_listener_speed)
        tap(R.id.c_listener_voice)
        tap(R.id.c_listener_timer)
        // One tap each gives speed 1.25, the chosen voice's display name and an interval of -1,
        // which stops at the chapter's end as the playlist test shows.
        assertEquals(listOf(1.25, "清亮青叔音", -1), listOf(SpeechEngineManager.speedRatio, SpeechEngineManager.getVoiceName(), SpeechEngineManager.getInterval()))
        // Saved where a restart reads them.
        val saved = app.getSharedPreferences("DT_CommonParams", 0)
        // Speed is saved as a float and the voice as its stream name, both in the DT_CommonParams
        // preferences.
        assertEquals(1.25f to "BV107_24k_streaming", saved.getFloat("engine_voice_speed_ratio", 0f) to saved.getString("engine_voice_stream_name", ""))

        // The chosen voice's pack comes before the voice is used: the page reopened keeps the voice.
        assertEquals("aispeech_tts_BV107_24k_streaming.zip", runDownload().getStringExtra("voicePack"))
        first.close()
        val reopened = Robolectric.buildActivity(ListenerActivity::class.java, opened).setup().get()
        assertEquals("清亮青叔音", reopened.findViewById<TextView>(R.id.c_listener_voice).text.toString())
        assertEquals("BV107_24k_streaming", saved.getString("engine_voice_stream_name", ""))

        // The timer run round (15, 30, 60, off) to stop-at-chapter-end: no earlier timer fires later.
        repeat(5) { reopened.findViewById<View>(R.id.c_listener_timer).performClick() }
        // 61 minutes is longer than any timer in the cycle. A timer from an earlier tap left
        // scheduled would have fired and set the interval to -2, as voiceSpeedAndTimer shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        assertEquals(-1, SpeechEngineManager.getInterval())
    }

    @Test
    fun prepareResourcesFetchesTheMissingPackThenCompletes() {
        // With the base pack already present locally, only the streaming voice pack is missing.
        // The first call therefore reports Downloading, the intent has language false, and
        // progress is a single 100.
        File(dir, "aispeech_tts_zh-cn.zip").writeText("local")
        val results = ArrayList<String>()
        SpeechEngineManager.prepareResources(app) { results.add(it) }
        assertEquals(listOf("Downloading"), results)

        val intent = runDownload()
        assertFalse(intent.getBooleanExtra("language", true))
        assertEquals(listOf(100), progress)
        val streaming = File(dir, "aispeech_tts_BV102_24k_streaming.zip")
        // The saved pack holds exactly the text the stub server sends for that file name.
        assertEquals("stand-in speech resource ${streaming.name}", streaming.readText())

        // A second call finds both packs and completes. resourcePath then names the base pack's
        // path without .zip, and holds one voice entry that maps the stream name to its zip path.
        SpeechEngineManager.prepareResources(app) { results.add(it) }
        assertEquals(listOf("Downloading", "Completed"), results)
        val config = JSONObject(SpeechConstants.resourcePath)
        assertEquals("$dir/aispeech_tts_zh-cn", config.getString("base"))
        assertEquals(streaming.path, config.getJSONArray("voice").getJSONObject(0).getString("BV102_24k_streaming"))
        assertEquals(1, config.getJSONArray("voice").length())
    }

    @Test
    fun failedDownloadIsReported() {
        // Nothing listens on port 1 of the loopback address, so the download fails. The manager
        // flags the failure, reports -1 progress and leaves no base pack file behind.
        System.setProperty("reader.base.url", "http://127.0.0.1:1/")
        SpeechEngineManager.prepareResources(app)
        runDownload()
        assertTrue(SpeechEngineManager.isDownloadFailed())
        assertEquals(listOf(-1), progress)
        assertFalse(File(dir, "aispeech_tts_zh-cn.zip").exists())
    }

    @Test
    fun engineRefusedWithoutLicenceWhilePlaylistKeepsItsPlace() {
        // In offline mode with no licence file, initialising emits STATUS_ERROR as its only event
        // and the engine stays not ready.
        SpeechEngineManager.setOfflineMode(true)
        SpeechEngineManager.initializeEngine()
        assertFalse(File(dir, "speech_license.licbag").exists())
        assertEquals(listOf(SpeechEngineManager.STATUS_ERROR), statuses)
        assertFalse(SpeechEngineManager.isReady())

        val periods = ArrayList((0..2).map { ListenerPeriod(4, it, it * 10, "段落$it", "第五章") })
        // The playlist is kept and its start index set to 1 even though the engine is not ready.
        // PERIODS_SET is emitted but no PLAY_START.
        SpeechEngineManager.loadPlaylist(periods, 1)
        idle()
        assertEquals(1, SpeechEngineManager.getIndex())
        assertEquals(periods, SpeechEngineManager.getPeriods())
        assertTrue(SpeechEngineManager.STATUS_PERIODS_SET in statuses)
        assertFalse(SpeechEngineManager.STATUS_PLAY_START in statuses)
        assertFalse(SpeechEngineManager.isPlaying)

        SpeechEngineManager.skipPeriod(true)
        idle()
        assertEquals(2, SpeechEngineManager.getIndex())
        // With interval -1, skipping past the last period shows the chapter-finished toast and
        // keeps the index at 2.
        SpeechEngineManager.setInterval(-1)
        SpeechEngineManager.skipPeriod(true)
        idle()
        assertEquals("当前章节播放完成～", ShadowToast.getTextOfLatestToast())
        assertEquals(2, SpeechEngineManager.getIndex())
        SpeechEngineManager.setInterval(-2)
        SpeechEngineManager.skipPeriod(false)
        // After the skip back to 1, a null playlist keeps both the current periods and the index.
        SpeechEngineManager.loadPlaylist(null)
        assertEquals(1, SpeechEngineManager.getIndex())
        assertEquals(3, SpeechEngineManager.getPeriods().size)

        // Stopping resets the index to -1, empties the periods and ends the listening state.
        SpeechEngineManager.stopPlayback()
        assertEquals(-1, SpeechEngineManager.getIndex())
        assertTrue(SpeechEngineManager.getPeriods().isEmpty())
        assertFalse(ListenerStatus.isListening())
    }

    @Test
    fun voiceSpeedAndTimer() {
        // changeVoiceType takes a stream name, and getVoiceName returns that voice's display name.
        SpeechConstants.changeVoiceType("BV107_24k_streaming")
        assertEquals("清亮青叔音", SpeechEngineManager.getVoiceName())
        SpeechConstants.changeVoiceType("BV102_24k_streaming")
        assertEquals("古风少御音", SpeechEngineManager.getVoiceName())

        SpeechEngineManager.speedRatio = 1.25
        // The speed event carries the ratio times 100 as an Int, so 1.25 gives 125.
        assertEquals(125, events.last { it.first == SpeechEngineManager.STATUS_SPEED_CHANGED }.second!!["speedRatio"])

        // A 30-minute timer keeps its value for 29 minutes. When it fires at 30, the interval
        // becomes -2.
        SpeechEngineManager.setInterval(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29))
        assertEquals(30, SpeechEngineManager.getInterval())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(-2, SpeechEngineManager.getInterval())
        // The speed is put back to 1.0 because the manager keeps it between tests.
        SpeechEngineManager.speedRatio = 1.0
    }
}
