/*
 * Provides the shared base for interstitial ads: per-instance flags, host callbacks, cache expiry
 * and a click-driven assist reward flow. A subclass puts link_action_type into assistMediaParams
 * and then calls bindAssistConfig, which decides whether assist is active and whether it is CTR or
 * CVR. performClick runs the click callback and then trackAction, which reports a reward at once
 * for CTR or after a countdown for CVR, on a background thread. The result reaches
 * mediaStatusListener on the main thread, and the finished and pending flags stop repeat reports.
 * destroy releases the callbacks and removes the task keyed by mediaId.
 */
package com.youth.mob.basic.media.interstitial

import android.os.SystemClock
import android.view.Gravity
import com.youth.mob.basic.MobMediaHelper
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.logger.MobMediaLogger
import com.youth.mob.basic.helper.runOnBackgroundThread
import com.youth.mob.basic.helper.runOnMainThread
import com.youth.mob.basic.manager.assist.MobAssistNetworkHelper
import com.youth.mob.basic.manager.assist.MobAssistTaskHelper
import com.youth.mob.basic.manager.assist.bean.MobAssistClick
import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveReward
import com.youth.mob.basic.property.PrivateMobLogger
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 插屏媒体代理类
 * 实现IInterstitialMedia接口,为子类提供通用功能和默认实现
 * 
 * @param slotConfig 广告位配置
 */
abstract class InterstitialMediaProxy(override val slotConfig: MobSlotConfig) : IInterstitialMedia {
    
    private val tag = InterstitialMediaProxy::class.java.simpleName
    
    /**
     * 媒体唯一标识ID
     */
    override val mediaId: String = UUID.randomUUID().toString()

    /**
     * 曝光标记
     */
    override var isImpressed: Boolean = false

    /**
     * 点击标记
     */
    override var isClicked: Boolean = false

    /**
     * 静音标记
     */
    override var isMuted: Boolean = false

    /**
     * 曝光时间戳 用于记录曝光时间
     */
    override var showTimestamp: Long = -1L

    /**
     * 拉取时间戳 用于记录拉取时间
     */
    override var loadTimestamp: Long = -1L

    /**
     * 广告曝光回调
     */
    override var showCallback: (() -> Unit)? = null

    /**
     * 广告点击回调
     */
    override var clickCallback: (() -> Unit)? = null

    /**
     * 广告关闭回调 
     */
    override var closeCallback: (() -> Unit)? = null

    /**
     * 媒体状态监听器
     */
    override var mediaStatusListener: ((HashMap<String, Any>) -> Unit)? = null

    /**
     * 额外参数
     */
    protected var extraParams: HashMap<String, Any>? = null

    /**
     * 立量智投广告是否有效
     */
    @Volatile protected var isAssistActive: Boolean = false

    /**
     * 立量智投广告是否完成
     */
    @Volatile protected var isAssistFinished: Boolean = false

    /**
     * 立量智投奖励是否在等待倒计时或上报结果
     */
    @Volatile protected var isAssistPending: Boolean = false

    /**
     * 立量智投广告配置
     */
    protected var assistConfig: MobAssistConfig? = null

    /**
     * 立量智投广告点击配置
     */
    protected var assistClick: MobAssistClick? = null

    /**
     * 初始化列表流立量智投通用参数
     */
    protected val assistCommonParams: ConcurrentHashMap<String, Any> by lazy {
        // Built on first access, so slotConfig and mediaRequestParams are read at that moment; the
        // *_mark keys repeat the platform, app id and price values under second names.
        val map = ConcurrentHashMap<String, Any>()
        // Falls back to an empty request id when the slot has no log object.
        map["req_id"] = slotConfig.mobSlotLog?.requestId.orEmpty()
        map["pos_id"] = mediaRequestParams.positionConfig.positionId
        map["slot_id"] = slotConfig.slotId
        map["slot_type"] = slotConfig.slotType
        map["slot_cpm"] = slotConfig.slotPrice
        map["slot_app"] = slotConfig.slotAppId
        map["slot_plat"] = slotConfig.slotPlatform
        map["slot_mark"] = slotConfig.slotPlatform
        map["slot_id_mark"] = slotConfig.slotAppId
        map["slot_cpm_mark"] = slotConfig.slotPrice
        map["slot_plat_mark"] = slotConfig.slotPlatform
        map
    }

