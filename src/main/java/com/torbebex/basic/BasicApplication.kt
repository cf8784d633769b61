package com.torbebex.basic

import android.app.Application
import com.valnolix.ads.core.ValnoLixAdSdk
import com.youth.mob.MobMedia

class BasicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        MobMedia.init(this)
        ValnoLixAdSdk.init(this)
    }

    companion object {
        private var application: BasicApplication? = null

        fun instance(): BasicApplication = application!!

        fun getApplication(): BasicApplication = application!!

        fun isInitialized(): Boolean = application != null
    }
}
