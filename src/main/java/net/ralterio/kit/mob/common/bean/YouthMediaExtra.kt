package net.ralterio.kit.mob.common.bean

/** What a shown ad reports about itself: position, scene, slot, price and the advertised app. */
class YouthMediaExtra(
    val topSource: String? = null,
    val middleSource: String? = null,
    val bottomSource: String? = null,
    val price: String? = null,
    val impType: String? = null,
    val source: String? = null,
    val tacticsType: String? = null,
    val configVerify: String? = null,
    val adLabel: String? = null,
    val appName: String? = null,
    val packageName: String? = null,
    val actionType: String? = null
)
