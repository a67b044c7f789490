/* Starts the category level list and the practice screen. */
package com.welraren.typeplay.ui.typing

import android.content.*

object TypingRoutes {

    fun openCategory(context: Context, cateId: Int, title: String) =
        context.startActivity(Intent(context, CategoryChooseActivity::class.java)
            .putExtra("cateId", cateId).putExtra("title", title))

    /** The practice screen does not need cat. */
    fun openPractice(context: Context, source: String, cat: Int, content: String, title: String, sec: Int) =
        context.startActivity(Intent(context, TypingPracticeActivity::class.java)
            .putExtra("source", source).putExtra("content", content).putExtra("title", title).putExtra("sec", sec))
}
