/*
 * Checks that LocationHelper keeps a saved location and that a new instance reads it back, both as
 * the saved values and as the effective ones. A location set in AdSettings takes precedence over
 * the saved one.
 */
package com.valnolix.ads.common.utils

import com.valnolix.ads.core.AdSettings
import com.valnolix.ads.core.ValnoLixAdSdk
import com.valnolix.ads.core.ValnoLixLocation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    @Test
    fun savesAndReadsBackTheLocationUnlessTheAppGivesOne() {
        ValnoLixAdSdk.init(RuntimeEnvironment.getApplication())
        LocationHelper.saveLocation("30.5", "114.25")
        // Dropping the singleton makes getInstance build a new helper, which must read the
        // location from storage and not from the old object.
        LocationHelper.instance = null
        val saved = LocationHelper.getInstance()
        assertEquals(listOf("30.5", "114.25"), listOf(saved.savedLatitude, saved.savedLongitude))
        assertEquals(listOf("30.5", "114.25"), listOf(saved.latitude, saved.longitude))

        // Reset in finally, so later tests see no app-supplied location.
        AdSettings.location = ValnoLixLocation("1.5", "2.5")
        try {
            val given = LocationHelper()
            assertEquals(listOf("1.5", "2.5"), listOf(given.latitude, given.longitude))
        } finally {
            AdSettings.location = null
        }
    }
}