    /**
     * 初始化插屏立量智投媒体参数
     */
    protected val assistMediaParams: ConcurrentHashMap<String, Any> by lazy { 
        // Starts empty; bindAssistConfig reads its link_action_type entry, so a subclass must fill
        // it before binding.
        ConcurrentHashMap<String, Any>()
    }
    
    /**
     * 立量智投类型: CTR（点击率）或 CVR（转化率）
     */
    @Volatile protected var assistType: String = ""

    /**
     * 广告变现优化配置
     */
    override val improveConfig: MobMediaImproveConfig?
        get() = null

    /**
     * 广告变现优化参数
     */
    override val improveParams: MobMediaImproveParams?
        get() = null

    /**
     * 广告变现优化奖励
     */
    override fun onImproveReward(mediaImproveReward: MobMediaImproveReward?) {}

    /**
     * 设置额外参数
     */
    override fun updateExtraParams(extraParams: HashMap<String, Any>) {
        this.extraParams = extraParams
    }

    /**
     * 绑定立量智投配置
     */
    fun bindAssistConfig(assistConfig: MobAssistConfig) {
        this.assistConfig = assistConfig
        // 判断立量智投广告是否有效
        this.isAssistActive = assistConfig.assistStatus == 1
        // 根据链接操作类型确定是CTR还是CVR
        // 仅媒体行为参数中明确存在 link_action_type 且不缺省为 UNKNOWN 才启用
        val action = assistMediaParams["link_action_type"]
        // ConcurrentHashMap holds no null values, so a present key always has a real action.
        // Example: "DOWNLOAD" gives CTR, any other value but "UNKNOWN" gives CVR, and a missing
        // key or "UNKNOWN" turns assist off.
        if (assistMediaParams.containsKey("link_action_type") && action != "UNKNOWN") {
            assistType = if (action == "DOWNLOAD") {
                "CTR"
            } else {
                "CVR"
            }
        } else {
            // 缺省不启用
            isAssistActive = false
        }
        MobMediaLogger.info(
            tag, "插屏广告助力状态: SlotKey=${slotConfig.key}, " +
                    "AssistUniqueId=${assistConfig.assistUniqueId}, " +
                    "AssistStatus=${isAssistActive}, " +
                    "AssistType=${assistType}"
        )
    }

    /**
     * 更新广告变现优化配置
     */
    override fun updateImproveConfig(mediaImproveConfig: MobMediaImproveConfig?) {}

    /**
     * 检查插屏媒体是否超时
     * 根据缓存时长配置与 loadTimestamp 计算超时状态
     */
    override fun isTimedOut(): Boolean {
        // cacheDuration is in seconds and elapsedRealtime in milliseconds; a null or non-positive
        // duration means the ad never expires.
        if (mediaRequestParams.cacheDuration != null && (mediaRequestParams.cacheDuration ?: 0) > 0) {
            // If loadTimestamp is still -1, elapsed is device uptime plus 1 ms.
            val elapsed = SystemClock.elapsedRealtime() - loadTimestamp
            // Example: duration 30, loaded at 10_000 ms, now 40_001 ms gives elapsed 30_001 >
            // 30_000, so timed out.
            return elapsed > (mediaRequestParams.cacheDuration ?: 0) * 1000
        }
        return false
    }
    
    /**
     * 处理广告行为对应的立量智投逻辑
     */
    protected fun trackAction(action: String) {
        // Once a reward has been reported successfully, or while one waits for its countdown or
        // reply, later actions do nothing.
        if (isAssistFinished || isAssistPending)return
        // assistType stays empty unless bindAssistConfig chose CTR or CVR.
        if (isAssistActive && assistType.isNotEmpty()) {
            handleAssistAction(action)
        }
    }

    fun tryMarkImpressed(): Boolean {
        // Returns true only on the first call, so the caller can report an impression once.
        if (!isImpressed) {
            isImpressed = true
            return true
        }
        return false
    }

    fun tryMarkClicked(): Boolean {
        // Returns true only on the first call, so the caller can report a click once.
        if (!isClicked) {
            isClicked = true
            return true
        }
        return false
    }

    /**
     * 在主线程分发广告状态到监听器
     */
    private fun invokeMediaStatusListener(params: HashMap<String, Any>) {
        runOnMainThread {
            // The listener is read when the posted block runs, so a release() before then drops
            // the result.
            mediaStatusListener?.invoke(params)
        }
    }

    fun performShow() {
        showCallback?.invoke()
    }

    fun performClick() {
        // The host click callback runs before assist tracking.
        clickCallback?.invoke()
        trackAction("click")
    }

    fun performClose() {
        closeCallback?.invoke()
    }

