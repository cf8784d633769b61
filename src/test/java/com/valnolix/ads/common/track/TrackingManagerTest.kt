/*
 * Checks TrackingManager's URL handling against a local TestHttpServer: macro filling for each
 * event type, encrypted prices, invalid URLs and a retry after a 500 response. The SDK is
 * initialised in the constructor, so each test instance has it ready, and each server is closed
 * after its test. take(n) waits up to 5 s and returns the paths and queries sorted.
 */
package com.valnolix.ads.common.track

import android.util.Base64
import com.valnolix.ads.TestHttpServer
import com.valnolix.ads.common.cryptor.CryptoKeys
import com.valnolix.ads.common.track.event.BiddingEvent
import com.valnolix.ads.common.track.event.EventType
import com.valnolix.ads.common.track.event.PriceEvent
import com.valnolix.ads.common.track.event.TouchEvent
import com.valnolix.ads.core.ValnoLixAdSdk
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingManagerTest {
    private val server = TestHttpServer()

    init {
        ValnoLixAdSdk.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun fillsEachEventsMacrosAndSkipsInvalidUrls() {
        val touch = TouchEvent(1, "q1").apply { downX = 10; upY = 20; width = 300 }
        // The empty URL is skipped, so only one request arrives. Each macro takes the event's
        // value, and the density comes out as 1.0 here.
        TrackingManager.track(listOf(server.url("/c?q=_QID_&x=_ABZMX_&y=_ABZCY_&s=__SLD__&w=_WIDTH_&d=_DENSITY_"), ""), touch)
        assertEquals(listOf("/c?q=q1&x=10&y=20&s=1&w=300&d=1.0"), server.take(1))

        TrackingManager.track(listOf(server.url("/win?p=_PRICE_")), PriceEvent("q2", 150))
        // The price is sent as Base64 URL-safe AES ciphertext, and decrypting it with the SDK's
        // key must give back 150.
        val cipher = server.take(1).single().substringAfter("p=")
        val aes = Cipher.getInstance("AES/ECB/PKCS5Padding")
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(CryptoKeys.getKey().toByteArray(), "AES"))
        assertEquals("150", String(aes.doFinal(Base64.decode(cipher, Base64.URL_SAFE))))

        val loss = server.url("/loss?c=__LOSS_CODE__&q=_QID_")
        // The loss code is filled only for the bidding-fail type. For any other type the macro
        // stays in the URL, while the query id is still filled.
        TrackingManager.track(listOf(loss), BiddingEvent(100, 2, EventType.BIDDING_FAIL.value, "q3"))
        assertEquals(listOf("/loss?c=2&q=q3"), server.take(1))
        TrackingManager.track(listOf(loss), BiddingEvent(100, 2, "bidding_win", "q4"))
        assertEquals(listOf("/loss?c=__LOSS_CODE__&q=q4"), server.take(1))
        // Confirms that no request arrived beyond those already taken.
        assertNull(server.requests.poll())
        listOf("ftp://example.com/c", "not a url", "", null).forEach { assertTrue(TrackingManager.isInvalidUrl(it)) }
    }

    @Test
    fun retriesAFailingUrl() {
        // The first /imp request is answered with 500, so a repeat of the same URL must follow.
        server.failures["/imp"] = 1
        TrackingManager.track(listOf(server.url("/imp?q=_QID_")), PriceEvent("q5", 1))
        assertEquals(listOf("/imp?q=q5", "/imp?q=q5"), server.take(2))
    }
}
