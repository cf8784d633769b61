/*
 * Binds withdrawal options into rows of a view-binding base adapter and highlights at most one of
 * them. bindViewHolder compares selectedPosition with the row's adapter position, then fills the
 * amount, message, icon and labels from the item, and finally applies the selected or unselected
 * colors and background. The highlight lives only in selectedPosition, so it is applied only when
 * a row is bound.
 */
package com.calmeno.novel.ui.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbebex.basic.BasicResource
import com.torbebex.reader.extensions.loadImage
import com.mitabex.basic.model.NewWithDrawItem
import com.dingyue.base.utils.StringUtils
import com.dingyue.base.view.BaseViewBindingAdapter
import com.dingyue.base.view.ViewBindingViewHolder
import com.intelligent.reader.R
import com.intelligent.reader.databinding.ItemWithdrawBinding

class WithdrawAdapter() :
    BaseViewBindingAdapter<NewWithDrawItem, ItemWithdrawBinding>(ItemWithdrawBinding::inflate) {
    /**
     * -1 matches no real adapter position, so no row starts highlighted; after changing it, the
     * affected rows must be rebound for their look to follow.
     */
    var selectedPosition = -1

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ViewBindingViewHolder<ItemWithdrawBinding> {
        return ViewBindingViewHolder(
            ItemWithdrawBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun bindViewHolder(
        holder: ViewBindingViewHolder<ItemWithdrawBinding>,
        item: NewWithDrawItem
    ) {
        val binding = holder.binding

        val isSelected = selectedPosition == holder.bindingAdapterPosition

        binding.money.text = item.money
        binding.unit.visibility = View.VISIBLE
        // With no server message, is_tomorrow equal to 1 shows "明日可提现", and any other value shows
        // "微信提现", each with its own icon and color.
        if (item.msg.isNullOrEmpty()) {
            if (item.is_tomorrow == 1) {
                binding.icon.setImageResource(R.drawable.ed)
                binding.message.text = "明日可提现"
                binding.message.setTextColor(BasicResource.colorFFECA121)
            } else {
                binding.icon.setImageResource(R.drawable.id)
                binding.message.text = "微信提现"
                binding.message.setTextColor(BasicResource.colorFF0BBF66)
            }
        } else {
            // A server message is parsed as HTML, and a nonempty icon URL is loaded, falling back
            // to the bundled drawable when it is missing.
            binding.message.text = StringUtils.fromHtml(item.msg)
            binding.message.setTextColor(BasicResource.colorFF000000)
            if (!item.icon.isNullOrEmpty()) {
                binding.icon.loadImage(item.icon ?: "")
            } else {
                binding.icon.setImageResource(R.drawable.id)
            }
        }
        binding.label.text = item.label
        binding.label.visibility = if (item.label.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!item.leftTopLabel.isNullOrEmpty()) {
            binding.leftTopLabel.text = item.leftTopLabel
            binding.leftTopLabel.visibility =
                if (item.leftTopLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        } else {
            binding.leftTopLabel.visibility = View.GONE
        }

        // Both branches set the two text colors and the background, so a recycled row never keeps
        // the previous row's selection look.
        if (isSelected) {
            binding.money.setTextColor(BasicResource.colorFF00A94F)
            binding.unit.setTextColor(BasicResource.colorFF00A94F)
            binding.container.setBackgroundResource(R.drawable.gd)
        } else {
            binding.money.setTextColor(BasicResource.colorFF000000)
            binding.unit.setTextColor(BasicResource.colorFF000000)
            binding.container.setBackgroundResource(R.drawable.fd)
        }
    }
}
