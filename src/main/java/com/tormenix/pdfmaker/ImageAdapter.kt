/*
 * Shows a caller-supplied mutable list of image URIs as numbered thumbnails, each with a remove
 * button. The caller can reorder the list through move(). Removal itself is left to the caller:
 * only the tapped position is passed to onRemove.
 */
package com.tormenix.pdfmaker

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ImageAdapter(
    val uris: MutableList<Uri>,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<ImageAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val thumb: ImageView = v.findViewById(R.id.ivThumb)
        val order: TextView = v.findViewById(R.id.tvOrder)
        val remove: ImageView = v.findViewById(R.id.btnRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false))

    override fun getItemCount() = uris.size

    override fun onBindViewHolder(h: VH, position: Int) {
        h.order.text = (position + 1).toString()
        try {
            val resolver = h.thumb.context.contentResolver
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The first pass reads only the image dimensions into opts and decodes no pixels.
            resolver.openInputStream(uris[position])?.use { BitmapFactory.decodeStream(it, null, opts) }
            // Downsample so the thumbnail is at most about 800px wide.
            var sample = 1
            // Doubles the sample until the scaled width fits. A 3000px-wide image goes 3000, 1500,
            // 750, giving a sample of 4.
            while (opts.outWidth / sample > 800) sample *= 2
            val bmp = resolver.openInputStream(uris[position])?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            }
            h.thumb.setImageBitmap(bmp)
        } catch (e: Exception) {
            h.thumb.setImageDrawable(null)
        }
        // Reads the position at click time, so it stays correct after moves.
        h.remove.setOnClickListener { onRemove(h.bindingAdapterPosition) }
    }

    fun move(from: Int, to: Int) {
        uris.add(to, uris.removeAt(from))
        notifyItemMoved(from, to)
        // Each label shows position + 1, so every row is rebound to renumber after a move.
        notifyItemRangeChanged(0, uris.size)
    }
}
