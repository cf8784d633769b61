/*
 * Holds the signed-in user in memory and keeps local storage, preferences and the device id in
 * step with it. restoreUser loads a saved user at start, and saveUser and handleLoginUser mark a
 * user as logged in. The two logout paths clear that state. loggedIn is the flag every public
 * check reads. handleLoginUser also signs the user into the OpenAPI SDK and records in preferences
 * whether that succeeded.
 */
package net.ralterio.kit.utils.user

import com.torbebex.basic.bean.User
import com.mitabex.basic.RequestV2RepositoryFactory
import com.mitabex.basic.bean.user.UserCheckInfo
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.ext.logInfo
import com.mitabex.basic.util.sp.SPUtils
import com.dingyue.base.utils.DeviceIdProvider
import com.zsyd.openapi.OpenAPICallback
import com.zsyd.openapi.OpenAPIGenerator
import com.zsyd.openapi.model.LoginResult
import com.zsyd.openapi.model.OpenAPIError
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus

object UserManager {

    private val repositoryFactory by lazy { RequestV2RepositoryFactory.getInstance() }
    private var initialized = false

    var currentUser: User? = null
        private set

    /**
     * AtomicBoolean, so the flag can be read and set from any thread without extra locking.
     */
    private var loggedIn = AtomicBoolean(false)

    fun logout(isNeedRequest: Boolean = false, callback: (() -> Unit)? = null) {
        // Does nothing when no user is logged in, so in that case the callback is not invoked.
        if (loggedIn.get()) {
            logoutWithCallback(isNeedRequest, callback)
        }
    }

    fun logoutSafely(isNeedRequest: Boolean = false, callback: (() -> Unit)? = null) {
        if (loggedIn.get()) {
            logoutOnError(isNeedRequest, callback)
        }
    }

    private fun logoutWithCallback(isNeedRequest: Boolean, callback: (() -> Unit)? = null) {
        // The block runs synchronously through notifyLoginState; it clears the session first, then
        // the user's books, bookmarks, history and preferences.
        notifyLoginState {
            loggedIn.set(false)
            currentUser = null
            repositoryFactory.deleteLoginUser()
            EventBus.getDefault().post(UserCheckInfo(isChecked = false, checkDays = 0))
            repositoryFactory.deleteUserBooks()
            repositoryFactory.deleteUserBookmarks()
            repositoryFactory.deleteUserHistory()
            SPUtils.clearUserData()

            if (isNeedRequest) {
                // The callback fires only when isNeedRequest is true and this request completes;
                // it is not invoked on error.
                repositoryFactory.requestLogoutAndClear()
                    .subscribeBy(onComplete = { callback?.invoke() })
            }
        }
    }

    /**
     * Clears only the session and keeps the user's books, bookmarks, history and preferences; the
     * callback runs when the logout request completes or fails.
     */
    private fun logoutOnError(isNeedRequest: Boolean, callback: (() -> Unit)? = null) {
        loggedIn.set(false)
        currentUser = null
        repositoryFactory.deleteLoginUser()
        EventBus.getDefault().post(UserCheckInfo(isChecked = false, checkDays = 0))
        if (isNeedRequest) {
            repositoryFactory.requestLogout()
                .subscribeBy(
                    onError = { callback?.invoke() },
                    onComplete = { callback?.invoke() }
                )
        }
    }

    fun notifyLoginState(callback: ((Boolean) -> Unit)? = null) {
        callback?.invoke(loggedIn.get())
    }

    fun handleLoginUser(user: User) {
        saveUser(user)
        val openApiGenerator = OpenAPIGenerator.getInstance()
        openApiGenerator.login(user.uid, object : OpenAPICallback<LoginResult> {
            override fun onResult(result: LoginResult?) {
                logInfo(this,
                    "zhuShuChapterSdkLogin  isSuccess " + result?.isSuccess
                )

                // A null result is stored as false.
                SPUtils.getOpenApiLoginEntity().setValue(result?.isSuccess ?: false)
            }

            override fun onError(openAPIError: OpenAPIError?) {
                logInfo(this,
                    "zhuShuChapterSdkLogin onError msg = " + openAPIError?.message + " , code = " + openAPIError?.code
                )
                SPUtils.getOpenApiLoginEntity().setValue(false)
            }
        })

    }

    //初始化恢复用户信息
    fun restoreUser() {
        currentUser = LocalDataRepository.queryUser()
        currentUser?.also {
            loggedIn.set(true)
            // A null or empty uid is stored as an empty string before the stored value is passed
            // to DeviceIdProvider.
            SPUtils.getUidEntity().value =
                if ((currentUser?.uid?.isNullOrEmpty() != false)) "" else currentUser?.uid
            DeviceIdProvider.updateUserId(SPUtils.getUidEntity().value)
        }
        return
    }

    //判断是否登录
    fun isLoggedIn(): Boolean {
        return loggedIn.get()
    }

    //保存或更新用户信息
    fun saveUser(user: User) {
        //更改当前用户变量
        loggedIn.set(true)
        currentUser = user
        //更新系统偏好设置信息
        if (currentUser?.uid?.isNullOrEmpty() == false) {
            SPUtils.getUidEntity().value =
                if (currentUser?.uid.isNullOrEmpty()) "" else currentUser?.uid
        }
        DeviceIdProvider.onUserChanged()
    }
}
