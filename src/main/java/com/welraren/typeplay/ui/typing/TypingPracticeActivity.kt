/*
 * Practice: counts down from sec, marks the typing against the text, and at its end or time's end
 * shows and records characters per minute (the app's WPM) and accuracy.
 */
package com.welraren.typeplay.ui.typing

import android.graphics.Color
import android.os.*
import android.text.*
import android.text.style.ForegroundColorSpan
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import com.welraren.typeplay.R
import com.welraren.typeplay.util.ScoreStorage

class TypingPracticeActivity : AppCompatActivity() {

    /**
     * Runs tick on the main thread, one second apart.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var text = ""
    /**
     * Seconds remaining; it starts at sec + 1 because the first tick decrements before showing, so
     * sec 30 first shows 30.
     */
    private var left = 0
    private var startAt = 0L
    /**
     * Guards finishPractice(), which both the last typed character and the timer can reach.
     */
    private var done = false
    private lateinit var input: EditText

    private val tick: Runnable = Runnable {
        findViewById<TextView>(R.id.tvCountdown).text = "剩余 ${--left} 秒"
        // At 0 the session ends; otherwise tick posts itself again. With sec 0, left starts at 1
        // and the session ends during onCreate.
        if (left <= 0) finishPractice() else handler.postDelayed(tick, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_typing_practice)
        // Without content the text is empty, so the first edit already reaches its length and ends
        // the session.
        text = intent.getStringExtra("content").orEmpty()
        left = intent.getIntExtra("sec", 0) + 1
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        val content = findViewById<TextView>(R.id.tvContent)
        content.text = text
        input = findViewById(R.id.etInput)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(typed: Editable) {
                // Each edit rebuilds the spans from the plain text, so colours for deleted
                // characters disappear.
                val span = SpannableString(text)
                // Marks only the overlap with the text; characters typed past its end get no
                // colour.
                for (i in 0 until minOf(typed.length, text.length)) {
                    span.setSpan(ForegroundColorSpan(if (typed[i] == text[i]) Color.rgb(46, 125, 50) else Color.RED), i, i + 1, 0)
                }
                content.text = span
                // Ends as soon as the typed length reaches the text length, including after a
                // longer paste.
                if (typed.length >= text.length) finishPractice()
            }
        })
        // Taken before the first tick, so the elapsed time covers the whole countdown.
        startAt = SystemClock.uptimeMillis()
        tick.run()
    }

    private fun finishPractice() {
        if (done) return
        done = true
        handler.removeCallbacks(tick)
        input.isEnabled = false
        // Characters beyond the text do not count, and correctness is by position.
        val typed = input.text.take(text.length)
        val correct = typed.indices.count { typed[it] == text[it] }
        val millis = SystemClock.uptimeMillis() - startAt
        // The time has a floor of one second; 10 characters in 29,500 ms gives 600,000 / 29,500 =
        // 20.
        val wpm = (typed.length * 60_000L / maxOf(millis, 1000L)).toInt()
        // Floors toward zero, so 9 of 10 correct gives 90, and nothing typed gives 0.
        val accuracy = if (typed.isEmpty()) 0 else correct * 100 / typed.length
        findViewById<TextView>(R.id.tvResult).text = "速度 $wpm WPM  正确率 $accuracy%"
        // Only a session whose source is "timed" can raise the best timed WPM.
        ScoreStorage.recordSession(this, typed.length, correct, millis, wpm, intent.getStringExtra("source") == "timed")
    }

    override fun onDestroy() {
        // Stops the countdown so tick cannot touch the screen after destroy.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
