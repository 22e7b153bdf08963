/*
 * Lists every stored recent file unfiltered, under the Files title.
 */
package com.tormenix.pdfmaker

class FilesActivity : FileListActivity() {
    override fun screenTitle() = R.string.tab_files
    override fun select(all: List<RecentFile>) = all
}
