/*
 * Immutable record of one album. It holds ids for the album, its event, its cover image and its
 * music, plus a name, a type, a last-update time, orientation text, a half-image count, image-size
 * text, an album size and a publish status. The constructor rejects null for the three string
 * fields and stores all twelve values, which getters expose unchanged. equals compares all twelve
 * fields and hashCode mixes the same twelve in the same order, so equal albums hash alike.
 * PelleviaDao accepts these through insertAlbums and returns lists of them from
 * getAlbumListByEvent and getAlbumsByEventId.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Albums {
    private final int albumId;
    private final int eventId;
    @NotNull
    private final String albumName;
    private final int albumCoverImageId;
    private final int albumType;
    private final int musicId;
    /**
     * Kept as a long, so hashCode has to fold its two 32-bit halves instead of adding it directly
     * like the int fields.
     */
    private final long lastUpdatedAt;
    @NotNull
    private final String albumOrientationType;
    private final int numberOfHalfImages;
    @NotNull
    private final String albumImagesSize;
    private final int albumSize;
    private final int publishStatus;

    public final int getAlbumId() {
        return this.albumId;
    }

    public final int getEventId() {
        return this.eventId;
    }

    @NotNull
    public final String getAlbumName() {
        return this.albumName;
    }

    public final int getAlbumCoverImageId() {
        return this.albumCoverImageId;
    }

    public final int getAlbumType() {
        return this.albumType;
    }

    public final int getMusicId() {
        return this.musicId;
    }

    public final long getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    @NotNull
    public final String getAlbumOrientationType() {
        return this.albumOrientationType;
    }

    public final int getNumberOfHalfImages() {
        return this.numberOfHalfImages;
    }

    @NotNull
    public final String getAlbumImagesSize() {
        return this.albumImagesSize;
    }

    public final int getAlbumSize() {
        return this.albumSize;
    }

    public final int getPublishStatus() {
        return this.publishStatus;
    }

    public Albums(int albumId, int eventId, @NotNull String albumName, int albumCoverImageId, int albumType,
                  int musicId, long lastUpdatedAt, @NotNull String albumOrientationType, int numberOfHalfImages,
                  @NotNull String albumImagesSize, int albumSize, int publishStatus) {
        // Null checks come before any assignment, so a failed check leaves no half-built object.
        Intrinsics.checkNotNullParameter(albumName, "albumName");
        Intrinsics.checkNotNullParameter(albumOrientationType, "albumOrientationType");
        Intrinsics.checkNotNullParameter(albumImagesSize, "albumImagesSize");
        this.albumId = albumId;
        this.eventId = eventId;
        this.albumName = albumName;
        this.albumCoverImageId = albumCoverImageId;
        this.albumType = albumType;
        this.musicId = musicId;
        this.lastUpdatedAt = lastUpdatedAt;
        this.albumOrientationType = albumOrientationType;
        this.numberOfHalfImages = numberOfHalfImages;
        this.albumImagesSize = albumImagesSize;
        this.albumSize = albumSize;
        this.publishStatus = publishStatus;
    }

    @Override
    @NotNull
    public String toString() {
        return "Albums(albumId=" + this.albumId + ", eventId=" + this.eventId + ", albumName=" + this
                .albumName + ", albumCoverImageId=" + this.albumCoverImageId + ", albumType=" + this.albumType
                + ", musicId=" + this.musicId + ", lastUpdatedAt=" + this.lastUpdatedAt
                + ", albumOrientationType=" + this.albumOrientationType + ", numberOfHalfImages=" + this
                .numberOfHalfImages + ", albumImagesSize=" + this.albumImagesSize + ", albumSize="
                + this.albumSize + ", publishStatus=" + this.publishStatus + ")";
    }

    @Override
    public int hashCode() {
        // The hash starts by folding albumId, eventId, albumName and albumCoverImageId in that
        // order; for example, albumId 1 and eventId 2 give 1*31+2 = 33 before the name's hash
        // enters.
        int result = ((this.albumId * 31 + this.eventId) * 31
                + (this.albumName != null ? this.albumName.hashCode() : 0)) * 31 + this.albumCoverImageId;
        result = result * 31 + this.albumType;
        result = result * 31 + this.musicId;
        // The multiply-by-31 step for lastUpdatedAt is split from its add here. The result is the
        // same as the single-line steps used for the other fields.
        result = result * 31;
        long updatedAt = this.lastUpdatedAt;
        // XORing the long with its upper half shifted down lets both halves of the timestamp
        // influence the int hash.
        result += (int)(updatedAt ^ updatedAt >>> 32);
        result = result * 31
                + (this.albumOrientationType != null ? this.albumOrientationType.hashCode() : 0);
        result = result * 31 + this.numberOfHalfImages;
        result = result * 31 + (this.albumImagesSize != null ? this.albumImagesSize.hashCode() : 0);
        // albumSize and publishStatus are mixed last, which keeps the fold in declaration order to
        // match the field order used by equals.
        return ((result * 31 + this.albumSize) * 31 + this.publishStatus);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity returns true at once. A null or non-Albums argument ends at false. An Albums
        // matches only when every one of the twelve fields is equal, with strings compared by the
        // null-safe Intrinsics.areEqual.
        if (this != other) {
            if (other instanceof Albums) {
                Albums that = (Albums) other;
                if (this.albumId == that.albumId && this.eventId == that.eventId && Intrinsics
                        .areEqual(this.albumName, that.albumName) && this.albumCoverImageId == that
                        .albumCoverImageId && this.albumType == that.albumType && this.musicId == that.musicId && this.lastUpdatedAt == that.lastUpdatedAt && Intrinsics
                        .areEqual(this.albumOrientationType, that.albumOrientationType) && this.numberOfHalfImages == that
                        .numberOfHalfImages && Intrinsics
                        .areEqual(this.albumImagesSize, that.albumImagesSize) && this.albumSize == that.albumSize && this.publishStatus == that.publishStatus) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
