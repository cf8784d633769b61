/*
 * Open base view holder that QuickAdapter creates and binds.
 */
package net.ralterio.kit.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
