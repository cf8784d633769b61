/*
 * Checks BasicResource's dp and px conversions at a fixed density, and its status bar height when
 * no matching system resource exists.
 */
package com.torbebex.basic

import android.content.res.Resources
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowResources

@RunWith(RobolectricTestRunner::class)
class BasicResourceTest {
    @Test
    fun roundsDpAndPxHalfUp() {
        val metrics = BasicResource.getDisplayMetrics()
        val density = metrics.density
        // The display metrics are shared, so density is forced to 3 here and restored in finally.
        metrics.density = 3f
        try {
            with(BasicResource) {
                // At density 3, 100 px is 33.3 dp and gives 33; -100 px gives -32; 10.4 dp gives
                // Math.round(31.2), that is 31.
                assertEquals(33, 100.pxToDp())
                assertEquals(-32, (-100).pxToDp())
                assertEquals(0, 0.dpToPx())
                assertEquals(Math.round(10.4f * getDensity()), 10.4f.toPx())
            }
        } finally {
            metrics.density = density
        }
    }

    @Test
    @Config(shadows = [NoIdentifierResources::class])
    fun statusBarHeightZeroWhenMissing() {
        assertEquals(0, BasicResource.getStatusBarHeight())
    }

    /** System resources without any identifier. */
    @Implements(Resources::class)
    class NoIdentifierResources : ShadowResources() {
        @Implementation
        fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int = 0
    }
}
