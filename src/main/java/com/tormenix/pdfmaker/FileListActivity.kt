/*
 * Backs the screens that list saved PDFs. A subclass supplies the title resource and a filter over
 * RecentsStore.getAll(). This class builds the RecyclerView and wires row taps to the viewer, star
 * taps to toggling the favorite, and long presses to a delete prompt. Every change and every
 * onResume rebuild the list from the store, so the screen follows edits made elsewhere.
 */
package com.tormenix.pdfmaker

import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.tormenix.pdfmaker.databinding.ActivityListBinding

/** Shared list UI used by Files / Favorites tabs. */
abstract class FileListActivity : BaseActivity() {
    private lateinit var b: ActivityListBinding
    private lateinit var adapter: FileAdapter

    abstract fun screenTitle(): Int
    abstract fun select(all: List<RecentFile>): List<RecentFile>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityListBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.tvTitle.setText(screenTitle())
        adapter = FileAdapter(
            onClick = { openFile(it) },
            onFav = { RecentsStore.toggleFav(this, it.uri); reload() },
            onLong = { confirmDelete(it) }
        )
        b.rvFiles.layoutManager = LinearLayoutManager(this)
        b.rvFiles.adapter = adapter
    }

    override fun onResume() { super.onResume(); reload() }

    private fun reload() {
        val list = select(RecentsStore.getAll(this))
        adapter.submit(list)
        b.tvEmpty.visibility = if (list.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun confirmDelete(f: RecentFile) {
        AlertDialog.Builder(this)
            .setTitle(f.name)
            .setMessage(R.string.delete)
            .setPositiveButton(R.string.delete) { _, _ ->
                try { contentResolver.delete(Uri.parse(f.uri), null, null) } catch (e: Exception) {}
                RecentsStore.remove(this, f.uri)
                reload()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun openFile(f: RecentFile) {
        val uri = Uri.parse(f.uri)
        PdfViewerActivity.open(this, uri, f.name)
    }
}
