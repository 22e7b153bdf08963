package com.tormenix.pdfmaker

/** One entry of the recent list: [uri] is a string that Uri.parse reads back, [time] is epoch ms. */
data class RecentFile(
    val name: String,
    val uri: String,
    val time: Long,
    val size: Long,
    val fav: Boolean = false
)
