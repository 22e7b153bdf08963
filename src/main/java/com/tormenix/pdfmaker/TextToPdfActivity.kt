/*
 * Lets the user turn typed text into a PDF. The create button goes to askNameAndCreate, which
 * checks the text and then asks for a file name in a dialog. Confirming calls create, which builds
 * the PDF on the IO dispatcher through PdfFactory.fromText. On success it shows a toast, calls
 * Ads.afterPdfCreated and closes the screen. On any exception it re-enables the button and shows
 * the error.
 */
package com.tormenix.pdfmaker

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.tormenix.pdfmaker.databinding.ActivityTextToPdfBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextToPdfActivity : BaseActivity() {

    private lateinit var b: ActivityTextToPdfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityTextToPdfBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnCreate.setOnClickListener { askNameAndCreate() }
    }

    private fun askNameAndCreate() {
        // Trimming means whitespace-only input counts as empty and is rejected with a hint; the
        // trimmed text is what gets passed to create.
        val text = b.etText.text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.write_text_hint, Toast.LENGTH_SHORT).show(); return
        }
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_name, null)
        val et = v.findViewById<EditText>(R.id.etName)
        // The name is read only when the positive button is pressed, so it may be empty; Cancel
        // just closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.file_name_hint)
            .setView(v)
            .setPositiveButton(R.string.create_pdf) { _, _ -> create(text, et.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun create(text: String, name: String) {
        // Turning the button off blocks a second run while this one is in progress; only the
        // failure path turns it back on, because success closes the activity.
        b.btnCreate.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { PdfFactory.fromText(this@TextToPdfActivity, text, name) }
                Toast.makeText(this@TextToPdfActivity, R.string.created, Toast.LENGTH_LONG).show()
                Ads.afterPdfCreated(this@TextToPdfActivity)
                finish()
            } catch (e: Exception) {
                b.btnCreate.isEnabled = true
                // If the exception has no message, the plain "Error" text is shown instead.
                Toast.makeText(this@TextToPdfActivity, e.message ?: "Error", Toast.LENGTH_LONG).show()
            }
        }
    }
}
