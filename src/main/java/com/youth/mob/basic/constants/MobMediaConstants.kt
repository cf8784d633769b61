/*
 * A single process-wide object holds the SDK's mutable state: the Application, identity strings,
 * assist options, registered platforms, cached global configs and tuning defaults, which any code
 * may read or overwrite. Of these fields, only platforms is a concurrent map; the plain vars have
 * no synchronization.
 */
package com.youth.mob.basic.constants

import android.app.Application
import com.youth.mob.basic.IPlatform
import com.youth.mob.basic.bean.MobGlobalConfigs
import com.youth.mob.basic.bean.MobPreloadConfig
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.loader.IMobImageLoader
import com.youth.mob.basic.manager.assist.bean.MobAssistOption
import com.youth.mob.basic.manager.assist.bean.dissect.MobDissectCollect
import java.util.concurrent.ConcurrentHashMap

object MobMediaConstants {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so check
     * hasApplication first.
     */
    lateinit var application: Application
    var initialized = false
    var proxyEnabled = false

    val hasApplication get() = this::application.isInitialized

    var appId: String? = null

    var appName: String? = null

    var deviceId: String? = null

    var imei: String? = null

    var oaid: String? = null

    var androidId: String? = null

    var channel: String? = null

    var userToken: String? = null

    var assistOption: MobAssistOption? = null

    var assistRunning: Boolean = false

    /**
     * Yields false when assistOption is null, as well as when checkParamsValidity returns false.
     */
    val isAssistParamsValid get() = assistOption != null && assistOption?.checkParamsValidity() == true

    /**
     * Only an assistStatus of exactly 1 counts as active; a null option gives false.
     */
    val isAssistActive get() = assistOption != null && assistOption?.assistStatus == 1

    var dissectCollect: MobDissectCollect? = null

    var autoPlayEnabled = false

    var policyEnabled = true

    var testMode = false

    /**
     * Platform instances keyed by platform string, safe for concurrent put and get.
     */
    var platforms: ConcurrentHashMap<String, IPlatform> = ConcurrentHashMap()

    var weights: IntArray = intArrayOf()

    var lastUpdateTime = 0L

    var globalConfigs: MobGlobalConfigs? = null

    var reloadInterval = 30

    var retryCount = 5

    var cacheExpireSeconds = 60

    var sdkSource: String = ""

    var sdkTag: String = ""
    
    var sdkSign: String = ""

    var timeoutSeconds: Int = 15

    var logEnabled: Boolean = false

    /**
     * 选中SDK平台
     */
    var selectedPlatforms = ArrayList<String>()

    var preloadConfigs: ArrayList<MobPreloadConfig>? = null

    const val SDK_VERSION = "1.8.2.20"

    /**
     * Lists nine of the fourteen PLATFORM_ keys; MS, YF, Sigmob, JG and QM are not in it.
     */
    val supportedPlatforms = arrayListOf(
        MobConstants.PLATFORM_BQT,
        MobConstants.PLATFORM_CSJ,
        MobConstants.PLATFORM_KS,
        MobConstants.PLATFORM_YLH,
        MobConstants.PLATFORM_ZY,
        MobConstants.PLATFORM_HX,
        MobConstants.PLATFORM_HC,
        MobConstants.PLATFORM_GM,
        MobConstants.PLATFORM_HW
    )

    var imageLoader: IMobImageLoader? = null
}
