package com.calmeno.download

import android.content.Intent
import android.os.Parcel
import com.valnolix.ads.TestHttpServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadNotifyReceiverTest {
    private val server = TestHttpServer()

    @After
    fun tearDown() = server.close()

    private fun parcelled(path: String): DownloadTask {
        val parcel = Parcel.obtain()
        DownloadTask().apply { url = server.url(path); title = path.substring(1) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return DownloadTask.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun send(action: String, task: DownloadTask?) = DownloadNotifyReceiver()
        .onReceive(RuntimeEnvironment.getApplication(), Intent().putExtra("ACTION", action).putExtra("TASK", task))

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun startsAndPausesParcelledTasksAndIgnoresTheRest() {
        server.bodies["/a.apk"] = "hello".toByteArray()
        val task = parcelled("/a.apk")
        send("start", task)
        waitFor { task.progress == 100 }
        assertEquals("hello", File(task.filePath!!).readText())

        val gate = CountDownLatch(1)
        server.server.createContext("/big.apk") { ex ->
            ex.sendResponseHeaders(200, 20000)
            ex.responseBody.use { it.write(ByteArray(10000)); it.flush(); gate.await(5, TimeUnit.SECONDS); it.write(ByteArray(10000)) }
        }
        val big = parcelled("/big.apk")
        send("start", big)
        waitFor { big.status == DownloadTask.STATUS_DOWNLOADING }
        send("pause", parcelled("/big.apk"))
        assertEquals(DownloadTask.STATUS_PAUSED, big.status)
        gate.countDown()
        Thread.sleep(200)
        assertEquals(DownloadTask.STATUS_PAUSED, big.status)

        val other = parcelled("/c.apk")
        send("cancel", other)
        send("start", null)
        assertNull(other.filePath)
        assertEquals(listOf("/a.apk"), server.take(2)) // /big.apk has its own handler
    }
}
