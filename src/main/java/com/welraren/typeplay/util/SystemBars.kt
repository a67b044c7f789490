/* Edge-to-edge drawing, and padding a view by the system bars on the sides asked for. */
package com.welraren.typeplay.util

import android.app.Activity
import android.view.View
import androidx.core.view.*

object SystemBars {

    // With false the content draws behind the status and navigation bars, so views must pad
    // themselves.
    fun enableEdgeToEdge(activity: Activity) = WindowCompat.setDecorFitsSystemWindows(activity.window, false)

    fun applySystemBarInsets(view: View, applyTop: Boolean, applyBottom: Boolean, applySides: Boolean) {
        // The padding is captured once, so each inset dispatch adds the bars to the original
        // padding instead of piling up.
        val (l, t, r, b) = listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Left and right are padded together or not at all.
            val sides = if (applySides) bars else null
            v.setPadding(l + (sides?.left ?: 0), t + if (applyTop) bars.top else 0,
                r + (sides?.right ?: 0), b + if (applyBottom) bars.bottom else 0)
            // Returns the insets as they came, so they are not marked consumed.
            insets
        }
    }
}
