/*
 * EventInserter writes event data received from the server into local storage and keeps the image
 * and music files in the project folder in step with those rows. It can write through the
 * cursor-based DatabaseHelper or through the Room PelleviaDao. Image and music rows get their
 * download flags from whether the matching file already exists on disk. Replacing an item deletes
 * its local file first, so the new row is marked as not downloaded. updateEvent2 parses a JSON
 * update and applies each item's update_status: 1 inserts or saves, 2 replaces, 3 deletes. It
 * handles albums, durations, videos, the invitation and the event cover in that order, and writes
 * the event's last-updated time at the very end.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverAlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverImageData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.DataXXXXX;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Duration;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Events;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.InvitationAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.InvitationData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Location;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Video;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumMusics;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.io.File;
import java.util.List;

/**
 * Holds no state of its own, so every method depends only on its arguments, the file system and
 * the database it is given.
 */
public final class EventInserter {

    /**
     * The private constructor makes this the only instance. INSTANCE points to the same object, so
     * callers may use either field.
     */
    public static final EventInserter instance = new EventInserter();
    public static final EventInserter INSTANCE = instance;

    private EventInserter() {
    }

    /**
     * Fetching the image name and extension from the given url.
     */
    public final CdnImagePath parseImageUrl(String imageUrl) {
        // Takes the text after the last "/", or the whole string if there is no "/". For example,
        // ".../covers/beach.png" gives "beach".
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        String fileExtension;
        // With no dot in the last segment, the whole segment becomes the name and ".jpeg" is
        // assumed: ".../covers/beach" gives "beach" and ".jpeg".
        if (fileName.lastIndexOf(".") == -1) {
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            fileExtension = ".jpeg";
        } else {
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf("."));
            // The extension keeps its leading dot, so name plus extension forms the file name on
            // disk. For example, "beach" + ".png".
            fileExtension = imageUrl.substring(imageUrl.lastIndexOf("."), imageUrl.length());
        }
        AppUtils.instance.logDebug("InsertEvents", "getImageNameAndExtensionFromCdnPath() :: " + fileName + " :: " + fileExtension);
        return new CdnImagePath(fileName, fileExtension);
    }

    /**
     * save details of the event in database
     */
    public final void insertEventDetails(PelleviaEvent pelleviaEvent, int eventStatus, int visibility, DatabaseHelper dbHelper, Context context) {
        int coverImageId;
        AppUtils appUtils = AppUtils.instance;
        appUtils.logDebug("InsertEvents :", "Events : " + pelleviaEvent);
        File externalFilesDir = context.getExternalFilesDir(null);
        // The project folder is the external files directory plus the main_folder_name string. If
        // external storage is unavailable, the File gets a null parent, so the path is just the
        // folder name.
        File projectDir = new File(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null, context.getString(R.string.main_folder_name));
        /*0 for other's events*/
        /*1 for user events*/
        int eventType = 0;
        if (PrefsAccess.instance.getBooleanPref(context, "isUserLogin", Boolean.FALSE)) {
            eventType = 1;
        }
        // An event without a cover is saved with cover id 0, and no image row is written.
        if (pelleviaEvent.getCover_image() == null) {
            coverImageId = 0;
        } else {
            coverImageId = pelleviaEvent.getCover_image().getId();
            CdnImagePath details = parseImageUrl(pelleviaEvent.getCover_image().getData().getImage());
            // One flag fills both the downloaded and the new-image columns: 1 only if the file is
            // already in the project folder.
            int imageFlag = new File(projectDir, details.getName() + details.getExtension()).exists() ? 1 : 0;
            // Status 1 writes the cover row with the on-disk flags. Status 2 deletes the local
            // file and writes flags 0, so the cover counts as not downloaded. Any other status
            // writes no image row, but the cover id is still stored on the event. The row uses the
            // event id as its owner, order 0, the full URL as source and type 1.
            if (pelleviaEvent.getCover_image().getUpdate_status() == 1) {
                dbHelper.insertAlbumImage(pelleviaEvent.getCover_image().getId(), pelleviaEvent.getId(), details.getName(), details.getExtension(), imageFlag, imageFlag, 0, pelleviaEvent.getCover_image().getData().getImage(), 1);
            } else if (pelleviaEvent.getCover_image().getUpdate_status() == 2) {
                deleteMainFolderFile(context, details.getName(), details.getExtension());
                dbHelper.insertAlbumImage(pelleviaEvent.getCover_image().getId(), pelleviaEvent.getId(), details.getName(), details.getExtension(), 0, 0, 0, pelleviaEvent.getCover_image().getData().getImage(), 1);
            }
            appUtils.logDebug("InsertEvents() :", "complete insert event cover image");
        }
        int visibilityStatus;
        // Reads the visibility status already stored for this event, so saving it again keeps the
        // local value. A new event starts with 0. This is separate from the visibility argument.
        Cursor cursor = dbHelper.getEventVisibleStatus(pelleviaEvent.getId());
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            visibilityStatus = cursor.getInt(cursor.getColumnIndex("events_visible_status"));
            appUtils.logDebug("InsertEvents: ", "VISIBILITY STATUS: " + visibilityStatus + " if");
        } else {
            visibilityStatus = 0;
            appUtils.logDebug("InsertEvents: ", "VISIBILITY STATUS: " + visibilityStatus + " if else");
        }
        // The cursor is closed before saveEvent writes to the same database.
        cursor.close();
        // getUrl_protection() is dereferenced three times, so the event must include its URL
        // protection data.
        dbHelper.saveEvent(pelleviaEvent.getId(), pelleviaEvent.getName(), pelleviaEvent.getEvent_category_name(), coverImageId, eventStatus, pelleviaEvent.getUrl_protection().getPellevia_event_random_id(), pelleviaEvent.getUrl_protection().getPasscode(), pelleviaEvent.getUrl_protection().getUrl(), visibility, "sltrjivm", "", "", "", "", pelleviaEvent.getLogin_required(), pelleviaEvent.getVisibility_count(), visibilityStatus, eventType);
        appUtils.logDebug("InsertEvents() :", "step 3");
        appUtils.logDebug("InsertEvents() :", "complete insert event details");
    }

    /**
     * Resolves the same project folder as insertEventDetails. A missing file is a no-op, and the
     * result of delete() is ignored.
     */
    public final void deleteMainFolderFile(Context context, String imageUrl, String imageExtension) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File mainDirectory = new File(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null, context.getString(R.string.main_folder_name));
        if (new File(mainDirectory, imageUrl + imageExtension).exists()) {
            new File(mainDirectory, imageUrl + imageExtension).delete();
        }
    }

    /**
     * The imageUrl argument is a file name without extension; the two are joined to form the file
     * name. Does nothing if the file is absent.
     */
    private final void deleteImageFile(String imageUrl, String imageExtension, File projectFolder) {
        if (new File(projectFolder, imageUrl + imageExtension).exists()) {
            new File(projectFolder, imageUrl + imageExtension).delete();
        }
    }

    /**
     * Writes an album image row through DatabaseHelper. Both flags are 1 only when the file
     * already exists. The source URL is originalUrl when non-empty and null otherwise, so a
     * private image passed with "" is stored with a null source. originalUrl must not be null.
     */
    public final void saveImageRecord(int albumImageId, int event_id, String image_url, String imageExtension, String originalUrl, File projectFolder, DatabaseHelper dbHelper, int albumImageOrder, int albumImageType) {
        int imageDownloaded = 0;
        int newImage = 0;
        String imageSourceUrl = null;
        if (new File(projectFolder, image_url + imageExtension).exists()) {
            imageDownloaded = 1;
            newImage = 1;
            if (originalUrl.length() > 0) {
                imageSourceUrl = originalUrl;
            }
        } else {
            if (originalUrl.length() > 0) {
                imageSourceUrl = originalUrl;
            }
        }
        dbHelper.insertAlbumImage(albumImageId, event_id, image_url, imageExtension, imageDownloaded, newImage, albumImageOrder, imageSourceUrl, albumImageType);
    }

    /**
     * Room version of saveImageRecord. The two branches differ only in the eighth AlbumImages
     * argument: 1 when name plus extension exists in projectFolder, 0 otherwise.
     */
    public final void insertImageEntity(int albumImageId, int event_id, String image_url, String imageExtension, String originalUrl, File projectFolder, PelleviaDao pelleviaDao, long image_size) {
        if (new File(projectFolder, image_url + imageExtension).exists()) {
            pelleviaDao.insertAlbumImages(new AlbumImages(albumImageId, event_id, image_url, imageExtension, originalUrl, "", 0, 1, 0, image_size));
        } else {
            pelleviaDao.insertAlbumImages(new AlbumImages(albumImageId, event_id, image_url, imageExtension, originalUrl, "", 0, 0, 0, image_size));
        }
    }

    /**
     * The file is deleted before insertImageEntity checks for it, so the new entity normally gets
     * the not-on-disk flag.
     */
    public final void refreshImageRecord(int albumImageId, int event_id, String image_url, String imageExtension, String originalUrl, File projectFolder, PelleviaDao pelleviaDao, long image_size) {
        deleteImageFile(image_url, imageExtension, projectFolder);
        insertImageEntity(albumImageId, event_id, image_url, imageExtension, originalUrl, projectFolder, pelleviaDao, image_size);
    }

    /**
     * Replaces an image: removes the local file, then rewrites the row with both flags forced to
     * 0, whether or not the delete succeeded. An empty originalUrl is stored as null, as in
     * saveImageRecord.
     */
    public final void updateAlbumImage(int albumImageId, int event_id, String image_url, String imageExtension, String originalUrl, File projectFolder, DatabaseHelper dbHelper, int albumImageOrder, int albumImageType) {
        AppUtils appUtils = AppUtils.instance;
        appUtils.logDebug("InsertEvents: ", "update(): step 1");
        deleteImageFile(image_url, imageExtension, projectFolder);
        appUtils.logDebug("InsertEvents: ", "update(): step 2");
        dbHelper.insertAlbumImage(albumImageId, event_id, image_url, imageExtension, 0, 0, albumImageOrder, originalUrl.length() > 0 ? originalUrl : null, albumImageType);
        appUtils.logDebug("InsertEvents: ", "update(): step 3");
    }

    /**
     * Unlike the image methods, the existence check uses music_name alone as the full file name,
     * without appending the extension.
     */
    public final void insertMusicEntity(PelleviaDao pelleviaDao, File projectFolder, int id, int event_id, String music_name, String extension, String original_size, int order, long music_size, int type) {
        if (new File(projectFolder, music_name).exists()) {
            pelleviaDao.insertAlbumMusics(new AlbumMusics(id, music_name, extension, original_size, 1, music_size, type));
        } else {
            pelleviaDao.insertAlbumMusics(new AlbumMusics(id, music_name, extension, original_size, 0, music_size, type));
        }
    }

    private final void deleteMusicFile(String musicName, File projectFolder) {
        if (new File(projectFolder, musicName).exists()) {
            new File(projectFolder, musicName).delete();
        }
    }

    /**
     * The row is read first because it holds the file name. If no row exists for the id, neither
     * file nor row is touched.
     */
    public final void deleteMusicEntity(PelleviaDao pelleviaDao, File projectFolder, int albumMusicId) {
        AlbumMusics albumMusicsById = pelleviaDao.getAlbumMusicById(albumMusicId);
        if (albumMusicsById != null) {
            deleteMusicFile(albumMusicsById.getName(), projectFolder);
            pelleviaDao.deleteAlbumMusicById(albumMusicId);
        }
    }

    /**
     * Same order as deleteMusicEntity: file name and extension come from the stored row, the file
     * is deleted, then the row. A missing row means nothing is removed.
     */
    public final void deleteImageEntity(int albumImageId, PelleviaDao pelleviaDao, File projectFolder) {
        AlbumImages albumImages2ById = pelleviaDao.getAlbumImageById(albumImageId);
        if (albumImages2ById != null) {
            deleteImageFile(albumImages2ById.getImage(), albumImages2ById.getImageExtension(), projectFolder);
            pelleviaDao.deleteAlbumImageById(albumImageId);
        }
    }

    /**
     * Cursor-based version of deleteMusicEntity. The cursor is closed whether or not a row was
     * found.
     */
    public final void deleteMusicRecord(DatabaseHelper dbHelper, File projectFolder, int albumMusicId) {
        Cursor musicDataCursor = dbHelper.getMusicName(albumMusicId);
        if (musicDataCursor.getCount() > 0 && musicDataCursor.moveToFirst()) {
            deleteMusicFile(musicDataCursor.getString(musicDataCursor.getColumnIndex("name")), projectFolder);
            dbHelper.deleteMusic(albumMusicId);
        }
        musicDataCursor.close();
    }

    /**
     * The downloaded flag is 1 when a file named music_name exists in projectFolder, 0 otherwise.
     */
    public final void insertMusicRecord(DatabaseHelper dbHelper, File projectFolder, int id, int event_id, String music_name, String extension, String original_size, int order, long music_size, int type) {
        dbHelper.insertMusic(id, event_id, music_name, extension, original_size, new File(projectFolder, music_name).exists() ? 1 : 0, music_size, type);
    }

    /**
     * Writes an invitation image row, using the same flag and source-URL rules as saveImageRecord.
     * original_size carries the source URL: an empty value is stored as null.
     */
    private final void insertAlbumImage(int invitationId, int event_id, String invitation_name, int invitation_image_id, String name, String image_extension, String original_size, File projectFolder, DatabaseHelper dbHelper, int type) {
        int imageDownloaded = 0;
        int newImage = 0;
        String imageSourceUrl = null;
        if (new File(projectFolder, name + image_extension).exists()) {
            imageDownloaded = 1;
            newImage = 1;
            if (original_size.length() > 0) {
                imageSourceUrl = original_size;
            }
        } else {
            if (original_size.length() > 0) {
                imageSourceUrl = original_size;
            }
        }
        dbHelper.insertInvitationImage(invitationId, event_id, invitation_name, invitation_image_id, name, image_extension, imageDownloaded, newImage, imageSourceUrl, type);
    }

    /**
     * Invitation counterpart of updateAlbumImage: deletes the local file, then rewrites the row
     * with both flags 0.
     */
    private final void replaceAlbumImage(int invitationId, int event_id, String invitation_name, int invitation_image_id, String name, String image_extension, String original_size, File projectFolder, DatabaseHelper dbHelper, int type) {
        deleteImageFile(name, image_extension, projectFolder);
        dbHelper.insertInvitationImage(invitationId, event_id, invitation_name, invitation_image_id, name, image_extension, 0, 0, original_size.length() > 0 ? original_size : null, type);
    }

    /**
     * The file name and extension are read from the stored invitation image row. The cursor is
     * closed on both paths.
     */
    private final void deleteInvitation2(int invitation_image_id, DatabaseHelper dbHelper, File projectFolder) {
        Cursor image = dbHelper.getInvitationImage(invitation_image_id);
        if (image != null && image.moveToFirst()) {
            AppUtils.instance.logDebug("InsertEvents", "deleteInvitation() :: if " + invitation_image_id);
            String name = image.getString(image.getColumnIndex("image"));
            String image_extension = image.getString(image.getColumnIndex("image_extension"));
            // The cursor is closed as soon as its values are read, before the file and row are
            // deleted.
            image.close();
            deleteImageFile(name, image_extension, projectFolder);
            dbHelper.deleteInvitationImage(invitation_image_id);
            return;
        }
        if (image != null) {
            image.close();
        }
        AppUtils.instance.logDebug("InsertEvents", "deleteInvitation() :: if else " + invitation_image_id);
    }

    public final void updateEvent2(String response, DatabaseHelper dbHelper, File projectFolder, Context context) {
        AppUtils.instance.logDebug("InsertEvents", "updateEvent() :: step 1");
        // Albums, durations and videos are iterated without null checks, so the response must
        // contain those lists. The invitation and the event cover may be absent.
        AlbumAndVideosResult albumAndVideosResult = new Gson().fromJson(response, AlbumAndVideosResult.class);
        Events events = albumAndVideosResult.getPellevia_event();
        List<Album> albums = events.getAlbums();
        List<Duration> durations = events.getDurations();
        InvitationData invitation = events.getInvitation();
        List<Video> videos = events.getVideos();
        CoverImage coverImage = events.getCover_image();
        // the original sizes read here are not used
        for (Album album : albums) {
            if (album.getUpdate_status() == 1 || album.getUpdate_status() == 2) {
                if (album.getData().getCover_image() != null && (album.getData().getCover_image().getUpdate_status() == 1 || album.getData().getCover_image().getUpdate_status() == 2)) {
                    album.getData().getCover_image().getData().getOriginal_size();
                }
            }
        }
        // Does the same read-only pass over invitation images when an invitation is present.
        if (invitation != null) {
            for (InvitationAlbumImages invitationAlbumImages : invitation.getAlbum_images()) {
                if (invitationAlbumImages.getUpdate_status() == 1 || invitationAlbumImages.getUpdate_status() == 2) {
                    invitationAlbumImages.getData().getOriginal_size();
                }
            }
        }
        // These four values are shared across all loop iterations. They are reassigned only for
        // items with status 1 or 2, and only those items' branches read them, so a value left over
        // from an earlier item is not used.
        String name = "";
        String image_extension = "";
        String original_size = "";
        int albumImageType = 0;

        for (Album album : albums) {
            // Albums with status 3 are deleted. Any status other than 1, 2 or 3 leaves the stored
            // album unchanged.
            if (album.getUpdate_status() != 1 && album.getUpdate_status() != 2) {
                if (album.getUpdate_status() == 3) {
                    dbHelper.deleteAlbum(album.getId());
                }
                continue;
            }
            // Reuses the music id already linked to this album, so saving it again keeps the link.
            Integer albumMusicId = dbHelper.getAlbumMusicId(album.getId());
            if (album.getData().getCover_image() == null) {
                AppUtils.instance.logDebug("InsertEvents", "updateEvent() :: if");
                int id = album.getId();
                int id2 = events.getId();
                String name2 = album.getData().getName();
                int album_type = album.getData().getAlbum_type();
                // An album without a cover image is saved with cover id 0.
                dbHelper.saveAlbum(id, id2, name2, 0, album_type, albumMusicId, 0, album.getData().getAlbum_size().getType(), album.getData().getAlbum_size().getSize(), album.getPublish());
            } else {
                AppUtils.instance.logDebug("InsertEvents", "updateEvent() :: if else");
                CoverAlbumImage coverAlbumImage = album.getData().getCover_image();
                if (coverAlbumImage.getUpdate_status() == 1 || coverAlbumImage.getUpdate_status() == 2) {
                    // A missing or non-"public" access type keeps the raw image value as the name
                    // and takes the extension from AlbumDbInserter, with an empty source and type
                    // 0. A public image is split as a CDN URL, keeps the full URL as source and
                    // gets type 1. For example, ".../beach.png" gives "beach", ".png", type 1.
                    if (coverAlbumImage.getData().getAccess_type() == null || !coverAlbumImage.getData().getAccess_type().equals("public")) {
                        name = coverAlbumImage.getData().getImage();
                        image_extension = AlbumDbInserter.INSTANCE.getImageExtension(coverAlbumImage.getData().getImage());
                        original_size = "";
                        albumImageType = 0;
                    } else {
                        CdnImagePath details = instance.parseImageUrl(coverAlbumImage.getData().getImage());
                        name = details.getName();
                        image_extension = details.getExtension();
                        original_size = coverAlbumImage.getData().getImage();
                        albumImageType = 1;
                    }
                }
                int id3 = album.getId();
                int id4 = events.getId();
                String name3 = album.getData().getName();
                int id5 = coverAlbumImage.getId();
                int album_type2 = album.getData().getAlbum_type();
                // The album row is saved with the cover id before the cover's own row is handled,
                // whatever the cover's status.
                dbHelper.saveAlbum(id3, id4, name3, id5, album_type2, albumMusicId, 0, album.getData().getAlbum_size().getType(), album.getData().getAlbum_size().getSize(), album.getPublish());
                // Status 1 inserts the cover with on-disk flags, 2 deletes the local file and
                // resets the flags, and 3 deletes the image through AlbumDbInserter. These image
                // rows use the album id, not the event id, as their owner.
                int update_status = coverAlbumImage.getUpdate_status();
                if (update_status != 1) {
                    if (update_status != 2) {
                        if (update_status == 3) {
                            AlbumDbInserter.INSTANCE.deleteImageById(coverAlbumImage.getId(), dbHelper, projectFolder);
                        }
                    } else {
                        instance.updateAlbumImage(coverAlbumImage.getId(), album.getId(), name, image_extension, original_size, projectFolder, dbHelper, coverAlbumImage.getData().getImage_order(), albumImageType);
                    }
                } else {
                    instance.saveImageRecord(coverAlbumImage.getId(), album.getId(), name, image_extension, original_size, projectFolder, dbHelper, coverAlbumImage.getData().getImage_order(), albumImageType);
                }
            }
        }

        for (Duration duration : durations) {
            if (duration.getUpdate_status() == 1 || duration.getUpdate_status() == 2) {
                DataXXXXX data = duration.getData();
                // A duration with no addresses is stored once, with blank address fields and
                // pincode 0.
                if (data.getAddresses().isEmpty()) {
                    dbHelper.insertDuration(data.getId(), events.getId(), data.getName(), data.getDate(), data.getStart_time(), data.getEnd_time(), "", "", "", "", "", "", 0);
                } else {
                    // A blank-address row is written for each changed-status-less address until
                    // the first real address row is written. With address statuses [3, 1], a blank
                    // row is written, then the address. With [1, 3], only the address row is
                    // written.
                    boolean createdRecord = false;
                    for (Location location : data.getAddresses()) {
                        if (location.getUpdate_status() == 1 || location.getUpdate_status() == 2) {
                            dbHelper.insertDuration(data.getId(), events.getId(), data.getName(), data.getDate(), data.getStart_time(), data.getEnd_time(), location.getData().getStreet(), location.getData().getLocality(), "", location.getData().getDistrict(), location.getData().getState(), location.getData().getCountry(), location.getData().getPincode());
                            createdRecord = true;
                        } else if (!createdRecord) {
                            dbHelper.insertDuration(data.getId(), events.getId(), data.getName(), data.getDate(), data.getStart_time(), data.getEnd_time(), "", "", "", "", "", "", 0);
                        }
                    }
                }
            } else if (duration.getUpdate_status() == 3) {
                // Durations with status 3 are deleted by the outer duration id. Other statuses are
                // left alone.
                dbHelper.deleteDuration(duration.getId());
            }
        }

        for (Video video : videos) {
            // Videos follow the same status codes: 1 or 2 writes the row, 3 deletes it, and any
            // other status is ignored.
            if (video.getUpdate_status() == 1 || video.getUpdate_status() == 2) {
                dbHelper.insertVideo(video.getId(), events.getId(), video.getData().getName(), video.getData().getUrl(), video.getPublish());
            } else if (video.getUpdate_status() == 3) {
                dbHelper.deleteVideo(video.getId());
            }
        }
        if (invitation != null) {
            // The invitation name is updated before any image rows are written.
            dbHelper.updateInvitationName(invitation.getId(), invitation.getName());
            int invitationId = dbHelper.getInvitationIdByEvent(events.getId());
            // An invitation id of 0 is treated as no stored invitation. If the event has a stored
            // invitation with a different id, all its invitation rows are removed first, so images
            // from the replaced invitation do not remain.
            if (!(invitationId == 0 || invitationId == invitation.getId())) {
                dbHelper.deleteInvitationsByEvent(events.getId());
            }

            for (InvitationAlbumImages invitationAlbumImages : invitation.getAlbum_images()) {
                AppUtils.instance.logDebug("EventDetailsActivity :", "step 41 " + invitationAlbumImages);
                // Uses the same access-type rule as album covers. These rows are owned by the
                // event and the invitation, not an album.
                if (invitationAlbumImages.getUpdate_status() == 1 || invitationAlbumImages.getUpdate_status() == 2) {
                    if (invitationAlbumImages.getData().getAccess_type() == null || !invitationAlbumImages.getData().getAccess_type().equals("public")) {
                        name = invitationAlbumImages.getData().getImage();
                        image_extension = AlbumDbInserter.INSTANCE.getImageExtension(invitationAlbumImages.getData().getImage());
                        original_size = "";
                        albumImageType = 0;
                    } else {
                        CdnImagePath details2 = instance.parseImageUrl(invitationAlbumImages.getData().getImage());
                        name = details2.getName();
                        image_extension = details2.getExtension();
                        original_size = invitationAlbumImages.getData().getImage();
                        albumImageType = 1;
                    }
                }
                int update_status2 = invitationAlbumImages.getUpdate_status();
                if (update_status2 != 1) {
                    if (update_status2 != 2) {
                        if (update_status2 == 3) {
                            instance.deleteInvitation2(invitationAlbumImages.getId(), dbHelper, projectFolder);
                        }
                    } else {
                        instance.replaceAlbumImage(invitation.getId(), events.getId(), invitation.getName(), invitationAlbumImages.getId(), name, image_extension, original_size, projectFolder, dbHelper, albumImageType);
                    }
                } else {
                    instance.insertAlbumImage(invitation.getId(), events.getId(), invitation.getName(), invitationAlbumImages.getId(), name, image_extension, original_size, projectFolder, dbHelper, albumImageType);
                }
            }
        } else {
            // If the response has no invitation, every stored invitation row for the event is
            // removed.
            dbHelper.deleteInvitationsByEvent(events.getId());
        }
        AppUtils appUtils = AppUtils.instance;
        appUtils.logDebug("EventDetailsActivity :", "step 5");
        dbHelper.updateEventName(events.getId(), events.getName());
        // Only status 2 is handled for the event cover. It is always split as a CDN URL, with no
        // access-type check, and rewritten with order 1, type 1 and the full URL as source.
        if (coverImage != null && coverImage.getUpdate_status() == 2) {
            CoverImageData data2 = coverImage.getData();
            CdnImagePath details3 = instance.parseImageUrl(data2.getImage());
            instance.updateAlbumImage(data2.getId(), events.getId(), details3.getName(), details3.getExtension(), data2.getImage(), projectFolder, dbHelper, 1, 1);
        }
        appUtils.logDebug("EventDetailsActivity :", "step 6");
        // The last-updated time is written last, so if an earlier step throws, the stored
        // timestamp does not move forward.
        dbHelper.updateEventLastUpdated(events.getId(), albumAndVideosResult.getLast_updated_at());
    }
}
