/*
 * Supplies the names under which the app stores its preference entries, so every reader and writer
 * uses the same key. The fields are static and never written, so the names keep their initial
 * values; Kotlin callers read the public ones directly.
 */
package com.pellevia.photoalbum.pelleviaUser.config;

public final class PrefKeys {

    public static final PrefKeys INSTANCE = new PrefKeys();
    public static final PrefKeys instance = INSTANCE;

    /**
     * Keys mix snake_case and camelCase spellings; stored data is found only under the exact
     * string.
     */
    private static String firstTimeKey = "first_time";

    public final String getFirstTimeKey() {
        return firstTimeKey;
    }

    /**
     * The curl-view size keys are separate from the *_pixels keys below, so the two pairs are
     * stored independently.
     */
    public static final String heightInCurlViewKey = "heightInCurlView";

    public final String getHeightInCurlViewKey() {
        return heightInCurlViewKey;
    }

    public static final String heightPixelsKey = "height_pixels";

    public final String getHeightPixelsKey() {
        return heightPixelsKey;
    }

    public static final String firstTimeOpenPredesignKey = "isFirstTimeOpenPredesignAfterLogin";

    public final String getFirstTimeOpenPredesignKey() {
        return firstTimeOpenPredesignKey;
    }

    private static String languageKey = "language";

    public final String getLanguageKey() {
        return languageKey;
    }

    /**
     * Holds the name of a stored entry, not a key value itself.
     */
    private static String secretKeyName = "secretKey";

    public final String getSecretKeyName() {
        return secretKeyName;
    }

    private static String countKey = "count";

    public final String getCountKey() {
        return countKey;
    }

    public static final String widthInCurlViewKey = "widthInCurlView";

    public final String getWidthInCurlViewKey() {
        return widthInCurlViewKey;
    }

    public static final String widthPixelsKey = "width_pixels";

    public final String getWidthPixelsKey() {
        return widthPixelsKey;
    }

    public static final String musicStoppedKey = "musicStopped";

    public final String getMusicStoppedKey() {
        return musicStoppedKey;
    }

    /**
     * Set by PreDesignedAlbumActivity once the user has worked on a predesigned album.
     */
    private static String imagesSelectedFromPreDesignedAlbumKey = "isSelected";

    public final String getImagesSelectedFromPreDesignedAlbumKey() {
        return imagesSelectedFromPreDesignedAlbumKey;
    }

    /**
     * Removed with the other user entries on logout.
     */
    private static String userKey = "user";

    public final String getUserKey() {
        return userKey;
    }

    private static String accountKey = "account";

    public final String getAccountKey() {
        return accountKey;
    }

    private static String loginKey = "login";

    public final String getLoginKey() {
        return loginKey;
    }

    private PrefKeys() {
    }

}
