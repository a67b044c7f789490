/*
 * Practice results per day in SharedPreferences: typed and correct characters and time spent, from
 * which today's WPM (characters per minute) and accuracy come; the check-in; the best timed WPM.
 * SpeedGoalStore keeps the daily goal in minutes.
 */
package com.welraren.typeplay.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.*

object ScoreStorage {

    private fun prefs(context: Context) = context.getSharedPreferences("score", Context.MODE_PRIVATE)

    // Gives the date as yyyyMMdd with Locale.US digits; Calendar rolls across month and year ends,
    // so one day back from the first of a month is the previous month's last day.
    private fun day(daysAgo: Int = 0) = SimpleDateFormat("yyyyMMdd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }.time)

    // Today's value under name plus date, or 0 when unset.
    private fun today(context: Context, name: String) = prefs(context).getLong(name + day(), 0)

    // Adds the session to today's chars, correct and ms totals, so several sessions in a day sum.
    fun recordSession(context: Context, chars: Int, correct: Int, millis: Long, wpm: Int, timed: Boolean) {
        val edit = prefs(context).edit()
        mapOf("chars" to chars.toLong(), "correct" to correct.toLong(), "ms" to millis)
            .forEach { (name, add) -> edit.putLong(name + day(), today(context, name) + add) }
        // The best is stored as an Int and replaced only by a higher timed WPM.
        if (timed && wpm > getTimedBestWpm(context)) edit.putInt("timedBest", wpm)
        // apply updates the in-memory values at once and writes to disk later, so the reads right
        // after see the new totals.
        edit.apply()
    }

    // True only on the first check-in of the day and only if the synchronous commit succeeds;
    // later calls return false.
    fun checkInToday(context: Context) =
        !isCheckedInToday(context) && prefs(context).edit().putBoolean("checkIn" + day(), true).commit()

    fun isCheckedInToday(context: Context) = prefs(context).getBoolean("checkIn" + day(), false)

    /** Characters typed since this week's Monday. */
    fun getWeekWords(context: Context) =
        (0..(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7).sumOf { prefs(context).getLong("chars" + day(it), 0) }

    fun getTodayWords(context: Context) = today(context, "chars")

    // Whole minutes, floored, so 59,999 ms counts as 0.
    fun getTodayTimeMin(context: Context) = today(context, "ms") / 60_000

    // Computed from today's totals, not an average of sessions: 150 characters over 300,000 ms
    // gives 30.
    fun getTodayWpm(context: Context) = today(context, "ms").let { if (it > 0) getTodayWords(context) * 60_000 / it else 0 }

    // Floored percentage of today's characters, so 14 correct of 15 gives 93; 0 when nothing was
    // typed.
    fun getTodayAccuracy(context: Context) = getTodayWords(context).let { if (it > 0) today(context, "correct") * 100 / it else 0 }

    fun getTimedBestWpm(context: Context) = prefs(context).getInt("timedBest", 0)
}

object SpeedGoalStore {

    /**
     * Read from its own file; 30 minutes when unset, and nothing here writes it.
     */
    fun dailyGoalMinutes(context: Context) = context.getSharedPreferences("speed_goal", Context.MODE_PRIVATE).getInt("dailyGoalMinutes", 30)
}
