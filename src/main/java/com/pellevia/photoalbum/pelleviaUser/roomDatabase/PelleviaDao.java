/*
 * Declares the reads, writes and deletes the app runs against its local database. They are keyed
 * mostly by event, album, image or music ids and cover events, albums, album images, pre-designed
 * album images and their comments, music, videos and recent-edit records. Callers obtain an
 * implementation through PelleviaDB.pelleviaDao or getPelleviaDao. The four default methods only
 * forward to abstract ones under another name. Results come back as plain lists or single rows, as
 * LiveData for two gallery queries, and as a paging DataSource.Factory for pre-designed album
 * images. The nested Defaults class fills in an omitted image name before forwarding two calls.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.DownloadedImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.PhotoselectionImageUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.AlbumImageDataModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList;

import java.util.List;

public interface PelleviaDao {

    /**
     * Update and delete methods return void, so callers get no row count back and cannot tell from
     * the result whether anything changed.
     */
    void updateAlbumCoverImageId(int albumId, int coverImageId);

    List<OriginalImagesCount> getOriginalImagesCounts(int eventId);

    List<PreDesignedAlbumImagesComments> getEventAlbumList(int eventId);

    void updateEventUrl(int eventId, String url, String randomId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByEventId(int eventId);

    List<GalleryParentCatagoryAlbumList> getGalleryAlbumList(int eventId);

    /**
     * Returns a paging factory rather than a list, so the paging library can load rows for one
     * album and status in pages instead of all at once.
     */
    DataSource.Factory<Integer, PreDesignedAlbumImages> getPreDesignedAlbumImagesPaged(int albumId, int status);

    List<SingleAlbumOriginalPhotoUrl> getSingleAlbumOriginalPhotoUrls(int albumId);

    void deleteEvent(int eventId);

    void updateAlbumSize(int albumId, int albumSize);

    List<PreDesignedAlbumImages> getPreDesignedImagesByAlbum(int albumId);

    List<AlbumImageDataModel> getAlbumImageDataModels(int albumId);

    void deleteEventAlbums(int eventId);

    void updateEventVisibleStatus(int eventId, int visibleStatus);

    void deleteAlbumMusicById(int musicId);

    List<String> getAlbumImageNames(int albumId);

    int countAlbumsByEvent(int eventId);

    void deleteAlbumsByEvent(int eventId);

    void deleteAlbumById(int albumId);

    void deleteAllEventAlbums(int eventId);

    /**
     * The insert methods take varargs, so one call can pass zero, one or many rows as an array.
     */
    void insertEvents(Events... events);

    List<GalleryVideos> getGalleryVideos(int eventId);

    /**
     * LiveData counterpart of getGalleryAlbumList for the same event id; observers receive values
     * as they are emitted instead of taking a single snapshot.
     */
    LiveData<List<GalleryParentCatagoryAlbumList>> getGalleryAlbumListLiveData(int eventId);

    void deleteAlbumImageById(int imageId);

    void insertPreDesignedAlbumImages(PreDesignedAlbumImages... images);

    List<PhotoselectionImageUrl> getPhotoselectionImageUrls(int albumId);

    int countAlbums(int eventId);

    void updateAlbumName(int albumId, String albumName);

    /**
     * Returns a primitive boolean, so there is no null result to handle.
     */
    boolean isAlbumExists(int albumId);

    /**
     * Callers going through Defaults.getPDImagesForOnlyShow may leave out imageName, in which case
     * an empty string is passed here.
     */
    List<PreDesignedAlbumImages> getPDImagesForOnlyShow(int eventId, int albumId, String imageName);

    int countEventAlbums(int eventId);

    /**
     * Single-row counterpart of getSingleAlbumOriginalPhotoUrls, taking the same int album id.
     */
    SingleAlbumOriginalPhotoUrl getSingleAlbumOriginalPhotoUrl(int albumId);

    String getAlbumCoverImageName(int albumId);

    void insertAlbumImages(AlbumImages... images);

    List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByEvent(int eventId);

    void updateEventDeleteStatus(int eventId, int deleteStatus);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImageList(int albumId);

    List<Videos> getVideosByEvent(int eventId);

    List<AlbumImages> getAllAlbumImages();

    void deleteEventAlbumImages(int eventId);

    /**
     * Returns a single AlbumMusics, whereas getAlbumMusicsByAlbum and getAlbumMusicsByEvent return
     * lists of the same type.
     */
    AlbumMusics getAlbumMusicById(int musicId);

    void updateEventInfo(int eventId, String url, long lastUpdatedAt, long size);

    void deleteAllEvents();

    void updateEventAlreadyViewedCount(int eventId, int count);

    void deleteClickedAlbumImages(int eventId);

    int countAlbumImages(int albumId);

    String getEventRandomIdById(int id);

    int countDownloadedImages(int albumId);

    List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByAlbum(int albumId);

    void updateEventTotalViewCount(int eventId, int count);

    void deleteDownloadedImages(int eventId);

    void updateEventName(int eventId, String eventName);

    List<PreDesignedAlbums> getPreDesignedAlbums(int eventId, int type, int publishStatus);

    List<ClickedAlbumImagesList> getClickedAlbumImages(int eventId);

    void deletePreDesignedAlbumsByEvent(int eventId);

    void deleteVideosByEvent(int eventId);

    int countEventDownloads(int eventId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByStatus(int albumId, int status);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByImportance(int albumId, int importance);

    void updateEventStudioLogo(int eventId, String studioLogo);

    void insertVideos(Videos... videos);

    int countPreDesignedAlbumImages(int albumId);

    List<RecentEditedPdImagesImportanceLevel> getRecentEditedPdImagesImportanceLevels(int eventId);

    PreDesignedAlbumImages getPreDesignedAlbumImageByUrl(String imageUrl);

    /**
     * This method and getAlbumsByEventId both take an int and return List<Albums>, so check which
     * one a caller uses before changing either.
     */
    List<Albums> getAlbumListByEvent(int eventId);

    int countDownloadedAlbumImages(int albumId);

    void deleteAllAlbumMusics();

    List<Albums> getAlbumsByEventId(int eventId);

    void clearEventAlbums();

    void deleteRecentEditedPdImages(int eventId);

    void insertRecentEditedPdImages(RecentEditedPdImages... images);

    List<PreDesignedAlbumImages> getAllPreDesignedAlbumImages();

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByName(String fileName);

    List<Integer> getAlbumIds(int eventId);

    int countAlbumImagesByEvent(int eventId);

    int countEventMusics(int eventId);

    void deleteAllAlbumImages();

    String getEventNameByRandomId(String randomId);

    List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByEventId(int eventId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOfAlbum(int albumId);

    PreDesignedAlbumImages getPreDesignedAlbumImage(int id);

    List<RecentEditedPdImages> getRecentEditedPdImages(int eventId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByAccessType(int albumId, int accessType);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesBySize(int albumId, int size);

    PreDesignedAlbums getPreDesignedAlbum(int albumId);

    void deleteRecentEditedPdImagesImportanceLevel(int eventId);

    /**
     * Second LiveData query, the observable counterpart of getGalleryVideos.
     */
    LiveData<List<GalleryVideos>> getGalleryVideosLiveData(int eventId);

    void updateEventRequiredForShare(int eventId, int requiredForShare);

    List<AlbumImages> getAlbumImageRecords();

    /**
     * Defaults.setPDImagesOriginalUrlToNull forwards here, substituting an empty string when the
     * caller omitted imageName.
     */
    void setPDImagesOriginalUrlToNull(int eventId, int albumId, String imageName);

    void deletePreDesignedAlbumImagesByAlbum(int albumId);

    void deleteAllPreDesignedAlbumImages();

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOrdered(int albumId, int order);

    int countEventImages(int eventId);

    void insertAlbums(Albums... albums);

    List<AlbumMusics> getAlbumMusicsByAlbum(int albumId);

    void deleteAllPreDesignedAlbums();

    AlbumImages getAlbumImageById(int imageId);

    AlbumImages getAlbumImageByName(String imageName);

    void insertAlbumMusics(AlbumMusics... musics);

    List<PreDesignedAlbums> getPreDesignedAlbumsByEvent(int eventId);

    int getEventIdByAlbum(int albumId);

    void clearDatabase();

    void deletePreDesignedAlbumImagesComments(int eventId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOfEvent(int eventId);

    List<AlbumImages> getAllAlbumImageRecords(int albumId);

    void insertRecentEditedPdImagesImportanceLevel(RecentEditedPdImagesImportanceLevel... levels);

    void updateEventPublishStatus(int eventId, int publishStatus);

    List<Integer> getPreDesignedAlbumIds(int eventId);

    /**
     * Takes one PreDesignedAlbumImagesComments rather than varargs, unlike the other insert
     * methods.
     */
    void insertEventAlbumList(PreDesignedAlbumImagesComments comment);

    List<PreDesignedAlbums> getAllPreDesignedAlbums();

    void insertPreDesignedAlbums(PreDesignedAlbums... albums);

    void updateAlbumMusicName(int musicId, String musicName);

    String getEventIdByRandomId(String randomId);

    int countPreDesignedAlbumImagesByEvent(int eventId);

    String getAlbumName(int albumId);

    void deleteAlbumMusicsByEvent(int eventId);

    List<Events> getEventsByType(int type);

    List<DownloadedImagesList> getDownloadedImages(int eventId);

    void updateAlbumInfo(int albumId, String albumName, long lastUpdatedAt);

    void deletePreDesignedAlbumImage(int imageId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesById(int imageId);

    List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByAccess(int albumId, int status);

    List<PreDesignedAlbumImages> getAllPdAlbumImages();

    void updatePdImageStatus(int imageId, int status);

    /**
     * Forwards both arguments unchanged to updatePdImageStatus, so the first value is received
     * there as an image id.
     */
    default void updateAlbumPublishStatus(int imageId, int status) { updatePdImageStatus(imageId, status); }

    /**
     * Forwards the whole array to insertRecentEditedPdImages.
     */
    default void insertAlbumSet(RecentEditedPdImages... images) { insertRecentEditedPdImages(images); }

    /**
     * Forwards the whole array to insertRecentEditedPdImagesImportanceLevel.
     */
    default void insertEventBatch(RecentEditedPdImagesImportanceLevel... levels) { insertRecentEditedPdImagesImportanceLevel(levels); }

    /**
     * This no-argument overload forwards to getAlbumImageRecords; getAllAlbumImageRecords(int) is
     * a separate abstract method taking an album id.
     */
    default List<AlbumImages> getAllAlbumImageRecords() { return getAlbumImageRecords(); }

    void refreshImagesByAlbum(int albumId, int status);

    void refreshTempUrlTable(int albumId);

    int getAlbumMovedStatus(int albumId);

    void albumMovedStatus(int albumId);

    /**
     * Returns a boxed Integer, so a caller must check for null before unboxing, unlike the
     * int-returning count methods.
     */
    Integer getLastUpdatedAt(int albumId);

    int getSelectedImagesCount(int albumId);

    int getWaitedImagesCount(int albumId);

    int getRejectedImagesCount(int albumId);

    void updateImageStatus(int albumId);

    /**
     * Takes the image id as a long, while most methods here take int ids.
     */
    void editContent(long imageId, int status, int importanceLevel, int updateStatus, String image, String extension);

    void deleteAllAlbums();

    List<AlbumMusics> getAlbumMusicsByEvent(int musicId);

    String getAlbumNameById(int coverImageId);

    int getAlbumCoverImageId(int albumId);

    String getAlbumImageOriginalUrl(String image);

    void updateEventStudioName(int status, String image);

    boolean isEventDownloaded(int albumId);

    /**
     * Both the id parameter and the result are long here.
     */
    long countOriginalSum(long albumId);

    void updateAlbumAfterUpdate(long albumSize, String lastUpdatedAt, int albumId);

    void updateAlbumMusicId(int musicId, int albumId);

    /**
     * Static helpers for calls that omit an argument. A mask decides whether imageName is
     * replaced, and any non-null marker is refused.
     */
    public static final class Defaults {
        public static List getPDImagesForOnlyShow(PelleviaDao pelleviaDao, int eventId, int albumId,
                                                  String imageName, int mask, Object marker) {
            // Bit value 4 in mask means imageName was omitted, so it is replaced with an empty
            // string; for example, mask 4 or 6 triggers the replacement, while mask 3 does not.
            if ((mask & 4) != 0) {
                imageName = "";
            }
            // A non-null marker aborts with UnsupportedOperationException before the DAO is
            // called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPDImagesForOnlyShow");
            }
            // Forwards the three resolved arguments to the instance method on the passed DAO and
            // returns its list.
            return pelleviaDao.getPDImagesForOnlyShow(eventId, albumId, imageName);
        }

        public static void setPDImagesOriginalUrlToNull(PelleviaDao pelleviaDao, int eventId, int albumId,
                                                        String imageName, int mask, Object marker) {
            // Same mask rule as getPDImagesForOnlyShow: when bit 4 is set, imageName becomes an
            // empty string.
            if ((mask & 4) != 0) {
                imageName = "";
            }
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPDImagesOriginalUrlToNull");
            }
            // Forwards to the abstract update method; nothing is returned.
            pelleviaDao.setPDImagesOriginalUrlToNull(eventId, albumId, imageName);
        }

    }
}
