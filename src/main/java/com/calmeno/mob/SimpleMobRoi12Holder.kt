/*
 * Wraps an ItemSimpleMobRoi12Binding as a QuickViewHolder over its root view.
 */
package com.calmeno.mob

import com.intelligent.reader.databinding.ItemSimpleMobRoi12Binding
import net.ralterio.kit.view.adapter.QuickViewHolder

class SimpleMobRoi12Holder(val binding: ItemSimpleMobRoi12Binding) : QuickViewHolder(binding.root)
