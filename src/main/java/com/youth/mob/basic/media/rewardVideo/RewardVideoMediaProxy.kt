/*
 * Wraps a platform reward-video ad in a common proxy that tracks its lifecycle flags, forwards
 * platform events (click, reward, completion, award check) to listener lambdas, and drives two
 * optional bonus flows tied to this instance's random uuid. The improve flow runs once
 * improveConfig and improveParams are both set: a "show" passes the impression to a shared
 * MobMediaImproveHelper, and a "click" may show a coloured hint toast and then waits for the
 * helper's success callback. The assist flow needs assistMediaParams to hold a link_action_type
 * before applyAssistConfig is called. After that, a click reports a reward at once (CTR) or after
 * a timed task (CVR). Both flows send their results through onMediaStatus on the main thread.
 * release stops the listeners and any waiting CVR report, and destroy also unregisters the improve
 * helper.
 */
package com.youth.mob.basic.media.rewardVideo

import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import com.youth.mob.basic.MobMediaHelper
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.common.MobCommonHelper
import com.youth.mob.basic.helper.logger.MobMediaLogger
import com.youth.mob.basic.helper.runOnBackground
import com.youth.mob.basic.helper.runOnMain
import com.youth.mob.basic.manager.assist.MobAssistNetworkHelper
import com.youth.mob.basic.manager.assist.MobAssistTaskHelper
import com.youth.mob.basic.manager.assist.bean.MobAssistClick
import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.manager.improve.MobMediaImproveHelper
import com.youth.mob.basic.manager.improve.MobMediaImproveManager
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveReward
import com.youth.mob.basic.media.interstitial.InterstitialMediaProxy
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Abstract; performClick, triggerReward, onPlayComplete and notifyAward are public so that code
 * holding the proxy can forward platform events through them.
 */
abstract class RewardVideoMediaProxy(override val slotConfig: MobSlotConfig) : IRewardVideoMedia {

    private val tag = InterstitialMediaProxy::class.java.simpleName

    override val uuid = UUID.randomUUID().toString()

    override val ECPM: Int
        get() = slotConfig.slotPrice

    override var isClosable: Boolean = false

    /**
     * -1 marks loadTime as not yet recorded; nothing in this class sets it.
     */
    override var loadTime: Long = -1

    /**
     * isTrialTimeOver compares showTime with SystemClock.elapsedRealtime, so it must be stored on
     * that same clock; -1 means not yet set.
     */
    override var showTime: Long = -1

    override var isStarted = false

    override var isShown = false

    /**
     * onPlayComplete, release and destroy all clear this flag; a delayed CVR assist task checks it
     * and makes no report once it is false.
     */
    private var isActive = true

    /** 首次调用时标记为已开始并返回 true，之后返回 false */
    fun markStarted(): Boolean {
        if (!isStarted) {
            isStarted = true
            return true
        }
        return false
    }

    /** 首次调用时标记为已展示并返回 true，之后返回 false */
    fun markShown(): Boolean {
        if (!isShown) {
            isShown = true
            return true
        }
        return false
    }

    /**
     * True only when timeLimit is positive and more than timeLimit seconds of elapsed real time
     * have passed since showTime. For example, a limit of 15 needs more than 15000 ms. A null or
     * non-positive limit always gives false.
     */
    override val isTrialTimeOver: Boolean
        get() {
            return requestParams.timeLimit.run { this != null && this > 0 }
                    && SystemClock.elapsedRealtime() - this@RewardVideoMediaProxy.showTime > (requestParams.timeLimit ?: 0) * 1000
        }

    /**
     * The spans are lazy, so they are created only when the first hint toast is built; every later
     * hint from this proxy reuses the same span instances.
     */
    private val trialTimeColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#FF5A00")) }

    private val rewardAmountColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#FF2D2D")) }

    override var improveConfig: MobMediaImproveConfig? = null

    override var improveParams: MobMediaImproveParams? = null

    /**
     * Created on the first improve show or click and registered with MobMediaImproveManager under
     * uuid; destroy unregisters and drops it.
     */
    internal var improveHelper: MobMediaImproveHelper? = null

