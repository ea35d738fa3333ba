/*
 * Immutable value holder for one music track record: its id, name, extension, url, download
 * status, size and access type. The constructor rejects a null name, extension or url and sets all
 * seven values once; getters read them back unchanged. equals and hashCode both cover the same
 * seven fields, so two instances with equal fields behave as the same key in sets and maps.
 * PelleviaDao takes these objects in through insertAlbumMusics and returns them from
 * getAlbumMusicById and its music list queries.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlbumMusics {
    private final int musicId;
    @NotNull
    private final String name;
    @NotNull
    private final String extension;
    @NotNull
    private final String url;
    private final int downloadStatus;
    private final long size;
    private final int accessType;

    public final int getMusicId() {
        return this.musicId;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getExtension() {
        return this.extension;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final int getDownloadStatus() {
        return this.downloadStatus;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getAccessType() {
        return this.accessType;
    }

    public AlbumMusics(int musicId, @NotNull String name, @NotNull String extension, @NotNull String url,
                       int downloadStatus, long size, int accessType) {
        // The Intrinsics checks run before any field is assigned, so an instance with a null
        // string field is never built.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(extension, "extension");
        Intrinsics.checkNotNullParameter(url, "url");
        this.musicId = musicId;
        this.name = name;
        this.extension = extension;
        this.url = url;
        this.downloadStatus = downloadStatus;
        this.size = size;
        this.accessType = accessType;
    }

    @Override
    @NotNull
    public String toString() {
        return "AlbumMusics(musicId=" + this.musicId + ", name=" + this.name + ", extension=" + this.extension
                + ", url=" + this.url + ", download_status=" + this.downloadStatus + ", size=" + this.size
                + ", accessType=" + this.accessType + ")";
    }

    @Override
    public int hashCode() {
        // The hash is a 31-multiplier fold over the fields in declaration order, where each step
        // is result*31 plus the next field's hash; with musicId 2, for example, the first step is
        // 62 plus the name's hash.
        int result = this.musicId * 31 + (this.name != null ? this.name.hashCode() : 0);
        result = result * 31 + (this.extension != null ? this.extension.hashCode() : 0);
        result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
        result = result * 31 + this.downloadStatus;
        long sizeValue = this.size;
        // XOR of size with itself shifted right 32 bits folds both halves into one int; for
        // example, size 0x100000002 becomes 0x100000003, and the int cast keeps 3.
        result = result * 31 + (int)(sizeValue ^ sizeValue >>> 32);
        return result * 31 + this.accessType;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity short-circuits to true. Otherwise only another AlbumMusics with all seven
        // fields equal matches, with strings compared by the null-safe Intrinsics.areEqual. A null
        // or foreign argument fails instanceof and falls through to false.
        if (this != other) {
            if (other instanceof AlbumMusics) {
                AlbumMusics that = (AlbumMusics) other;
                if (this.musicId == that.musicId && Intrinsics.areEqual(this.name, that.name) && Intrinsics
                        .areEqual(this.extension, that.extension) && Intrinsics
                        .areEqual(this.url, that.url) && this.downloadStatus == that.downloadStatus && this.size == that.size && this.accessType == that.accessType) {
                    return true;
                }
            }

            return false;
        } else {
            return true;

        }
    }

}
