package com.youth.mob

import android.app.Application
import com.youth.media.gromore.GMPlatform
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.lifecycle.MobMediaLifecycleCallbacks
import com.youth.mob.basic.manager.assist.MobAssistNetworkHelper

/** The mob SDK's start: the app's Application calls init once in onCreate; it asks the backend for the assist option. */
object MobMedia {

    fun init(application: Application) {
        MobMediaConstants.application = application
        application.registerActivityLifecycleCallbacks(MobMediaLifecycleCallbacks)
        MobMediaConstants.platforms[MobConstants.PLATFORM_GM] = GMPlatform()
        MobMediaConstants.initialized = true
        MobAssistNetworkHelper.requestAssistOption { MobMediaConstants.assistOption = it }
    }
}
