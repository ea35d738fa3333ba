/*
 * Single album click callback carrying the id, name, image count, a long expiry value and an edit
 * flag.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumClickListener {

    //album click listener
    void albumClickListener(final int albumId, final String albumName, final int imageCount, final long expiryDate, final int isEdit);
}
