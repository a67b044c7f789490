/*
 * Robolectric tests drive the app through its real screens: they start activities, tap views,
 * advance the main looper and check texts, toasts, dialogs and started intents. start builds an
 * activity through setup; opens pops the next started intent and checks its class; go starts an
 * activity from that intent; tap clicks and then runs the pending main-thread work. Native
 * graphics mode lets the marquee test compare real pixels and write screenshots. The practice
 * results test runs two sessions and then reads their totals on the home screen.
 */
package com.welraren.typeplay

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraren.typeplay.ui.typing.*
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {

    // setup runs the activity through create, start, resume and visible.
    private inline fun <reified T : Activity> start(i: Intent? = null) = Robolectric.buildActivity(T::class.java, i).setup().get()
    // nextStartedActivity removes the intent from the queue, so each call checks the next start in
    // order.
    private inline fun <reified T : Activity> Activity.opens() = shadowOf(this).nextStartedActivity
        .also { assertEquals(T::class.java.name, it.component!!.className) }
    private inline fun <reified T : Activity> Activity.go() = start<T>(opens<T>())
    // Advances the paused main looper's clock and runs what falls due; with 0 it runs only tasks
    // already due.
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    // An id of 0 taps the view itself; otherwise it taps the child with that id.
    private fun View.tap(id: Int = 0) = (if (id == 0) this else findViewById(id)).performClick().also { idle() }
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    // getChildAt counts the rows that are laid out, not adapter positions.
    private fun Activity.row(i: Int, id: Int = R.id.recycler) = findViewById<RecyclerView>(id).getChildAt(i)
    private fun View.png() = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /** The start command too: prints the screen's texts, writes screenshots. */
    @Test fun launcherOpensHomeWithMovingMarqueeAndSwitchesTabs() {
        val app = RuntimeEnvironment.getApplication()
        val main = start<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val v = main.findViewById<View>(R.id.marqueeView)
        // Splits a snapshot of the marquee into its top and bottom halves, one per row.
        fun rows() = v.png().let { listOf(0, 1).map { i -> Bitmap.createBitmap(it, 0, i * v.height / 2, v.width, v.height / 2) } }
        val before = rows()
        idle(300)
        // Both halves must differ after 300 ms, so each row has moved.
        assertEquals(listOf(false, false), rows().mapIndexed { i, b -> b.sameAs(before[i]) })
        for (tab in listOf("home", "practice")) {
            if (tab != "home") main.tap(R.id.tabPractice)
            println(tab + ": " + ShadowView.innerText(main.window.decorView))
            // The path is relative to the working directory in which the tests run.
            File("target/$tab.png").outputStream().use { main.window.decorView.png().compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // After the practice tab replaces the home fragment, the marquee is gone and the listen
        // button is shown.
        assertEquals(null to true, main.findViewById<View>(R.id.marqueeView) to main.findViewById<View>(R.id.btnListen).isShown)
    }

    @Test fun homeStatsCheckInAndCommuteTexts() {
        val main = start<MainActivity>()
        // No practice yet, against the 30-minute goal that applies when none is set.
        assertEquals("0/30分", main.text(R.id.tvTodayPracticedMin))
        main.tap(R.id.btnCheckIn)
        assertEquals("打卡成功已打卡", ShadowToast.getTextOfLatestToast() + main.text(R.id.btnCheckIn))
        // A second tap on the same day must not check in again.
        main.tap(R.id.btnCheckIn)
        assertEquals("今日已打卡", ShadowToast.getTextOfLatestToast())
        val row = main.row(5, R.id.recommendList)
        row.tap()
        // go consumes the detail intent, so the quick-start tap below is checked against the next
        // intent.
        assertEquals(row.text(R.id.tvTitle), main.go<ArticleDetailActivity>().text(R.id.tvTitle))
        row.tap(R.id.btnQuickStart)
        assertEquals(row.text(R.id.tvTitle), main.go<TypingPracticeActivity>().text(R.id.tvTitle))
    }

    @Test fun timeDialogOffersFourTimesAndStartsTimedPractice() {
        val main = start<MainActivity>()
        var picked = 0
        // The dialog is shown directly; picked records the seconds passed to its callback.
        TimeSelectDialog(main, 50) { picked = it }.show()
        // The labels of the four time buttons are read and joined in this order.
        assertEquals("新手  150秒合格  80秒熟练  50秒专业  30秒", listOf(R.id.btnBeginner, R.id.btnQualified,
            R.id.btnSkilled, R.id.btnProfessional).joinToString("") { dialog().text(it) })
        dialog().tap(R.id.btnQualified)
        main.tap(R.id.timedCard)
        dialog().tap(R.id.btnCancel)
        // The pick from the first dialog is 80; the timed card's dialog is then cancelled and must
        // no longer be showing.
        assertEquals(80 to false, picked to ShadowDialog.getLatestDialog().isShowing)
        main.tap(R.id.btnTimedGo)
        dialog().tap(R.id.btnProfessional)
        assertEquals("timed", main.opens<TypingPracticeActivity>().getStringExtra("source"))
    }

    @Test fun tilesAndTermRowsOpenTheirLevels() {
        val main = start<MainActivity>().apply { tap(R.id.tabPractice) }
        // Each tile and row is tapped in turn, and the level list it opens is started.
        val lists = listOf(R.id.btn_03, R.id.btn_04, R.id.btn_05, R.id.btn_06, R.id.btn_ll_09, R.id.btn_ll_10)
            .map { main.tap(it); main.go<CategoryChooseActivity>() }
        assertEquals("日常短句早安出门 常用词组常用词一 成语接力成语一 文章段落段落一 职场用语会议用语 科技术语软件术语",
            lists.joinToString(" ") { it.text(R.id.tvToolbarTitle) + it.row(0).text(R.id.tvTitle) })
        lists[2].row(0).tap()
        // Practice shows sec first, so calcCountdownSec returned 30, which holds for texts of 14
        // to 20 characters.
        assertEquals("剩余 30 秒", lists[2].go<TypingPracticeActivity>().text(R.id.tvCountdown))
    }

    // Starts practice on a ten-character text, waits ms, sets the whole input at once, then waits
    // ms again.
    private fun typing(source: String, sec: Int, typed: String, ms: Long) = start<TypingPracticeActivity>(
        Intent().putExtra("content", "0123456789").putExtra("sec", sec).putExtra("source", source)).apply {
        idle(ms)
        findViewById<TextView>(R.id.etInput).text = typed
        idle(ms)
    }

    @Test fun typedAndTimedPracticeResultsReachHome() {
        // The ten characters end the session at 29,500 ms: 600,000 / 29,500 gives 20 WPM, and 9 of
        // 10 correct gives 90%.
        assertEquals("速度 20 WPM  正确率 90%", typing("category", 60, "012345678x", 29_500).text(R.id.tvResult))
        val timed = typing("timed", 10, "01234", 5_500)
        // Five characters do not reach the end, so the timer ends the session: the countdown shows
        // 0 and input is disabled.
        assertEquals("剩余 0 秒" to false, timed.text(R.id.tvCountdown) to timed.findViewById<View>(R.id.etInput).isEnabled)
        val main = start<MainActivity>()
        // Home sums both sessions: 15 characters, under one minute in total, and 14 of 15 correct,
        // which is 93%.
        assertEquals("15 0 22 93 历史最高WPM：29", listOf(R.id.tvTodayWords, R.id.tvPracticeTime, R.id.tvTodayWpm,
            R.id.tvAccuracy, R.id.timed_tv).joinToString(" ") { main.text(it) })
    }

    @Test fun listenLessonsListsAndDetail() {
        val main = start<MainActivity>().apply { tap(R.id.tabPractice); tap(R.id.btnListen) }
        val train = main.go<ListenTrainActivity>()
        // The fourth laid-out row of all lessons.
        train.row(3).tap()
        val detail = train.go<ArticleDetailActivity>()
        detail.tap(R.id.btnPlay)
        // Checks the text most recently passed to speak on the newest TextToSpeech instance.
        assertEquals("农夫天天守在树旁等兔子。", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        detail.tap(R.id.btnPractice)
        assertEquals("listen", detail.opens<TypingPracticeActivity>().getStringExtra("source"))
        // The first category button opens that category's own lesson list.
        train.findViewById<ViewGroup>(R.id.categoryBar).getChildAt(0).tap()
        val list = train.go<ListenLessonListActivity>()
        assertEquals("新闻听打 约2分钟早间新闻 约1分钟播报员", list.text(R.id.tvToolbarTitle) + (0..1).joinToString("") {
            " " + list.row(it).text(R.id.tvDuration) + list.row(it).text(R.id.tvAuthor) })
        list.row(1).tap()
        assertEquals("天气预报", list.go<ArticleDetailActivity>().text(R.id.tvTitle))
        list.tap(R.id.btnBack)
        // The back button finishes the list screen.
        assert(list.isFinishing)
    }
}
