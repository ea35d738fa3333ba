/*
 * Applies a downloaded gallery list to the local database through the fragment's DAO, then starts
 * the cover image download. One async block walks each event and, according to each update_status,
 * writes or removes the event, its albums with their cover images, and its videos. After that pass
 * it removes stored events returned by getEventsByType(2) that have neither albums nor videos.
 * invoke awaits the block, so downloadGalleryAlbumCoverImages runs only after every write has
 * finished. projectFolder is passed on to EventInserter for each change to a cover image.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Videos
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class GalleryFragmentOnSuccessClosure(
    private val fragment: GalleryFragment,
    private val result: HomeGalleryListModel,
    private val projectFolder: File
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Store the gallery response in the local database before the cover images are downloaded
        val insertJob = scope.async {
            // Events are applied in response order. An event whose update_status is not 1, 2 or 3
            // matches neither branch and is left untouched.
            for (event in result.pellevia_events) {
                // update_status 1 and 2 insert or update a record, 3 deletes it
                if (event.update_status == 1 || event.update_status == 2) {

                    // Status 1 and status 2 both go through insertEvents. The row takes its id,
                    // category name and publish flag from the event and last_updated_at from the
                    // whole result. Every other column gets a fixed value.
                    fragment.pelleviaDao!!.insertEvents(
                        Events(
                            event.id,
                            event.data.event_category_name,
                            0,
                            2,
                            "",
                            0, "",
                            result.last_updated_at,
                            "",
                            "",
                            "",
                            "",
                            ",",
                            0,
                            0, 0, 0, 0, 0, event.publish
                        )
                    )
                    for (album in event.data.albums) {

                        AppUtils.logDebug("GalleryFragment", album.update_status.toString())
                        if (album.update_status == 1 || album.update_status == 2) {
                            AppUtils.logDebug("GalleryFragment", "if "+album.update_status + " " + album.id)

                            // With no cover image, the album keeps cover id 0 and size 0. With a
                            // cover whose status is 3, the id is kept but the size stays 0L. For
                            // example, status 1 with original_size 500 passes 500 to
                            // calculateAlbumSize.
                            var cover_image = album.data.cover_image
                            var cover_image_id = 0
                            var auoalbumsize=0L
                            if (cover_image != null) {
                                cover_image_id = cover_image.id
                                if(cover_image.update_status == 1 || cover_image.update_status == 2)
                                {
                                    auoalbumsize = cover_image.data.original_size
                                }
                            }

                            // The album row is written before its cover image entity is inserted,
                            // refreshed or deleted.
                            fragment.pelleviaDao!!.insertAlbums(
                                Albums(
                                    album.id, event.id, album.data.name,
                                    cover_image_id, album.data.album_type,
                                    0, 0, album.data.album_size.type, 0,
                                    album.data.album_size.size, fragment.calculateAlbumSize(auoalbumsize), album.publish
                                )
                            )
                           if (cover_image != null) {
                                val type = cover_image.update_status
                                // Statuses 1 and 2 both split the image URL into a name and an
                                // extension first. The `!!` on data throws if the cover carries no
                                // data. Any other status does nothing.
                                when (type) {
                                    1 -> {
                                        val res1 = EventInserter.instance.parseImageUrl(cover_image.data!!.image)
                                        EventInserter.instance.insertImageEntity(
                                            cover_image.id, album.id,
                                            res1.name, res1.extension,
                                            cover_image.data!!.image, projectFolder, fragment.pelleviaDao!!, cover_image.data!!.original_size
                                        )
                                    }

                                    2 -> {
                                        val res1 = EventInserter.instance.parseImageUrl(cover_image.data!!.image)
                                        EventInserter.instance.refreshImageRecord(
                                            cover_image.id, album.id,
                                            res1.name, res1.extension,
                                            cover_image.data!!.image, projectFolder, fragment.pelleviaDao!!, cover_image.data!!.original_size
                                        )
                                    }
                                    // Deletion needs only the cover id, the DAO and the folder, so
                                    // the image data is not read.
                                    3 -> {
                                        EventInserter.instance.deleteImageEntity(
                                            cover_image.id, fragment.pelleviaDao!!, projectFolder
                                        )
                                    }

                                }
                            }

                        } else if (album.update_status == 3) {
                            AppUtils.logDebug("GalleryFragment", "else  "+album.update_status + " " + album.id)

                            // For a deleted album, its local files are removed first. Its image
                            // rows and then the album record are deleted by album id after that.
                            fragment.deleteAlbumImagesFromLocalStorage(album.id)
                            fragment.pelleviaDao!!.deleteClickedAlbumImages(album.id)
                            fragment.pelleviaDao!!.deleteAllEventAlbums(album.id)
                        }
                    }

                    for (video in event.data.videos) {
                        AppUtils.logDebug("GAlleryREsponse4", event.data.videos.toString())
                        // The video row stores the event id alongside the name, URL and publish
                        // flag taken from the response.
                        if (video.update_status == 1 || video.update_status == 2) {
                            fragment.pelleviaDao!!.insertVideos(
                                Videos(
                                    video.id, event.id, video.data.name, video.data.url, video.publish
                                )
                            )
                        } else if (video.update_status == 3) {
                            fragment.pelleviaDao!!.deleteEventAlbumImages(video.id)
                        }
                    }
                } else if (event.update_status == 3) {
                    // The `!!` throws if the DAO is null or the query returns null. Each album
                    // stored for the event has its local files removed before the event is
                    // deleted.
                    val albums = fragment.pelleviaDao?.getAlbumsByEventId(event.id)!!
                    albums.forEach { album ->
                        fragment.deleteAlbumImagesFromLocalStorage(album.albumId)
                        fragment.pelleviaDao?.deleteAlbumMusicsByEvent(event.id)
                    }
                    fragment.pelleviaDao?.deleteEvent(event.id)
                    fragment.pelleviaDao?.deleteEvent(event.id)
                }
            }
            // Gallery events that are left without albums and videos are removed
            val albumsToDelete = mutableListOf<Int>()
            // This scan runs after every event in the response has been applied, so it sees the
            // albums and videos written or deleted above. An event with zero albums and zero
            // videos has its id collected.
            val events2 = fragment.pelleviaDao?.getEventsByType(2)!!
            for (eventRecord in events2) {
                AppUtils.logDebug("GalleryFragment: ", "onSuccess() getGalleryEvents id: " + eventRecord.eventId)
                var eventAlbums = fragment.pelleviaDao?.getAlbumsByEventId(eventRecord.eventId)!!
                if (eventAlbums.isEmpty()) {
                    var albumS= fragment.pelleviaDao?.getVideosByEvent(eventRecord.eventId)!!
                    if (albumS.isEmpty()) {
                        AppUtils.logDebug("GalleryFragment: ", "onSuccess() getGalleryEvents id: if : " + eventRecord.eventId)
                        albumsToDelete.add(eventRecord.eventId)
                    }
                }
            }

            // Deletion is a second pass over the collected ids, done only after the scan above has
            // finished.
            for (eventId in albumsToDelete) {
                AppUtils.logDebug("GalleryFragment: ", "onSuccess() id: eventId : " + eventId)
                fragment.pelleviaDao?.deleteEvent(eventId)
            }

            AppUtils.logDebug("GAlleryREsponse", "insert 1 : $result")
        }
        // Suspends until every database change is done, so the logging and download below never
        // see a half-applied response.
        insertJob.await()
        AppUtils.logDebug("GAlleryREsponse", "insert 2 : $result")
        // Starts only after the await, so the download works from the album and image rows just
        // updated.
        fragment.downloadGalleryAlbumCoverImages()
    }
}
