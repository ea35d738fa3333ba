/*
 * One no-argument callback, which AlbumAdapter calls when a Picasso image load fails.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumFragmentCallback {

    //This interface used to refresh the image url
    void refreshImageUrl();
}
