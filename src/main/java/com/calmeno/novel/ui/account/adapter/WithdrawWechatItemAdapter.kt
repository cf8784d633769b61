/*
 * Shows withdrawal configs as tappable rows with a title and an optional label, and forwards taps
 * to onItemClick together with the adapter's fixed drawType. onCreateViewHolder inflates a row
 * binding, onBindViewHolder passes the config at each position to bind, and getItemCount follows
 * items.
 */
package com.calmeno.novel.ui.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitabex.basic.model.WithdrawItemConfig
import com.intelligent.reader.databinding.ItemWithdrawWechatBinding

class WithdrawWechatItemAdapter constructor(
    cateList: List<WithdrawItemConfig>,
    val drawType: String,
    val onItemClick: (WithdrawItemConfig, String) -> Unit,
) :
    RecyclerView.Adapter<WithdrawWechatItemAdapter.InnerItemHolder>() {
    var items: List<WithdrawItemConfig>

    init {
        items = cateList
    }

    inner class InnerItemHolder(val binding: ItemWithdrawWechatBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(itemConfig: WithdrawItemConfig) {
            // Rebinding replaces the listener, so a recycled row reports the config it now shows,
            // not the one it showed before.
            binding.root.setOnClickListener {
                onItemClick.invoke(itemConfig, drawType)
            }
            binding.labelText.text = itemConfig.label.toString()
            // The label is hidden when it is null or empty, so rows without one take no space for
            // it.
            binding.labelText.visibility = if (itemConfig.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.title.text = itemConfig.title.toString()

        }
    }

    override fun onBindViewHolder(holder: InnerItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerItemHolder {
        return InnerItemHolder(
            ItemWithdrawWechatBinding.inflate(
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
