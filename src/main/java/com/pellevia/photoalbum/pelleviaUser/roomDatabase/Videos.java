/*
 * Immutable description of one video: an int id, an event id, a name, URL text and an int publish
 * status. Equality, hashing and the text form cover all five fields, so two entries that differ
 * only in publish status are distinct.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Videos {

    private final int videoId;

    private final int videoEventId;

    private final String videoName;

    /**
     * Stored as given; nothing here parses or checks it as a URL, and it may be null.
     */
    private final String videoUrl;

    private final int publishStatus;


    public Videos(int videoId, int videoEventId, String videoName, String videoUrl, int publishStatus) {
        this.videoId = videoId;
        this.videoEventId = videoEventId;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.publishStatus = publishStatus;
    }

    public final int getPublishStatus() {
        return publishStatus;
    }

    public final int getVideoEventId() {
        return videoEventId;
    }

    public final int getVideoId() {
        return videoId;
    }

    public final String getVideoName() {
        return videoName;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Videos) {
                Videos other = (Videos) o;
                // Name and URL compare by content through Intrinsics.areEqual, which also treats
                // null and null as equal.
                if (this.videoId == other.videoId && this.videoEventId == other.videoEventId && Intrinsics.areEqual(this.videoName, other.videoName) && Intrinsics.areEqual(this.videoUrl, other.videoUrl) && this.publishStatus == other.publishStatus) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Same fold as the other records: each field is added and then multiplied by 31, with null
        // Strings contributing 0; for id 1 and event 2 the seed is (31+2)*31 = 1023.
        int result = (this.videoId * 31 + this.videoEventId) * 31;
        String text = this.videoName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.videoUrl;
        return ((result + (text != null ? text.hashCode() : 0)) * 31) + this.publishStatus;
    }

    @Override
    public String toString() {
        return "Videos(videoId=" + this.videoId + ", videoEventId=" + this.videoEventId + ", videoName=" + this.videoName + ", videoUrl=" + this.videoUrl + ", publishStatus=" + this.publishStatus + ")";
    }
}
