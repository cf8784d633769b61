/*
 * Picks display text for ads and builds and sends ad report payloads. The report functions build a
 * YouthMediaExtra from the media's mediaParams map and mediaImproveParams through listFlowExtra or
 * mixedExtra. They serialize it with toJson and hand it to ReportManager. The click and show
 * reports send only the scene id and the ECPM divided by 100. Screen density and size are read
 * once from the system display metrics, cached in lazy properties and exposed through public
 * getters.
 */
package net.ralterio.kit.mob.extension

import android.content.res.Resources
import com.torbebex.reader.manager.report.ReportManager
import com.mitabex.basic.util.toJson
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import com.youth.mob.media.type.mixed.MobMixedMedia
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

/**
 * JvmName gives each private getter its own JVM name, so it does not clash with the public
 * getDensity()-style functions below. The value is computed on first access and never refreshed.
 */
@get:JvmName("densityValue") private val density by lazy { loadDensity() }

@get:JvmName("screenHeightDpValue") private val screenHeightDp by lazy { loadScreenHeightDp() }

@get:JvmName("screenHeightPixelsValue") private val screenHeightPixels by lazy { loadScreenHeightPixels() }

@get:JvmName("screenWidthDpValue") private val screenWidthDp by lazy { loadScreenWidthDp() }

@get:JvmName("screenWidthPixelsValue") private val screenWidthPixels by lazy { loadScreenWidthPixels() }

/**
 * Media type name constants for callers; none of them is read in this file.
 */
const val mixedType = "Mixed"

const val listFlowType = "ListFlow"

const val splashType = "Splash"

const val interstitialType = "Interstitial"

/**
 * 获取广告的描述语
 *
 * 逻辑是：选择两个描述中更长的那个，都为空时使用默认文案
 */
internal fun selectDescription(description1: String?, description2: String?): String {

    // Traced cases: ("abc", null) gives "abc"; (null, "") gives the default text; ("ab", "abcd")
    // gives "abcd"; ("ab", "cd") gives "cd", because the length test is strict and a tie falls to
    // description2.
    return if (description1.isNullOrEmpty() || description2.isNullOrEmpty()) {
        // 如果存在空的描述，则优先选择不空的那个
        if (description1.isNullOrEmpty().not()) {
            description1?.takeUnless { it.isEmpty() } ?: "天天追书免费小说为您推荐"
        } else {
            description2.takeIf { it.isNullOrEmpty().not() } ?: "天天追书免费小说为您推荐"
        }
    } else {
        // 如果两个都不为空，则选择两个描述中更长的那个
        if (description1?.length ?: 0 > description2?.length ?: 0) description1 else description2
    } ?: ""
}

/**
 * 获取广告的可见标记
 *
 * 逻辑是：选择两个可见标记中更短的那个，都为空时使用默认文案
 */
internal fun selectAdLabel(adLabel1: String?, adLabel2: String?): String {

    // Mirrors selectDescription but keeps the shorter text: ("广告", "广告推广") gives "广告"; on equal
    // length adLabel2 wins, because the test is strict.
    return if (adLabel1.isNullOrEmpty() || adLabel2.isNullOrEmpty()) {
        // 如果存在空的可见标记，则优先选择不空的那个
        if (adLabel1.isNullOrEmpty().not()) {
            adLabel1?.takeUnless { it.isEmpty() } ?: "广告推广"
        } else {
            adLabel2.takeIf { it.isNullOrEmpty().not() } ?: "广告推广"
        }
    } else {
        // 如果两个可见标记都不为空，则选择两个可见标记中更短的那个
        if (adLabel1?.length ?: 0 < adLabel2?.length ?: 0) adLabel1 else adLabel2
    } ?: ""
}

/**
 * A null platformInfo makes every safe call null and isNullOrEmpty true, so the result is false.
 * It is true only when all six fields are non-empty.
 */
