/*
 * Requests login or user info from ApiService and, when a user comes back, stores it in the
 * database and hands it to UserManager; callers learn the outcome through a callback.
 */
package net.ralterio.kit.model

import androidx.lifecycle.ViewModel
import com.dingyue.base.utils.ToastUtil
import com.mitabex.basic.bean.user.UserEvent
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.User
import net.ralterio.kit.utils.user.UserManager
import org.greenrobot.eventbus.EventBus

/** The signed-in user from the server, kept in the database for UserManager.restoreUser. */
class AccountViewModel : ViewModel() {

    /**
     * The callback gets true only when the response carries a user. A null user toasts the server
     * message (or a default text), and a failed request toasts the default.
     */
    fun login(callback: (Boolean) -> Unit) {
        ApiService.getInstance().requestLogin().handleResult({ result ->
            val user = result.data
            if (user != null) {
                storeUser(user)
                UserManager.handleLoginUser(user)
            } else {
                ToastUtil.showToast(result.msg ?: "登录失败")
            }
            callback(user != null)
        }, {
            ToastUtil.showToast("登录失败")
            callback(false)
        })
    }

    /** An expired login (code 401) is posted as LOGIN_OUT_DATE, which the home page handles. */
    fun refreshUserInfo(callback: (User?) -> Unit) {
        ApiService.getInstance().requestUserInfo().handleResult({ result ->
            val user = result.data
            // The 401 check comes before the user check, so nothing is stored even if that
            // response carries data; the callback still receives result.data.
            if (result.code == 401) {
                EventBus.getDefault().post(UserEvent(UserEvent.LOGIN_OUT_DATE))
            } else if (user != null) {
                storeUser(user)
                UserManager.saveUser(user)
            }
            callback(user)
        }, { callback(null) })
    }

    /**
     * Shared by login and refreshUserInfo.
     */
    private fun storeUser(user: User) {
        BookDatabase.getDatabase(BasicApplication.getApplication()).getUserDao().insertUser(user)
    }
}
