/*
 * Loads the channel list, builds the indicator tabs from it, and loads the selected channel's
 * cards into the list. channelIndex persists across loads, so a selection made before the channels
 * arrive is applied once they do. Card answers are checked against the currently selected channel,
 * so a slow reply for a channel that is no longer selected does not replace the list.
 */
package com.torbebex.reader.module.home.child.bookstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.manager.NavHelper
import com.calmeno.novel.model.BookViewModel
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityAdapter
import com.calmeno.novel.ui.home.bookCity.adapter.navigator.BookCityRankTabAdapter
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** The bookstore tab: the server's channels on top, the selected channel's cards below. */
class BookstoreFragment : Fragment() {

    private val viewModel: BookViewModel by viewModels()
    private var channels: List<String> = emptyList()
    private var channelIndex = 0
    private var channelView: MagicIndicator? = null
    private var cardList: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.b_fragment_bookstore, container, false)
        channelView = view.findViewById(R.id.b_channels)
        cardList = view.findViewById<RecyclerView>(R.id.b_cards).apply { layoutManager = LinearLayoutManager(context) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadChannels({
            channels = it
            // The channels are shared through NavHelper as well as kept locally.
            NavHelper.channels = it
            val navigator = CommonNavigator(requireContext())
            navigator.adapter = BookCityRankTabAdapter(it) { index -> selectChannel(index) }
            channelView?.navigator = navigator
            // Reapplies the index chosen earlier, which is 0 by default.
            selectChannel(channelIndex)
        }, { ToastUtil.showToast("加载失败") })
    }

    /** Shows the channel at index; before the channels arrive, it is the one shown first. */
    fun selectChannel(index: Int) {
        channelIndex = index
        // An out-of-range index is stored but loads nothing; it is tried again when the channels
        // arrive.
        val channel = channels.getOrNull(index) ?: return
        channelView?.onPageSelected(index)
        viewModel.loadCards(channel, { cards ->
            if (channel != channels.getOrNull(channelIndex)) return@loadCards // an answer for a channel left since
            // A new adapter is built for every answer and replaces the old one.
            cardList?.adapter = BookCityAdapter(cards, viewModel, channel).apply { selectedTab = channel }
        }, { ToastUtil.showToast("加载失败") })
    }
}