fun isInfoComplete(platformInfo: MobListFlowMedia?): Boolean {
    return platformInfo?.appName.isNullOrEmpty().not() && platformInfo?.publisher.isNullOrEmpty()
        .not() && platformInfo?.versionName.isNullOrEmpty()
        .not() && platformInfo?.privacyLink.isNullOrEmpty()
        .not() && platformInfo?.permissionLink.isNullOrEmpty()
        .not() && platformInfo?.functionDescLink.isNullOrEmpty()
        .not()
}

/**
 * The density is replaced by 1 when it is zero or negative, so this never divides by zero.
 * Example: 1080 px at density 3 gives 360 + 0.5 = 360.5, kept as a Float.
 */
private fun loadScreenWidthDp() = getScreenWidthPixels() / (if (getDensity() <= 0) 1f else getDensity()) + 0.5f

/**
 * Reads the system Resources rather than a Context, so no Activity or Application is needed.
 */
private fun loadScreenWidthPixels() = Resources.getSystem().displayMetrics.widthPixels.toFloat()

private fun loadScreenHeightDp() = getScreenHeightPixels() / (if (getDensity() <= 0) 1f else getDensity()) + 0.5f

private fun loadScreenHeightPixels() = Resources.getSystem().displayMetrics.heightPixels.toFloat()

/**
 * 获取 NativeUnifiedADData 扩展信息中 widget_info 的 url
 */
fun getWidgetUrl(media: MobListFlowMedia?): String? {

    // Any failure, such as a ClassCastException from the String cast below, is caught and turned
    // into null.
    return try {
        val nativeAd = media?.originalObject

        if (nativeAd != null && nativeAd is NativeUnifiedADData) {
            val extraInfo = nativeAd.extraInfo

            val extraInfoUrl = extraInfo?.get("widget_info")

            // The widget_info entry must be a HashMap. Any other Map type, or a map without a url
            // key, yields null.
            if (extraInfoUrl != null && extraInfoUrl is HashMap<*, *> && extraInfoUrl.containsKey("url")) {
                extraInfoUrl["url"] as String?
            } else {
                null
            }
        } else {
            return null
        }
    } catch (e: Throwable) {
        null
    }
}

/**
 * Each getter forces its lazy property on the first call. The dp values pull in density and pixels
 * through these same getters.
 */
fun getDensity() = density

fun getScreenHeightDp() = screenHeightDp

fun getScreenHeightPixels() = screenHeightPixels

fun getScreenWidthDp() = screenWidthDp

fun getScreenWidthPixels() = screenWidthPixels

/**
 * 上报点击，ECPM 除以 100 后上报
 */
internal fun MobMixedMedia.reportClick(sceneId: String = "other") {
    // An empty sceneId suppresses the report. Omitting the argument sends "other".
    if (sceneId.isEmpty()) {
        return
    }

    // The ECPM is sent in units of 100. For example, 1234 becomes "12.34" and 500 becomes "5.0".
    ReportManager.reportSceneAction(
        sceneId,
        "click",
        getECPM().div(100f).toString()
    )
}

internal fun MobListFlowMedia.reportListFlowAction(
    action: String,
    sceneId: String = "other"
) {
    // Reports only when both improve objects are present; otherwise the call does nothing.
    if (mediaImproveConfig != null && mediaImproveParams != null) {
        val mediaExtra = listFlowExtra(
            sceneId = sceneId
        )

        ReportManager.reportMaterialAction(
            actionPage = "list_flow",
            actionType = action,
            actionParams = toJson(
                bean = mediaExtra
            )
        )
    }
}

internal fun MobMixedMedia.reportMixedAction(
    action: String,
    sceneId: String = "other"
) {
    if (mediaImproveConfig != null && mediaImproveParams != null) {
        // actual_slot_platform wins when non-empty, else slot_platform. For example, actual "" and
        // slot "DT_C" selects DT_C and the material_reward_video page.
        val actualSlotPlatform = (mediaParams?.get("actual_slot_platform").takeIf { it.isNullOrEmpty().not() } ?: mediaParams?.get("slot_platform"))
        val actionPage = if ((actualSlotPlatform == "DT_Y") or
            (actualSlotPlatform == "DT_C")
        ) "material_reward_video"
        else "reward_video"

        val mediaExtra = mixedExtra(
            sceneId = sceneId
        )

        ReportManager.reportMaterialAction(
            actionPage = actionPage,
            actionType = action,
            actionParams = toJson(
                bean = mediaExtra
            )
        )
    }
}

