/* Two rows of texts that scroll to the left without end, each row repeating its joined texts. */
package com.welraren.typeplay.view

import android.content.Context
import android.graphics.*
import android.os.SystemClock
import android.util.*
import android.view.View

class DoubleMarqueeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3F7FD8.toInt() }
    /**
     * Each entry is one row's joined text; both are empty until setMarqueeData.
     */
    private var rows = listOf("", "")
    /**
     * Stays 0 until setScrollSpeed, so a running marquee does not move.
     */
    private var pxPerSec = 0f
    /**
     * Grows without bound; drawing uses only its remainder by the row width.
     */
    private var offset = 0f
    private var lastFrame = 0L
    private var running = false

    fun setTextSizeSp(sp: Float) {
        // scaledDensity turns sp into pixels and follows the user's font scale.
        paint.textSize = sp * resources.displayMetrics.scaledDensity
    }

    /** Speed in dp per second. */
    fun setScrollSpeed(dpPerSec: Float) {
        pxPerSec = dpPerSec * resources.displayMetrics.density
    }

    fun setMarqueeData(top: List<String>, bottom: List<String>) {
        // Every text, the last one included, is followed by the separator, so each repeat joins
        // the next with the same gap.
        rows = listOf(top, bottom).map { it.joinToString("") { t -> "$t   ·   " } }
        invalidate()
    }

    fun startScroll() {
        // A second start must not reset lastFrame while frames are already running.
        if (running) return
        running = true
        // Resetting the frame time keeps the first frame from adding the time spent stopped.
        lastFrame = SystemClock.uptimeMillis()
        invalidate()
    }

    fun stopScroll() {
        // The next onDraw neither moves the rows nor schedules another frame.
        running = false
    }

    override fun onDraw(canvas: Canvas) {
        val now = SystemClock.uptimeMillis()
        // Advances by the time since the last frame: at 40 px/s, a 16 ms frame moves 0.64 px.
        if (running) offset += pxPerSec * (now - lastFrame) / 1000f
        lastFrame = now
        rows.forEachIndexed { i, text ->
            val w = paint.measureText(text)
            // Starts in (-w, 0] and repeats the row until it passes the right edge; an empty row
            // starts at width, so nothing is drawn.
            var x = if (w > 0) -(offset % w) else width.toFloat()
            while (x < width) {
                // Row i is centred at a quarter or three quarters of the height; subtracting half
                // of ascent plus descent centres the glyphs on that line.
                canvas.drawText(text, x, height * (i * 2 + 1) / 4f - (paint.ascent() + paint.descent()) / 2, paint)
                x += w
            }
        }
        // Asks for the next frame only while running.
        if (running) postInvalidateOnAnimation()
    }
}
