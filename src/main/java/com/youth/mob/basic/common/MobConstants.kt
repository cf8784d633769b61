/*
 * Shared string and integer keys for media types, scene styles, ad platforms, bidding tactics,
 * actions, autoplay policies, load types, message types and network states. Each deprecated
 * mixed-case name holds exactly the same value as its uppercase replacement, so either name
 * matches the same string. The androidx @Keep annotation keeps this object and its members from
 * being stripped or renamed by code shrinking.
 */
package com.youth.mob.basic.common

import androidx.annotation.Keep

@Keep
object MobConstants {

    // 媒体类型
    @Deprecated("已废弃，请使用MEDIA_SPLASH")
    const val Media_Splash = "Splash"

    @Deprecated("已废弃，请使用MEDIA_LIST_FLOW")
    const val Media_ListFlow = "ListFlow"

    @Deprecated("已废弃，请使用MEDIA_INTERSTITIAL")
    const val Media_Interstitial = "Interstitial"

    @Deprecated("已废弃，请使用MEDIA_REWARD_VIDEO")
    const val Media_RewardVideo = "RewardVideo"

    @Deprecated("已废弃，请使用MEDIA_DRAW_FEED")
    const val Media_DrawFeedExpress = "DrawFeedExpress"

    @Deprecated("已废弃，请使用MEDIA_TEMPLATE_MATERIAL")
    const val Media_TemplateMaterial = "TemplateMaterial"

    /**
     * MEDIA_DRAW_FEED keeps the value "DrawFeedExpress", equal to the deprecated
     * Media_DrawFeedExpress, so both names stay interchangeable in comparisons.
     */
    const val MEDIA_SPLASH = "Splash"
    const val MEDIA_LIST_FLOW = "ListFlow"
    const val MEDIA_INTERSTITIAL = "Interstitial"
    const val MEDIA_REWARD_VIDEO = "RewardVideo"
    const val MEDIA_DRAW_FEED = "DrawFeedExpress"
    const val MEDIA_TEMPLATE_MATERIAL = "TemplateMaterial"
    /**
     * MEDIA_MIXED is the only media type here with no deprecated twin.
     */
    const val MEDIA_MIXED = "Mixed"

    // 场景样式
    const val STYLE_FULL_SCREEN = "FullScreen"
    const val STYLE_HALF_SCREEN = "HalfScreen"
    /**
     * The values of these two styles carry a "ListFlow" prefix that their names leave out.
     */
    const val STYLE_TEMPLATE = "ListFlowTemplate"
    const val STYLE_MATERIAL = "ListFlowMaterial"

    // 模板素材媒体类型
    const val typeTemplateMaterialSplash = "TemplateMaterialSplash"
    const val typeTemplateMaterialDialog = "TemplateMaterialDialog"
    const val typeDrawFeedTemplate = "DrawFeedTemplate"
    const val typeDrawFeedMaterial = "DrawFeedMaterial"

    // 聚合渠道
    @Deprecated("已废弃，请使用 PLATFORM_GM ")
    const val Platform_GM = "GM"

    @Deprecated("已废弃，请使用 PLATFORM_CSJ ")
    const val Platform_CSJ = "CSJ"

    @Deprecated("已废弃，请使用 PLATFORM_KS ")
    const val Platform_KS = "KS"

    @Deprecated("已废弃，请使用 PLATFORM_BQT ")
    const val Platform_BQT = "BQT"

    @Deprecated("已废弃，请使用 PLATFORM_HX ")
    const val Platform_HX = "HX"

    @Deprecated("已废弃，请使用 PLATFORM_MS ")
    const val Platform_MS = "MS"

    @Deprecated("已废弃，请使用 PLATFORM_HW ")
    const val Platform_HW = "HW"

    @Deprecated("已废弃，请使用 PLATFORM_HC ")
    const val Platform_HC = "HC"

    @Deprecated("已废弃，请使用 PLATFORM_YF ")
    const val Platform_YF = "YF"

    @Deprecated("已废弃，请使用 PLATFORM_ZY ")
    const val Platform_ZY = "ZY"

    @Deprecated("已废弃，请使用 PLATFORM_SIGMOB ")
    const val Platform_Sigmob = "Sigmob"

    @Deprecated("已废弃，请使用 PLATFORM_YLH ")
    const val Platform_YLH = "YLH"

    @Deprecated("已废弃，请使用 PLATFORM_QM ")
    const val Platform_QM = "QM"


    /**
     * Same values as the deprecated Platform_ names above; PLATFORM_JG is the only platform key
     * with no deprecated twin.
     */
    const val PLATFORM_GM = "GM"
    const val PLATFORM_CSJ = "CSJ"
    const val PLATFORM_KS = "KS"
    const val PLATFORM_BQT = "BQT"
    const val PLATFORM_HX = "HX"
    const val PLATFORM_MS = "MS"
    const val PLATFORM_HW = "HW"
    const val PLATFORM_HC = "HC"
    const val PLATFORM_YF = "YF"
    const val PLATFORM_ZY = "ZY"
    /**
     * The only mixed-case platform value; Kotlin's == on strings is case-sensitive, so "SIGMOB"
     * would not match it.
     */
    const val PLATFORM_SIGMOB = "Sigmob"
    const val PLATFORM_YLH = "YLH"
    const val PLATFORM_JG = "JG"
    const val PLATFORM_QM = "QM"

    // 竞价策略
    @Deprecated("已废弃，请使用TACTICS_BIDDING")
    const val Tactics_Bidding = "Bidding"

    @Deprecated("已废弃，请使用TACTICS_PARALLEL")
    const val Tactics_Parallel = "Parallel"

    /**
     * TACTICS_BOTTOM has no deprecated twin, unlike Bidding and Parallel.
     */
    const val TACTICS_BIDDING = "Bidding"
    const val TACTICS_PARALLEL = "Parallel"
    const val TACTICS_BOTTOM = "Bottom"

    // 聚合行为
    const val ACTION_SHOW = "show"
    const val ACTION_CLICK = "click"
    const val ACTION_COMPLETE = "complete"

    // 视频自动播放策略
    const val VIDEO_AUTO_PLAY_POLICY_NEVER = "NEVER"
    const val VIDEO_AUTO_PLAY_POLICY_WIFI = "WIFI"
    const val VIDEO_AUTO_PLAY_POLICY_ALWAYS = "ALWAYS"

    // 聚合加载类型
    const val MOB_MEDIA_LOAD_TYPE_UNKNOWN = "UNKNOWN"
    const val MOB_MEDIA_LOAD_TYPE_LOAD = "LOAD"
    const val MOB_MEDIA_LOAD_TYPE_PRELOAD = "PRELOAD"

    // 发送给聚合的信息类型
    const val TYPE_PARSE_RESULT = "parse_result"
    const val TYPE_IMPROVE_MESSAGE = "improve_message"
    const val TYPE_IMPROVE_AMOUNT = "improve_amount"
    const val TYPE_IMPROVE_RESULT = "improve_result"
    const val TYPE_SHOW_TRIAL_REWARD = "show_trial_reward"


    // 网络类型
    const val NETWORK_STATE_2G = 1
    const val NETWORK_STATE_3G = 2
    const val NETWORK_STATE_4G = 3
    const val NETWORK_STATE_WIFI = 4
    const val NETWORK_STATE_MOBILE = 5
}
