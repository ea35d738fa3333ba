/*
 * Holds one shared ImageType instance whose getVersion returns a version number that starts at 21.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils;

public final class ImageType {
    private static int version = 21;
    public static final ImageType INSTANCE = new ImageType();

    private ImageType() {
    }

    public final int getVersion() {
        return version;
    }
}
