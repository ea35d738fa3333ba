/*
 * Holds one row of the events table as a value that RoomAlbumDao reads through its event reader
 * and writes through insertEvents. Fields are final with no setters, so a change such as a new
 * publish status goes through the DAO's UPDATE methods and a fresh read, not through this object.
 * The constructor rejects a null for any of the eight strings before storing anything. equals and
 * hashCode both cover all twenty fields, so equal instances always have equal hashes.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Events {
    /**
     * Stored in the events table's id column, not event_id; the DAO matches videos.video_event_id
     * and albums.event_id against it.
     */
    private final int eventId;
    @NotNull
    private final String eventName;
    /**
     * getUnDownloadedCoverImagesByEventId matches this against album_images.image_id to find the
     * event's cover while it is still undownloaded.
     */
    private final int coverImageId;
    /**
     * getEventsByType and the gallery queries filter on this; the DAO's own comment gives 2 as the
     * gallery type.
     */
    private final int eventType;
    /**
     * getEventIdByRandomId looks an event up by this value.
     */
    @NotNull
    private final String randomId;
    private final int passcode;
    @NotNull
    private final String url;
    /**
     * Written together with url by updateEventInfo.
     */
    private final long lastUpdatedAt;
    /**
     * Column events_studio_id. Here and for several flags below the column names differ from the
     * field names, so the DAO's reader and its insert column list have to be kept in step by hand.
     */
    @NotNull
    private final String eventStudioId;
    @NotNull
    private final String studioName;
    @NotNull
    private final String studioCity;
    @NotNull
    private final String studioDistrict;
    @NotNull
    private final String studioLogo;
    /**
     * Column required_for_share, changed in place by updateEventRequiredForShare.
     */
    private final int eventrequiredForShare;
    private final int totalViewCount;
    private final int alreadyViewedCount;
    /**
     * Column download_after_or_before_login.
     */
    private final int eventDownloadedAfterOrBeforeLogin;
    /**
     * Column events_visible_status.
     */
    private final int eventVisibleStatus;
    /**
     * Column events_delete_status.
     */
    private final int eventDeleteStatus;
    /**
     * Changed in place by updateEventPublishStatus.
     */
    private final int publishStatus;

    public final int getEventId() {
        return this.eventId;
    }

    @NotNull
    public final String getEventName() {
        return this.eventName;
    }

    public final int getCoverImageId() {
        return this.coverImageId;
    }

    public final int getEventType() {
        return this.eventType;
    }

    @NotNull
    public final String getRandomId() {
        return this.randomId;
    }

    public final int getPasscode() {
        return this.passcode;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final long getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    @NotNull
    public final String getEventStudioId() {
        return this.eventStudioId;
    }

    @NotNull
    public final String getStudioName() {
        return this.studioName;
    }

    @NotNull
    public final String getStudioCity() {
        return this.studioCity;
    }

    @NotNull
    public final String getStudioDistrict() {
        return this.studioDistrict;
    }

    @NotNull
    public final String getStudioLogo() {
        return this.studioLogo;
    }

    public final int getEventrequiredForShare() {
        return this.eventrequiredForShare;
    }

    public final int getTotalViewCount() {
        return this.totalViewCount;
    }

    public final int getAlreadyViewedCount() {
        return this.alreadyViewedCount;
    }

    public final int getEventDownloadedAfterOrBeforeLogin() {
        return this.eventDownloadedAfterOrBeforeLogin;
    }

    public final int getEventVisibleStatus() {
        return this.eventVisibleStatus;
    }

    public final int getEventDeleteStatus() {
        return this.eventDeleteStatus;
    }

    public final int getPublishStatus() {
        return this.publishStatus;
    }

    /**
     * Takes the twenty values in the same order as the events columns in insertEvents and in
     * RoomAlbumDao's event reader, so reordering the parameters means changing both of those too.
     */
    public Events(int eventId, @NotNull String eventName, int coverImageId, int eventType,
                  @NotNull String randomId, int passcode, @NotNull String url, long lastUpdatedAt,
                  @NotNull String eventStudioId, @NotNull String studioName, @NotNull String studioCity,
                  @NotNull String studioDistrict, @NotNull String studioLogo, int eventrequiredForShare,
                  int totalViewCount, int alreadyViewedCount, int eventDownloadedAfterOrBeforeLogin,
                  int eventVisibleStatus, int eventDeleteStatus, int publishStatus) {
        // Each check throws, naming the parameter, before any field is assigned; a NULL in one of
        // these columns therefore makes the DAO's event reader fail here.
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(randomId, "randomId");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(eventStudioId, "eventStudioId");
        Intrinsics.checkNotNullParameter(studioName, "studioName");
        Intrinsics.checkNotNullParameter(studioCity, "studioCity");
        Intrinsics.checkNotNullParameter(studioDistrict, "studioDistrict");
        Intrinsics.checkNotNullParameter(studioLogo, "studioLogo");
        this.eventId = eventId;
        this.eventName = eventName;
        this.coverImageId = coverImageId;
        this.eventType = eventType;
        this.randomId = randomId;
        this.passcode = passcode;
        this.url = url;
        this.lastUpdatedAt = lastUpdatedAt;
        this.eventStudioId = eventStudioId;
        this.studioName = studioName;
        this.studioCity = studioCity;
        this.studioDistrict = studioDistrict;
        this.studioLogo = studioLogo;
        this.eventrequiredForShare = eventrequiredForShare;
        this.totalViewCount = totalViewCount;
        this.alreadyViewedCount = alreadyViewedCount;
        this.eventDownloadedAfterOrBeforeLogin = eventDownloadedAfterOrBeforeLogin;
        this.eventVisibleStatus = eventVisibleStatus;
        this.eventDeleteStatus = eventDeleteStatus;
        this.publishStatus = publishStatus;
    }

    @Override
    @NotNull
    public String toString() {
        return "Events(eventId=" + this.eventId + ", eventName=" + this.eventName + ", coverImageId="
                + this.coverImageId + ", eventType=" + this.eventType + ", randomId=" + this.randomId
                + ", passcode=" + this.passcode + ", url=" + this.url + ", lastUpdatedAt=" + this
                .lastUpdatedAt + ", eventStudioId=" + this.eventStudioId + ", studioName=" + this
                .studioName + ", studioCity=" + this.studioCity + ", studioDistrict=" + this
                .studioDistrict + ", studioLogo=" + this.studioLogo + ", eventrequiredForShare="
                + this.eventrequiredForShare + ", totalViewCount=" + this.totalViewCount
                + ", alreadyViewedCount=" + this.alreadyViewedCount
                + ", eventDownloadedAfterOrBeforeLogin=" + this.eventDownloadedAfterOrBeforeLogin
                + ", eventVisibleStatus=" + this.eventVisibleStatus + ", eventDeleteStatus=" + this
                .eventDeleteStatus + ", publishStatus=" + this.publishStatus + ")";
    }

    @Override
    public int hashCode() {
        // Starts from eventId and, for each later field in declaration order, multiplies by 31 and
        // adds that field's hash; a string adds its String.hashCode, or 0 in the null branch.
        int result = this.eventId * 31 + (this.eventName != null ? this.eventName.hashCode() : 0);
        result = result * 31 + this.coverImageId;
        result = result * 31 + this.eventType;
        result = result * 31 + (this.randomId != null ? this.randomId.hashCode() : 0);
        result = result * 31 + this.passcode;
        result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
        // The separate multiply and add that follow do the same step for the long lastUpdatedAt
        // that the one-line steps do for the ints.
        result = result * 31;
        long updatedAt = this.lastUpdatedAt;
        // XOR of the high and low 32 bits folds the long into an int: 8589934595 (2^33 + 3) gives
        // 3 ^ 2 = 1.
        result += (int)(updatedAt ^ updatedAt >>> 32);
        result = result * 31 + (this.eventStudioId != null ? this.eventStudioId.hashCode() : 0);
        result = result * 31 + (this.studioName != null ? this.studioName.hashCode() : 0);
        result = result * 31 + (this.studioCity != null ? this.studioCity.hashCode() : 0);
        result = result * 31 + (this.studioDistrict != null ? this.studioDistrict.hashCode() : 0);
        result = result * 31 + (this.studioLogo != null ? this.studioLogo.hashCode() : 0);
        result = result * 31 + this.eventrequiredForShare;
        result = result * 31 + this.totalViewCount;
        result = result * 31 + this.alreadyViewedCount;
        result = result * 31 + this.eventDownloadedAfterOrBeforeLogin;
        result = result * 31 + this.eventVisibleStatus;
        // Int overflow wraps in Java arithmetic along the way; equal instances still agree because
        // the same twenty fields feed both this method and equals.
        return ((result * 31 + this.eventDeleteStatus) * 31 + this.publishStatus);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same object returns true at once; otherwise the other object must be an Events with
        // all twenty fields equal.
        if (this != other) {
            if (other instanceof Events) {
                Events that = (Events) other;
                // Strings compare by content through Intrinsics.areEqual and numbers by ==; &&
                // stops at the first mismatch.
                if (this.eventId == that.eventId && Intrinsics
                        .areEqual(this.eventName, that.eventName) && this.coverImageId == that
                        .coverImageId && this.eventType == that.eventType && Intrinsics
                        .areEqual(this.randomId, that.randomId) && this.passcode == that.passcode && Intrinsics
                        .areEqual(this.url, that.url) && this.lastUpdatedAt == that.lastUpdatedAt && Intrinsics
                        .areEqual(this.eventStudioId, that.eventStudioId) && Intrinsics
                        .areEqual(this.studioName, that.studioName) && Intrinsics
                        .areEqual(this.studioCity, that.studioCity) && Intrinsics
                        .areEqual(this.studioDistrict, that.studioDistrict) && Intrinsics
                        .areEqual(this.studioLogo, that.studioLogo) && this.eventrequiredForShare == that
                        .eventrequiredForShare && this.totalViewCount == that.totalViewCount && this.alreadyViewedCount == that.alreadyViewedCount && this.eventDownloadedAfterOrBeforeLogin == that.eventDownloadedAfterOrBeforeLogin && this.eventVisibleStatus == that.eventVisibleStatus && this.eventDeleteStatus == that.eventDeleteStatus && this.publishStatus == that.publishStatus) {
                    return true;
                }
            }

            // Reached for null, for an object of another type, or when any field differs.
            return false;
        } else {
            return true;
        }
    }
}
