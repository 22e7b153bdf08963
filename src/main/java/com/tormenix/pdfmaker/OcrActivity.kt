/*
 * Lets the user pick an image, recognizes Arabic text in it with Tesseract off the main thread,
 * and puts the result in an editable field for correction. The picker callback shows the image and
 * starts runOcr. runOcr copies the bundled language data into app storage on first use, starts the
 * engine and returns either text or an "ERROR:"-prefixed message. The create button asks for a
 * file name and builds a PDF from the field's text in the background, closing the screen on
 * success.
 */
package com.tormenix.pdfmaker

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.googlecode.tesseract.android.TessBaseAPI
import com.tormenix.pdfmaker.databinding.ActivityOcrBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OcrActivity : BaseActivity() {

    private lateinit var b: ActivityOcrBinding

    /**
     * A null uri means the user cancelled, so nothing happens and the preview and field keep their
     * contents.
     */
    private val picker: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            b.ivPreview.setImageURI(uri)
            runOcr(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityOcrBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnPick.setOnClickListener {
            picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        b.btnCreate.setOnClickListener { askNameAndCreate() }
    }

    /** يضمن وجود ara.traineddata داخل tessdata ويرجع المجلد الأب له */
    fun ensureTessdata(): File {
        val dir = File(filesDir, "tessdata")
        val target = File(dir, "ara.traineddata")
        // The file is copied from assets only when it is missing, so later runs reuse the copy
        // already in storage. The copy is written under a temporary name and renamed when
        // complete, so a copy cut short never stands under the final name and is made again.
        if (!target.exists()) {
            dir.mkdirs()
            val part = File(dir, "ara.traineddata.part")
            assets.open("tessdata/ara.traineddata").use { input ->
                part.outputStream().use { output -> input.copyTo(output) }
            }
            part.renameTo(target)
        }
        // Returns the parent folder rather than the tessdata folder itself, because the engine's
        // init is given the folder that contains tessdata.
        return filesDir
    }

    /** يقرأ النص العربي من الصورة المختارة ويضعه في حقل النص */
    private fun runOcr(uri: Uri) {
        Toast.makeText(this, R.string.ocr_working, Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) {
                // Any throwable, including an image decode or engine failure, is turned into the
                // data-missing message.
                try {
                    // A null stream or an image that fails to decode yields an empty result, which
                    // then clears the text field.
                    val bitmap = contentResolver.openInputStream(uri)?.use {
                        BitmapFactory.decodeStream(it)
                    } ?: return@withContext ""
                    val tess = TessBaseAPI()
                    val dataPath = ensureTessdata()
                    val init = tess.init(dataPath.absolutePath, "ara", TessBaseAPI.OEM_LSTM_ONLY)
                    // A failed init still recycles the engine before it returns the error message.
                    if (!init) { tess.recycle(); return@withContext "ERROR:" + getString(R.string.ocr_data_missing) }
                    tess.setImage(bitmap)
                    val result = tess.utF8Text ?: ""
                    tess.recycle()
                    result
                } catch (e: Throwable) {
                    "ERROR:" + getString(R.string.ocr_data_missing)
                }
            }
            // The prefix is the only thing that separates an error from recognized text.
            if (text.startsWith("ERROR:")) {
                Toast.makeText(this@OcrActivity, text.removePrefix("ERROR:"), Toast.LENGTH_LONG).show()
            } else {
                b.etText.setText(text.trim())
            }
        }
    }

    private fun askNameAndCreate() {
        val content = b.etText.text.toString().trim()
        // Blank or whitespace-only text shows the hint instead of opening the name dialog.
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.ocr_hint, Toast.LENGTH_SHORT).show()
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_name, null)
        val nameView = view.findViewById<EditText>(R.id.etName)
        AlertDialog.Builder(this)
            .setTitle(R.string.file_name_hint)
            .setView(view)
            .setPositiveButton(R.string.create_pdf) { _, _ ->
                create(content, nameView.text.toString())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun create(content: String, name: String) {
        // Disabled so that repeated taps cannot start a second build. It is re-enabled only on
        // failure, because success finishes the activity.
        b.btnCreate.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { PdfFactory.fromText(this@OcrActivity, content, name) }
                Toast.makeText(this@OcrActivity, R.string.created, Toast.LENGTH_LONG).show()
                Ads.afterPdfCreated(this@OcrActivity)
                finish()
            } catch (e: Exception) {
                b.btnCreate.isEnabled = true
                // Falls back to a fixed message when the exception carries none.
                Toast.makeText(this@OcrActivity, e.message ?: "Error", Toast.LENGTH_LONG).show()
            }
        }
    }
}
