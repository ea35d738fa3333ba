/*
 * Writes album, image and music data from JSON or parsed server results into two local stores: the
 * SQLite DatabaseHelper and the Room PelleviaDao. Each image's update_status decides the work: 1
 * takes an insert path, 2 deletes the local file and writes the record again, and 3 removes the
 * file and the record. Image files sit under a project folder. Each image-file deletion here first
 * checks through isInsideFolder that the resolved path stays inside that folder. Room work is
 * wrapped in runBlocking, so these calls block the calling thread until the suspend job returns.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed.CompletedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Date

object AlbumDbInserter {
    val insertVersion = 1
    val insertCount = 0
    /**
     * Parses the raw JSON and sums original_size over images whose update_status is 1 or 2.
     * Deleted images (status 3) are left out. Example: statuses 1 (200), 2 (300) and 3 (500) give
     * 500.
     */
    fun totalOriginalSize(album: String): Long {
        var totalOriginalSize = 0L
        val albumData =
            Gson().fromJson(album, EventAlbumImagesResult::class.java)
        for (image in albumData.album.images) {
            if (image.update_status == 1 || image.update_status == 2) {
                totalOriginalSize += image.data.original_size
            }
        }
        return totalOriginalSize
    }

    /**
     * Writes one image row through DatabaseHelper. The value stored for this id by
     * getSingleImageOriginal is read first and passed in both flag positions. originalUrl is
     * stored only when non-empty and otherwise becomes null.
     */
    fun insertImageRecord(
        id: Int,
        albumId: Int,
        image_url: String,
        imageExtension: String,
        originalUrl: String,
        selectedStatus: Int,
        importance_level: Int,
        projectFolder: File,
        dbHelper: DatabaseHelper,
        imageOrder: Int,
        accessType: Int
    ) {
        val origUrl = dbHelper.getSingleImageOriginal(id)
        dbHelper.insertAlbumImage(
            id,
            albumId,
            image_url,
            imageExtension,
            origUrl,
            origUrl,
            imageOrder,
            if (originalUrl.length > 0) originalUrl else null,
            accessType
        )
    }

    /**
     * The cast throws if response is not an EventAlbumImagesResult. The album size is refreshed
     * before any image is touched: incoming status 1 and 2 sizes are added to the sum Room already
     * holds for the album. The images are then processed one by one.
     */
    fun insertEventAlbumImages(
        response: Any,
        pelleviaDao: PelleviaDao,
        projectFolder: File
    ) {
        val albumData = response as EventAlbumImagesResult
        val album = albumData.album
        val tmelastupdatedat = albumData.last_updated_at
        var albumSize = 0L
        for (im in album.images) {
            if (im.update_status == 1 || im.update_status == 2) {
                albumSize += im.data.original_size
            }
        }
        // Adds countOriginalSum from Room to the incoming sizes. Example: incoming 300 plus stored
        // 1000 writes 1300 with last_updated_at.
        albumSize += runBlocking { pelleviaDao.countOriginalSum(album.id.toLong()) }
        runBlocking {
            pelleviaDao.updateAlbumAfterUpdate(
                albumSize,
                tmelastupdatedat.toString(),
                album.id
            )
        }

        // These are declared outside the loop and set only for status 1 or 2, so a status 3 image
        // keeps the previous image's values without reading them.
        var imageName = ""
        var imageExtension = ""
        var web_image = ""
        var access_type = 0
        AppUtils.logDebug(
            "insertInToPredesignedAlbumImagesTableStartTime",
            Date().getTime().toString()
        )
        for (image in album.images) {
            if (image.update_status == 1 || image.update_status == 2) {
                // For public images, parseImageUrl splits the name and extension, and the full URL
                // is kept as web_image with access_type 1. Otherwise the raw value is the name,
                // its extension comes from getImageExtension, and access_type is 0 with no web
                // URL.
                if(image.data.access_type!=null && image.data.access_type=="public"){
                    val urlData = EventInserter.instance.parseImageUrl(image.data.image)
                    imageName = urlData.name
                    imageExtension = urlData.extension
                    web_image = image.data.image
                    access_type = 1
                }else{
                    imageName = image.data.image

                    imageExtension = getImageExtension(image.data.image)
                    web_image = ""
                    access_type = 0
                }
            }
            if (image.update_status == 1) {
                AppUtils.logDebug("insertInToPredesignedImages", image.data.image + " --" + album.id)
                insertOrReplaceImage(
                    pelleviaDao,
                    projectFolder,
                    image.data.id,
                    album.id,
                    imageName,
                    imageExtension,
                    web_image,
                    image.data.selected_status,
                    image.data.original_size,
                    image.data.importance_level,
                    access_type
                )
                // Runs after the image write so that the comment is stored for the same id and
                // album.
                updateImageComment(pelleviaDao, image.data.id, album.id, image.data.comment)
            } else if (image.update_status == 2) {
                AppUtils.logDebug("insertInToPredesignedImages", image.data.image + " --" + album.id)
                replaceImageRecord(
                    pelleviaDao,
                    projectFolder,
                    image.data.id,
                    album.id,
                    imageName,
                    imageExtension,
                    image.data.selected_status,
                    image.data.original_size,
                    image.data.importance_level,
                    access_type
                )
                updateImageComment(pelleviaDao, image.data.id, album.id, image.data.comment)
            } else if (image.update_status == 3) {
                // Deletion uses image.id, not image.data.id. The same id is then passed to
                // deleteAlbum, which runs the comment-deletion task.
                deleteImageRecord(pelleviaDao, projectFolder, image.id)
                deleteAlbum(pelleviaDao, image.id)
            }
        }
        AppUtils.logDebug(
            "insertInToPredesignedAlbumImagesTableEndTime",
            Date().getTime().toString()
        )
    }

    /**
     * SQLite counterpart of insertEventAlbumImages. It updates the album name and timestamp, then
     * the size in whole megabytes, then each image by status, and finally the album music. The
     * JSON is parsed here and again inside totalOriginalSize.
     */
    fun updateAlbumImages2(albumData: String, dbHelper: DatabaseHelper,projectFolder: File) {
        AppUtils.logDebug("InsertAlbums :", "inside updateAlbumImages() step 1")
        val albumGsonData =
            Gson().fromJson(albumData, EventAlbumImagesResult::class.java)
        val album = albumGsonData.album
        val tmePublishedAt = albumGsonData.last_updated_at
        AppUtils.logDebug("InsertAlbums :", "inside updateAlbumImages() step 2")
        dbHelper.updateAlbumName(album.id, album.name, tmePublishedAt.toString())
        AppUtils.logDebug("InsertAlbums :", "inside updateAlbumImages() step 4")
        val size = totalOriginalSize(albumData)
        // Integer division by 1024 twice truncates. Example: 5,500,000 gives 5371, then 5.
        dbHelper.updateAlbumSize(((size / 1024) / 1024).toInt(), album.id)
        var imageExtension = ""
        var image =""
        var web_image =""
        var access_type = 0


        for (im in album.images) {
            if(im.update_status == 1 || im.update_status == 2){
                if(im.data.access_type!=null && im.data.access_type=="public"){
                    val urlData = EventInserter.instance.parseImageUrl(im.data.image)
                    image = urlData.name
                    imageExtension = urlData.extension
                    web_image = im.data.image
                    access_type = 1
                }else{
                    image = im.data.image

                    imageExtension = getImageExtension(im.data.image)
                    web_image = ""
                    access_type = 0
                }
            }

            if (im.update_status == 1) {
                AppUtils.logDebug("InsertAlbums :", "inside updateAlbumImages() INSERT " + im.data.id)
                // image_order!! throws if the server omitted the order. selectedStatus and
                // importance_level are passed as 0.
                insertImageRecord(im.data.id, album.id, image, imageExtension,web_image,  0, 0, projectFolder, dbHelper, im.data.image_order!!,access_type)

            } else if (im.update_status == 2) {
                AppUtils.logDebug("InsertAlbums :", "inside updateAlbumImages() UPDATE " + im.data.id)
                // updateImageRecord deletes the existing local file before rewriting the row with
                // both flags set to 0.
                updateImageRecord(im.data.id, album.id, image, imageExtension, 0, 0, dbHelper, projectFolder, im.data.image_order!!,access_type)
            } else if (im.update_status == 3) {
                //delete the image
                deleteImageById(im.id, dbHelper,projectFolder)
            }
        }
        var music = ""
        var web_music =""
        var music_access_type = 0

        // The music source is chosen the same way as for images. Public files are split by
        // parseImageUrl and keep the full URL as web_music, while others use the raw file value.
        if(album.music.access_type!=null && album.music.access_type=="public"){
            val urlData = EventInserter.instance.parseImageUrl(album.music.file)
            music = urlData.name

            web_music = album.music.file
            music_access_type = 1
        }else{
            music = album.music.file
            web_music = ""
            music_access_type = 0
        }
        val oldMusicId = dbHelper.getAlbumMusicId(album.id)
        val newMusicId = album.music.id
        // The old music record is removed only when the album's music id is missing or has
        // changed. It must also be reported by isMusicUnused, so music shared with another album
        // stays.
        if(oldMusicId==null || oldMusicId!=newMusicId){
            //delete old music
            val musicId = oldMusicId
            val musicUsed = musicId?.let { dbHelper.isMusicUnused(it) }
            if(musicUsed ==true){
                musicId?.let { EventInserter.instance.deleteMusicRecord(dbHelper,projectFolder, it) }
            }
        }
        // Music is written again on every call, even when the id has not changed. The album row is
        // then pointed at the new music id.
        EventInserter.instance.insertMusicRecord(dbHelper,projectFolder,album.music.id,album.id,music,album.music.extension,web_music,0,album.music.size,music_access_type)
        dbHelper.updateAlbumMusicId(album.music.id,album.id)
    }

    /**
     * Registers each image of a completed album and sets flags from what is already on disk. A
     * full file in the main folder gives 1,1, a thumbnail only gives 1,0, and neither gives 0,0.
     */
    fun insertCompletedAlbum(album: String, dbHelper: DatabaseHelper, context: Context) {
        AppUtils.logDebug("InsertAlbums :", "Completed : "+album)
        val albumObj = Gson().fromJson(album, CompletedAlbum::class.java)
        // Both folders hang off the app's external files directory. If getExternalFilesDir returns
        // null, File receives a null parent and resolves the name on its own.
        val path = File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name))
        val thumbpath = File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name) + "/" + context.getString(
                R.string.thumb_folder_name
            ))
        val completedAlbum = albumObj.album_images
        val studio = albumObj.pellevia_event.studio
        val cI = if (completedAlbum.size >= 3) {
            completedAlbum[1].id
        } else {
            completedAlbum[0].id
        }
        for (image in completedAlbum) {
            // Takes everything after the first dot. Example: "a.b.jpg" gives "b.jpg", which maps
            // to ".jpeg". A name without a dot is taken whole, because indexOf returns -1.
            val exst = image.image.substring(image.image.indexOf(".") + 1, image.image.length)
            val imageExtension = if(exst.endsWith("jpg") || exst.endsWith("jpeg")){
                ".jpeg"
            }else if(exst.endsWith("png")){
                 ".png"
            }else if(exst.endsWith("webp")){
                ".webp"
            }else{
                ".jpeg"
            }
            // The full-size file is checked first. The thumbnail folder is consulted only when it
            // is absent.
            val origImageFile = File(path, image.image + imageExtension)
            if (origImageFile.exists()) {
                dbHelper.insertAlbumImage(
                    image.id,
                    albumObj.id,
                    image.image,
                    imageExtension,
                    1,
                    1,
                    image.imageOrder,
                    null, 1
                )
            } else {
                val imageFile = File(thumbpath, image.image + imageExtension)
                if (imageFile.exists()) {
                    dbHelper.insertAlbumImage(
                        image.id,
                        albumObj.id,
                        image.image,
                        imageExtension,
                        1,
                        0,
                        image.imageOrder,
                        null, 1
                    )
                } else {
                    dbHelper.insertAlbumImage(
                        image.id,
                        albumObj.id,
                        image.image,
                        imageExtension,
                        0,
                        0,
                        image.imageOrder,
                        null, 1
                    )
                }
            }
        }
    }

    @JvmOverloads
    fun insertPredesignedAlbum(
        album: PredesignedAlbum,
        dbHelper: DatabaseHelper,
        context: Context,
        isUpdate: Boolean = false
    ) {
        val roomDb = PelleviaDB.getDatabase(context).pelleviaDao()
        var insertedCount = 0
        val isUserLogin = PrefsAccess.getBooleanPref(context, "isUserLogin", false)
        val projectFolder = File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name))
        runBlocking {
            preDesignedInRoomJob(
                album,
                Ref.IntRef().also { it.element = insertedCount },
                roomDb,
                isUserLogin,
                isUpdate,
                projectFolder
            )
        }
    }

    /**
     * The local file is removed first so that updateAlbumsRoomJob writes its record for an image
     * that must be fetched again.
     */
    internal fun replaceImage(
        id: Int,
        albumId: Int,
        image: String,
        imageExtension: String,
        original_url: String,
        roomDb: PelleviaDao,
        projectFolder: File,
        selectedStatus: Int,
        originalSize: Long
    ) {
        deleteFileIfExists(image, imageExtension, projectFolder)
        runBlocking {
            updateAlbumsRoomJob(
                roomDb,
                id,
                albumId,
                image,
                imageExtension,
                original_url,
                selectedStatus,
                originalSize
            )
        }
    }

    private fun deleteFileIfExists(image: String, imageExtension: String, projectFolder: File) {
        val imgName = image + imageExtension
        val file = File(projectFolder, imgName)
        if (isInsideFolder(file, projectFolder) && file.exists()) {
            file.delete()
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparison. The appended separator
     * stops "/x/main" from matching "/x/mainX/…". Example: folder /x/main and name "../other"
     * resolve to /x/other, which fails, so nothing is deleted. The folder itself also fails.
     * canonicalPath may throw IOException.
     */
    private fun isInsideFolder(file: File, folder: File): Boolean {
        val basePath = folder.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    internal fun updateImageComment(
        roomDb: PelleviaDao,
        id: Int,
        albumId: Int,
        comment: String
    ) {
        runBlocking {
            insertPdAlbumCommentJob(roomDb, id, albumId, comment)
        }
    }

    /**
     * Deletes the current local file, then writes the row again with both flags at 0 and no
     * original URL. The image is therefore recorded as not yet available locally.
     */
    fun updateImageRecord(
        id: Int,
        albumId: Int,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        importance_level: Int,
        dbHelper: DatabaseHelper,
        projectFolder: File,
        imageOrder: Int,
        accessType: Int
    ) {
        val imgName = image_url + imageExtension
        val file = File(projectFolder, imgName)
        if (isInsideFolder(file, projectFolder) && file.exists()) {
            file.delete()
        }

        dbHelper.insertAlbumImage(
            id,
            albumId,
            image_url,
            imageExtension,
            0,
            0,
            imageOrder,
            null, accessType
        )
    }

    /**
     * The lookup runs on the calling thread, and the delete runs on Dispatchers.IO inside
     * runBlocking. If no row exists for the id, neither the file nor the database is touched.
     */
    internal fun deleteAlbumImage(id: Int, roomDb: PelleviaDao, projectFolder: File) {
        val imageObj = roomDb.getAlbumImageById(id)
        if (imageObj != null) {
            deleteImageFile(imageObj.image, imageObj.imageExtension,projectFolder)
            runBlocking {
                withContext(Dispatchers.IO) {
                    roomDb.deleteAlbumImageById(id)
                }
            }
        }

    }

    /**
     * Runs DeleteCommentOfPdImageTask for the id, with the runBlocking scope as its receiver.
     */
    internal fun deleteAlbum(roomDb: PelleviaDao, id: Int) {
        runBlocking {
            DeleteCommentOfPdImageTask(roomDb, id).invoke(this)
        }
    }

    /**
     * Public form of the guarded deletion. Names that resolve outside projectFolder are ignored.
     */
    fun deleteImageFile(imageUrl: String, imageExtension: String, projectFolder: File) {
        val imgName = imageUrl + imageExtension
        val file = File(projectFolder, imgName)
        if (isInsideFolder(file, projectFolder) && file.exists()) {
            file.delete()
        }
    }

    /**
     * The file name is read from the cursor before the row is deleted, because afterwards it could
     * no longer be found. The cursor is closed whether or not a row was present. getColumnIndex
     * gives -1 for a missing column, and getString then throws.
     */
    fun deleteImageById(id: Int, dbHelper: DatabaseHelper, projectFolder: File) {
        val albumImage: Cursor? = dbHelper.getAlbumImage(id)
        if (albumImage != null) {
            if (albumImage.moveToFirst()) {
                val image = albumImage.getString(albumImage.getColumnIndex("image"))
                val image_extension = albumImage.getString(albumImage.getColumnIndex("image_extension"))

                deleteFileIfExists(image, image_extension,projectFolder)
                dbHelper.deleteAlbumImage(id)
            }
            albumImage.close()
        }
    }

    /**
     * Gives the same sum as totalOriginalSize: the original_size of status 1 and 2 images from the
     * raw JSON.
     */
    fun computeTotalOriginalSize(album: String): Long {
        var originalAlbumSize = 0L
        val albumData = Gson().fromJson(
            album,
            EventAlbumImagesResult::class.java
        )
        val images = albumData.album.images
        for (image in images) {
            if (image.update_status == 1 || image.update_status == 2) {
                originalAlbumSize += image.data.original_size
            }
        }
        return originalAlbumSize
    }

    // Maps the suffix of an image name to the stored extension, defaulting to ".jpeg".
    fun getImageExtension(coverImage1: String): String {
        // endsWith is case-sensitive. Example: "photo.PNG" matches nothing and falls through to
        // ".jpeg".
        val exst = coverImage1.substring(coverImage1.indexOf(".") + 1, coverImage1.length)
        return if (exst.endsWith("jpg") || exst.endsWith("jpeg")) {
            ".jpeg"
        } else if (exst.endsWith("png")) {
            ".png"
        } else if (exst.endsWith("webp")) {
            ".webp"
        } else {
            ".jpeg"
        }
    }

    /**
     * Room counterpart of updateImageRecord. The local file is deleted first, then
     * pdAlbumImageInsert writes the record. web_image is not passed on this path.
     */
    private fun replaceImageRecord(
        roomDb: PelleviaDao,
        projectFolder: File,
        id: Int,
        albumId: Int,
        image: String,
        imageExtension: String,
        selectedStatus: Int,
        originalSize: Long,
        importance_level: Int,
        accessType: Int
    ) {
        val imgName = image + imageExtension
        val file = File(projectFolder, imgName)
        if (isInsideFolder(file, projectFolder) && file.exists()) {
            file.delete()
        }

        runBlocking {
            pdAlbumImageInsert(
                roomDb,
                id,
                albumId,
                image,
                imageExtension,
                selectedStatus,
                originalSize,
                importance_level,
                accessType
            )
        }
    }

    /**
     * Logs the album image URL, then runs InsertAlbumsIntoRoomDbTask to completion inside
     * runBlocking.
     */
    internal fun insertAlbumsIntoRoomDb(
        id: Int,
        albumId: Int,
        image: String,
        imageExtension: String,
        web_image: String,
        projectFolder: File,
        roomDb: PelleviaDao,
        selectedStatus: Int,
        originalSize: Long
    ) {
        AppUtils.logDebug(
            "insertAlbumsIntoRoomDb",
            AppUtils.getAlbumImageUrl(albumId, image).toString()
        )
        runBlocking {
            InsertAlbumsIntoRoomDbTask(
                projectFolder,
                image,
                imageExtension,
                roomDb,
                id,
                albumId,
                web_image,
                selectedStatus,
                originalSize
            ).invoke(this)
        }
    }

    /**
     * Exactly one existing row for the id means the image is skipped. Zero rows, or more than one,
     * lead to an insert. If the file already exists locally, InsertPdAlbumImageDbTask is used
     * without a web URL. Otherwise insertPdAlbumImageJob receives web_image.
     */
    private fun insertOrReplaceImage(
        roomDb: PelleviaDao,
        projectFolder: File,
        id: Int,
        albumId: Int,
        image: String,
        imageExtension: String,
        web_image: String,
        selectedStatus: Int,
        originalSize: Long,
        importance_level: Int,
        accessType: Int
    ) {
        // InsertPdAlbumImageTask is passed as the runBlocking block itself, and the list it
        // returns holds the existing rows for this id.
        val imageObjList = runBlocking(block = InsertPdAlbumImageTask(roomDb, id))
        if (imageObjList.size == 1) {
            //already inserted so skip
        } else {
            runBlocking {
                val imgName = image + imageExtension
                if (File(projectFolder, imgName).exists()) {
                    InsertPdAlbumImageDbTask(
                        roomDb,
                        id,
                        albumId,
                        image,
                        imageExtension,
                        selectedStatus,
                        originalSize,
                        importance_level,
                        accessType
                    ).invoke(this)
                } else {
                    insertPdAlbumImageJob(
                        roomDb,
                        id,
                        albumId,
                        image,
                        imageExtension,
                        selectedStatus,
                        web_image,
                        originalSize,
                        importance_level,
                        accessType
                    )
                }
            }
        }
    }

    /**
     * The row is looked up first so that its stored name and extension locate the file. If no row
     * is found, nothing is deleted.
     */
    private fun deleteImageRecord(roomDb: PelleviaDao, projectFolder: File, id: Int) {
        val predesignedImage = runBlocking {
            FindPdAlbumImageTask(roomDb, id).invoke(this)
        }
        predesignedImage?.let { pdImage ->
            deleteFileIfExists(pdImage.pdAlbumImagesImage,pdImage.pdAlbumImagesExtension, projectFolder)
            runBlocking {
                DeletePdAlbumImageTask(roomDb, id).invoke(this)
            }
        }
    }

    /**
     * Hands the raw JSON to galleryAlbumImagesUpdate and blocks until it finishes.
     */
    fun syncAlbumData(
        albumData: String,
        pelleviaDao: PelleviaDao,
        projectFolder: File
    ) {
        runBlocking {
            galleryAlbumImagesUpdate(
                albumData,
                pelleviaDao,
                projectFolder
            )
        }
    }
}
