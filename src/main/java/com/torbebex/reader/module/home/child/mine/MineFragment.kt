/*
 * Shows the sign-in state and, on request, one of three server lists in a shared RecyclerView:
 * coin income, cash income or withdraw options. refreshAccount runs on resume and on each tab
 * change from the activity's HomeViewModel, and clears the list when the user is signed out. Each
 * request goes through check, which shows the server message on failure, before anything is
 * displayed.
 */
package com.torbebex.reader.module.home.child.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.account.adapter.AccountIncomeItemAdapter
import com.calmeno.novel.ui.account.adapter.WithdrawAdapter
import com.calmeno.novel.ui.account.adapter.WithdrawVipTimeItemAdapter
import com.calmeno.novel.ui.account.adapter.WithdrawWechatItemAdapter
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.intelligent.reader.activity.HomeViewModel
import com.mitabex.basic.ext.onClick
import com.mitabex.basic.model.WithdrawItemConfig
import com.mitabex.basic.net.BasicResult
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.reader.module.weChart.WXEntryActivity
import net.ralterio.kit.utils.user.UserManager

/** The mine tab: sign in or out, and the account's coin and cash income and withdraw options from the server. */
class MineFragment : Fragment() {

    /**
     * Scoped to the activity, so tab changes on the home screen reach this fragment.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private var nameView: TextView? = null
    private var loginView: TextView? = null
    private var listView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.a_fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nameView = view.findViewById(R.id.a_mine_name)
        loginView = view.findViewById(R.id.a_mine_login)
        listView = view.findViewById<RecyclerView>(R.id.a_mine_list).apply { layoutManager = LinearLayoutManager(context) }
        loginView?.onClick {
            if (UserManager.isLoggedIn()) {
                // The account is refreshed right after logout, so the labels and list update
                // without waiting for resume.
                UserManager.logout(isNeedRequest = true)
                refreshAccount()
            } else {
                // Sign-in runs in another activity; onResume refreshes the labels when this
                // fragment resumes.
                WXEntryActivity.startLogin(requireActivity())
            }
        }
        view.findViewById<View>(R.id.a_mine_coin).onClick { showIncome(0) }
        view.findViewById<View>(R.id.a_mine_cash).onClick { showIncome(1) }
        view.findViewById<View>(R.id.a_mine_withdraw).onClick { showWithdraw() }
        homeViewModel.tabChanged.observe(viewLifecycleOwner) { refreshAccount() }
    }

    override fun onResume() {
        super.onResume()
        refreshAccount()
    }

    private fun refreshAccount() {
        val loggedIn = UserManager.isLoggedIn()
        // Falls back to uid when the name is null.
        nameView?.text = if (loggedIn) UserManager.currentUser?.name ?: UserManager.currentUser?.uid else "未登录"
        loginView?.text = if (loggedIn) "退出登录" else "登录"
        // A signed-in user keeps whatever list was last shown.
        if (!loggedIn) listView?.adapter = null
    }

    /** type 0 lists coins, 1 cash. */
    private fun showIncome(type: Int) {
        // The current list is only replaced on success; null data shows an empty list.
        ApiService.getInstance().requestIncomeList(type).handleResult({ result ->
            if (check(result)) listView?.adapter = AccountIncomeItemAdapter(result.data ?: emptyList(), type)
        }, { ToastUtil.showToast("加载失败") })
    }

    fun showWithdraw() {
        ApiService.getInstance().requestWithdrawConfig().handleResult({ result ->
            val config = result.data
            // On failure or null data, the list is left as it was.
            if (!check(result) || config == null) return@handleResult
            val amounts = WithdrawAdapter()
            amounts.setList(config.items)
            // Keeps one row selected: both the old and the new row are redrawn. A previous value
            // below 0 means no row was selected.
            amounts.onItemClick = { _, position ->
                val previous = amounts.selectedPosition
                amounts.selectedPosition = position
                if (previous >= 0) amounts.notifyItemChanged(previous)
                amounts.notifyItemChanged(position)
            }
            // Shared by both option adapters; the string argument is ignored.
            val pick = { item: WithdrawItemConfig, _: String -> ToastUtil.showToast("已选择${item.topTitle}${item.title}") }
            // ConcatAdapter stacks the amounts, then the vip options, then the wechat options in
            // one scrolling list.
            listView?.adapter = ConcatAdapter(
                amounts,
                WithdrawVipTimeItemAdapter(config.vipTimes, "vip", pick),
                WithdrawWechatItemAdapter(config.wechat, "wechat", pick)
            )
        }, { ToastUtil.showToast("加载失败") })
    }

    private fun check(result: BasicResult<*>): Boolean {
        // Shows the server message, or a generic text when it is null.
        if (!result.checkRequestSuccess()) ToastUtil.showToast(result.msg ?: "加载失败")
        return result.checkRequestSuccess()
    }
}
