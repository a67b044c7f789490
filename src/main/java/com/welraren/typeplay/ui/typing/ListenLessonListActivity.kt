/*
 * Lists listen lessons for one category in a scrolling list, using a category and title passed as
 * intent extras. Callers build the launch intent through the companion's intent function. Each row
 * shows the title, a rounded-up minute count, the author or the subtitle if the author is blank,
 * and a text preview. Tapping a row opens the listen detail page for that lesson's id.
 */
package com.welraren.typeplay.ui.typing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraren.typeplay.R
import com.welraren.typeplay.model.ExtendedAssets
import com.welraren.typeplay.model.ListenLesson
import com.welraren.typeplay.util.SystemBars

class ListenLessonListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate; insets are then applied only to the
        // toolbar's top and sides, with no bottom inset here.
        SystemBars.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_hub)
        val toolbar = findViewById<View>(R.id.typingToolbar)
        SystemBars.applySystemBarInsets(toolbar, applyTop = true, applyBottom = false, applySides = true)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        // Missing extras become empty strings, so the title may be blank and an empty category is
        // passed on for lookup.
        val category = intent.getStringExtra(EXTRA_CATEGORY).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        findViewById<TextView>(R.id.tvToolbarTitle).text = title

        val lessons = ExtendedAssets.lessonsForCategory(this, category)
        val rv = findViewById<RecyclerView>(R.id.recycler)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = Adapter(lessons) { lesson ->
            ArticleDetailActivity.openListen(this, lesson.id)
        }
    }

    /**
     * Holds a fixed list given at construction; nothing updates it later.
     */
    class Adapter(
        private val items: List<ListenLesson>,
        private val onPick: (ListenLesson) -> Unit,
    ) : RecyclerView.Adapter<Adapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_listen_lesson, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            // Adding 59 before dividing rounds up: 61 seconds shows 2 minutes, 60 shows 1, and 0
            // shows 0.
            holder.duration.text = "约${(item.durationSec + 59) / 60}分钟"
            holder.author.text = item.author.ifBlank { item.subtitle }
            holder.preview.text = item.text
            // The listener is set on every bind, so a recycled row always reports its current
            // item.
            holder.itemView.setOnClickListener(DispatchClickListener(this, item, 1))
        }

        override fun getItemCount(): Int = items.size

        fun onItemClick(item: ListenLesson, v: View) = onPick(item)

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tvTitle)
            val duration: TextView = v.findViewById(R.id.tvDuration)
            val author: TextView = v.findViewById(R.id.tvAuthor)
            val preview: TextView = v.findViewById(R.id.tvPreview)
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_TITLE = "title"

        /**
         * The extra keys are private, so this function is the way to build a launch intent with
         * them set.
         */
        fun intent(context: Context, category: String, title: String): Intent =
            Intent(context, ListenLessonListActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category)
                putExtra(EXTRA_TITLE, title)
            }
    }
}
