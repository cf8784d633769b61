package com.intelligent.reader.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calmeno.novel.task.reward.impl.RewardScene
import com.dingyue.base.utils.ToastUtil
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.response.actual.SignConfig
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.dialog.UserSignDialog
import com.torbebex.reader.manager.speech.SpeechEngineManager
import com.torbebex.reader.module.home.child.bookstore.BookstoreFragment
import com.torbebex.reader.module.home.child.main.MainFragment
import com.torbebex.reader.module.home.child.mine.MineFragment
import com.torbebex.reader.module.home.child.welfare.WelfareFragment
import com.torbebex.reader.module.weChart.WXEntryActivity
import net.ralterio.kit.utils.user.UserManager
import org.greenrobot.eventbus.EventBus

/** The home page's four tabs (0 bookshelf, 1 bookstore, 2 welfare, 3 mine) and the dialogs it opens. */
abstract class BaseHomeActivity : AppCompatActivity() {

    val mainFragment = MainFragment()
    val bookstoreFragment = BookstoreFragment()
    val mineFragment = MineFragment()
    val fragmentList: List<Fragment> = listOf(mainFragment, bookstoreFragment, WelfareFragment(), mineFragment)

    var currentIndex = 1

    val homeViewModel: HomeViewModel by viewModels()

    private var lastBackTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tab fragments are made anew each time (the history fragment takes its host's callback), so the
        // fragment manager does not restore the saved ones; the saved tab comes back through navPosition.
        super.onCreate(null)
        EventBus.getDefault().register(this)
    }

    /** singleTask: a later link or start arrives here; getIntent() then returns it. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("navPosition", currentIndex)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    abstract fun changeHomePagerIndex(position: Int)

    /** The first back press asks again; a second one within two seconds finishes. */
    fun doubleClickFinish() {
        val now = SystemClock.elapsedRealtime()
        if (lastBackTime?.let { now - it < 2000 } == true) {
            finish()
        } else {
            lastBackTime = now
            ToastUtil.showToast("再按一次退出")
        }
    }

    fun currentRewardScene(): RewardScene? = if (currentIndex == 1) RewardScene.BOOKSTORE else null

    /** Once a day, a signed-out user on the bookstore tab is asked to sign in. */
    fun checkShowLoginPromptDialog() {
        val shownCount = CommonParamsUtil.bookStoreLoginPromptShowCount
        if (UserManager.isLoggedIn() || currentIndex != 1 || shownCount.get() > 0) return
        shownCount.set(shownCount.get() + 1)
        AlertDialog.Builder(this)
            .setMessage("登录后可同步书架、领取阅读奖励")
            .setPositiveButton("去登录") { _, _ -> WXEntryActivity.startLogin(this) }
            .setNegativeButton("取消", null)
            .show()
    }

    /** Opens the sign dialog for a signed-in user who has not signed today; true when it does. */
    fun checkShowSignDialog(): Boolean {
        if (!UserManager.isLoggedIn() || CommonParamsUtil.taskCenterSignStatus.get() == 1) return false
        showUserSignDialog()
        return true
    }

    fun showUserSignDialog() {
        ApiService.getInstance().requestSignConfig().handleResult({ result ->
            val config = result.data
            if (config == null || isFinishing) {
                ToastUtil.showToast(result.msg ?: "签到信息加载失败")
                return@handleResult
            }
            storeSignStatus(config)
            val dialog = UserSignDialog(this)
            dialog.signCallback = { withdraw -> if (withdraw) showWithdraw() else sign(dialog) }
            dialog.showSignDialog(config)
        }, { ToastUtil.showToast("签到信息加载失败") })
    }

    private fun sign(dialog: UserSignDialog) {
        ApiService.getInstance().requestSign().handleResult({ result ->
            val config = result.data
            if (config == null) {
                ToastUtil.showToast(result.msg ?: "签到失败")
                return@handleResult
            }
            storeSignStatus(config)
            BasicVariable.pendingWithdraw = true
            dialog.bindSignConfig(config)
            config.signDays.firstOrNull { it.today == 1 }?.rewardAmount?.let { dialog.showRewardNotification(it) }
        }, { ToastUtil.showToast("签到失败") })
    }

    private fun showWithdraw() {
        changeHomePagerIndex(3)
        mineFragment.showWithdraw()
    }

    /** Reloads today's sign-in state of the task center from the server. */
    fun refreshTaskCenterConfig() {
        ApiService.getInstance().requestSignConfig().handleResult({ result -> result.data?.let { storeSignStatus(it) } })
    }

    private fun storeSignStatus(config: SignConfig) {
        CommonParamsUtil.taskCenterSignStatus.set(if (config.signed == 2) 1 else 0)
    }

    fun stopSpeechService() {
        SpeechEngineManager.destroy()
    }
}
