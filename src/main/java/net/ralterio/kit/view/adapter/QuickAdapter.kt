/*
 * RecyclerView adapter over a mutable list passed in by the caller; holder creation and binding
 * are handed to two abstract methods that subclasses implement.
 */
package net.ralterio.kit.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over data: subclasses make the holder and bind one item. */
abstract class QuickAdapter<T>(private val context: Context?, val data: MutableList<T>) : RecyclerView.Adapter<QuickViewHolder>() {

    fun getInflater(): LayoutInflater = LayoutInflater.from(context)

    abstract fun onCreateQuickViewHolder(viewType: Int, group: ViewGroup?): QuickViewHolder

    abstract fun newConvert(holder: QuickViewHolder, item: T, position: Int)

    /**
     * Refills the same list object, so outside references to data see the change, then asks for a
     * full refresh.
     */
    fun setList(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder = onCreateQuickViewHolder(viewType, parent)

    /**
     * The item is looked up in data by position at bind time.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) = newConvert(holder, data[position], position)

    override fun getItemCount(): Int = data.size
}