    /**
     * 请求立量智投广告位的点击配置
     */
    open fun requestMediaClickConfig() {
        // Reading the map triggers its lazy build; the request is skipped only if it holds no
        // entries.
        if (assistCommonParams.isEmpty()) return
        // A copy, so the assist ids added here never enter the shared map.
        val param = ConcurrentHashMap<String, Any>(assistCommonParams)
        // 当前场景新增的参数关联值
        val config = assistConfig
        if (config != null) {
            param["trace_id"] = config.traceId
            param["assist_id"] = config.assistId
            param["assist_uniq_id"] = config.assistUniqueId
        }
        PrivateMobLogger.debug(
            tag,
            "请求立量智投广告点击配置: MediaId=${mediaId}, SlotKey=${slotConfig.key}, UniqueId=${assistConfig?.assistUniqueId}"
        )

        MobAssistNetworkHelper.requestClickConfig(slotConfig.slotId, param) { click ->
            assistClick = click
            // Stored under mediaId, the same key destroy() passes to removeTask.
            MobAssistTaskHelper.saveAssistClick(mediaId, "ListFlow", click)
        }
    }

    /**
     * 处理立量智投点击：CTR 直接上报奖励，CVR 展示提示并延时上报奖励
     */
    private fun handleAssistAction(action: String) {
        val config = assistConfig
        if (config != null && action == "click") {
            // Set before either branch so further clicks are ignored until the report callback
            // clears it.
            isAssistPending = true
            if (assistType == "CTR") {
                reportMediaAssistReward()
            } else if (assistType == "CVR") {
                if (config.cvrTips.isNotEmpty()) {
                    // The tip is shown only when configured.
                    MobMediaHelper.showToast(config.cvrTips, Gravity.CENTER)
                }
                // The reward is reported only when the countdown helper invokes this block, after
                // cvrDuration.
                MobAssistTaskHelper.startCvrCountdown(config.cvrDuration, assistConfig) {
                    reportMediaAssistReward()
                }
            }
        }
    }

    /**
     * 上报立量智投奖励，并把结果分发到状态监听器
     */
    private fun reportMediaAssistReward() {
        // Skips once a reward has succeeded or when no assist type was chosen.
        if (!isAssistFinished && assistType.isNotEmpty()) {
            runOnBackgroundThread {
                val config = assistConfig
                if (config != null) {
                    MobAssistNetworkHelper.reportAssistReward(assistType, config) { success, message ->
                        isAssistFinished = success
                        isAssistPending = false
                        if (success && assistCommonParams.isNotEmpty()) {
                            val params = ConcurrentHashMap<String, Any>(assistCommonParams)
                            // Event type 3 marks a CTR reward and 4 a CVR reward.
                            params["evt_type"] = if (assistType == "CTR") 3 else 4
                            params["assist_status"] = if (isAssistActive) 1 else 0
                            params["trace_id"] = config.traceId
                            params["assist_id"] = config.assistId
                            params["assist_uniq_id"] = config.assistUniqueId
                            MobAssistNetworkHelper.reportAssistEvent(params)
                        }
                        // The listener always gets improve_result, plus the amount on success or
                        // the message on failure.
                        val result = hashMapOf<String, Any>("improve_result" to success)
                        if (success) {
                            val scoreTimes = if (assistType == "CTR") {
                                config.ctrScoreTimes
                            } else {
                                config.cvrScoreTimes
                            }
                            // Example: ctrScoreTimes 5 with no assistOption gives ratio 1 and
                            // amount 5; a ratio of 2 gives 10.
                            val scoreRatio = MobMediaConstants.assistOption?.scoreRatio ?: 1
                            result["improve_amount"] = scoreTimes * scoreRatio
                        } else {
                            result["improve_message"] = message
                        }
                        // Dispatched through the main thread.
                        invokeMediaStatusListener(result)
                    }
                }
            }
        }
    }

    /**
     * 释放广告回调引用
     */
    override fun release() {
        // After this, performShow, performClick and performClose fire no host callbacks.
        showCallback = null
        clickCallback = null
        closeCallback = null
        mediaStatusListener = null
    }

    /**
     * 销毁广告：释放回调并移除立量智投任务
     */
    override fun destroy() {
        release()
        // Removes the assist task stored under this instance's mediaId; runs after the callbacks
        // are released.
        MobAssistTaskHelper.removeTask(mediaId)
    }

    override fun getECPM(): Int {
        // Reports the configured slot price.
        return slotConfig.slotPrice
    }
}
