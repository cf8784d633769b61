/*
 * Nullable process-wide slots for the current splash, template-material and list-flow proxies;
 * each stays null until assigned and may be replaced anytime.
 */
package com.youth.mob.basic.constants

import com.youth.mob.basic.media.listFlow.ListFlowMediaProxy
import com.youth.mob.basic.media.splash.SplashMediaProxy
import com.youth.mob.basic.media.templateMaterial.TemplateMaterialMediaProxy

object MobMediaParams {

    var splashMediaProxy: SplashMediaProxy? = null

    var templateMaterialMediaProxy: TemplateMaterialMediaProxy? = null

    var listFlowMediaProxy: ListFlowMediaProxy? = null
}
