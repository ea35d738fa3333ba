/*
 * Immutable triple of image id, album id and an int status, with value-based equality, hashing and
 * a text form over all three fields.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

public final class RecentEditedPdImages {

    private final int pdImageId;

    private final int pdAlbumId;

    private final int pdImageStatus;


    public RecentEditedPdImages(int pdImageId, int pdAlbumId, int pdImageStatus) {
        this.pdImageId = pdImageId;
        this.pdAlbumId = pdAlbumId;
        this.pdImageStatus = pdImageStatus;
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    public final int getPdImageId() {
        return this.pdImageId;
    }

    public final int getPdImageStatus() {
        return this.pdImageStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RecentEditedPdImages) {
                RecentEditedPdImages other = (RecentEditedPdImages) o;
                // All three ints must match; field order does not matter for equality, only for
                // the hash.
                if (this.pdImageId == other.pdImageId && this.pdAlbumId == other.pdAlbumId && this.pdImageStatus == other.pdImageStatus) {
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
        // For (1, 2, 3): (1*31+2)*31+3 = 33*31+3 = 1026; swapping the two ids gives (2*31+1)*31+3
        // = 1956, so the order of fields matters.
        return (this.pdImageId * 31 + this.pdAlbumId) * 31 + this.pdImageStatus;
    }

    @Override
    public String toString() {
        return "RecentEditedPdImages(pdImageId=" + this.pdImageId + ", pdAlbumId=" + this.pdAlbumId + ", pdImageStatus=" + this.pdImageStatus + ")";
    }
}
