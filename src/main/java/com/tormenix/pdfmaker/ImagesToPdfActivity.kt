/*
 * Lets the user pick images with the photo picker, reorder them by dragging in a three-column
 * grid, and build a PDF from them in that order. The adapter's uris list is shared state: picks
 * append to it, the delete callback and drag moves change it, and create snapshots it before the
 * PDF work runs off the main thread. On success the activity shows a toast, calls
 * Ads.afterPdfCreated and closes. On failure it re-enables the create button.
 */
package com.tormenix.pdfmaker

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.tormenix.pdfmaker.databinding.ActivityImagesToPdfBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Select images from the gallery (photo picker — no storage permission needed),
 * arrange them by drag, then build a PDF that keeps the same order.
 */
class ImagesToPdfActivity : BaseActivity() {

    lateinit var b: ActivityImagesToPdfBinding
    private lateinit var adapter: ImageAdapter

    /** Max 50 images per pick. */
    private val picker = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(50)
    ) { uris ->
        if (uris.isNotEmpty()) {
            // New picks go after the existing ones; with 3 images already shown and 2 picked,
            // start is 3 and positions 3..4 are inserted.
            val start = adapter.uris.size
            adapter.uris.addAll(uris)
            adapter.notifyItemRangeInserted(start, uris.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityImagesToPdfBinding.inflate(layoutInflater)
        setContentView(b.root)

        // The bounds check drops a stale position, such as one from an item already removed.
        adapter = ImageAdapter(mutableListOf()) { pos ->
            if (pos in adapter.uris.indices) {
                adapter.uris.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                // Items after the removed one shift down by one, so every remaining item is
                // rebound with its new position.
                adapter.notifyItemRangeChanged(0, adapter.uris.size)
            }
        }
        b.rvImages.layoutManager = GridLayoutManager(this, 3)
        b.rvImages.adapter = adapter

        // drag to reorder
        val touch = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.START or ItemTouchHelper.END, 0
        ) {
            override fun onMove(
                rv: RecyclerView,
                vh: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                adapter.move(vh.bindingAdapterPosition, target.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, dir: Int) {}
            override fun isLongPressDragEnabled() = true
        })
        touch.attachToRecyclerView(b.rvImages)

        b.cbScan.isChecked = ThemeStore.scanEnabled(this)
        b.cbScan.setOnCheckedChangeListener { _, v -> ThemeStore.setScan(this, v) }

        b.btnPick.setOnClickListener {
            picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        b.btnCreate.setOnClickListener { askNameAndCreate() }
    }

    private fun askNameAndCreate() {
        // An empty list stops the dialog from opening and shows a hint instead.
        if (adapter.uris.isEmpty()) {
            Toast.makeText(this, R.string.pick_images, Toast.LENGTH_SHORT).show(); return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_name, null)
        val et = view.findViewById<EditText>(R.id.etName)
        AlertDialog.Builder(this)
            .setTitle(R.string.file_name_hint)
            .setView(view)
            .setPositiveButton(R.string.create_pdf) { _, _ -> create(et.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun create(displayName: String) {
        // A copy is taken so later edits to the grid cannot change the list the background work
        // uses.
        val uris = adapter.uris.toList()
        // Disabling the button stops a second tap from starting another build; only the failure
        // path turns it back on.
        b.btnCreate.isEnabled = false
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    PdfFactory.fromImages(this@ImagesToPdfActivity, uris, displayName, b.cbScan.isChecked)
                }
                var msg = getString(R.string.created)
                if (b.cbScan.isChecked) {
                    // lastEnhancedCount is read after fromImages has returned, so it reflects this
                    // build, shown against the total image count.
                    msg += " \u2022 " + getString(R.string.scan_result, PdfFactory.lastEnhancedCount, uris.size)
                }
                Toast.makeText(this@ImagesToPdfActivity, msg, Toast.LENGTH_LONG).show()
                Ads.afterPdfCreated(this@ImagesToPdfActivity)
                finish()
            } catch (e: Exception) {
                b.btnCreate.isEnabled = true
                // An exception with no message falls back to "Error".
                Toast.makeText(this@ImagesToPdfActivity, e.message ?: "Error", Toast.LENGTH_LONG).show()
            }
        }
    }
}
