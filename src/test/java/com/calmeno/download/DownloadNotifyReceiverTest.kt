/*
 * Robolectric tests of the download receiver and manager against a local TestHttpServer. The first
 * test sends start, pause and cancel broadcasts with tasks rebuilt from parcels. It checks that a
 * pause carrying a different object for the same url stops the running download, and that unknown
 * or missing tasks do nothing. The second drives a download through its notification's action
 * button and checks that the finished APK opens the installer. CountDownLatch gates hold a
 * response halfway so the paused state can be observed mid-download.
 */
package com.calmeno.download

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.core.content.FileProvider
import com.valnolix.ads.TestHttpServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadNotifyReceiverTest {
    /**
     * Closed after each test.
     */
    private val server = TestHttpServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    /** FileProvider caches each authority's roots, i.e. one test's data dir: drop them before and after this class's. */
    @Before
    @After
    fun clearFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * Round-trips the task through a Parcel, as a broadcast extra would, so the receiver gets a
     * rebuilt object; the title is the path without its leading slash.
     */
    private fun parcelled(path: String): DownloadTask {
        val parcel = Parcel.obtain()
        DownloadTask().apply { url = server.url(path); title = path.substring(1) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return DownloadTask.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Idles the main looper so the receiver has run before the caller asserts.
     */
    private fun send(action: String, task: DownloadTask?) {
        app.sendBroadcast(Intent(app, DownloadNotifyReceiver::class.java).putExtra("ACTION", action).putExtra("TASK", task))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to 5 seconds, then returns without failing; the next assertion
     * reports the timeout.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun startsAndPausesParcelledTasksAndIgnoresTheRest() {
        server.bodies["/a.apk"] = "hello".toByteArray()
        val task = parcelled("/a.apk")
        send("start", task)
        // The assertions read this task object, so they depend on the receiver working on the
        // object passed in the intent.
        waitFor { task.progress == 100 }
        assertEquals("hello", File(task.filePath!!).readText())

        val gate = CountDownLatch(1)
        // Sends the first 10000 of 20000 bytes, then waits on the gate (up to 5 s) before the
        // rest, keeping the download in progress.
        server.server.createContext("/big.apk") { ex ->
            ex.sendResponseHeaders(200, 20000)
            ex.responseBody.use { it.write(ByteArray(10000)); it.flush(); gate.await(5, TimeUnit.SECONDS); it.write(ByteArray(10000)) }
        }
        val big = parcelled("/big.apk")
        send("start", big)
        waitFor { big.status == DownloadTask.STATUS_DOWNLOADING }
        // A fresh copy for the same path, so the pause must find the running download by its task
        // data rather than by object identity.
        send("pause", parcelled("/big.apk"))
        assertEquals(DownloadTask.STATUS_PAUSED, big.status)
        gate.countDown()
        Thread.sleep(200)
        // Releasing the gate and waiting 200 ms checks that the remaining bytes do not resume the
        // paused download.
        assertEquals(DownloadTask.STATUS_PAUSED, big.status)

        val other = parcelled("/c.apk")
        // A cancel for a task that never started and a start with no task must both leave things
        // unchanged.
        send("cancel", other)
        send("start", null)
        assertNull(other.filePath)
        // Only /a.apk may appear among the recorded requests, so /c.apk was never fetched.
        assertEquals(listOf("/a.apk"), server.take(2)) // /big.apk has its own handler
    }

    @Test
    fun notificationActionPausesAndResumesAndTheFinishedApkOpensTheInstaller() {
        val gate = CountDownLatch(1)
        val calls = AtomicInteger()
        server.server.createContext("/n.apk") { ex ->
            val first = calls.incrementAndGet() == 1
            ex.sendResponseHeaders(200, 20000)
            ex.responseBody.use { it.write(ByteArray(10000)); it.flush(); if (first) gate.await(5, TimeUnit.SECONDS); it.write(ByteArray(10000)) }
        }
        // notifyId 7 is the id the notification is read back with; autoInstall makes completion
        // launch the installer.
        val task = DownloadTask().apply { url = server.url("/n.apk"); title = "n.apk"; notifyId = 7; autoInstall = true }
        DownloadManager.startDownload(app, task)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val text = { notifications.getNotification(7)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() }
        val action = { notifications.getNotification(7).actions[0] }
        // 10000 of 20000 bytes gives the 50% text while the first request is held.
        waitFor { text() == "50%" }
        assertEquals("暂停", action().title.toString())
        // Sending the action's PendingIntent acts as the user's tap on 暂停; idle lets the receiver
        // run.
        action().actionIntent.send(); idle()
        assertEquals(DownloadTask.STATUS_PAUSED, task.status)
        gate.countDown()
        // The button changes to 继续 once the task is paused.
        waitFor { action().title == "继续" }
        action().actionIntent.send(); idle()
        waitFor { text() == "下载完成" }
        // The full 20000 bytes show that the resumed download wrote the whole file.
        assertEquals(20000L, File(task.filePath!!).length())
        // The installer intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
    }
}
