/*
 * Lists income records in a RecyclerView, one inflated row per entry of items. onCreateViewHolder
 * inflates a row binding that the inner holder keeps, and onBindViewHolder hands the entry at that
 * position to bind, which fills in the title, the time and a signed amount. The adapter-level type
 * picks the unit suffix, while each record's own type picks the sign and the color.
 */
package com.calmeno.novel.ui.account.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitabex.basic.model.IncomeItem
import com.intelligent.reader.databinding.ItemAccountIncomeBinding

/**
 * items can be reassigned, but nothing here notifies the view, so whoever swaps the list must call
 * a notify method themselves.
 */
class AccountIncomeItemAdapter constructor(
    var items: List<IncomeItem>, val type: Int
) : RecyclerView.Adapter<AccountIncomeItemAdapter.InnerItemHolder>() {

    inner class InnerItemHolder(val binding: ItemAccountIncomeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: IncomeItem) {
            binding.title.text = item.title.toString()
            binding.time.text = item.time.toString()

            // type 0 shows coins, any other type shows cash
            if (this@AccountIncomeItemAdapter.type == 0) {
                // A record of type 0 is shown as a gain with a plus sign and every other value as
                // a deduction, e.g. score 30 with type 1 reads "-30币".
                if (item.type == 0) {
                    binding.score.text = "+" + item.score + "币"
                    binding.score.setTextColor(Color.parseColor("#FFFF3B05"))
                } else {
                    binding.score.text = "-" + item.score + "币"
                    binding.score.setTextColor(Color.parseColor("#FFFFA45B"))
                }
            } else {
                if (item.type == 0) {
                    binding.score.text = "+" + item.score + "元"
                    binding.score.setTextColor(Color.parseColor("#FFFF3B05"))
                } else {
                    binding.score.text = "-" + item.score + "元"
                    binding.score.setTextColor(Color.parseColor("#FFFFA45B"))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: InnerItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerItemHolder {
        return InnerItemHolder(
            ItemAccountIncomeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
