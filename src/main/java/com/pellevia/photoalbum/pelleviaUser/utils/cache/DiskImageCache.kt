package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * A disk cache of decoded bitmaps keyed by name (an image URL), kept as PNG files in a folder of the
 * app's cache directory. It holds at most the builder's cache size entries and drops the least
 * recently used one beyond that; the use order is kept in a journal written by flush() and close()
 * and read back by initDiskCache(), so the cache survives a reopen. The cache opens on
 * initDiskCache() or on its first use; after close() reads throw IllegalStateException and writes
 * are dropped.
 */
class DiskImageCache(builder: DiskImageCacheBuilder) {

    /** Where the cache lives (a subfolder of the cache directory) and how many bitmaps it keeps. */
    class DiskImageCacheBuilder(context: Context?, uniqueName: String) {
        internal val directory = File(requireNotNull(context).cacheDir, uniqueName)
        internal var cacheSize = DEFAULT_CACHE_SIZE

        fun setCacheSize(size: Int) {
            cacheSize = size
        }
    }

    private val directory = builder.directory
    private val maxEntries = builder.cacheSize
    private val journal = File(directory, JOURNAL)
    // file names of the entries, least recently used first
    private val entries = LinkedHashMap<String, File>(16, 0.75f, true)
    private var opened = false
    private var closed = false

    @Synchronized
    fun initDiskCache() {
        checkNotClosed()
        if (opened) return
        directory.mkdirs()
        val files = (directory.listFiles() ?: emptyArray()).filter { it.name != JOURNAL }
            .sortedBy { it.lastModified() }.associateBy { it.name }
        val order = if (journal.exists()) journal.readLines().filter { it in files } else emptyList()
        (order + files.keys.filter { it !in order }).forEach { entries[it] = files.getValue(it) }
        opened = true
        trimToSize()
    }

    /** The bitmap stored under key; throws IllegalStateException when there is none. */
    @Synchronized
    fun getBitmapFromDiskCache(key: String): Bitmap {
        open()
        val file = entries[fileName(key)] ?: throw IllegalStateException("no cached bitmap for $key")
        return BitmapFactory.decodeFile(file.path) ?: throw IllegalStateException("unreadable cache file for $key")
    }

    /** Stores the bitmap under key, replacing an earlier one; a null bitmap, or a closed cache, stores nothing. */
    @Synchronized
    fun put(key: String, bitmap: Bitmap?) {
        if (closed || bitmap == null) return
        open()
        val name = fileName(key)
        val tmp = File(directory, "$name.tmp")
        FileOutputStream(tmp).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val file = File(directory, name)
        file.delete()
        tmp.renameTo(file)
        entries[name] = file
        trimToSize()
    }

    @Synchronized
    fun remove(key: String) {
        if (closed) return
        open()
        entries.remove(fileName(key))?.delete()
    }

    /** Writes the use order to the journal. */
    @Synchronized
    fun flush() {
        if (opened && !closed) journal.writeText(entries.keys.joinToString("\n"))
    }

    @Synchronized
    fun close() {
        flush()
        entries.clear()
        closed = true
    }

    /** Deletes every cached bitmap. */
    @Synchronized
    fun clearCache() {
        checkNotClosed()
        directory.listFiles()?.forEach { it.delete() }
        entries.clear()
    }

    private fun open() {
        checkNotClosed()
        if (!opened) initDiskCache()
    }

    private fun checkNotClosed() {
        if (closed) throw IllegalStateException("cache is closed")
    }

    private fun trimToSize() {
        val iterator = entries.entries.iterator()
        while (entries.size > maxEntries && iterator.hasNext()) {
            iterator.next().value.delete()
            iterator.remove()
        }
    }

    private fun fileName(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private const val DEFAULT_CACHE_SIZE = 100
        private const val JOURNAL = "journal"
    }
}
