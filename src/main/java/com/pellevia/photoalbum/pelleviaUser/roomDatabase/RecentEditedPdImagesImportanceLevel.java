/*
 * Immutable record linking an image id and an album id to an int importance level; equals,
 * hashCode and toString all use exactly these three fields, so two records for the same image with
 * different levels are unequal.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

public final class RecentEditedPdImagesImportanceLevel {

    private final int pdImageId;

    private final int pdAlbumId;

    private final int pdAlbumImagesImportanceLevel;


    public RecentEditedPdImagesImportanceLevel(int pdImageId, int pdAlbumId, int pdAlbumImagesImportanceLevel) {
        this.pdImageId = pdImageId;
        this.pdAlbumId = pdAlbumId;
        this.pdAlbumImagesImportanceLevel = pdAlbumImagesImportanceLevel;
    }

    public final int getPdAlbumId() {
        return pdAlbumId;
    }

    public final int getPdAlbumImagesImportanceLevel() {
        return pdAlbumImagesImportanceLevel;
    }

    public final int getPdImageId() {
        return pdImageId;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RecentEditedPdImagesImportanceLevel) {
                RecentEditedPdImagesImportanceLevel other = (RecentEditedPdImagesImportanceLevel) o;
                // Plain int comparison on each field; no range is enforced on the level, so
                // negative or large levels compare normally.
                if (this.pdImageId == other.pdImageId && this.pdAlbumId == other.pdAlbumId && this.pdAlbumImagesImportanceLevel == other.pdAlbumImagesImportanceLevel) {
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
        // For image 2, album 5, level 1: (2*31+5)*31+1 = 67*31+1 = 2078.
        return (this.pdImageId * 31 + this.pdAlbumId) * 31 + this.pdAlbumImagesImportanceLevel;
    }

    @Override
    public String toString() {
        // Lists the three fields in constructor order.
        return "RecentEditedPdImagesImportanceLevel(pdImageId=" + this.pdImageId + ", pdAlbumId=" + this.pdAlbumId + ", pdAlbumImagesImportanceLevel=" + this.pdAlbumImagesImportanceLevel + ")";
    }
}
