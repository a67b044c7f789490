/* A commute short text or a listen lesson, to practise; a lesson is also read aloud. */
package com.welraren.typeplay.ui.typing

import android.content.*
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welraren.typeplay.R
import com.welraren.typeplay.model.*
import java.util.Locale

class ArticleDetailActivity : AppCompatActivity() {

    /**
     * Only created for listen lessons; otherwise it stays null, so the play click and shutdown do
     * nothing.
     */
    private var tts: TextToSpeech? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        val id = intent.getIntExtra("id", 0)
        val listen = intent.getBooleanExtra("listen", false)
        // The listen flag sits in both predicates, so at most one of lesson and item can be found.
        val lesson = ExtendedAssets.allLessons(this).find { listen && it.id == id }
        val item = ExtendedAssets.recommends(this).find { !listen && it.id == id }
        // With no match, such as an unknown id or the default 0 that is not present, item!! throws
        // and onCreate fails.
        val title = lesson?.title ?: item!!.title
        val content = lesson?.text ?: item!!.content
        findViewById<TextView>(R.id.tvTitle).text = title
        // Set only for lessons: a blank author falls back to the subtitle, and a short text gets
        // null, which shows as empty.
        findViewById<TextView>(R.id.tvAuthor).text = lesson?.author?.ifBlank { lesson.subtitle }
        findViewById<TextView>(R.id.tvContent).text = content
        val play = findViewById<View>(R.id.btnPlay)
        play.visibility = if (listen) View.VISIBLE else View.GONE
        if (listen) tts = TextToSpeech(this) { if (it == TextToSpeech.SUCCESS) tts?.language = Locale.CHINA }
        // QUEUE_FLUSH drops any speech in progress before speaking the whole text again.
        play.setOnClickListener { tts?.speak(content, TextToSpeech.QUEUE_FLUSH, null, "lesson$id") }
        findViewById<View>(R.id.btnPractice).setOnClickListener {
            // The countdown comes from the text length: 100 characters gives (300 + 19) / 20 = 15,
            // so 150 seconds.
            TypingRoutes.openPractice(this, if (listen) "listen" else "recommend", if (listen) 0 else 5,
                content, title, AssetsJsonUtil.calcCountdownSec(content))
        }
    }

    override fun onDestroy() {
        tts?.shutdown()
        super.onDestroy()
    }

    companion object {
        /**
         * Sets no "listen" extra, so it reads as false and the id is looked up among the short
         * texts.
         */
        fun openRecommend(context: Context, id: Int) =
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra("id", id))

        fun openListen(context: Context, id: Int) = context.startActivity(
            Intent(context, ArticleDetailActivity::class.java).putExtra("id", id).putExtra("listen", true))
    }
}
