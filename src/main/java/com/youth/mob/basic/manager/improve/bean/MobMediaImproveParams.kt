package com.youth.mob.basic.manager.improve.bean

/**
 * What parsing an ad gave: its action type (DOWNLOAD, DEEPLINK, or another for a landing page), and where known the
 * network that filled it and the advertised app.
 */
class MobMediaImproveParams(
    val actionType: String,
    val platform: String? = null,
    val appName: String? = null,
    val appPackage: String? = null
)
