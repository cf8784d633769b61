/*
 * Runs the welfare tab: buttons open sign-in, the shop screen and an exit prompt, and a
 * three-column grid shows the reward boxes fetched from the server. Boxes with status 1 wait their
 * turn, and one at a time is activated with its countdown. Claiming a box marks it 2 and, if it
 * was the active one, activates the next waiting box. A countdown claim credits the coins at once,
 * while a tap goes through the doubling dialog first. The adapter belongs to the fragment, not the
 * view, so it is reset whenever the view goes away.
 */
package com.torbebex.reader.module.home.child.welfare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.mob.SimpleMobRoi12Adapter
import com.calmeno.novel.ui.xhReadTask.XHRewardTaskExitPromptDialog
import com.dingyue.base.BaseFragment
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.mitabex.basic.model.DoubleRewardBean
import com.mitabex.basic.model.SimpleMobRoi12Item
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.reader.dialogFragment.CoinDoubleRewardDialogFragment
import com.torbebex.reader.module.home.HomeActivity
import net.ralterio.kit.mob.ui.fragment.MobDYShopFragment
import net.ralterio.kit.ui.activity.ContainerActivity

/**
 * The welfare tab: sign-in, the Douyin shop, and the server's reward boxes that open one after another by
 * countdown; a tapped box offers its coins doubled; the coins are credited on the server; leaving the boxes asks first.
 */
class WelfareFragment : BaseFragment() {

    /**
     * Created on first use with the fragment's context, so it may only be touched once the
     * fragment is attached; it survives view recreation.
     */
    val adapter by lazy { SimpleMobRoi12Adapter(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.w_fragment_welfare, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.w_welfare_sign).setOnClickListener { HomeActivity.showUserSignDialog() }
        view.findViewById<View>(R.id.w_welfare_shop).setOnClickListener {
            ContainerActivity.start(requireContext(), MobDYShopFragment::class.java, Bundle())
        }
        view.findViewById<View>(R.id.w_welfare_exit).setOnClickListener {
            // Declining to stay resets every box in the adapter; staying leaves the boxes as they
            // were.
            XHRewardTaskExitPromptDialog.create(requireContext()).showWithCallback { stay ->
                if (!stay) adapter.resetAll()
            }
        }
        adapter.callback = { byCountDown, item -> claim(item, byCountDown) }
        view.findViewById<RecyclerView>(R.id.w_welfare_rewards).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@WelfareFragment.adapter
        }
        ApiService.getInstance().requestRewardBoxes().handleResult({ result ->
            val boxes = result.data
            // The reply can arrive after the view is destroyed; without this check the list would
            // be put into a grid no longer on screen.
            if (boxes == null || getView() == null) return@handleResult
            adapter.setList(boxes)
            boxes.firstOrNull { it.status == 1 }?.let { activate(it) }
        })
    }

    private fun claim(item: SimpleMobRoi12Item, byCountDown: Boolean) {
        item.status = 2
        adapter.notifyItemChanged(adapter.data.indexOf(item))
        // The status is set to 2 first, so the search skips this box. Only claiming the active box
        // moves the countdown on: with the first three boxes waiting and the first active,
        // claiming the first activates the second.
        if (item.index == adapter.activeIndex) adapter.data.firstOrNull { it.status == 1 }?.let { activate(it) }
        if (byCountDown) {
            credit(item, false)
        } else {
            CoinDoubleRewardDialogFragment().apply {
                // For a box of 50 coins the dialog offers 50 or 100. The server is asked for the
                // doubled amount only when the listener receives an extra.
                setRewardBean(DoubleRewardBean(item.score, item.score * 2, 1))
                // The ad path passes its extra; a direct claim passes none.
                listener = { _, extra ->
                    credit(item, extra != null)
                    dismiss()
                }
            }.show(childFragmentManager, "coin_double_reward")
        }
    }

    /** Credits the box's coins on the server, doubled after the reward ad. */
    private fun credit(item: SimpleMobRoi12Item, doubled: Boolean) {
        // The toast shows the credited score from the reply, otherwise the server's message,
        // otherwise a generic failure; a failed request shows the failure too.
        ApiService.getInstance().requestBoxReward(item.index, if (doubled) 1 else 0).handleResult({ result ->
            ToastUtil.showToast(result.data?.let { "+${it.score}金币" } ?: result.msg ?: "领取失败")
        }, { ToastUtil.showToast("领取失败") })
    }

    private fun activate(item: SimpleMobRoi12Item) {
        adapter.activeIndex = item.index
        item.isShowCountDown = true
        adapter.notifyItemChanged(adapter.data.indexOf(item))
    }

    override fun onDestroyView() {
        adapter.resetAll()
        super.onDestroyView()
    }
}
