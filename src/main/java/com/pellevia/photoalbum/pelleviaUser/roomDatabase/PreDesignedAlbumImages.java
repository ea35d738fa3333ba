/*
 * Immutable row for one image of a pre-designed album. It holds the image id, the owning album id,
 * the image name and extension, a status, optional original and thumbnail URLs, two int values for
 * thumbnail and original, a size, an importance level and an access type. The constructor rejects
 * a null name or extension but accepts null URLs, and getters expose all twelve values unchanged.
 * equals and hashCode cover the same twelve fields, so equal rows hash alike. PelleviaDao returns
 * these from album- and event-keyed queries, inserts them with varargs and pages them through a
 * DataSource.Factory.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreDesignedAlbumImages {
    private final int pdAlbumImagesId;
    /**
     * pdAlbumId is the album id this image carries; this class has no other reference back to its
     * album.
     */
    private final int pdAlbumId;
    @NotNull
    private final String pdAlbumImagesImage;
    @NotNull
    private final String pdAlbumImagesExtension;
    private final int pdAlbumImagesStatus;
    /**
     * The two URL fields are nullable, unlike the image name, so code reading them through the
     * getters must handle null.
     */
    @Nullable
    private final String pdAlbumImagesOriginalUrl;
    @Nullable
    private final String pdAlbumImagesThumbUrl;
    /**
     * The thumbnail and original values are stored as ints, and this class places no range on
     * them.
     */
    private final int pdAlbumImagesThumb;
    private final int pdAlbumImagesOriginal;
    /**
     * Kept as a long, so hashCode folds its two 32-bit halves into the int result.
     */
    private final long pdAlbumImagesSize;
    private final int pdAlbumImagesImportanceLevel;
    private final int pdAlbumImagesAccessType;

    public final int getPdAlbumImagesId() {
        return this.pdAlbumImagesId;
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    @NotNull
    public final String getPdAlbumImagesImage() {
        return this.pdAlbumImagesImage;
    }

    @NotNull
    public final String getPdAlbumImagesExtension() {
        return this.pdAlbumImagesExtension;
    }

    public final int getPdAlbumImagesStatus() {
        return this.pdAlbumImagesStatus;
    }

    @Nullable
    public final String getPdAlbumImagesOriginalUrl() {
        return this.pdAlbumImagesOriginalUrl;
    }

    @Nullable
    public final String getPdAlbumImagesThumbUrl() {
        return this.pdAlbumImagesThumbUrl;
    }

    public final int getPdAlbumImagesThumb() {
        return this.pdAlbumImagesThumb;
    }

    public final int getPdAlbumImagesOriginal() {
        return this.pdAlbumImagesOriginal;
    }

    public final int getPdAlbumImagesImportanceLevel() {
        return this.pdAlbumImagesImportanceLevel;
    }

    public final int getPdAlbumImagesAccessType() {
        return this.pdAlbumImagesAccessType;
    }

    public final long getPdAlbumImagesSize() {
        return this.pdAlbumImagesSize;
    }

    public PreDesignedAlbumImages(int pdAlbumImagesId, int pdAlbumId, @NotNull String pdAlbumImagesImage,
                                 @NotNull String pdAlbumImagesExtension, int pdAlbumImagesStatus,
                                 @Nullable String pdAlbumImagesOriginalUrl, @Nullable String pdAlbumImagesThumbUrl,
                                 int pdAlbumImagesThumb, int pdAlbumImagesOriginal, long pdAlbumImagesSize,
                                 int pdAlbumImagesImportanceLevel, int pdAlbumImagesAccessType) {
        // Only the two non-null strings are checked; the URL parameters may be null and are stored
        // as given.
        Intrinsics.checkNotNullParameter(pdAlbumImagesImage, "pdAlbumImagesImage");
        Intrinsics.checkNotNullParameter(pdAlbumImagesExtension, "pdAlbumImagesExtension");
        this.pdAlbumImagesId = pdAlbumImagesId;
        this.pdAlbumId = pdAlbumId;
        this.pdAlbumImagesImage = pdAlbumImagesImage;
        this.pdAlbumImagesExtension = pdAlbumImagesExtension;
        this.pdAlbumImagesStatus = pdAlbumImagesStatus;
        this.pdAlbumImagesOriginalUrl = pdAlbumImagesOriginalUrl;
        this.pdAlbumImagesThumbUrl = pdAlbumImagesThumbUrl;
        this.pdAlbumImagesThumb = pdAlbumImagesThumb;
        this.pdAlbumImagesOriginal = pdAlbumImagesOriginal;
        this.pdAlbumImagesSize = pdAlbumImagesSize;
        this.pdAlbumImagesImportanceLevel = pdAlbumImagesImportanceLevel;
        this.pdAlbumImagesAccessType = pdAlbumImagesAccessType;
    }

    @Override
    @NotNull
    public String toString() {
        return "PreDesignedAlbumImages(pdAlbumImagesId=" + this.pdAlbumImagesId + ", pdAlbumId=" + this.pdAlbumId
                + ", pdAlbumImagesImage=" + this.pdAlbumImagesImage + ", pdAlbumImagesExtension=" + this.pdAlbumImagesExtension
                + ", pdAlbumImagesStatus=" + this.pdAlbumImagesStatus + ", pdAlbumImagesOriginalUrl="
                + this.pdAlbumImagesOriginalUrl + ", pdAlbumImagesThumbUrl=" + this.pdAlbumImagesThumbUrl
                + ", pdAlbumImagesThumb=" + this.pdAlbumImagesThumb + ", pdAlbumImagesOriginal=" + this.pdAlbumImagesOriginal
                + ", pdAlbumImagesSize=" + this.pdAlbumImagesSize + ", pdAlbumImagesImportanceLevel=" + this.pdAlbumImagesImportanceLevel
                + ", pdAlbumImagesAccessType=" + this.pdAlbumImagesAccessType + ")";
    }

    @Override
    public int hashCode() {
        // The hash starts the 31-based fold with the image id and album id; for example, id 5 and
        // album 7 give 5*31+7 = 162 before the name's hash is added.
        int result = (this.pdAlbumImagesId * 31 + this.pdAlbumId) * 31 + (this.pdAlbumImagesImage != null
                ? this.pdAlbumImagesImage.hashCode() : 0);
        result = result * 31 + (this.pdAlbumImagesExtension != null ? this.pdAlbumImagesExtension.hashCode() : 0);
        result = result * 31 + this.pdAlbumImagesStatus;
        // A null URL contributes 0 to the hash. This matches equals, where Intrinsics.areEqual
        // treats two nulls as equal.
        result = result * 31 + (this.pdAlbumImagesOriginalUrl != null ? this.pdAlbumImagesOriginalUrl.hashCode() : 0);
        result = result * 31 + (this.pdAlbumImagesThumbUrl != null ? this.pdAlbumImagesThumbUrl.hashCode() : 0);
        // The thumbnail and original values are folded in two steps on one line, keeping
        // declaration order.
        result = (result * 31 + this.pdAlbumImagesThumb) * 31 + this.pdAlbumImagesOriginal;
        long size = this.pdAlbumImagesSize;
        // size ^ (size >>> 32) mixes the high and low halves; for example, size 4294967297
        // (2^32+1) becomes 0x100000000, and the int cast leaves 0.
        result = result * 31 + (int)(size ^ size >>> 32);
        return (result * 31 + this.pdAlbumImagesImportanceLevel) * 31 + this.pdAlbumImagesAccessType;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity returns true. Otherwise the argument must be a PreDesignedAlbumImages with all
        // twelve fields equal, with URLs compared null-safely; anything else, including null,
        // gives false.
        if (this != other) {
            if (other instanceof PreDesignedAlbumImages) {
                PreDesignedAlbumImages that = (PreDesignedAlbumImages) other;
                if (this.pdAlbumImagesId == that.pdAlbumImagesId && this.pdAlbumId == that.pdAlbumId && Intrinsics
                        .areEqual(this.pdAlbumImagesImage, that.pdAlbumImagesImage) && Intrinsics
                        .areEqual(this.pdAlbumImagesExtension, that.pdAlbumImagesExtension) && this.pdAlbumImagesStatus == that.pdAlbumImagesStatus && Intrinsics
                        .areEqual(this.pdAlbumImagesOriginalUrl, that.pdAlbumImagesOriginalUrl) && Intrinsics
                        .areEqual(this.pdAlbumImagesThumbUrl, that.pdAlbumImagesThumbUrl) && this.pdAlbumImagesThumb == that.pdAlbumImagesThumb && this.pdAlbumImagesOriginal == that.pdAlbumImagesOriginal && this.pdAlbumImagesSize == that.pdAlbumImagesSize && this.pdAlbumImagesImportanceLevel == that.pdAlbumImagesImportanceLevel && this.pdAlbumImagesAccessType == that.pdAlbumImagesAccessType) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
