/*
 * Callback pair for album selection: getAlbum delivers the full album list together with the
 * current event, while cancelAlbum carries no data.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;

import java.util.ArrayList;

public interface AlbumSelectionListener {

    void getAlbum(ArrayList<AlbumsList> allAlbum, UserAndDemoEvent currentEvent);

    void cancelAlbum();
}
