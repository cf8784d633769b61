package com.intelligent.reader.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieCompositionFactory
import com.intelligent.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        val roots = listOf(
            ActivityHomeBinding.inflate(inflater).root, DialogCoinDoubleRewardBinding.inflate(inflater).root,
            DialogFragmentCatalogBinding.inflate(inflater).root, DialogUserSignBinding.inflate(inflater).day7Badge,
            DialogWqRewardTaskExitInterceptBinding.inflate(inflater).root, FragmentBookHistoryBinding.inflate(inflater).root,
            FragmentMobDouyinShopBinding.inflate(inflater).task3Progress, ItemAccountIncomeBinding.inflate(inflater).root,
            ItemBookCityRecycleviewType0Binding.inflate(inflater).root, ItemBookCityRecycleviewType1Binding.inflate(inflater).viewPager,
            ItemBookCityRecycleviewType2Binding.inflate(inflater).refreshIcon, ItemBookCityRecycleviewType3Binding.inflate(inflater).root,
            ItemBookCityRecycleviewType4Binding.inflate(inflater).root, ItemBookCityRecycleviewType5Binding.inflate(inflater).root,
            ItemSimpleMobRoi12Binding.inflate(inflater).progress, ItemWithdrawBinding.inflate(inflater).leftTopLabel,
            ItemWithdrawVipTimeBinding.inflate(inflater).root, ItemWithdrawWechatBinding.inflate(inflater).root
        )
        assertEquals(18, roots.size)
        val sign = DialogUserSignBinding.inflate(inflater)
        assertTrue(sign.container === sign.root)
    }

    @Test
    fun bindingAViewWithoutTheIdsNamesTheMissingId() {
        val error = runCatching { ActivityHomeBinding.bind(View(context)) }.exceptionOrNull()
        assertEquals("Missing required view with ID: com.intelligent.reader:id/bookshelf", error?.message)
    }

    @Test
    fun coinAnimationParsesWithTheScoresFilledIn() {
        val json = context.resources.openRawResource(R.raw.coin_double_reward).bufferedReader().use { it.readText() }
            .replace("12345678901", "100").replace("12345678902", "200")
        val result = LottieCompositionFactory.fromJsonStringSync(json, null)
        assertNull(result.exception)
        assertEquals(2, result.value!!.layers.size)
    }
}
