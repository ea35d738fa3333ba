/*
 * Holds one shared ImageType instance whose getVersion returns a version number that starts at 21.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils;

public final class ImageType {
    private static int version = 21;
    public static final ImageType INSTANCE = new ImageType();
    /** Download type (page status) of an album's thumbnails, which are kept under thumb/; apart from the types 0-8, 11 and 12. */
    public static final int thumbType = 9;
    /** Download type (page status) of an album's original images. */
    public static final int PRINT_THREE = 10;

    public static int albumImageType() { return thumbType; }

    public static int getOriginalAlbumType() { return PRINT_THREE; }

    private ImageType() {
    }

    public final int getVersion() {
        return version;
    }
}
