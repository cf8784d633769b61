/*
 * Groups named settings as properties of one singleton. Each property is a typed wrapper
 * (ParamsInt, ParamsTodayInt, ParamsLong, ParamsString or ParamsFloat) obtained from a single
 * ParamsHelper created with the name "DT_CommonParams", and each wrapper gets a string key and a
 * default. Callers read and write through the wrappers. level() adds the pure-mode and review-mode
 * values: values of 1 and 0 give 1, 1 and 1 give 2, and both 0 give 0. Defaults are fixed when the
 * object initializes. This includes listenerFreeDuration's default, which calls
 * ModuleMediaConfigHelper.defaultListenerFreeDuration() once at that point.
 */
package com.torbebex.basic.utils.params

import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.helper.ParamsHelper

/**
 * Because this is a Kotlin object, all these wrappers are built once, on the first access to
 * CommonParamsUtil.
 */
object CommonParamsUtil {

    /**
     * This must be declared before every wrapper property, because object initializers run from
     * top to bottom. The first property initializer reads paramsHelper, so this lazy is forced
     * during object initialization, not on some later call.
     */
    private val helperLazy = lazy { createParamsHelper() }

    private fun createParamsHelper(): ParamsHelper {
        return ParamsHelper("DT_CommonParams")
    }

    /**
     * Delegates to helperLazy, so every property below shares the same helper instance.
     */
    val paramsHelper: ParamsHelper by helperLazy

    /**
     * Returns the singleton itself, so CommonParamsUtil.params().someSetting reaches the same
     * wrapper as CommonParamsUtil.someSetting.
     */
    fun params() = this

    /** 功能限制级别：纯净模式、审核模式各加一，0 为不限制 */
    fun level() = featurePureMode.get() + featureReviewMode.get()

    /** Splash推荐状态 */
    var splashRecommendStatus = paramsHelper.ParamsInt("splash_recommend_status", 0)

    /** 今日开屏配置展示次数 */
    var splashConfigShowCount = paramsHelper.ParamsTodayInt("splash_config_show_count", 0)

    /** 是否初始化过书架 */
    var initialedBookshelf = paramsHelper.ParamsInt("initialed_bookshelf", 0)


    /** 书架列表模式 */
    var bookshelfListModeStatus = paramsHelper.ParamsInt("bookshelf_list_mode_status", 0)

    /** 是否同意过隐私政策 */
    var agreePrivacyAgreement = paramsHelper.ParamsInt("agree_privacy_agreement", 0)

    /** 阅读器是否展示过引导 */
    var readerShowedGuideView = paramsHelper.ParamsInt("reader_showed_guide_view", 0)

    /** 阅读器是否展示过任务提示 */
    var readerShowedTaskPrompt = paramsHelper.ParamsInt("reader_showed_task_prompt", 0)

    /** 阅读任务今日获得奖励的次数 */
    var readerTaskRewardCount = paramsHelper.ParamsTodayInt("reader_task_reward_count", 0)

    /** 阅读任务上次获得奖励的时间 */
    var readerTaskRewardTime = paramsHelper.ParamsLong("reader_task_reward_time", 0L)

    /** 阅读任务今日存储进度 */
    var readerTaskStorageProgress = paramsHelper.ParamsTodayInt("reader_task_storage_progress", 0)

    /** 阅读器页面浮窗今日关闭次数 */
    var readerFloatWindowCloseCount =
        paramsHelper.ParamsTodayInt("reader_float_window_close_count", 0)

    /** 听书器页面浮窗今日关闭次数 */
    var listenerFloatWindowCloseCount =
        paramsHelper.ParamsTodayInt("listener_float_window_close_count", 0)

    /** 是否显示过提现指引 */
    val showedWithdrawGuide = paramsHelper.ParamsInt("showed_withdraw_guide", 0)

    /** 签到提醒状态 */
    val signRemindStatus = paramsHelper.ParamsInt("sign_remind_status", 0)

    /** 今日任务中心签到任务状态 */
    var taskCenterSignStatus = paramsHelper.ParamsTodayInt("task_center_sign_status", 0)

