/*
 * Drives the home, Files and Favourites screens over entries written straight into RecentsStore.
 * pdf writes a small file under filesDir/pdfs and makes an entry for its FileProvider uri. rows
 * idles the looper and returns the bound row for every item, so each list must be short enough for
 * all its rows to be laid out. The checks cover newest-first order, search, the empty message,
 * favourites across screens, delete confirmation and the intent that opens a file.
 */
package com.tormenix.pdfmaker

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Recent files: the home list and its search, favourites, the Files and Favourites tabs, delete, open. */
class RecentsTest : AppTest() {
    private fun rows(rv: RecyclerView): List<FileAdapter.VH> {
        idle()
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it) as FileAdapter.VH }
    }

    private fun names(rv: RecyclerView) = rows(rv).map { it.name.text.toString() }

    private fun pdf(name: String): RecentFile {
        // The parent folder is created first, because pdfs does not exist yet in a fresh files
        // folder.
        val f = File(app.filesDir, "pdfs/$name").apply { parentFile!!.mkdirs(); writeText("%PDF-") }
        val uri = FileProvider.getUriForFile(app, app.packageName + ".fileprovider", f)
        // 2,621,440 bytes is 2.5 × 1,048,576, so the row's size is expected to read 2.5 MB.
        return RecentFile(name, uri.toString(), System.currentTimeMillis(), 2_621_440)
    }

    @Test
    fun homeListsFiltersAndOpens() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        val rv = main.findViewById<RecyclerView>(R.id.rvFiles)
        val empty = main.findViewById<View>(R.id.tvEmpty)
        assertEquals(View.VISIBLE, empty.visibility)

        RecentsStore.add(app, pdf("Notes.pdf"))
        RecentsStore.add(app, pdf("Report.pdf"))
        // Pausing and resuming makes the already started screen reload; Report.pdf was added last,
        // so it comes first.
        home.pause().resume()
        assertEquals(listOf("Report.pdf", "Notes.pdf"), names(rv))
        // The expected number is formatted in the test's default locale, so the decimal separator
        // follows that locale.
        assertTrue(rows(rv)[0].info.text.endsWith(" • " + String.format("%.1f", 2.5f) + " MB"))
        assertEquals(View.GONE, empty.visibility)

        val search = main.findViewById<android.widget.EditText>(R.id.etSearch)
        search.setText("rep")
        assertEquals(listOf("Report.pdf"), names(rv))
        search.setText("xyz")
        assertEquals(emptyList<String>(), names(rv))
        assertEquals(View.VISIBLE, empty.visibility)
        // A query of spaces shows all rows again, so blank input counts as no filter.
        search.setText("  ")
        assertEquals(2, names(rv).size)

        rows(rv)[1].itemView.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, open.component!!.className)
        // Row 1 is Notes.pdf, the second newest. The intent carries its stored uri as data and its
        // name as the "name" extra.
        assertEquals(RecentsStore.getAll(app)[1].uri, open.data.toString())
        assertEquals("Notes.pdf", open.getStringExtra("name"))
    }

    @Test
    fun starMarksFavouritesForTheTabs() {
        RecentsStore.add(app, pdf("a.pdf"))
        RecentsStore.add(app, pdf("b.pdf"))
        val main = launch<MainActivity>()
        val rv = main.findViewById<RecyclerView>(R.id.rvFiles)
        // Row 1 is a.pdf because b.pdf was added after it.
        rows(rv)[1].fav.performClick()
        assertEquals(R.drawable.ic_star_fill, shadowOf(rows(rv)[1].fav.drawable).createdFromResId)
        assertEquals(R.drawable.ic_star, shadowOf(rows(rv)[0].fav.drawable).createdFromResId)

        // A new screen reads the choice back from storage.
        val again = launch<MainActivity>().findViewById<RecyclerView>(R.id.rvFiles)
        // A new screen shows the filled star, so the toggle was saved to storage rather than only
        // drawn.
        assertEquals(R.drawable.ic_star_fill, shadowOf(rows(again)[1].fav.drawable).createdFromResId)

        val fav = launch<FavoritesActivity>()
        assertEquals(main.getString(R.string.tab_fav), fav.findViewById<android.widget.TextView>(R.id.tvTitle).text)
        // Favourites lists only the starred a.pdf; Files lists every entry, newest first.
        assertEquals(listOf("a.pdf"), names(fav.findViewById(R.id.rvFiles)))
        val files = launch<FilesActivity>()
        assertEquals(main.getString(R.string.tab_files), files.findViewById<android.widget.TextView>(R.id.tvTitle).text)
        assertEquals(listOf("b.pdf", "a.pdf"), names(files.findViewById(R.id.rvFiles)))
    }

    @Test
    fun longPressDeletesOnlyAfterConfirm() {
        val entry = pdf("old.pdf")
        RecentsStore.add(app, entry)
        val file = File(app.filesDir, "pdfs/old.pdf")
        val files = launch<FilesActivity>()
        val rv = files.findViewById<RecyclerView>(R.id.rvFiles)

        // performLongClick returns true only when a listener handled the press.
        assertTrue(rows(rv)[0].itemView.performLongClick())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The negative button leaves both the file and its entry in place.
        assertTrue(file.exists())
        assertEquals(1, RecentsStore.getAll(app).size)

        rows(rv)[0].itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the deletion and the list refresh run before the file, the store and the empty
        // message are checked.
        idle()
        assertFalse(file.exists())
        assertEquals(emptyList<RecentFile>(), RecentsStore.getAll(app))
        assertEquals(View.VISIBLE, files.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