    /**
     * Runs on every improve click until the flow succeeds; the toast appears only when trialTime
     * is positive, but the helper setup below runs either way.
     */
    private fun handleImproveClick(
        mediaImproveConfig: MobMediaImproveConfig, mediaImproveParams: MobMediaImproveParams
    ) {
        // The length of trialTimeLabel sets the span offsets below: with trialTime 30 the label is
        // "30秒", three characters long.
        val trialTimeLabel = "${mediaImproveConfig.trialTime}秒"
        val rewardAmountLabel = "${mediaImproveConfig.awardAmount}${mediaImproveConfig.awardUnit}"
        if (mediaImproveConfig.trialTime > 0) {
            val builder = when (mediaImproveParams.actionType) {
                "DOWNLOAD" -> {
                    if (mediaImproveConfig.awardType == 2) {
                        SpannableString("安装并注册体验$trialTimeLabel，可额外获得最高${rewardAmountLabel}奖励").apply {
                            // The fixed prefix before the trial time is seven characters in the
                            // DOWNLOAD texts, so with a three-character label the span covers
                            // indices 7 to 10.
                            setSpan(
                                trialTimeColorSpan,
                                7,
                                7 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            // The text between the two labels is eight characters when awardType
                            // is 2 and six otherwise. So the reward span starts at 15 or 13 plus
                            // the label length here, and at 13 or 11 in the branches below that
                            // have a five-character prefix.
                            setSpan(
                                rewardAmountColorSpan,
                                15 + trialTimeLabel.length,
                                15 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    } else {
                        SpannableString("安装并注册体验$trialTimeLabel，可额外获得${rewardAmountLabel}奖励").apply {
                            setSpan(
                                trialTimeColorSpan,
                                7,
                                7 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                rewardAmountColorSpan,
                                13 + trialTimeLabel.length,
                                13 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                }

                "DEEPLINK" -> {
                    if (mediaImproveConfig.awardType == 2) {
                        SpannableString("注册并体验$trialTimeLabel，可额外获得最高${rewardAmountLabel}奖励").apply {
                            setSpan(
                                trialTimeColorSpan,
                                5,
                                5 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                rewardAmountColorSpan,
                                13 + trialTimeLabel.length,
                                13 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    } else {
                        SpannableString("注册并体验$trialTimeLabel，可额外获得${rewardAmountLabel}奖励").apply {
                            setSpan(
                                trialTimeColorSpan,
                                5,
                                5 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                rewardAmountColorSpan,
                                11 + trialTimeLabel.length,
                                11 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                }

                else -> {
                    if (mediaImproveConfig.awardType == 2) {
                        SpannableString("浏览或体验$trialTimeLabel，可额外获得最高${rewardAmountLabel}奖励").apply {
                            setSpan(
                                trialTimeColorSpan,
                                5,
                                5 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                rewardAmountColorSpan,
                                13 + trialTimeLabel.length,
                                13 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    } else {
                        SpannableString("浏览或体验$trialTimeLabel，可额外获得${rewardAmountLabel}奖励").apply {
                            setSpan(
                                trialTimeColorSpan,
                                5,
                                5 + trialTimeLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                rewardAmountColorSpan,
                                11 + trialTimeLabel.length,
                                11 + trialTimeLabel.length + rewardAmountLabel.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                }
            }
            // Every branch uses this same toast call; only the wording and the span offsets change
            // with actionType and awardType.
            MobCommonHelper.showToast(builder, Gravity.CENTER)
        }

        // Show and click share one helper: whichever comes first creates it and registers it under
        // uuid, so the manager holds at most one helper for this proxy.
        if (improveHelper == null) {
            improveHelper = MobMediaImproveHelper(
                mediaImproveConfig, mediaImproveParams, "RewardVideo"
            )
            MobMediaImproveManager.addImproveHelper(uuid, improveHelper)
        }
        // The listener is set again on every click. When it fires, isImproveDone stops further
        // improve dispatches, and onMediaStatus receives improve_result true with the configured
        // award amount.
        improveHelper?.setOnImproveSuccess {
            isImproveDone = true
            invokeMediaStatusListener(
                params = hashMapOf<String, Any>(
                    "improve_result" to true,
                    "improve_amount" to mediaImproveConfig.awardAmount
                )
            )
        }
    }

    /**
     * Passes the impression to the helper, first creating it by the same rule a click uses.
     */
    private fun handleImproveShow(
        mediaImproveConfig: MobMediaImproveConfig, mediaImproveParams: MobMediaImproveParams
    ) {
        if (improveHelper == null) {
            improveHelper = MobMediaImproveHelper(
                mediaImproveConfig, mediaImproveParams, "RewardVideo"
            )
            MobMediaImproveManager.addImproveHelper(uuid, improveHelper)
        }
        improveHelper?.handleMediaShow()
    }

    /**
     * Does nothing once the improve flow has succeeded or while improveConfig or improveParams is
     * null. So improveParams must be set before applyImproveConfig for the first show to reach the
     * helper. Unknown actions are ignored.
     */
    fun dispatchImproveAction(action: String) {
        if (isImproveDone) return
        val mediaImproveConfig = improveConfig ?: return
        val mediaImproveParams = improveParams ?: return
        when (action) {
            "show" -> { // 广告展示成功
                handleImproveShow(mediaImproveConfig, mediaImproveParams)
            }

            "click" -> { // 广告被点击
                handleImproveClick(mediaImproveConfig, mediaImproveParams)
            }
        }
    }

    /**
     * Posts to the main thread, because the assist report callback calls this from background
     * work. The listener is read when the post runs, so a release that happens first drops the
     * event.
     */
    fun invokeMediaStatusListener(params: HashMap<String, Any>) {
        runOnMain {
            onMediaStatus?.invoke(params)
        }
    }

    /**
     * Volatile so that a value set by the helper's success callback is seen by
     * dispatchImproveAction on any thread.
     */
    @Volatile
    protected var isImproveDone = false

    /**
     * Stores the config even when it is null, but only a non-null config triggers the "show"
     * dispatch.
     */
    override fun applyImproveConfig(mediaImproveConfig: MobMediaImproveConfig?) {
        improveConfig = mediaImproveConfig
        if (mediaImproveConfig != null) {
            dispatchImproveAction("show")
        }
    }

    /**
     * Rewards go only to a helper that already exists; before any improve show or click, this call
     * does nothing.
     */
    override fun applyImproveReward(mediaImproveReward: MobMediaImproveReward?) {
        improveHelper?.handleMediaReward(mediaImproveReward)
    }

    override var onReward: (() -> Unit)? = null

    override var onClick: (() -> Unit)? = null

    override var onComplete: (() -> Unit)? = null

    override var onAwardVerify: ((Boolean) -> Unit)? = null

    /** 当前激励视频广告的媒体状态监听，参数为当前激励视频广告的媒体状态参数 */
    override var onMediaStatus: ((HashMap<String, Any>) -> Unit)? = null

    /** 当前激励视频广告附加的额外参数 */
    protected var extraParams: HashMap<String, Any>? = null
        private set

    /**
     * Replaces the whole map rather than merging into it; updateExtraParams does the same for
     * subclasses and also accepts null.
     */
    override fun applyExtraParams(extraParams: HashMap<String, Any>) {
        this.extraParams = extraParams
    }

    protected fun updateExtraParams(data: HashMap<String, Any>?) {
        extraParams = data
    }

    /**
     * Only subclasses change this, through updateMediaReady; destroy resets it to false.
     */
    protected var isMediaReady = false
        private set

    protected fun updateMediaReady(isMediaReady: Boolean) {
        this.isMediaReady = isMediaReady
    }

    /**
     * A click fans out in this order: the outer listener, then the assist report flow, then the
     * improve flow with its hint toast.
     */
    fun performClick() {
        onClick?.invoke()
        onAssistAction("click")
        dispatchImproveAction("click")
    }

    fun triggerReward() {
        onReward?.invoke()
    }

    /**
     * Marks the proxy inactive before notifying, so a CVR assist task still waiting at completion
     * will not report.
     */
    fun onPlayComplete() {
        isActive = false
        onComplete?.invoke()
    }

    fun notifyAward(success: Boolean) {
        onAwardVerify?.invoke(success)
    }

    /**
     * Clears every listener and, through isActive, stops waiting CVR assist reports. The improve
     * helper stays registered until destroy.
     */
    override fun release() {
        isActive = false
        onReward = null
        onClick = null
        onComplete = null
        onAwardVerify = null
        onMediaStatus = null
    }

    /**
     * Full teardown: release runs first, then the improve helper is unregistered and destroyed.
     * Only a later improve show or click would create a new helper.
     */
    override fun destroy() {
        release()
        isMediaReady = false
        MobMediaImproveManager.removeImproveHelper(uuid)
        improveHelper?.destroy()
        improveHelper = null
    }

    protected var assistConfig: MobAssistConfig? = null

    protected var assistClick: MobAssistClick? = null

    @Volatile
    protected var assistType: String = ""

    @Volatile
    protected var assistEnabled = false

    protected var assistShow = false

    /**
     * Built on first access from slotConfig and the request params, then used as the base of every
     * assist event. req_id falls back to an empty string when the slot has no log.
     */
    protected val assistCommonParams by lazy {
        ConcurrentHashMap<String, Any>().apply {
            val requestId = slotConfig.mobSlotLog?.requestId ?: ""
            put("req_id", requestId)
            put("pos_id", requestParams.positionConfig.positionId)
            put("slot_id", slotConfig.slotId)
            put("slot_type", slotConfig.slotType)
            put("slot_cpm", slotConfig.slotPrice)
            put("slot_app", slotConfig.slotAppId)
            put("slot_plat", slotConfig.slotPlatform)
            put("slot_mark", slotConfig.slotPlatform)
            put("slot_id_mark", slotConfig.slotAppId)
            put("slot_cpm_mark", slotConfig.slotPrice)
            put("slot_plat_mark", slotConfig.slotPlatform)
        }
    }

    /**
     * applyAssistConfig reads link_action_type from this map, so subclasses must fill it before
     * the config is applied.
     */
    protected val assistMediaParams by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * assistStatus 1 turns assist on, but it is forced off when link_action_type is missing or
     * "UNKNOWN". DOWNLOAD selects CTR, and any other known value selects CVR. When assist is
     * forced off, assistType keeps its previous value.
     */
    fun applyAssistConfig(assistConfig: MobAssistConfig) {
        this.assistConfig = assistConfig
        assistEnabled = assistConfig.assistStatus == 1
        if (assistMediaParams.containsKey("link_action_type") &&
            assistMediaParams["link_action_type"] != "UNKNOWN") {
            if (assistMediaParams["link_action_type"] == "DOWNLOAD") {
                assistType = "CTR"
            } else {
                assistType = "CVR"
            }
        } else {
            assistEnabled = false
        }
        MobMediaLogger.debug(tag,
            "激励视频广告助力状态: SlotKey=${slotConfig.key}, AssistUniqueId=${assistConfig.assistUniqueId}, AssistStatus=$assistEnabled, AssistType=$assistType"
        )
    }

    @Volatile
    protected var isReportDone = false

    /** A click's report waits for its delay or reply; later clicks start no other. */
    @Volatile
    protected var isReportPending = false

    /**
     * performClick calls this with "click"; a "show" action only shows the CTR tip toast.
     */
    protected fun onAssistAction(action: String) {
        // Nothing is reported after a successful report or while one is pending, and nothing is
        // reported unless assist was enabled with a type.
        if (isReportDone || isReportPending) return
        if (assistEnabled && assistType.isNotEmpty()) handleAssistAction(action)
    }

    private fun handleAssistAction(action: String) {
        val mobAssistConfig = assistConfig ?: return
        when (action) {
            "show" -> {
                if (assistType == "CTR") {
                    if (mobAssistConfig.ctrTips.isNotEmpty()) {
                        MobMediaHelper.showToast(mobAssistConfig.ctrTips, Gravity.CENTER)
                    }
                }
            }

            "click" -> {
                // Set before any branch so that onAssistAction rejects a second click made before
                // the report finishes; the report callback clears it.
                isReportPending = true
                if (assistType == "CTR") {
                    reportAssistReward()
                } else if (assistType == "CVR") {
                    // 展示提示文案
                    if (mobAssistConfig.cvrTips.isNotEmpty()) {
                        MobMediaHelper.showToast(mobAssistConfig.cvrTips, Gravity.CENTER)
                    }
                    // 快手平台且已标记展示时使用另一种延时任务
                    if (assistShow && slotConfig.actualSlotPlatform == "KS") {
                        // The task gets cvrDuration together with the config. The lambda reports
                        // only if the proxy is still active when the task fires; otherwise no
                        // report is made.
                        MobAssistTaskHelper.startCloseCheckTask(
                            mobAssistConfig.cvrDuration, assistConfig
                        ) { // 上报增加积分或奖励
                            if (isActive) {
                                reportAssistReward()
                            }
                        }
                    } else {
                        // The non-KS path, and the KS path before assistShow is set, use a plain
                        // delay task with the same duration and the same isActive check.
                        MobAssistTaskHelper.startDelayTask(
                            mobAssistConfig.cvrDuration, assistConfig
                        ) { // 上报增加积分或奖励
                            if (isActive) {
                                reportAssistReward()
                            }
                        }
                    }
                }
            }
        }
    }

    /** 上报增加积分或奖励 */
    private fun reportAssistReward() {
        // Checked again here because this runs from delayed tasks as well as straight from a
        // click.
        if (isReportDone || assistType.isEmpty()) return
        // The network request starts on a background thread; the config is read again there, and
        // the call is skipped if it has become null.
        runOnBackground {
            val mobAssistConfig = assistConfig ?: return@runOnBackground
            MobAssistNetworkHelper.requestAssistReward(
                assistType, mobAssistConfig,
            ) { success, message ->
                isReportDone = success
                isReportPending = false
                // 处理上报成功
                if (success && assistCommonParams.isNotEmpty()) {
                    // Copies the shared base map so the per-event keys stay out of it; evt_type is
                    // 3 for CTR and 4 otherwise.
                    val params = ConcurrentHashMap(assistCommonParams).apply {
                        val eventType = if (assistType == "CTR") 3
                        else 4
                        put("evt_type", eventType)
                        put("assist_status", if (assistEnabled) 1 else 0)
                        put("trace_id", mobAssistConfig.traceId)
                        put("assist_id", mobAssistConfig.assistId)
                        put("assist_uniq_id", mobAssistConfig.assistUniqueId)
                    }
                    MobAssistNetworkHelper.reportAssistEvent(params)
                }
                // 回调状态参数监听
                val mediaStatusParams = hashMapOf<String, Any>(
                    "improve_result" to success
                )
                if (success) { // 上报成功时返回增加的积分
                    // The reported amount is the score count for the type multiplied by the global
                    // scoreRatio, which defaults to 1. For example, ctrScoreTimes 2 with ratio 5
                    // reports 10.
                    val improveAmount = if (assistType == "CTR") {
                        val timeRatio = MobMediaConstants.assistOption?.scoreRatio ?: 1
                        mobAssistConfig.ctrScoreTimes * timeRatio
                    } else {
                        val timeRatio = MobMediaConstants.assistOption?.scoreRatio ?: 1
                        mobAssistConfig.cvrScoreTimes * timeRatio
                    }
                    mediaStatusParams["improve_amount"] = improveAmount
                } else {
                    mediaStatusParams["improve_message"] = message
                }
                // Sent on success and failure alike, carrying improve_amount on success or
                // improve_message on failure.
                invokeMediaStatusListener(mediaStatusParams)
            }
        }
    }

}
