/*
 * Immutable record of one pre-designed album: its ids, studio details, display text, a last-update
 * time and a size held as longs, and several int status codes. All eighteen fields are set once by
 * the constructor and read through getters. equals, hashCode and toString each cover every field
 * in declaration order, so a difference in any field, even one status code or the timestamp, makes
 * two instances unequal.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class PreDesignedAlbums {

    private final int pdAlbumId;

    private final int pdAlbumEventId;

    /**
     * The studio id is kept as a String, while the album, event and cover image ids are ints.
     */
    private final String pdAlbumStudioId;

    private final int pdAlbumType;

    /**
     * The date stays as unparsed text; nothing in this class reads or checks its format.
     */
    private final String pdAlbumDate;

    private final String pdAlbumName;

    private final int pdAlbumCoverImageId;

    private final String pdAlbumEventType;

    /**
     * Held as a long; its hash is folded from both 32-bit halves.
     */
    private final long pdAlbumLastUpdatedAt;

    private final String pdAlbumStudioName;

    private final String pdAlbumStudioDistrict;

    private final String pdAlbumStudioLogo;

    private final int pdAlbumStatus;

    private final int pdAlbumVisibleStatus;

    private final int pdAlbumDeletedStatus;

    private final int pdAlbumIsDemoOrNot;

    private final long pdAlbumSize;

    private final int pdPublishStatus;


    /**
     * Takes values in the same order as the fields are declared and stores them unchanged; no
     * argument is checked, so any String argument may be null.
     */
    public PreDesignedAlbums(int pdAlbumId, int pdAlbumEventId, String pdAlbumStudioId, int pdAlbumType, String pdAlbumDate, String pdAlbumName, int pdAlbumCoverImageId, String pdAlbumEventType, long pdAlbumLastUpdatedAt, String pdAlbumStudioName, String pdAlbumStudioDistrict, String pdAlbumStudioLogo, int pdAlbumStatus, int pdAlbumVisibleStatus, int pdAlbumDeletedStatus, int pdAlbumIsDemoOrNot, long pdAlbumSize, int pdPublishStatus) {
        this.pdAlbumId = pdAlbumId;
        this.pdAlbumEventId = pdAlbumEventId;
        this.pdAlbumStudioId = pdAlbumStudioId;
        this.pdAlbumType = pdAlbumType;
        this.pdAlbumDate = pdAlbumDate;
        this.pdAlbumName = pdAlbumName;
        this.pdAlbumCoverImageId = pdAlbumCoverImageId;
        this.pdAlbumEventType = pdAlbumEventType;
        this.pdAlbumLastUpdatedAt = pdAlbumLastUpdatedAt;
        this.pdAlbumStudioName = pdAlbumStudioName;
        this.pdAlbumStudioDistrict = pdAlbumStudioDistrict;
        this.pdAlbumStudioLogo = pdAlbumStudioLogo;
        this.pdAlbumStatus = pdAlbumStatus;
        this.pdAlbumVisibleStatus = pdAlbumVisibleStatus;
        this.pdAlbumDeletedStatus = pdAlbumDeletedStatus;
        this.pdAlbumIsDemoOrNot = pdAlbumIsDemoOrNot;
        this.pdAlbumSize = pdAlbumSize;
        this.pdPublishStatus = pdPublishStatus;
    }

    public final int getPdAlbumCoverImageId() {
        return this.pdAlbumCoverImageId;
    }

    public final String getPdAlbumDate() {
        return this.pdAlbumDate;
    }

    public final int getPdAlbumDeletedStatus() {
        return this.pdAlbumDeletedStatus;
    }

    public final int getPdAlbumEventId() {
        return this.pdAlbumEventId;
    }

    public final String getPdAlbumEventType() {
        return this.pdAlbumEventType;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PreDesignedAlbums) {
                PreDesignedAlbums other = (PreDesignedAlbums) o;
                // Checks all eighteen fields and stops at the first mismatch; ints and longs
                // compare with ==, Strings by content through Intrinsics.areEqual, where two nulls
                // count as equal.
                if (this.pdAlbumId == other.pdAlbumId && this.pdAlbumEventId == other.pdAlbumEventId && Intrinsics.areEqual(this.pdAlbumStudioId, other.pdAlbumStudioId) && this.pdAlbumType == other.pdAlbumType && Intrinsics.areEqual(this.pdAlbumDate, other.pdAlbumDate) && Intrinsics.areEqual(this.pdAlbumName, other.pdAlbumName) && this.pdAlbumCoverImageId == other.pdAlbumCoverImageId && Intrinsics.areEqual(this.pdAlbumEventType, other.pdAlbumEventType) && this.pdAlbumLastUpdatedAt == other.pdAlbumLastUpdatedAt && Intrinsics.areEqual(this.pdAlbumStudioName, other.pdAlbumStudioName) && Intrinsics.areEqual(this.pdAlbumStudioDistrict, other.pdAlbumStudioDistrict) && Intrinsics.areEqual(this.pdAlbumStudioLogo, other.pdAlbumStudioLogo) && this.pdAlbumStatus == other.pdAlbumStatus && this.pdAlbumVisibleStatus == other.pdAlbumVisibleStatus && this.pdAlbumDeletedStatus == other.pdAlbumDeletedStatus && this.pdAlbumIsDemoOrNot == other.pdAlbumIsDemoOrNot && this.pdAlbumSize == other.pdAlbumSize && this.pdPublishStatus == other.pdPublishStatus) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    /**
     * Returned as the raw int code; no mapping to a boolean happens here.
     */
    public final int getPdAlbumIsDemoOrNot() {
        return this.pdAlbumIsDemoOrNot;
    }

    public final long getPdAlbumLastUpdatedAt() {
        return this.pdAlbumLastUpdatedAt;
    }

    @Override
    public int hashCode() {
        // Builds the hash as result = result*31 + fieldHash over every field in declaration order;
        // int overflow simply wraps, which does no harm to a hash.
        int result = (this.pdAlbumId * 31 + this.pdAlbumEventId) * 31;
        String text = this.pdAlbumStudioId;
        // A null String contributes 0, so null fields never throw here.
        result = ((result + (text != null ? text.hashCode() : 0)) * 31 + this.pdAlbumType) * 31;
        text = this.pdAlbumDate;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.pdAlbumName;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31 + this.pdAlbumCoverImageId) * 31;
        text = this.pdAlbumEventType;
        // No *31 follows here because the next step multiplies before adding the timestamp's hash.
        result = result + (text != null ? text.hashCode() : 0);
        long value = this.pdAlbumLastUpdatedAt;
        // XORs the high and low 32-bit halves, as Long.hashCode does: for 4294967297 both halves
        // are 1, so the XOR's low half and this contribution are 0.
        result = (result * 31 + (int) (value ^ value >>> 32)) * 31;
        text = this.pdAlbumStudioName;
        result = result + (text != null ? text.hashCode() : 0);
        result = result * 31;
        text = this.pdAlbumStudioDistrict;
        result = result + (text != null ? text.hashCode() : 0);
        result = result * 31;
        text = this.pdAlbumStudioLogo;
        // Adds the studio logo hash, then the four int status fields in turn, and ends with *31 to
        // make room for the size.
        result = (((((result + (text != null ? text.hashCode() : 0)) * 31 + this.pdAlbumStatus) * 31 + this.pdAlbumVisibleStatus) * 31 + this.pdAlbumDeletedStatus) * 31 + this.pdAlbumIsDemoOrNot) * 31;
        value = this.pdAlbumSize;
        // The size folds the same way as the timestamp; the publish status is added last without a
        // further multiply.
        return (result + (int) (value ^ value >>> 32)) * 31 + this.pdPublishStatus;
    }

    public final String getPdAlbumName() {
        return this.pdAlbumName;
    }

    public final long getPdAlbumSize() {
        return this.pdAlbumSize;
    }

    /**
     * Status codes are plain ints with no range check, so any value passes through the getters
     * unchanged.
     */
    public final int getPdAlbumStatus() {
        return this.pdAlbumStatus;
    }

    public final String getPdAlbumStudioDistrict() {
        return this.pdAlbumStudioDistrict;
    }

    public final String getPdAlbumStudioId() {
        return this.pdAlbumStudioId;
    }

    public final String getPdAlbumStudioLogo() {
        return this.pdAlbumStudioLogo;
    }

    public final String getPdAlbumStudioName() {
        return this.pdAlbumStudioName;
    }

    public final int getPdAlbumType() {
        return this.pdAlbumType;
    }

    public final int getPdAlbumVisibleStatus() {
        return this.pdAlbumVisibleStatus;
    }

    public final int getPdPublishStatus() {
        return this.pdPublishStatus;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; null Strings appear as the text null.
        return "PreDesignedAlbums(pdAlbumId=" + this.pdAlbumId + ", pdAlbumEventId=" + this.pdAlbumEventId + ", pdAlbumStudioId=" + this.pdAlbumStudioId + ", pdAlbumType=" + this.pdAlbumType + ", pdAlbumDate=" + this.pdAlbumDate + ", pdAlbumName=" + this.pdAlbumName + ", pdAlbumCoverImageId=" + this.pdAlbumCoverImageId + ", pdAlbumEventType=" + this.pdAlbumEventType + ", pdAlbumLastUpdatedAt=" + this.pdAlbumLastUpdatedAt + ", pdAlbumStudioName=" + this.pdAlbumStudioName + ", pdAlbumStudioDistrict=" + this.pdAlbumStudioDistrict + ", pdAlbumStudioLogo=" + this.pdAlbumStudioLogo + ", pdAlbumStatus=" + this.pdAlbumStatus + ", pdAlbumVisibleStatus=" + this.pdAlbumVisibleStatus + ", pdAlbumDeletedStatus=" + this.pdAlbumDeletedStatus + ", pdAlbumIsDemoOrNot=" + this.pdAlbumIsDemoOrNot + ", pdAlbumSize=" + this.pdAlbumSize + ", pdPublishStatus=" + this.pdPublishStatus + ")";
    }
}
