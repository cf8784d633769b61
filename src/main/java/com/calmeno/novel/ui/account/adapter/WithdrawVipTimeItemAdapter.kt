/*
 * Shows withdrawal configs as tappable rows, each with a top title and a title, and reports taps
 * through onItemClick. Each tap passes the tapped config together with the drawType fixed at
 * construction, so all rows of one adapter report the same type.
 */
package com.calmeno.novel.ui.account.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitabex.basic.model.WithdrawItemConfig
import com.intelligent.reader.databinding.ItemWithdrawVipTimeBinding

class WithdrawVipTimeItemAdapter constructor(
    cateList: List<WithdrawItemConfig>,
    val drawType: String,
    val onItemClick: (WithdrawItemConfig, String) -> Unit,
) :
    RecyclerView.Adapter<WithdrawVipTimeItemAdapter.InnerItemHolder>() {
    /**
     * Starts as the constructor list; replacing it later needs a notify call for the view to
     * refresh.
     */
    var items: List<WithdrawItemConfig>

    init {
        items = cateList
    }

    inner class InnerItemHolder(val binding: ItemWithdrawVipTimeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(itemConfig: WithdrawItemConfig) {
            // The listener is set on every bind, so a recycled row's listener always refers to the
            // config it currently shows.
            binding.root.setOnClickListener {
                onItemClick.invoke(itemConfig, drawType)
            }
            binding.topTitle.text = itemConfig.topTitle.toString()
            binding.title.text = itemConfig.title.toString()

        }
    }

    override fun onBindViewHolder(holder: InnerItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerItemHolder {
        return InnerItemHolder(
            ItemWithdrawVipTimeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
