/*
 * Base RecyclerView adapter that keeps its items in its own list and builds each row from the
 * inflate function it is given. onBindViewHolder sets the row's click listener and then hands the
 * row to the subclass's bindViewHolder; setList replaces every item and redraws all rows.
 */
package com.dingyue.base.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list adapter over view bindings; a row click reports the item and its position. */
abstract class BaseViewBindingAdapter<T, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB
) : RecyclerView.Adapter<ViewBindingViewHolder<VB>>() {

    val data = ArrayList<T>()

    var onItemClick: ((item: T, position: Int) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<T>) {
        // Passing data itself would leave the list empty, because it is cleared before the copy.
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ViewBindingViewHolder<VB> =
        ViewBindingViewHolder(inflate(LayoutInflater.from(parent.context), parent, false))

    abstract fun bindViewHolder(holder: ViewBindingViewHolder<VB>, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateDefViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ViewBindingViewHolder<VB>, position: Int) {
        val item = data[position]
        // The item is fixed at bind time, but the position is read at click time and is
        // NO_POSITION (-1) once the row has left the adapter.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item, holder.bindingAdapterPosition) }
        bindViewHolder(holder, item)
    }

    override fun getItemCount() = data.size
}
