/*
 * Home screen that lists recently opened files from RecentsStore, filters them by the search box,
 * and sends taps on its tiles and nav items to the other screens. The list is reloaded on every
 * resume and after each favorite toggle. Each reload reapplies the current search text, so the
 * rows shown match both the store and the query. A PDF chosen in the system document picker goes
 * straight to the viewer.
 */
package com.tormenix.pdfmaker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.tormenix.pdfmaker.databinding.ActivityMainBinding

class MainActivity : BaseActivity() {
    private lateinit var b: ActivityMainBinding
    private lateinit var adapter: FileAdapter
    /**
     * Unfiltered snapshot of the recents, replaced by loadFiles; filter always works from this
     * list, not from what the adapter currently shows.
     */
    private var all: List<RecentFile> = emptyList()

    private val picker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            try {
                // Asks to keep read access to the picked URI beyond this session; any failure is
                // swallowed so the file still opens when the provider cannot grant a persistable
                // permission.
                contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (_: Exception) { }
            PdfViewerActivity.open(this, uri, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)

        // First callback opens the tapped row; the second toggles its favorite flag in the store
        // and then reloads, so the row state comes from the store rather than from the adapter.
        adapter = FileAdapter({ openFile(it) }, {
            RecentsStore.toggleFav(this, it.uri); loadFiles()
        })
        b.rvFiles.layoutManager = LinearLayoutManager(this)
        b.rvFiles.adapter = adapter

        b.tileImages.setOnClickListener {
            startActivity(Intent(this, ImagesToPdfActivity::class.java))
        }
        b.btnBannerCta.setOnClickListener {
            startActivity(Intent(this, ImagesToPdfActivity::class.java))
        }
        b.tileText.setOnClickListener {
            startActivity(Intent(this, TextToPdfActivity::class.java))
        }
        b.tileOpen.setOnClickListener {
            picker.launch(arrayOf("application/pdf"))
        }
        b.tileOcr.setOnClickListener {
            startActivity(Intent(this, OcrActivity::class.java))
        }
        b.navFiles.setOnClickListener {
            startActivity(Intent(this, FilesActivity::class.java))
        }
        b.navFav.setOnClickListener {
            startActivity(Intent(this, FavoritesActivity::class.java))
        }
        b.navMore.setOnClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }
        b.btnSettings.setOnClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }

        Ads.ensureConsent(this) {
            b.root.let {
                // Once consent handling finishes, the banner is inserted at index childCount - 1,
                // just before the root's current last child.
                Ads.addBanner(this, it, it.childCount - 1)
            }
        }

        b.etSearch.addTextChangedListener(object : TextWatcher {
            // Filtering runs after every edit; a null Editable becomes an empty query, which shows
            // every file.
            override fun afterTextChanged(s: Editable?) { filter(s?.toString().orEmpty()) }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
    }

    override fun onResume() {
        super.onResume()
        loadFiles()
    }

    private fun loadFiles() {
        all = RecentsStore.getAll(this)
        // Reapplies the existing query so coming back to this screen keeps the search in effect.
        filter(b.etSearch.text.toString())
    }

    private fun filter(q: String) {
        // A blank or whitespace-only query shows all files; otherwise names are matched by
        // case-insensitive substring, e.g. "rep" matches "Report.pdf".
        val list = if (q.isBlank()) all
                   else all.filter { it.name.contains(q, ignoreCase = true) }
        adapter.submit(list)
        // The empty-state text appears both when there are no recents and when nothing matches the
        // query.
        b.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openFile(f: RecentFile) {
        // The stored uri string is parsed back into a Uri, and the name is passed as the title,
        // whereas the picker path passes null.
        PdfViewerActivity.open(this, Uri.parse(f.uri), f.name)
    }
}
