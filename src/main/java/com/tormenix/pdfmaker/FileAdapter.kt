/*
 * Shows a list of RecentFile entries as rows with name, relative time, size and a star. Each row
 * forwards taps, star taps and long presses to the callbacks given at construction. The owner
 * replaces the whole list through submit(), which redraws every row.
 */
package com.tormenix.pdfmaker

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FileAdapter(
    private val onClick: (RecentFile) -> Unit,
    private val onFav: (RecentFile) -> Unit,
    private val onLong: ((RecentFile) -> Unit)? = null
) : RecyclerView.Adapter<FileAdapter.VH>() {

    /**
     * Only assigned by submit(); this class never changes it in place.
     */
    private var items: List<RecentFile> = emptyList()

    fun submit(list: List<RecentFile>) {
        items = list
        notifyDataSetChanged()
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvName)
        val info: TextView = v.findViewById(R.id.tvInfo)
        val fav: ImageView = v.findViewById(R.id.btnFav)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val f = items[position]
        h.name.text = f.name
        val ago = DateUtils.getRelativeTimeSpanString(f.time).toString()
        // Size is bytes divided by 1048576, shown with one decimal: 2621440 bytes displays as 2.5
        // MB.
        h.info.text = "$ago • " + String.format("%.1f", f.size / 1048576f) + " MB"
        h.fav.setImageResource(if (f.fav) R.drawable.ic_star_fill else R.drawable.ic_star)
        h.fav.setOnClickListener { onFav(f) }
        h.itemView.setOnClickListener { onClick(f) }
        // Returns true, consuming the long press, only when an onLong callback was given;
        // otherwise the event passes on.
        h.itemView.setOnLongClickListener {
            onLong?.invoke(f)
            onLong != null
        }
    }
}
