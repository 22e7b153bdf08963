package com.tormenix.pdfmaker

/** "المفضلة" tab — reuses the shared file list UI. */
class FavoritesActivity : FileListActivity() {
    override fun screenTitle() = R.string.tab_fav
    /**
     * Only starred entries, kept in the order the store returns.
     */
    override fun select(all: List<RecentFile>) = all.filter { it.fav }
}
