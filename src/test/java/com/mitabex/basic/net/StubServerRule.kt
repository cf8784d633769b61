package com.mitabex.basic.net

import android.os.Looper
import com.mitabex.server.StubServer
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in backend on a free port and points reader.base.url at it (ApiService rebuilds on change). */
class StubServerRule : ExternalResource() {

    lateinit var server: HttpServer

    val data get() = StubServer.data

    override fun before() {
        server = StubServer.start(0)
        System.setProperty("reader.base.url", "http://127.0.0.1:${server.address.port}/")
    }

    /** Runs the main looper until condition holds (answers arrive on other threads), failing after 5 s. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    override fun after() {
        server.stop(0)
        System.clearProperty("reader.base.url")
    }
}
