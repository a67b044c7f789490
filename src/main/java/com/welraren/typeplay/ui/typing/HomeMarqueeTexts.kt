/* Short typing slogans for the home marquee. */
package com.welraren.typeplay.ui.typing

val homeMarqueeTexts: List<String> = listOf(
    "每天十分钟，手指更灵活", "先求准，再求快", "眼看屏幕，手不看键盘", "坐直放松，呼吸均匀",
    "通勤路上也能练", "今天比昨天快一字",
)
