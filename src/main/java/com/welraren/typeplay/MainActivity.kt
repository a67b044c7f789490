/* The launcher: the home and practice tabs in one container, switched by a two-tab bottom bar. */
package com.welraren.typeplay

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.welraren.typeplay.ui.typing.*

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Index 0 is the home tab and 1 the practice tab; each tab's listener passes its own index
        // to show(), which marks only that tab selected and swaps in the matching fragment.
        val tabs = listOf(findViewById<View>(R.id.tabHome), findViewById(R.id.tabPractice))
        fun show(tab: Int) {
            tabs.forEachIndexed { i, v -> v.isSelected = i == tab }
            val fragment: Fragment = if (tab == 0) HomeTypingFragment() else PracticeTabFragment()
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
        tabs.forEachIndexed { i, v -> v.setOnClickListener { show(i) } }
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment already in the container.
        if (savedInstanceState == null) show(0)
    }
}
