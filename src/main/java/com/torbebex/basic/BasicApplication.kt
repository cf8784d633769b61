package com.torbebex.basic

import android.app.Application
import android.util.Log
import io.reactivex.plugins.RxJavaPlugins
import com.valnolix.ads.core.ValnoLixAdSdk
import com.youth.mob.MobMedia
import net.ralterio.kit.utils.user.UserManager

class BasicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        // Errors no subscriber takes (e.g. a logout request while offline) are logged instead of ending the app.
        RxJavaPlugins.setErrorHandler { Log.w("RxJava", "undelivered error", it) }
        UserManager.restoreUser()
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
