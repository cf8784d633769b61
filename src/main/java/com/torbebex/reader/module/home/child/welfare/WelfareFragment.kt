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
import com.intelligent.reader.R
import com.mitabex.basic.model.DoubleRewardBean
import com.mitabex.basic.model.SimpleMobRoi12Item
import com.torbebex.reader.dialogFragment.CoinDoubleRewardDialogFragment
import com.torbebex.reader.module.home.HomeActivity
import net.ralterio.kit.mob.ui.fragment.MobDYShopFragment
import net.ralterio.kit.ui.activity.ContainerActivity

/**
 * The welfare tab: sign-in, the Douyin shop, and reward boxes that open one after another by
 * countdown; a tapped box offers its coins doubled; leaving the boxes asks first.
 */
class WelfareFragment : BaseFragment() {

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
            XHRewardTaskExitPromptDialog.create(requireContext()).showWithCallback { stay ->
                if (!stay) adapter.resetAll()
            }
        }
        adapter.setList((0 until 6).map { SimpleMobRoi12Item(index = it, score = (it + 1) * 10, score_type = it % 3 + 1, tip = "第${it + 1}个宝箱") })
        adapter.callback = { byCountDown, item -> claim(item, byCountDown) }
        activate(adapter.data.first())
        view.findViewById<RecyclerView>(R.id.w_welfare_rewards).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@WelfareFragment.adapter
        }
    }

    private fun claim(item: SimpleMobRoi12Item, byCountDown: Boolean) {
        item.status = 2
        adapter.notifyItemChanged(adapter.data.indexOf(item))
        if (item.index == adapter.activeIndex) adapter.data.firstOrNull { it.status == 1 }?.let { activate(it) }
        if (!byCountDown) {
            CoinDoubleRewardDialogFragment().apply {
                setRewardBean(DoubleRewardBean(item.score, item.score * 2, 1))
                listener = { _, _ -> dismiss() }
            }.show(childFragmentManager, "coin_double_reward")
        }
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
