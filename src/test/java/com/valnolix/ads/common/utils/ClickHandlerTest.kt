/*
 * Drives ClickHandler.handleClick with ads parsed from JSON. For each ad it checks which activity
 * the click starts and which tracking paths reach the local TestHttpServer. Every test builds its
 * ad through click, which points all tracking lists at the server and then reads the next started
 * activity from the Robolectric application shadow. The cases follow the order of outcomes: a
 * deeplink, then a landing page after a failed deeplink, then the market page when the app info
 * names a package, and last a direct download that ends in an install intent.
 */
package com.valnolix.ads.common.utils

import android.content.Intent
import com.google.gson.Gson
import com.valnolix.ads.TestHttpServer
import com.valnolix.ads.common.track.event.TouchEvent
import com.valnolix.ads.core.ValnoLixAdSdk
import com.valnolix.ads.core.modle.ValnoLixAd
import com.valnolix.ads.core.ui.ValnoLixWebActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestHttpServer()

    /**
     * The SDK is initialised in every test instance before any click is handled.
     */
    init {
        ValnoLixAdSdk.init(app)
    }

    @After
    fun tearDown() = server.close()

    /**
     * The `more` fragment is inserted just before "clickTrack", so a non-empty fragment must end
     * with a comma or the JSON is invalid. Returns null when the click started no activity.
     */
    private fun click(basic: String, more: String = ""): Intent? {
        val json = """{"reqId":"r1","basicInfo":{$basic},$more "clickTrack":["${server.url("/click")}"],
            "dpl_fail":["${server.url("/dplfail")}"],"startDownload":["${server.url("/sd")}"],"endDownload":["${server.url("/ed")}"]}"""
        ClickHandler.handleClick(app, Gson().fromJson(json, ValnoLixAd::class.java), TouchEvent(0, "r1"))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun deeplinkFirst() {
        // A working deeplink wins over the landing page: only the click is reported, and the
        // landing page is never opened.
        val intent = click(""""deeplinkUrl":"novelgame://open"""", """"landingPage":"${server.url("/lp")}",""")
        assertEquals("novelgame://open", intent!!.dataString)
        assertEquals(listOf("/click"), server.take(1))
    }

    @Test
    fun failedDeeplinkThenLandingPage() {
        shadowOf(app).checkActivities(true) // an intent no activity handles fails, as on a device
        val intent = click(""""deeplinkUrl":"novelgame://open"""", """"landingPage":"${server.url("/lp")}",""")
        assertEquals(ValnoLixWebActivity::class.java.name, intent!!.component!!.className)
        assertEquals(server.url("/lp"), intent.getStringExtra("webUrl"))
        assertEquals(listOf("/click", "/dplfail"), server.take(2))
    }

    @Test
    fun marketWhenTheAppNamesAPackage() {
        // The package name sits inside appInfo.properties as a JSON string, so its quotes are
        // escaped. With that name present, the click opens the market page for com.novel.game
        // instead of downloading, and reports the start of a download.
        val intent = click(""""downloadUrl":"${server.url("/app.apk")}"""", """"appInfo":{"properties":"{\"packet\":\"com.novel.game\"}"},""")
        assertEquals("market://details?id=com.novel.game", intent!!.dataString)
        assertEquals(listOf("/click", "/sd"), server.take(2))
    }

    @Test
    fun downloadLast() {
        // A 3000-byte body served for the APK path.
        server.bodies["/app.apk"] = ByteArray(3000)
        // With no deeplink, landing page or package, no activity starts during handleClick. The
        // download itself and the click, end and start reports all reach the server.
        assertEquals(null, click(""""downloadUrl":"${server.url("/app.apk")}""""))
        assertEquals(listOf("/app.apk", "/click", "/ed", "/sd"), server.take(4))
        // The install intent can arrive after handleClick returns, so poll the started activities
        // for up to 5 seconds.
        val end = System.currentTimeMillis() + 5000
        var install: Intent? = null
        while (install == null && System.currentTimeMillis() < end) install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install!!.type)
    }
}
