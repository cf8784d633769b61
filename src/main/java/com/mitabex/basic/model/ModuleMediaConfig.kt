package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description:    获取各模块的媒体配置信息
 */
class ModuleMediaConfig(
    @SerializedName("splash_full_screen")
    var splashFullScreen: Int = 0,
    @SerializedName("splash_region_click")
    var splashRegionClick: Int = 1,
    @SerializedName("ad_splash_conf")
    val splashConfig: SplashConfigBean? = null,
    @SerializedName("splash_position_id")
    val splashPosition: String = "656",
    @SerializedName("splash_request_timeout")
    val splashRequestTimeout: Long = 4000, // default_splash_timeout = 4000
    @SerializedName("reader_banner_refresh_interval")
    val readerBannerRefreshInterval: Long = 6, // 轮播自动刷新时间间隔,默认6s
    @SerializedName("reader_banner_start_sequence")
    val readerBannerStartSequence: Int = 2, // 轮播图位顺序起始位置
    @SerializedName("reader_inner_media_rules")
    val readerInnerMediaRules: ArrayList<ReaderInnerMediaRule> = ArrayList(), // 阅读器内页媒体规则
    @SerializedName("reader_inner_media_countdown")
    val readerInnerMediaCountdown: Int = 3, // 阅读器内页媒体关闭倒计时
    @SerializedName("reader_inner_media_vip_ratio")
    val readerInnerMediaVipRatio: Int = 50, // 阅读器内页媒体会员折扣,默认50%
    @SerializedName("reader_without_media_status")
    val readerWithoutMediaStatus: Int = 1, // 阅读器章节间无广告时是否有提示(1有, 0没有),默认1
    @SerializedName("reader_without_media_time")
    val readerWithoutMediaTime: Int = 10, // 阅读器章节间无广告时进行评论提示的时间单位 s
    @SerializedName("reader_unlock_start_sequence")
    val readerUnlockStartSequence: Int = 20, // 阅读器解锁第一个广告的章节序号
    @SerializedName("reader_unlock_sequence_interval")
    val readerUnlockSequenceInterval: Int = 10, // 阅读器解锁章节间奇偶区别的数值
    @SerializedName("reader_unlock_reward_verify")
    val readerUnlockRewardVerify: Int = 1, // 阅读器激励解锁是否需要服务器验证
    @SerializedName("reader_task_reward_count")
    val readerTaskRewardCount: Int = 3, //阅读器今日签到获奖励后的额度
    @SerializedName("reader_task_reward_interval")
    val readerTaskRewardInterval: Int = 10, //阅读器今日阅读时长
    @SerializedName("reader_enter_start_sequence")
    val readerEnterStartSequence: Int = 3, // 阅读器书籍详情第一个广告位置
    @SerializedName("chapter_inner_video_media_interval")
    val chapterInnerVideoMediaInterval: Int = 0, // 出现章节间广告的最小间隔
    @SerializedName("chapter_inner_video_media_count")
    val chapterInnerVideoMediaCount: Int = 1, // 每天出现章节间广告的最大次数
    @SerializedName("reader_list_flow_position")
    val readerListFlowPositionId: String = "658",
    @SerializedName("reader_mixed_position")
    val readerMixedPositionId: String = "660",
    @SerializedName("compliant_status")
    val compliantStatus: Int = 0, // 合规请求开关(0关，1开)
    @SerializedName("compliant_list_flow_position")
    val compliantListFlowPosition: String = "658",
    @SerializedName("compliant_mixed_position")
    val compliantMixedPosition: String = "660",
    @SerializedName("compliant_splash_position")
    val compliantSplashPosition: String = "656",
    @SerializedName("promote_channel")
    val promoteChannel: String = "", // 推广渠道来源
    @SerializedName("report_used_duration_interval")
    val reportUsedDurationInterval: Int = 30, // 阅读器在线时长上报时间间隔
    @SerializedName("listener_free_duration")
    val listenerFreeDuration: Int = 15 * 60, // 听书免费时长
    @SerializedName("listener_backstage_duration")
    val listenerBackstageDuration: Int = 3 * 60, // 听书后台免费时长
    @SerializedName("listener_free_config_items")
    val listenerFreeTasks: ArrayList<AudioUnlockTask> = ArrayList(), // 听书免费列表
    @SerializedName("task_center_ylh_reward_task_config")
    val taskCenterYLHRewardTaskConfig: YLHRewardTaskConfig? = null,// 任务中心
    @SerializedName("common_ylh_reward_task_config")
    val commonYLHRewardTaskConfig: YLHRewardTaskConfig? = null,// 广告兜底
    @SerializedName("targeted_ylh_reward_task_config")
    val targetedYLHRewardTaskConfig: YLHRewardTaskConfig? = null, //vip领取东西的广告
    @SerializedName("reward_video_need_viewing_duration")
    val rewardVideoNeedViewingDuration: Int = 3, // 激励视频展现时间
    @SerializedName("reward_video_nonuse_callback_times")
    val rewardVideoNonuseCallbackTimes: Int = 10, // 激励视频未使用回调次数
    @SerializedName("common_dialog_max_double_limit")
    val commonDialogMaxDoubleLimit: Int = 3, //弹窗广告倍数上限
    @SerializedName("task_list_flow_show_interval")
    val taskListFlowShowInterval: Int = 60, // 流量展示间隔时长
    @SerializedName("task_list_flow_refresh_interval")
    val taskListFlowRefreshInterval: Int = 30, // 流量刷新间隔时长
):Serializable
