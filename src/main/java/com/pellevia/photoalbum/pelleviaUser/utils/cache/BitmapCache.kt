package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.graphics.Bitmap
import android.util.LruCache

/**
 * An in-memory cache of bitmaps keyed by name, holding at most maxBytes of pixel data and dropping
 * the least recently used bitmaps beyond that.
 */
class BitmapCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {

    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
