/*
 * Applies a server update for one event album to the Room database. It parses the JSON response,
 * records the album's name and last update time, and stores the total original size. It then walks
 * the image list and inserts, replaces or deletes each image according to its update status.
 * Afterwards it settles the album's music: a previously stored music entry is removed when it
 * differs and several exist, and the current one is inserted. Everything runs in one IO-dispatcher
 * block, so callers suspend until all DAO and file work is finished.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun galleryAlbumImagesUpdate(
    result: String,
    roomDao: PelleviaDao,
    filesDir: File?
) {
    withContext(Dispatchers.IO) {

        AppUtils.instance.logDebug("InsertAlbumsG:", "inside updateAlbumImages() step 1")

        // Parse failures and null fields surface as exceptions here or at the later !! uses. The
        // raw string is parsed a second time by totalOriginalSize below.
        val albumImagesResult = Gson().fromJson(result, EventAlbumImagesResult::class.java)
        val album = albumImagesResult.album
        val last_updated_at = albumImagesResult.last_updated_at

        AppUtils.instance.logDebug("InsertAlbumsG:", "inside updateAlbumImages() step 2")

        roomDao.updateAlbumInfo(album.id, album.name, last_updated_at.toLong());

        AppUtils.instance.logDebug("InsertAlbumsG :", "inside updateAlbumImages() step 4");
        val oriSize = AlbumDbInserter.totalOriginalSize(result);

        // Bytes are reduced to whole megabytes before the Int conversion; for example, 5,242,880
        // becomes 5.
        roomDao.updateEventAlreadyViewedCount(
            ((oriSize / 1024) / 1024).toInt(),
            album.id!!
        );

        // Status 1 inserts, 2 replaces an existing image, and 3 deletes by the entry's own id
        // rather than data.id. Any other value leaves the image untouched. Insert, replace and
        // delete require filesDir (insert and replace also image_order) to be non-null.
        for (f in album.images) {

            if (f.update_status == 1) {

                AppUtils.instance.logDebug("InsertAlbumsG :", "inside updateAlbumImages() INSERT " + f.data.id);

                val extractedDataForGallery = EventInserter.instance.parseImageUrl(f.data.image);

                AlbumDbInserter.insertAlbumsIntoRoomDb(
                    f.data.id,
                    album.id,
                    extractedDataForGallery.name,
                    extractedDataForGallery.extension,
                    f.data.image,
                    filesDir!!,
                    roomDao,
                    f.data.image_order!!,
                    f.data.original_size
                );
            } else if (f.update_status == 2) {

                AppUtils.instance.logDebug("InsertAlbumsG :", "inside updateAlbumImages() UPDATE " + f.data.id);
                val extractedDataForGallery = EventInserter.instance.parseImageUrl(f.data.image);

                AlbumDbInserter.replaceImage(
                    f.data.id,
                    album.id,
                    extractedDataForGallery.name,
                    extractedDataForGallery.extension,
                    f.data.image,
                    roomDao,
                    filesDir!!,
                    f.data.image_order!!,
                    f.data.original_size
                );
            } else if (f.update_status == 3) {
                AlbumDbInserter.deleteAlbumImage(f.id, roomDao, filesDir!!);
            }

        }

        // public music keeps its download link; otherwise the file field is used as the name
        var extractImageName: String;
        var link = "";
        var musicAccessType = 0;

        if (album.music.access_type != null && album.music.access_type == "public") {

            val extractedData = EventInserter.instance.parseImageUrl(album.music.file);
            extractImageName = extractedData.name;
            link = album.music.file;
            musicAccessType = 1;

        } else extractImageName = album.music.file;

        // The value returned here is afterwards treated as a music id, both for the lookup and for
        // the comparison below.
        val alreadyDownloadedAndUnlockedMusicCount = roomDao.countDownloadedAlbumImages(album.id);
        val albumMusics = roomDao.getAlbumMusicsByEvent(alreadyDownloadedAndUnlockedMusicCount);
        val isMoreMusics =
            if (albumMusics.size > 1) 1 else 0; // 0 == no more, 1 == contains more than 1

        // The old music is deleted only when its id differs from the new one and the lookup
        // returned more than one row.
        if (alreadyDownloadedAndUnlockedMusicCount != album.music.id && isMoreMusics == 1) {
            EventInserter.instance.deleteMusicEntity(roomDao, filesDir, alreadyDownloadedAndUnlockedMusicCount)
        }

        // Runs on every call, whether or not a deletion happened; link stays empty and the access
        // type stays 0 unless the music was public.
        EventInserter.instance.insertMusicEntity(
            roomDao,
            filesDir,
            album!!.music.id,
            album.id,
            extractImageName,
            album.music.extension,
            link,
            0,
            album.music.size,
            musicAccessType
        );

        roomDao.updateAlbumMusicId(album.music.id, album.id);
    }
}
