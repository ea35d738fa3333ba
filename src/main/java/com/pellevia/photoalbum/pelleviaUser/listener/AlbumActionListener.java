/*
 * Album action callbacks: sharing passes a name and a thumbnail, while a click passes the id,
 * name, expiry and edit flags, access code, thumbnail, share and public messages, and event id.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumActionListener {

    //this is share Listener
    void shareAlbum(final String albumName, final String thumbnailImage);

    //this is album Click Listener
    void albumClickListener(final int albumId, final String albumName, final int isExpire, final int isEdit, final String accessCode, final String thumbnailImage, final String shareMessage, final String publicMessage, final String albumEventId);
}
