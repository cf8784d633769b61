/*
 * Adapts a list-flow ad instance to GroMore's custom rewarded-video loader. load checks its inputs
 * and enforces a minimum interval between requests through the shared DTMobVariable timestamp. It
 * then creates a MobListFlowInstance and forwards its load result. Show, click, reward, close and
 * status events are wired only after a successful load. showAd plays the ad on the main thread
 * when it is ready, isReadyCondition asks for readiness with a bounded wait, and onDestroy
 * releases the instance.
 */
package com.youth.media.gromore.custom.dt

import android.app.Activity
import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.youth.media.gromore.GMPlatform
import com.youth.media.gromore.helper.GMCommonHelper
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.pxToDp
import com.youth.mob.basic.helper.runOnMainThread
import com.youth.mob.basic.helper.screenHeight
import com.youth.mob.basic.helper.screenWidth
import com.youth.mob.basic.helper.submitAsync
import com.youth.mob.basic.helper.logger.MobMediaLogger
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.result.listFlow.MobListFlowInstance

import java.util.concurrent.TimeUnit

/**
 * 点推GroMore模板激励视频广告类
 */
class DTMobRewardVideo : MediationCustomRewardVideoLoader() {

    /** 激励视频广告实例 */
    private var listFlowInstance: MobListFlowInstance? = null

    /** 当前类的类名 */
    private val className = DTMobRewardVideo::class.java.simpleName

    /**
     * 插入媒体行为监听器
     */
    private fun insertMediaActionListener() {
        // Each listener turns one event of the current list-flow instance into the matching
        // GroMore rewarded-video callback.
        listFlowInstance?.setAdShowListener {
            MobMediaLogger.logInfo(className, "点推模板激励视频广告曝光")
            // 广告展示
            callRewardVideoAdShow()
        }
        listFlowInstance?.setAdClickListener {
            MobMediaLogger.logInfo(className, "点推模板激励视频广告点击")
            // 广告点击
            callRewardVideoAdClick()
        }
        // The reward item carries only the verify flag: the name is empty, the amount is 0, and
        // custom data is a new empty map on each call.
        listFlowInstance?.setAdRewardListener { awardVerify ->
            MobMediaLogger.logInfo(className, "点推模板激励视频广告奖励回调: awardVerify=$awardVerify")
            // 奖励验证回调
            callRewardVideoRewardVerify(object : MediationRewardItem {
                override fun getCustomData(): MutableMap<String, Any> {
                    return mutableMapOf()
                }

                override fun getRewardName(): String {
                    return ""
                }

                override fun rewardVerify() = awardVerify

                override fun getAmount(): Float {
                    return 0F
                }

            })
        }
        listFlowInstance?.setAdCloseListener {
            MobMediaLogger.logInfo(className, "点推模板激励视频广告关闭")
            // 广告点击关闭
            callRewardVideoAdClosed()
        }
        // Status events go to the reward-video media from GMCommonHelper; when that returns null,
        // the event is dropped.
        listFlowInstance?.setMediaStatusListener { params ->

            // 获取解析结果并传递回媒体实例
            if(params.containsKey("parse_result")){
                val result = params["parse_result"] as? MobMediaImproveParams
                result?.let {
                    GMCommonHelper.getRewardVideoMedia()?.setImproveParams(result)
                }
            }
            GMCommonHelper.getRewardVideoMedia()?.invokeMediaStatusListener(params)
        }
    }

    /**
     * Each rejection below reports its own code, from 91001 to 91005, through callLoadFail and
     * returns before any request is made.
     */
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        if (context == null || adSlot == null || serviceConfig == null) {
            MobMediaLogger.logWarn(className, "点推模板视频广告请求失败: 参数错误")
            callLoadFail(91001, "点推模板激励视频广告请求参数异常")
            return
        }

        val slotId = serviceConfig.getADNNetworkSlotId()
        if (slotId.isNullOrEmpty()) {
            MobMediaLogger.logWarn(className, "点推模板激励视频广告请求失败: 代码位ID不合法")
            callLoadFail(91002, "点推模板激励视频广告代码位ID异常")
            return
        }

        // Past this check, context is smart-cast to Activity, which is the type loadListFlowMedia
        // receives.
        if (context !is Activity) {
            callLoadFail(91003, "点推模板激励视频广告Context参数异常")
            return
        }

        // Requests need a platform registered under the key GM in MobMediaConstants.platforms;
        // here it is only null-checked.
        val gmPlatform = MobMediaConstants.platforms["GM"] as GMPlatform?
        if (gmPlatform == null) {
            MobMediaLogger.logWarn(className, "点推模板激励视频广告请求失败: 平台未初始化")
            callLoadFail(91004, "点推模板激励视频广告平台初始化异常")
            return
        }

