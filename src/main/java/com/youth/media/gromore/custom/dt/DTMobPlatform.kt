/*
 * Registers this custom network with the GroMore mediation bridge and reports initialization as
 * successful at once, with no setup work.
 */
package com.youth.media.gromore.custom.dt

import android.content.Context

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.youth.mob.basic.helper.logger.MobMediaLogger

/**
 * 点推GroMore模板对应平台的ADN加载器类
 */
class DTMobPlatform : MediationCustomInitLoader() {

    /** 当前类的类名 */
    private val className = DTMobPlatform::class.java.simpleName

    /**
     * 适配器版本号
     *
     * @return 适配器版本号
     */
    override fun getNetworkSdkVersion(): String {
        // Fixed adapter version string, not read from any SDK.
        return "1.0.0"
    }

    /**
     * 初始化ADN
     *
     * @param context 应用上下文
     * @param config  需要的基本配置参数
     * @param localExtra 额外的自定义数据
     */
    override fun initializeADN(
        context: Context?,
        config: MediationCustomInitConfig?,
        localExtra: Map<String, Any>?
    ) {
        // The app id is only logged; a null config logs null, and success is still reported.
        MobMediaLogger.logWarn(className, "初始化点推模板ADN: PlatformAppId=${config?.getAppId()}")

        // 通知初始化成功
        callInitSuccess()
    }

}
