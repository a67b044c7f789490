/* The practice levels, commute short texts and listen lessons, read from JSON under assets. */
package com.welraren.typeplay.model

import android.content.Context
import org.json.*

data class CategoriesBean(val title: String, val text: String)

data class RecommendItem(val id: Int, val title: String, val content: String)

data class ListenLesson(val id: Int, val title: String, val durationSec: Int, val author: String, val subtitle: String, val text: String)

/**
 * Reads the whole asset as text; use closes the reader even when reading throws.
 */
private fun read(context: Context, file: String) = context.assets.open(file).bufferedReader().use { it.readText() }

/**
 * Keeps array order; getJSONObject throws if an element is not an object.
 */
private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

object AssetsJsonUtil {

    /**
     * categories.json is one object keyed by category id as text, so cateId 3 reads the array
     * under "3"; a missing key throws JSONException.
     */
    fun categories(context: Context, cateId: Int) = JSONObject(read(context, "categories.json"))
        .getJSONArray("$cateId").objects().map { CategoriesBean(it.getString("title"), it.getString("text")) }

    fun randomArticle(context: Context): Pair<Int, String> {
        // Every key must parse as an Int. random() throws on an empty object or an empty level
        // list. The file is parsed twice, once here and once in categories().
        val cateId = JSONObject(read(context, "categories.json")).keys().asSequence().toList().random().toInt()
        return cateId to categories(context, cateId).random().text
    }

    /** Seconds at 40 characters a minute (TimeSelectDialog's 合格), rounded up to 10 seconds. */
    fun calcCountdownSec(content: String) = (content.length * 3 + 19) / 20 * 10
}

object ExtendedAssets {

    /**
     * Each entry needs an id, title and content, or getInt and getString throw.
     */
    fun recommends(context: Context) = JSONArray(read(context, "recommends.json")).objects()
        .map { RecommendItem(it.getInt("id"), it.getString("title"), it.getString("content")) }

    /** Each listen category as its key and title. */
    fun listenCategories(context: Context) =
        JSONArray(read(context, "listen.json")).objects().map { it.getString("category") to it.getString("title") }

    /**
     * Lessons come from every entry whose category matches, so an unknown key gives an empty list
     * and repeated keys have their lessons joined in file order.
     */
    fun lessonsForCategory(context: Context, category: String) = JSONArray(read(context, "listen.json")).objects()
        .filter { it.getString("category") == category }.flatMap { it.getJSONArray("lessons").objects() }
        .map { ListenLesson(it.getInt("id"), it.getString("title"), it.getInt("durationSec"),
            it.getString("author"), it.getString("subtitle"), it.getString("text")) }

    /**
     * Parses listen.json once for the list and once more per category; lessons follow category
     * order and then file order.
     */
    fun allLessons(context: Context) = listenCategories(context).flatMap { lessonsForCategory(context, it.first) }
}
