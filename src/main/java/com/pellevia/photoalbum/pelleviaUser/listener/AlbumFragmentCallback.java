/*
 * Callbacks of the predesigned album image lists (selected, waited, rejected fragments); AlbumAdapter
 * calls refreshImageUrl when a Picasso image load fails.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumFragmentCallback {

    //This interface used to refresh the image url
    void refreshImageUrl();

    void imageClickListener(String photoUrl);

    void invalidateDataSource();

    void showNoImagesView();
}