private fun loadDensity() = Resources.getSystem().displayMetrics.density

fun MobListFlowMedia.listFlowExtra(sceneId: String = ""): YouthMediaExtra {
    val media = this
    // GM slots prefer the actual_* keys and improve data; every other platform uses the raw
    // slot_id and slot_platform.
    if (media.mediaParams?.get("slot_platform") == "GM")
    {
        val platformInfo = media.mediaImproveParams
        // bottomSource falls back from actual_slot_id to slot_id when empty. source tries
        // platformInfo.platform, then actual_slot_platform, then slot_platform. tacticsType is
        // "bidding" only for an exact "Bidding". appName and packageName fall back to the media's
        // own fields, then "".
        return YouthMediaExtra(
            topSource = media.getTopSource(),
            middleSource = sceneId,
            bottomSource = if (media.mediaParams?.get("actual_slot_id").isNullOrEmpty()) media.mediaParams?.get("slot_id") else media.mediaParams?.get("actual_slot_id"),
            price = (media.getECPM() / 100f).toString(),
            impType = media.mediaParams?.get("slot_type"),
            source = if (platformInfo?.platform.isNullOrEmpty()) if (media.mediaParams?.get("actual_slot_platform").isNullOrEmpty()) media.mediaParams?.get("slot_platform") else media.mediaParams?.get("actual_slot_platform") else platformInfo?.platform,
            tacticsType = if (media.mediaParams?.get("tactics_type") == "Bidding") "bidding" else "normal",
            configVerify = media.mediaParams?.get("config_verify"),
            adLabel = "YOUR_SSP_APP_KEY",
            appName = platformInfo?.appName ?: media.appName ?: "",
            packageName = platformInfo?.appPackage ?: media.packageName ?: "",
            actionType = platformInfo?.actionType ?: ""
        )
    } else {
        // The non-GM payload copies slot_id and slot_platform unchanged, but still draws app
        // fields from the improve params first.
        val platformInfo = media.mediaImproveParams
        return YouthMediaExtra(
            topSource = media.getTopSource(),
            middleSource = sceneId,
            bottomSource = media.mediaParams?.get("slot_id"),
            price = (media.getECPM() / 100f).toString(),
            impType = media.mediaParams?.get("slot_type"),
            source = media.mediaParams?.get("slot_platform"),
            tacticsType = if (media.mediaParams?.get("tactics_type") == "Bidding") "bidding" else "normal",
            configVerify = media.mediaParams?.get("config_verify"),
            adLabel = "YOUR_SSP_APP_KEY",
            appName = platformInfo?.appName ?: media.appName ?: "",
            packageName = platformInfo?.appPackage ?: media.packageName ?: "",
            actionType = platformInfo?.actionType ?: ""
        )
    }
}

/**
 * sceneId defaults to "" here, while the report functions pass "other" unless told otherwise.
 */
