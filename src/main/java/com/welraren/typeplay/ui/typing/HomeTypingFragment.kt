/*
 * Builds the typing home screen: a two-row marquee filled from a shuffled text list, a list of six
 * random commute short texts, and panels showing today's stats and check-in progress. The shared
 * layout is adapted by hiding the daily and accuracy sections and some buttons, relabelling titles
 * and re-anchoring the check-in button. Taps go to a detail screen, straight into practice, or
 * into a time-select dialog that then starts timed practice. All numbers come from ScoreStorage
 * and SpeedGoalStore and are re-read on every resume. The marquee starts on resume and stops on
 * pause.
 */
package com.welraren.typeplay.ui.typing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraren.typeplay.R
import com.welraren.typeplay.model.AssetsJsonUtil
import com.welraren.typeplay.model.ExtendedAssets
import com.welraren.typeplay.model.RecommendItem
import com.welraren.typeplay.util.ScoreStorage
import com.welraren.typeplay.util.SpeedGoalStore
import com.welraren.typeplay.view.DoubleMarqueeView

/** 首页：点击通勤短文整行进入详情；点「快速开始」直接开打 */
class HomeTypingFragment : Fragment() {

    /**
     * Nullable because both are only set in onViewCreated; the marquee field is also used by
     * onResume and onPause.
     */
    private var recommendAdapter: HomeRecommendAdapter? = null
    private var marquee: DoubleMarqueeView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_typing_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        marquee = view.findViewById(R.id.marqueeView)
        marquee?.setTextSizeSp(11f)
        marquee?.setScrollSpeed(70f)
        val marqueeTexts = homeMarqueeTexts.shuffled()
        // Integer halving gives the first row the smaller share when the count is odd, e.g. 7
        // texts split into 3 and 4.
        val half = marqueeTexts.size / 2
        marquee?.setMarqueeData(marqueeTexts.take(half), marqueeTexts.drop(half))
        // Posted so scrolling starts after the view has been laid out rather than during view
        // creation.
        view.post { marquee?.startScroll() }

        listOf(view.findViewById<View>(R.id.tvDailyTitle),
            view.findViewById<View>(R.id.dailyCard),
            view.findViewById<View>(R.id.tvAccuracyTitle),
            view.findViewById<View>(R.id.accuracyCard)).forEach { it.visibility = View.GONE }

        // One listener is shared by the button and the whole timed card, so tapping either one
        // opens the same dialog.
        val timedClick = View.OnClickListener { showTimeSelect() }
        view.findViewById<View>(R.id.btnTimedGo).setOnClickListener(timedClick)
        view.findViewById<View>(R.id.timedCard).setOnClickListener(timedClick)
        view.findViewById<TextView>(R.id.tvTimedTitle).text = "限时速打"
        view.findViewById<View>(R.id.btnViewCalendar).visibility = View.GONE
        view.findViewById<View>(R.id.btnStartTrain).visibility = View.GONE
        //打卡按钮变居中
        val btnCheckInParams = view.findViewById<View>(R.id.btnCheckIn)
            .layoutParams as ConstraintLayout.LayoutParams
        btnCheckInParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        btnCheckInParams.marginEnd = 0

        view.findViewById<TextView>(R.id.tvProgressTitle).text = "速通进度"
        view.findViewById<TextView>(R.id.tvRecommendTitle).text = "通勤短文"
        view.findViewById<TextView>(R.id.btnCheckIn).setOnClickListener { handleCheckIn(view) }

        val rv = view.findViewById<RecyclerView>(R.id.recommendList)
        // A row tap opens the detail page by id, while quick start opens practice directly with
        // the text's content and title and a countdown computed from that content.
        recommendAdapter = HomeRecommendAdapter(
            onClick = { item -> ArticleDetailActivity.openRecommend(requireContext(), item.id) },
            onQuickStart = { item ->
                TypingRoutes.openPractice(
                    requireContext(),
                    "recommend",
                    5,
                    item.content,
                    item.title,
                    AssetsJsonUtil.calcCountdownSec(item.content),
                )
            },
        )
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = recommendAdapter
        // Picks six at random, or all of them if fewer exist.
        recommendAdapter?.submit(
            ExtendedAssets.recommends(requireContext()).shuffled().take(6)
        )

        // First fill of the panels; onResume fills them again, so the numbers update after
        // returning from a practice screen.
        refreshStats(view)
        refreshProgress(view)
    }

    private fun showTimeSelect() {
        // The pair holds a category and a text; the text length goes to the dialog, and the chosen
        // seconds come back through the callback.
        val (cat, txt) = AssetsJsonUtil.randomArticle(requireContext())
        TimeSelectDialog(requireContext(), txt.length) { sec ->
            TypingRoutes.openPractice(requireContext(), "timed", cat, txt, "限时速打", sec)
        }.show()
    }

    private fun handleCheckIn(view: View) {
        // A false result is reported as already checked in today; the refresh afterwards updates
        // the button label.
        val success = ScoreStorage.checkInToday(requireContext())
        Toast.makeText(requireContext(), if (success) "打卡成功" else "今日已打卡",
            Toast.LENGTH_SHORT).show()
        refreshProgress(view)
    }

    private fun refreshProgress(view: View) {
        val ctx = requireContext()
        view.findViewById<TextView>(R.id.tvWeekWords).text = ScoreStorage.getWeekWords(ctx).toString()
        val todayMin = ScoreStorage.getTodayTimeMin(ctx)
        val goalMin = SpeedGoalStore.dailyGoalMinutes(ctx)
        // Shows practiced minutes against the daily goal, e.g. 12 practiced with a goal of 30
        // reads "12/30分".
        view.findViewById<TextView>(R.id.tvTodayPracticedMin).text = "$todayMin/${goalMin}分"
        val checkedIn = ScoreStorage.isCheckedInToday(ctx)
        view.findViewById<TextView>(R.id.btnCheckIn).text =
            if (checkedIn) "已打卡" else "今日打卡"
    }

    /**
     * Shows today's words, minutes, WPM and accuracy, plus the best timed WPM on the timed card.
     */
    private fun refreshStats(view: View) {
        val ctx = requireContext()
        view.findViewById<TextView>(R.id.tvTodayWords).text = ScoreStorage.getTodayWords(ctx).toString()
        view.findViewById<TextView>(R.id.tvPracticeTime).text = ScoreStorage.getTodayTimeMin(ctx).toString()
        view.findViewById<TextView>(R.id.tvTodayWpm).text = ScoreStorage.getTodayWpm(ctx).toString()
        view.findViewById<TextView>(R.id.tvAccuracy).text = ScoreStorage.getTodayAccuracy(ctx).toString()
        view.findViewById<TextView>(R.id.timed_tv).text = "历史最高WPM：" + ScoreStorage.getTimedBestWpm(ctx)
    }

    override fun onResume() {
        super.onResume()
        marquee?.startScroll()
        // The view can be null here, so the refresh only runs when a view exists.
        view?.let {
            refreshStats(it)
            refreshProgress(it)
        }
    }

    override fun onPause() {
        marquee?.stopScroll()
        super.onPause()
    }

}
