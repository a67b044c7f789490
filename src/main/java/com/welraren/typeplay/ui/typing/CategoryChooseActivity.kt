/* The levels of one practice category; a level opens practice on its text. */
package com.welraren.typeplay.ui.typing

import android.os.Bundle
import android.view.*
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import com.welraren.typeplay.R
import com.welraren.typeplay.model.*
import com.welraren.typeplay.ui.typing.ListenLessonListActivity.Adapter.VH

class CategoryChooseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the content hub layout, with its back button and toolbar title.
        setContentView(R.layout.activity_content_hub)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvToolbarTitle).text = intent.getStringExtra("title")
        // A missing extra gives 0, which categories() then looks up as key "0".
        val cateId = intent.getIntExtra("cateId", 0)
        val rv = findViewById<RecyclerView>(R.id.recycler)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = LevelAdapter(cateId, AssetsJsonUtil.categories(this, cateId))
    }

    /** Rows in the listen lesson layout: the level's title and its text. */
    class LevelAdapter(private val cateId: Int, private val items: List<CategoriesBean>) : RecyclerView.Adapter<VH>() {

        /**
         * Borrows the listen lesson row and its holder; title and preview take the level's title
         * and full text.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_listen_lesson, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.title.text = items[position].title
            holder.preview.text = items[position].text
            // Every bind sets a fresh listener for the current position, replacing the one left by
            // a recycled row.
            holder.itemView.setOnClickListener(DispatchClickListener(this, items[position], 0))
        }

        override fun getItemCount() = items.size

        /**
         * Practice gets the level text and a countdown of 10 seconds per started 20 characters at
         * 3 seconds each; a 20-character text gives (60 + 19) / 20 = 3, so 30 seconds.
         */
        fun onItemClick(bean: CategoriesBean, v: View) = TypingRoutes.openPractice(
            v.context, "category", cateId, bean.text, bean.title, AssetsJsonUtil.calcCountdownSec(bean.text))
    }
}
