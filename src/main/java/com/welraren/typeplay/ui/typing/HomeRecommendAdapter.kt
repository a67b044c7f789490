/* The home tab's commute short texts in the listen lesson rows, with their quick-start button. */
package com.welraren.typeplay.ui.typing

import android.view.*
import androidx.recyclerview.widget.RecyclerView
import com.welraren.typeplay.R
import com.welraren.typeplay.model.RecommendItem
import com.welraren.typeplay.ui.typing.ListenLessonListActivity.Adapter.VH

/**
 * The owner supplies both actions: a row tap and the quick-start button.
 */
class HomeRecommendAdapter(
    private val onClick: (RecommendItem) -> Unit,
    private val onQuickStart: (RecommendItem) -> Unit,
) : RecyclerView.Adapter<VH>() {

    private var items = emptyList<RecommendItem>()

    /**
     * Replaces the whole list and redraws every row; the list starts empty until the first call.
     */
    fun submit(list: List<RecommendItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_listen_lesson, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.preview.text = item.content
        // Captures this position's item, so a recycled row runs the action for its new item.
        holder.itemView.setOnClickListener { onClick(item) }
        // Only this adapter shows the quick-start button in the shared row layout; the other
        // adapters using that layout leave it alone.
        holder.itemView.findViewById<View>(R.id.btnQuickStart).apply { visibility = View.VISIBLE }.setOnClickListener { onQuickStart(item) }
    }

    override fun getItemCount() = items.size
}
