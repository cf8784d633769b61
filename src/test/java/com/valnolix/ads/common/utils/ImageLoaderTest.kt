/*
 * Exercises ImageLoader against the local TestHttpServer: fetching a bitmap, caching it in memory
 * and on disk, cancelling requests tied to a destroyed activity, and reporting errors. A fresh
 * loader is installed before every test, and the server serves the test image at /a.png. Loads
 * finish off the test thread and report through the main looper, so each test waits through
 * waitFor, which pumps that looper. The callback objects record what the loader answers.
 */
package com.valnolix.ads.common.utils

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import com.valnolix.ads.TestHttpServer
import com.valnolix.ads.common.cryptor.KeyHasher
import java.io.File
import java.io.IOException
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestHttpServer()
    private val png = Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    /**
     * Set by callback on success and cleared by the tests between displays.
     */
    private var loaded: Bitmap? = null
    /**
     * Any error turns into a test failure, so this callback fits only loads that must succeed.
     */
    private val callback = object : ImageLoader.ImageCallback {
        override fun onSuccess(bitmap: Bitmap) { loaded = bitmap }
        override fun onError(e: Exception) = throw AssertionError(e)
        override fun onGif(gifData: ByteArray) {}
    }
    private val results = ArrayList<Any>()
    /**
     * Keeps every success and error in arrival order, for tests that expect an error or several
     * answers.
     */
    private val recorder = object : ImageLoader.ImageCallback {
        override fun onSuccess(bitmap: Bitmap) { results += bitmap }
        override fun onError(e: Exception) { results += e }
        override fun onGif(gifData: ByteArray) {}
    }

    @Before
    fun setUp() {
        // Clearing the singleton gives each test a new loader, so no bitmap cached in memory by an
        // earlier test is served.
        ImageLoader.instance = null
        ImageLoader.init(app)
        server.bodies["/a.png"] = png
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls for up to 5 seconds, running posted main-looper work between checks. It returns
     * quietly on timeout and leaves the failure to the next assertion.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun loadsFromServerThenMemoryThenDisk() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        val url = server.url("/a.png")
        ImageLoader.getInstance().display(url, view, callback)
        waitFor { loaded != null }
        assertEquals(1, loaded!!.width)

        loaded = null
        // The second display is answered from the memory cache before display returns, so it needs
        // no wait.
        ImageLoader.getInstance().display(url, view, callback)
        assertNotNull(loaded)

        // The disk copy is named by KeyHasher.hash of the URL and is written in the background, so
        // wait until the file has content.
        val file = File(ImageFileUtil.getCacheDir(app), KeyHasher.hash(url))
        waitFor { file.length() > 0 }
        // With memory emptied, the third display can only come from disk. The server then shows
        // one request for all three displays.
        ImageLoader.getInstance().memoryCache.evictAll()
        loaded = null
        ImageLoader.getInstance().display(url, view, callback)
        waitFor { loaded != null }
        assertNotNull(loaded)
        assertEquals(listOf("/a.png"), server.take(2))
    }

    @Test
    fun destroyingTheActivityCancelsItsRequests() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val gate = CountDownLatch(1)
        // The load can only be queued while the workers are held by the latch.
        repeat(4) { TaskExecutor.getInstance().execute { gate.await() } } // all workers busy: the load waits
        ImageLoader.getInstance().display(server.url("/a.png"), ImageView(controller.get()), callback)
        // The activity is destroyed while the request is still queued. Once the workers are freed,
        // the request must be dropped: nothing reaches the server and the callback never fires.
        controller.pause().stop().destroy()
        gate.countDown()
        assertEquals(emptyList<String>(), server.take(1))
        assertNull(loaded)
    }

    @Test
    fun aBrokenBodyAnswersWithAnError() {
        // A response that promises a chunked body, sends 20 bytes and then aborts.
        server.server.createContext("/cut.png") { ex ->
            ex.sendResponseHeaders(200, 0) // chunked: the cut body fails the read
            ex.responseBody.write(png, 0, 20)
            ex.responseBody.flush()
            throw IOException("cut")
        }
        ImageLoader.getInstance().load(server.url("/cut.png"), recorder)
        waitFor { results.isNotEmpty() }
        // single() also checks that the failure was reported exactly once.
        assertTrue(results.single() is IOException)
    }

    @Test
    fun bothOfTwoConcurrentLoadsOfOneUrlAnswer() {
        val gate = CountDownLatch(1)
        val hits = AtomicInteger()
        // The second request is held until the gate opens, so the first load finishes and caches
        // before the second gets its answer.
        server.server.createContext("/s.png") { ex ->
            if (hits.incrementAndGet() == 2) gate.await() // the second answer after the first is cached
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        repeat(2) { ImageLoader.getInstance().load(server.url("/s.png"), recorder) }
        // Only after the first answer is the second request released. Both loads must end in
        // bitmaps and neither in an error.
        waitFor { results.size == 1 }
        gate.countDown()
        waitFor { results.size == 2 }
        assertEquals(2, results.count { it is Bitmap })
    }
}