fun MobMixedMedia.mixedExtra(sceneId: String = ""): YouthMediaExtra {
    val media = this
    val platformInfo = media.mediaImproveParams

    // The outer switch is on slot_platform. Only "GM" looks further, at actual_slot_platform.
    return when (media.mediaParams?.get("slot_platform")) {
        "GM" -> {
            // Browse and Market get a reduced payload with no appName, packageName or actionType
            // arguments.
            when (media.mediaParams?.get("actual_slot_platform")) {
                "Browse",
                "Market", -> {
                    // bottomSource carries slot_plat_ids only for Browse; Market gets "". Because
                    // actual_slot_platform is Browse or Market in this branch, source always takes
                    // that value, and tacticsType becomes "browse" or "market" to match.
                    YouthMediaExtra(
                        topSource = media.getTopSource(),
                        middleSource = sceneId,
                        bottomSource = media.mediaParams?.get("slot_plat_ids").orEmpty().takeIf {
                            media.mediaParams?.get("actual_slot_platform") == "Browse"
                        } ?: "",
                        price = (media.getECPM() / 100f).toString(),
                        impType = media.mediaParams?.get("slot_type"),
                        source = if (media.mediaParams?.get("actual_slot_platform").isNullOrEmpty()) media.mediaParams?.get("slot_platform") else media.mediaParams?.get("actual_slot_platform"),
                        tacticsType = if (media.mediaParams?.get("actual_slot_platform") == "Browse") "browse" else "market",
                        configVerify = media.mediaParams?.get("config_verify"),
                        adLabel = "YOUR_SSP_APP_KEY"
                    )
                }
                else -> {
                    // Same rules as the GM branch of listFlowExtra, except that the app fields
                    // come only from the improve params, with no fallback to the media's own
                    // appName or packageName.
                    YouthMediaExtra(
                        topSource = media.getTopSource(),
                        middleSource = sceneId,
                        bottomSource = if (media.mediaParams?.get("actual_slot_id").isNullOrEmpty()) media.mediaParams?.get("slot_id") else media.mediaParams?.get("actual_slot_id"),
                        price = (media.getECPM() / 100f).toString(),
                        impType = media.mediaParams?.get("slot_type"),
                        source = if (platformInfo?.platform.isNullOrEmpty()) if (media.mediaParams?.get("actual_slot_platform").isNullOrEmpty()) media.mediaParams?.get("slot_platform") else media.mediaParams?.get("actual_slot_platform") else platformInfo?.platform,
                        tacticsType = if (media.mediaParams?.get("tactics_type") == "Bidding") "bidding" else "normal",
                        configVerify = media.mediaParams?.get("config_verify"),
                        adLabel = "YOUR_SSP_APP_KEY",
                        appName = platformInfo?.appName ?: "",
                        packageName = platformInfo?.appPackage ?: "",
                        actionType = platformInfo?.actionType ?: ""
                    )
                }
            }
        }
        else -> {
            // Non-GM mixed media send the raw slot_id and slot_platform, as in the list flow case.
            YouthMediaExtra(
                topSource = media.getTopSource(),
                middleSource = sceneId,
                bottomSource = media.mediaParams?.get("slot_id"),
                price = (media.getECPM() / 100f).toString(),
                impType = media.mediaParams?.get("slot_type"),
                source = media.mediaParams?.get("slot_platform"),
                tacticsType = if (media.mediaParams?.get("tactics_type") == "Bidding") "bidding" else "normal",
                configVerify = media.mediaParams?.get("config_verify"),
                adLabel = "YOUR_SSP_APP_KEY",
                appName = platformInfo?.appName ?: "",
                packageName = platformInfo?.appPackage ?: "",
                actionType = platformInfo?.actionType ?: ""
            )
        }
    }
}

/**
 * 上报曝光，ECPM 除以 100 后上报
 */
internal fun MobMixedMedia.reportShow(sceneId: String = "other") {
    // Same guard and ECPM scaling as reportClick, with the action "show".
    if (sceneId.isEmpty()) {
        return
    }

    ReportManager.reportSceneAction(
        sceneId,
        "show",
        getECPM().div(100f).toString()
    )
}

internal fun MobListFlowMedia.reportTaskAction(
    action: String,
    sceneId: String = "other"
) {
    // Unlike reportListFlowAction, this sends without checking the improve objects, always under
    // the material_task_YLH page.
    val mediaExtra = listFlowExtra(
        sceneId = sceneId
    )

    ReportManager.reportMaterialAction(
        actionPage = "material_task_YLH",
        actionType = action,
        actionParams = toJson(
            bean = mediaExtra
        )
    )
}
