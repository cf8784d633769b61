/*
 * Holds a row's view binding and uses its root view as the row's item view.
 */
package com.dingyue.base.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ViewBindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
