/*
 * Keeps the recent list as one JSON array string under "files" in the "recents" preferences. Each
 * change reads the whole list with getAll, edits it in memory and writes it all back through save.
 * Entries are matched by uri, so after add a uri appears at most once, and toggleFav and remove
 * affect every entry with that uri.
 */
package com.tormenix.pdfmaker

import android.content.Context

import org.json.JSONArray
import org.json.JSONObject

/** Recent files, newest first, kept as JSON in the app's private preferences. */
object RecentsStore {
    private fun prefs(c: Context) = c.getSharedPreferences("recents", Context.MODE_PRIVATE)

    fun getAll(c: Context): List<RecentFile> {
        // A missing key reads as the empty array "[]", so a fresh install gives an empty list
        // rather than an error.
        val arr = JSONArray(prefs(c).getString("files", "[]"))
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // "fav" is read with optBoolean, so an entry stored without it comes back as not a
            // favourite.
            RecentFile(o.getString("name"), o.getString("uri"), o.getLong("time"),
                o.getLong("size"), o.optBoolean("fav"))
        }
    }

    /** Puts [f] first; an entry with the same uri is replaced. */
    fun add(c: Context, f: RecentFile) = save(c, listOf(f) + getAll(c).filter { it.uri != f.uri })

    fun toggleFav(c: Context, uri: String) =
        save(c, getAll(c).map { if (it.uri == uri) it.copy(fav = !it.fav) else it })

    fun remove(c: Context, uri: String) = save(c, getAll(c).filter { it.uri != uri })

    private fun save(c: Context, list: List<RecentFile>) {
        val arr = JSONArray()
        list.forEach {
            arr.put(JSONObject().put("name", it.name).put("uri", it.uri).put("time", it.time)
                .put("size", it.size).put("fav", it.fav))
        }
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getAll right after a change already sees it.
        prefs(c).edit().putString("files", arr.toString()).apply()
    }
}
