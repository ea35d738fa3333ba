/*
 * Applies one predesigned album from a server response to Room and to the local image folder,
 * chosen by update_status: 1 or 2 inserts the album row and each changed image, and 3 removes the
 * album's stored images and their files. The album's visible status, size and last-updated time
 * are read back from the DAO first so the new row keeps them. Each image's download status comes
 * from whether its file already exists in folder. Every file deletion is gated by isInsideFolder,
 * so only files below folder are removed.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

internal fun preDesignedInRoomWorker(
    album: PredesignedAlbum,
    albumIdRef: Ref.IntRef,
    dao: PelleviaDao,
    folder: File,
    countFlag: Boolean,
    versionFlag: Boolean
) {
    // Any album status other than 1, 2 or 3 falls through and changes nothing.
    if ((album.update_status == 1) || (album.update_status == 2)) {
        val lists: List<AlbumImages> = album.data.image
        album.data.studio
        AppUtils.instance.logDebug("AddAlbum :", "Response : 1")
        if (lists.isNotEmpty()) {
            // The first image's id goes into the album row; with no images, albumIdRef keeps the
            // caller's value.
            albumIdRef.element = lists[0].id
        }
        // With no stored row, the three values below stay 0, so a new album starts with visible
        // status 0, size 0 and last update 0.
        val pdAlbumVisibleStatusRecord = dao.getPreDesignedAlbum(album.id)
        AppUtils.instance.logDebug(
            "AddAlbum(Predesigned): ",
            "preDesignedInRoom(): preDesignedAlbumVisibleStatus: $pdAlbumVisibleStatusRecord"
        )
        var preDesignedAlbumVisibleStatus = 0
        var preDesignedByteCount: Long = 0
        var albumLastUpdatedAt: Long = 0
        if (pdAlbumVisibleStatusRecord != null  ) {
            AppUtils.instance.logDebug(
                "AddAlbum(Predesigned): ",
                "preDesignedInRoom(): preDesignedAlbumVisibleStatus: " +
                        pdAlbumVisibleStatusRecord.pdAlbumVisibleStatus
            )
            preDesignedAlbumVisibleStatus = pdAlbumVisibleStatusRecord.pdAlbumVisibleStatus
            preDesignedByteCount = pdAlbumVisibleStatusRecord.pdAlbumSize
            albumLastUpdatedAt = pdAlbumVisibleStatusRecord.pdAlbumLastUpdatedAt
        }
        AppUtils.instance.logDebug("AddAlbum(Predesigned): ", "preDesignedInRoom(): albumLastUpdatedAt: $albumLastUpdatedAt")
        // Counts the rows the DAO holds for this album's event and stores that count in the album
        // row.
        val imageDownloadedCount = dao.countEventImages(album.data.pellevia_event.id)
        val preDesignedAlbumImageCount: Int
        // Example: countFlag true with versionFlag false gives insertCount; versionFlag true gives
        // insertVersion whatever countFlag is; both false also give insertVersion.
        preDesignedAlbumImageCount = if (countFlag) {
            AlbumDbInserter.insertCount
        } else {
            AlbumDbInserter.insertVersion
        }
        val assignedPreDesignedAlbumImageCount: Int
        assignedPreDesignedAlbumImageCount = if (versionFlag) {
            AlbumDbInserter.insertVersion
        } else {
            preDesignedAlbumImageCount
        }
        val albumList =
            PreDesignedAlbums(
                album.id,
                album.data.pellevia_event.id,
                "sltrjivm",
                album.data.album_type.toInt(),
                album.data.pellevia_event.date,
                album.data.album_name,
                albumIdRef.element,
                album.data.pellevia_event.event_type,
                albumLastUpdatedAt,
                "",
                "",
                "",
                album.data.album_moved_status,
                preDesignedAlbumVisibleStatus,
                imageDownloadedCount,
                assignedPreDesignedAlbumImageCount,
                preDesignedByteCount,
                album.publish
            )
        dao.insertPreDesignedAlbums(albumList)

        for (imagesResponseData in lists) {
            // Images with status 1 or 2 are inserted, status 3 images are removed, and any other
            // status is skipped.
            if ((imagesResponseData.update_status == 1) || (imagesResponseData.update_status == 2)) {
                val imageData = imagesResponseData.data
                val imageId = imagesResponseData.id
                var listImage: String
                var listExtension: String
                var listThumb = ""
                var listImageAccessType = ""
                var listImageDownloadStatus = 0
                var imageAccessType = 0
                // Public images take name and extension from the parsed URL, keep the whole URL as
                // the thumbnail and get access type 1; the rest use the raw value as the name with
                // an empty thumbnail and access type 0.
                if (imageData.access_type != null && imageData.access_type == "public") {
                    imageAccessType = 1
                    val parsedImage = EventInserter.instance.parseImageUrl(imageData.image)
                    listImage = parsedImage.name
                    listExtension = parsedImage.extension
                    listThumb = imageData.image
                } else {
                    listImage = imageData.image
                    listExtension = AlbumDbInserter.getImageExtension(imageData.image)
                }

                // Name and extension are joined with no separator added, so the extension must
                // carry any dot.
                val file = File(folder, listImage + listExtension)
                if (file.exists()) {
                    listImageDownloadStatus = 1
                }

                // listImageDownloadStatus fills both status fields, so both read 1 only when the
                // file is already in folder.
                val preDesignedAlbumImages =
                    PreDesignedAlbumImages(
                        imageId,
                        album.id,
                        listImage,
                        listExtension,
                        imageData.selected_status,
                        listThumb,
                        listImageAccessType,
                        listImageDownloadStatus,
                        listImageDownloadStatus,
                        imageData.original_size,
                        imageData.importance_level,
                        imageAccessType
                    )

                dao.insertPreDesignedAlbumImages(preDesignedAlbumImages)
                // The comment is written after its image row, with the same image and album ids.
                AlbumDbInserter.updateImageComment(
                        dao, imageId, album.id, imagesResponseData.data.comment
                )
            } else if (imagesResponseData.update_status == 3) {
                // The stored row is looked up after deleteAlbum runs; if the lookup returns null,
                // no file or row is touched here.
                AlbumDbInserter.deleteAlbum(dao, imagesResponseData.id)
                val hashMap = dao.getPreDesignedAlbumImage(imagesResponseData.id)
                if (hashMap != null) {
                    val imageName: String = hashMap.pdAlbumImagesImage
                    val actualFile = File(folder, imageName + hashMap.pdAlbumImagesExtension)

                    if (isInsideFolder(folder, actualFile) && actualFile.exists()) actualFile.delete()
                    dao.deletePreDesignedAlbumImage(imagesResponseData.id)
                }

            }
        }
    } else if ((album.update_status == 3)) {

        // Each stored image is handled in turn: its file is deleted first, then its row.
        val preDesignedAlbumImages: List<PreDesignedAlbumImages> = dao.getPreDesignedImagesByAlbum(album.id)

        for (i in preDesignedAlbumImages.indices) {
            val imageName: String = preDesignedAlbumImages[i].pdAlbumImagesImage
            val actualFile = File(folder, imageName + preDesignedAlbumImages[i].pdAlbumImagesExtension)
            if (isInsideFolder(folder, actualFile) && actualFile.exists()) {
                actualFile.delete()
            }
            // runBlocking waits for each row delete to finish before the next image is handled.
            runBlocking { preDesignedDeleteJob(dao, allImages = preDesignedAlbumImages[i]) }
        }
        // After the per-image deletes, the DAO clears this album's downloaded-image entries.
        dao.deleteDownloadedImages(album.id)
    }
}

/**
 * Canonical paths resolve ".." and symbolic links, so a name that climbs out of folder fails the
 * check.
 */
private fun isInsideFolder(folder: File, file: File): Boolean {
    val base = folder.canonicalFile.toPath()
    val target = file.canonicalFile.toPath()
    // Example: folder /a with file /a/../b.jpg resolves to /b.jpg, which is not under /a, so this
    // returns false; folder itself also returns false.
    return target != base && target.startsWith(base)
}
