/*
 * Immutable value holding one comment for an image, tied to an image id and an album id, plus an
 * int flag named for recent modification. Equality, hashing and the text form all use the same
 * four fields, so two instances built from the same values are interchangeable as map keys or set
 * members.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class PreDesignedAlbumImagesComments {

    private final int pdImageId;

    private final int pdAlbumId;

    /**
     * May be null; equals and hashCode both handle a null comment without throwing.
     */
    private final String pdImageComment;

    private final int pdImageIsRecentlyModifyOrNot;


    public PreDesignedAlbumImagesComments(int pdImageId, int pdAlbumId, String pdImageComment, int pdImageIsRecentlyModifyOrNot) {
        this.pdImageId = pdImageId;
        this.pdAlbumId = pdAlbumId;
        this.pdImageComment = pdImageComment;
        this.pdImageIsRecentlyModifyOrNot = pdImageIsRecentlyModifyOrNot;
    }

    public final int getPdAlbumId() {
        return pdAlbumId;
    }

    public final String getPdImageComment() {
        return pdImageComment;
    }

    public final int getPdImageId() {
        return pdImageId;
    }

    public final int getPdImageIsRecentlyModifyOrNot() {
        return pdImageIsRecentlyModifyOrNot;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PreDesignedAlbumImagesComments) {
                PreDesignedAlbumImagesComments other = (PreDesignedAlbumImagesComments) o;
                // Strings compare by content through Intrinsics.areEqual, which treats two nulls
                // as equal; the ints compare by value.
                if (this.pdImageId == other.pdImageId && this.pdAlbumId == other.pdAlbumId && Intrinsics.areEqual(this.pdImageComment, other.pdImageComment) && this.pdImageIsRecentlyModifyOrNot == other.pdImageIsRecentlyModifyOrNot) {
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
        // Folds the fields in declaration order as result*31 + next; for (1, 2, null, 0) this
        // gives (31+2)*31 = 1023, then (1023+0)*31+0 = 31713.
        int result = (this.pdImageId * 31 + this.pdAlbumId) * 31;
        String comment = this.pdImageComment;
        return (result + (comment != null ? comment.hashCode() : 0)) * 31 + this.pdImageIsRecentlyModifyOrNot;
    }

    @Override
    public String toString() {
        return "PreDesignedAlbumImagesComments(pdImageId=" + this.pdImageId + ", pdAlbumId=" + this.pdAlbumId + ", pdImageComment=" + this.pdImageComment + ", pdImageIsRecentlyModifyOrNot=" + this.pdImageIsRecentlyModifyOrNot + ")";
    }
}
