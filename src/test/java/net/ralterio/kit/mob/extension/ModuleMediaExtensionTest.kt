/*
 * Tests the extension helpers that fill the text and report fields of list-flow and mixed media.
 * selectDescription and selectAdLabel choose between two optional strings, with a default text
 * when both are missing. listFlowExtra and mixedExtra turn the mediaParams map, and any improve
 * params, into the extra's source fields. Which keys feed bottomSource, source and tacticsType
 * depends on slot_platform and actual_slot_platform.
 */
package net.ralterio.kit.mob.extension

import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import com.youth.mob.media.type.mixed.MobMixedMedia
import org.junit.Assert.assertEquals
import org.junit.Test

class ModuleMediaExtensionTest {

    @Test
    fun descriptionTakesTheLongerAndAdLabelTheShorterOrTheDefault() {
        // A description takes the longer string, and a label takes the shorter. Null and empty
        // both count as missing, a single present value wins, both missing gives the default, and
        // equal lengths pick the second argument.
        assertEquals("天天追书免费小说为您推荐", selectDescription(null, ""))
        assertEquals("b", selectDescription("", "b"))
        assertEquals("abc", selectDescription("abc", "de"))
        assertEquals("cd", selectDescription("ab", "cd"))
        assertEquals("广告推广", selectAdLabel("", null))
        assertEquals("a", selectAdLabel("a", null))
        assertEquals("de", selectAdLabel("abc", "de"))
        assertEquals("cd", selectAdLabel("ab", "cd"))
    }

    @Test
    fun listFlowExtraResolvesActualSlotsAndParsedPlatformOnlyForGM() {
        val media = MobListFlowMedia("658")
        media.appName = "own app"
        media.mediaParams = hashMapOf(
            "slot_platform" to "GM", "slot_id" to "s1", "actual_slot_id" to "a1",
            "actual_slot_platform" to "YLH", "tactics_type" to "Bidding"
        )
        // For GM, bottomSource and source come from actual_slot_id and actual_slot_platform.
        // tacticsType is tactics_type in lower case, and the price is "0.0" when none is set.
        var extra = media.listFlowExtra("scene")
        assertEquals(
            listOf("658", "scene", "a1", "YLH", "bidding", "own app", "0.0"),
            listOf(extra.topSource, extra.middleSource, extra.bottomSource, extra.source, extra.tacticsType, extra.appName, extra.price)
        )
        // Improve params override source and appName and add the action type.
        media.mediaImproveParams = MobMediaImproveParams("DOWNLOAD", platform = "CSJ", appName = "parsed app")
        extra = media.listFlowExtra("scene")
        assertEquals(listOf("CSJ", "parsed app", "DOWNLOAD"), listOf(extra.source, extra.appName, extra.actionType))

        // For a non-GM platform, slot_id and slot_platform are used, and with no tactics_type the
        // tactics is "normal". The scene argument can be omitted.
        media.mediaParams = hashMapOf("slot_platform" to "KS", "slot_id" to "s1", "actual_slot_id" to "a1", "actual_slot_platform" to "YLH")
        extra = media.listFlowExtra()
        assertEquals(listOf("s1", "KS", "normal"), listOf(extra.bottomSource, extra.source, extra.tacticsType))
    }

    @Test
    fun mixedExtraPicksSourcesByPlatform() {
        val media = MobMixedMedia("660")
        val gm = hashMapOf("slot_platform" to "GM", "slot_id" to "s1", "slot_plat_ids" to "1,2")

        // For GM, the actual platform picks bottomSource: Browse uses slot_plat_ids, Market gives
        // "", and YLH uses slot_id. Browse and Market give their lower-case names as tactics and
        // YLH gives "normal". appName is null for Browse and "" for YLH.
        media.mediaParams = HashMap(gm).apply { put("actual_slot_platform", "Browse") }
        var extra = media.mixedExtra("scene")
        assertEquals(
            listOf("660", "scene", "1,2", "Browse", "browse", null),
            listOf(extra.topSource, extra.middleSource, extra.bottomSource, extra.source, extra.tacticsType, extra.appName)
        )

        media.mediaParams = HashMap(gm).apply { put("actual_slot_platform", "Market") }
        extra = media.mixedExtra("scene")
        assertEquals(listOf("", "Market", "market"), listOf(extra.bottomSource, extra.source, extra.tacticsType))

        media.mediaParams = HashMap(gm).apply { put("actual_slot_platform", "YLH") }
        extra = media.mixedExtra("scene")
        assertEquals(listOf("s1", "YLH", "normal", ""), listOf(extra.bottomSource, extra.source, extra.tacticsType, extra.appName))

        // For a non-GM slot_platform, the source is slot_platform even though an actual platform
        // is set.
        media.mediaParams = hashMapOf("slot_platform" to "KS", "slot_id" to "s1", "actual_slot_platform" to "YLH")
        extra = media.mixedExtra("scene")
        assertEquals(listOf("s1", "KS"), listOf(extra.bottomSource, extra.source))
    }
}
