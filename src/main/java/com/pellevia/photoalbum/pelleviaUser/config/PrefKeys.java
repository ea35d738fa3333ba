/*
 * Supplies the names under which the app stores its preference entries, so every reader and writer
 * uses the same key. The fields are static with getters only, so the names keep their initial
 * values.
 */
package com.pellevia.photoalbum.pelleviaUser.config;

public final class PrefKeys {

    public static final PrefKeys INSTANCE = new PrefKeys();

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
    private static String heightInCurlViewKey = "heightInCurlView";

    public final String getHeightInCurlViewKey() {
        return heightInCurlViewKey;
    }

    private static String heightPixelsKey = "height_pixels";

    public final String getHeightPixelsKey() {
        return heightPixelsKey;
    }

    private static String firstTimeOpenPredesignKey = "isFirstTimeOpenPredesignAfterLogin";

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

    private static String widthInCurlViewKey = "widthInCurlView";

    public final String getWidthInCurlViewKey() {
        return widthInCurlViewKey;
    }

    private static String widthPixelsKey = "width_pixels";

    public final String getWidthPixelsKey() {
        return widthPixelsKey;
    }

    private static String musicStoppedKey = "musicStopped";

    public final String getMusicStoppedKey() {
        return musicStoppedKey;
    }

    private PrefKeys() {
    }

}
