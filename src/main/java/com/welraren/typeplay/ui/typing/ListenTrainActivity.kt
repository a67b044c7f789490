/* Listen training: a button per listen category opens its lesson list; below, all lessons. */
package com.welraren.typeplay.ui.typing

import android.content.*
import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import com.welraren.typeplay.R
import com.welraren.typeplay.model.*

class ListenTrainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_hub)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvToolbarTitle).text = "听打训练"
        // One Button per listen category, added to categoryBar in file order; each opens that
        // category's lesson list with its key and title.
        for ((category, title) in ExtendedAssets.listenCategories(this)) {
            findViewById<LinearLayout>(R.id.categoryBar).addView(Button(this).apply {
                text = title
                setOnClickListener { startActivity(ListenLessonListActivity.intent(context, category, title)) }
            })
        }
        val rv = findViewById<RecyclerView>(R.id.recycler)
        rv.layoutManager = LinearLayoutManager(this)
        // Shows every lesson across all categories, in category order.
        rv.adapter = LessonAdapter(ExtendedAssets.allLessons(this))
    }

    /** Rows as ListenLessonListActivity.Adapter draws them. */
    class LessonAdapter(private val items: List<ListenLesson>) : RecyclerView.Adapter<ListenLessonListActivity.Adapter.VH>() {

        /**
         * A delegate used only to create and bind rows; its click action is empty, and it holds
         * the same list, so positions agree.
         */
        private val rows = ListenLessonListActivity.Adapter(items) {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ListenLessonListActivity.Adapter.VH, position: Int) {
            rows.onBindViewHolder(holder, position)
            // Set after delegating, so it replaces any click listener the delegate put on
            // itemView.
            holder.itemView.setOnClickListener(DispatchClickListener(this, items[position], 2))
        }

        override fun getItemCount() = items.size

        /**
         * The detail screen takes the first lesson with this id across all categories, so a
         * repeated id opens the first one.
         */
        fun onItemClick(lesson: ListenLesson, v: View) = ArticleDetailActivity.openListen(v.context, lesson.id)
    }

    companion object {
        fun intent(context: Context) = Intent(context, ListenTrainActivity::class.java)
    }
}