    /** 任务中心签到任务今日显示的次数 */
    var taskCenterSignShowCount = paramsHelper.ParamsTodayInt("task_center_sign_show_count", 0)

    /** 任务中心现金提示 今日显示的次数 */
    var taskCenterCashActionTipCount =
        paramsHelper.ParamsTodayInt("task_center_cash_action_tip_count", 0)

    /** 任务中心金币提示 今日显示的次数 */
    var taskCenterCoinActionTipCount =
        paramsHelper.ParamsTodayInt("task_center_coin_action_tip_count", 0)

    /** 任务中心引导次数 */
    var taskCenterGuideCount = paramsHelper.ParamsInt("task_center_guide_count", 0)

    /** 书城页登录提示弹窗的展示次数 */
    var bookStoreLoginPromptShowCount =
        paramsHelper.ParamsTodayInt("book_store_login_prompt_show_count", 0)
    /**浮窗任务今日账户显示的次数*/
    val floatTaskWindowAccountShowCount =paramsHelper.ParamsTodayInt("float_task_window_account_show_count", 0)

    /** 纯净模式 */
    val featurePureMode = paramsHelper.ParamsInt("feature_pure_mode", 0)

    /** 审核模式 */
    val featureReviewMode = paramsHelper.ParamsInt("feature_review_mode", 0)

    val moduleMediaConfig = paramsHelper.ParamsString("module_media_config", "")
    /**
     * 1f is passed as the default value for this key.
     */
    val engineVoiceSpeedRatio = paramsHelper.ParamsFloat("engine_voice_speed_ratio", 1f)
    /**
     * The default is a fixed stream name string. It is passed as-is and is not derived from the
     * ratio or the media config above.
     */
    val engineVoiceStreamName =
        paramsHelper.ParamsString("engine_voice_stream_name", "BV102_24k_streaming")

    /** 听书任务存储进度 */
    var listenerTaskStorageProgress =
        paramsHelper.ParamsInt("listener_task_storage_progress", 0)

    /** 听书今日免费时长 */
    var listenerFreeDuration =
        paramsHelper.ParamsTodayInt(
            "listener_free_duration",
            ModuleMediaConfigHelper.defaultListenerFreeDuration()
        )

    /** 听书今日免费完成次数 */
    var listenerFreeCompleteCount =
        paramsHelper.ParamsTodayInt("listener_free_complete_count", 0)

    /** 通用激励任务弹窗 每天展示次数 */
    var commonYlhRewardTaskDialogCount = paramsHelper.ParamsTodayInt("common_ylh_reward_task_dialog_count", 0)
    /** 通用激励任务弹窗 上次展示时间 */
    var commonYlhRewardTaskLastShowTime = paramsHelper.ParamsLong("common_ylh_reward_task_last_show_time", 0L)

    /** 定向激励任务弹窗 每天展示次数 */
    var targetedYlhRewardTaskDialogCount = paramsHelper.ParamsTodayInt("targeted_ylh_reward_task_dialog_count", 0)
    /** 定向激励任务弹窗 上次展示时间 */
    var targetedYlhRewardTaskLastShowTime = paramsHelper.ParamsLong("targeted_ylh_reward_task_last_show_time", 0L)

    /** 激励视频未使用回调的次数 */
    var rewardVideoNonuseCallbackTimes = paramsHelper.ParamsInt("reward_video_nonuse_callback_times", 0)

    /** 任务中心列表流今日展示时间 */
    var taskCenterListFlowShowTimeYlh = paramsHelper.ParamsTodayInt("task_center_list_flow_show_time_ylh", 0)

    /** 青少年模式开关 */
    var teenModeStatus = paramsHelper.ParamsInt("teen_mode_status", 0)

    /** 青少年模式密码 */
    var teenModePassword = paramsHelper.ParamsString("teen_mode_password", "")

    /** 商城激励任务时间百分比 */
    var dyShopRewardTimePercent = paramsHelper.ParamsFloat("DY_SHOP_REWARD_TIME_PERCENT", 0f)
}