        val currentTime = System.currentTimeMillis()
        // This throttle is shared by all instances through DTMobVariable. With cacheExpireSeconds
        // of 30 and a last request 10 s ago, 10000 ms < 30000 ms, so the load fails with 91005.
        // The initial value of 0 lets the first request through.
        if (currentTime - DTMobVariable.lastRequestTime < MobMediaConstants.cacheExpireSeconds * 1000L) {
            MobMediaLogger.logWarn(className, "点推模板激励视频广告请求失败: 请求时长间隔过短")
            callLoadFail(91005, "点推模板激励视频广告请求失败: 请求时长间隔过短")
            return
        }

        MobMediaLogger.logInfo(className, "点推模板激励视频广告请求: SlotId=$slotId")
        // The timestamp is recorded before the result is known, so a failed load also starts a new
        // interval.
        DTMobVariable.lastRequestTime = System.currentTimeMillis()

        // 创建激励视频实例
        listFlowInstance = MobListFlowInstance(slotId)

        // 设置请求失败监听器
        listFlowInstance?.setLoadFailListener { code, message ->
            MobMediaLogger.logWarn(className, "点推模板激励视频广告请求失败: Code=$code, Message=$message")
            // The list-flow error code is passed through unchanged, unlike the local 9100x codes.
            callLoadFail(code, "点推模板激励视频广告请求失败: Code=$code, Message=$message")
        }

        // 设置请求成功监听器
        listFlowInstance?.setLoadSuccessListener {
            // Action listeners are attached only at this point, after the load has succeeded.
            insertMediaActionListener()
            MobMediaLogger.logInfo(className, "点推模板激励视频广告请求成功: eCPM=${listFlowInstance?.eCPM ?: 0}")
            // When biddingType is 1, the eCPM is reported as the price, so 150 becomes 150.0; a
            // null instance or a null eCPM reports 0.0.
            if (isClientBidding) {
                // 客户端竞价则返回价格
                callLoadSuccess((listFlowInstance?.eCPM ?: 0).toDouble())
            } else {
                callLoadSuccess()
            }
            // 通知视频缓存完成
            callAdVideoCache()
        }

        // 开始请求
        listFlowInstance?.loadListFlowMedia(context, slotRequestParams)
    }

    /**
     * If the ad is not ready when the main-thread block runs, nothing is shown and no callback is
     * sent.
     */
    override fun showAd(activity: Activity) {
        runOnMainThread {
            MobMediaLogger.logInfo(className, "点推模板激励视频广告展示")
            // 广告已准备好时展示
            if (listFlowInstance != null && listFlowInstance?.isAdReady() == true) {
                listFlowInstance?.show(activity)
            }
        }
    }

    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        MobMediaLogger.logInfo(className, "点推模板激励视频广告竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Extra=$extra")
    }

    /** 激励视频请求参数懒加载 */
    private val slotRequestParams by lazy {
        // Built once per instance on the first load, with muted playback, full-screen display, and
        // the screen size converted from px to dp as the accepted view size.
        SlotRequestParams().apply {
            videoMutePlay = true
            splashFullScreenShow = true
            splashViewAcceptedWidth = screenWidth().pxToDp()
            splashViewAcceptedHeight = screenHeight().pxToDp()
        }
    }

    /** 是否客户端竞价 */
    val isClientBidding: Boolean get() = biddingType == 1

    /**
     * 当前广告是否可以展示
     *
     * 部分ADN通过返回广告素材实体类判断
     * 部分ADN通过返回广告对象判断
     * 部分ADN通过返回特定值判断
     *
     * 点推模板根据广告对象结果判断
     *
     * @return 返回广告是否可以展示的枚举对象 [MediationConstant.AdIsReadyStatus.AD_IS_READY] or [MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY]
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // checkAdReady runs through submitAsync, and this call waits at most 500 ms. A timeout,
        // any exception or a null result all yield AD_IS_NOT_READY.
        val future = submitAsync { checkAdReady(this) }
        return try {
            future.get(500, TimeUnit.MILLISECONDS) ?: MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * 广告数据销毁方法，释放内存
     */
    override fun onDestroy() {
        super.onDestroy()
        MobMediaLogger.logInfo(className, "点推模板激励视频广告销毁")
        // After this, showAd shows nothing and isReadyCondition reports not ready until a new load
        // creates an instance.
        listFlowInstance?.destroy()
        listFlowInstance = null
    }

    companion object {
        /**
         * 检查广告是否准备完毕
         *
         * @param instance 实例
         */
        private fun checkAdReady(instance: DTMobRewardVideo): MediationConstant.AdIsReadyStatus {
            // Reads the instance passed in from the async task; a null listFlowInstance counts as
            // not ready.
            if (instance.listFlowInstance?.isAdReady() == true) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

}
