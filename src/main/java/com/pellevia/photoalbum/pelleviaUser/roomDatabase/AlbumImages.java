/*
 * Holds one row of the album_images table as a value: RoomAlbumDao's albumImage reader builds it
 * column by column, and insertAlbumImages writes its getters back in the same column order. All
 * fields are final and there are no setters. The constructor rejects a null for any of the four
 * strings. equals and hashCode both cover all ten fields, so two instances read from the same row
 * are equal and hash alike.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlbumImages {
    /**
     * RoomAlbumDao's cover queries join this against albums.cover_image_id.
     */
    private final int imageId;
    private final int albumId;
    @NotNull
    private final String image;
    @NotNull
    private final String imageExtension;
    @NotNull
    private final String originalUrl;
    @NotNull
    private final String thumbUrl;
    private final int thumb;
    /**
     * RoomAlbumDao treats 0 as not yet downloaded and 1 as downloaded, and changes it by file name
     * through updateAlbumName.
     */
    private final int original;
    /**
     * Sort key for getAllAlbumImageRecords, getClickedAlbumImages and
     * getSingleAlbumOriginalPhotoUrls.
     */
    private final int listOrder;
    private final long imageSize;

    public final int getImageId() {
        return this.imageId;
    }

    public final int getAlbumId() {
        return this.albumId;
    }

    @NotNull
    public final String getImage() {
        return this.image;
    }

    /**
     * Returns the same field as getImage; both give the stored file name.
     */
    @NotNull
    public final String getImageName() {
        return this.image;
    }

    @NotNull
    public final String getImageExtension() {
        return this.imageExtension;
    }

    @NotNull
    public final String getOriginalUrl() {
        return this.originalUrl;
    }

    @NotNull
    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final int getThumb() {
        return this.thumb;
    }

    public final int getOriginal() {
        return this.original;
    }

    public final int getListOrder() {
        return this.listOrder;
    }

    public final long getImageSize() {
        return this.imageSize;
    }

    public AlbumImages(int imageId, int albumId, @NotNull String image, @NotNull String imageExtension,
                       @NotNull String originalUrl, @NotNull String thumbUrl, int thumb, int original, int listOrder,
                       long imageSize) {
        // Each check throws, naming the parameter, before any field is assigned, so a NULL in one
        // of these columns makes the DAO's reader fail here instead of yielding a half-filled
        // object.
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(imageExtension, "imageExtension");
        Intrinsics.checkNotNullParameter(originalUrl, "originalUrl");
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        this.imageId = imageId;
        this.albumId = albumId;
        this.image = image;
        this.imageExtension = imageExtension;
        this.originalUrl = originalUrl;
        this.thumbUrl = thumbUrl;
        this.thumb = thumb;
        this.original = original;
        this.listOrder = listOrder;
        this.imageSize = imageSize;
    }

    @Override
    @NotNull
    public String toString() {
        return "AlbumImages(imageId=" + this.imageId + ", albumId=" + this.albumId + ", image=" + this.image
                + ", imageExtension=" + this.imageExtension + ", originalUrl=" + this.originalUrl + ", thumbUrl="
                + this.thumbUrl + ", thumb=" + this.thumb + ", original=" + this.original + ", listOrder="
                + this.listOrder + ", imageSize=" + this.imageSize + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, the same fields equals
        // compares; the null branches would add 0 for a missing string.
        int result = ((((this.imageId * 31) + this.albumId) * 31) + (this.image != null ? this.image.hashCode() : 0))
                * 31;
        result = result + (this.imageExtension != null ? this.imageExtension.hashCode() : 0);
        result *= 31;
        result = result + (this.originalUrl != null ? this.originalUrl.hashCode() : 0);
        result *= 31;
        result = result + (this.thumbUrl != null ? this.thumbUrl.hashCode() : 0);
        result = (((((result * 31) + this.thumb) * 31) + this.original) * 31) + this.listOrder;
        long size = this.imageSize;
        // XOR of the high and low 32 bits folds the long size into an int: 4294967301 (2^32 + 5)
        // gives 5 ^ 1 = 4.
        return result * 31 + (int)(size ^ size >>> 32);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same object returns true at once; otherwise only another AlbumImages with every
        // field equal matches, with strings compared by content through Intrinsics.areEqual.
        if (this != other) {
            if (other instanceof AlbumImages) {
                AlbumImages that = (AlbumImages) other;
                if (this.imageId == that.imageId && this.albumId == that.albumId && Intrinsics
                        .areEqual(this.image, that.image) && Intrinsics.areEqual(this.imageExtension,
                        that.imageExtension) && Intrinsics.areEqual(this.originalUrl, that.originalUrl) && Intrinsics
                        .areEqual(this.thumbUrl, that.thumbUrl) && this.thumb == that.thumb && this.original == that
                        .original && this.listOrder == that.listOrder && this.imageSize == that.imageSize) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
