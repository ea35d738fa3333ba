/*
 * Single holder of shared URLs, names and flags; every field is static, so all callers reading or
 * writing through INSTANCE see the same values for the life of the process.
 */
package com.pellevia.photoalbum.pelleviaUser.config;

public final class IntentKeys {

    public static final IntentKeys INSTANCE = new IntentKeys();
    public static final IntentKeys instance = INSTANCE;

    /**
     * Computed once at class load from ApiConfig's host; aboutUsUrl below is built the same way.
     */
    private static String profileImagesUrl = "https://" + ApiConfig.INSTANCE.getApiHost() + "/storage/images/profile/";

    private static String albumPhotosUrl = "http://albumservice.example/storage/images/albumPhotos";

    public final String getAlbumPhotosUrl() {
        return albumPhotosUrl;
    }

    /**
     * Replaces the album photo URL for every later caller, not just for this object.
     */
    public final void setAlbumPhotosUrl(String url) {
        albumPhotosUrl = url;
    }

    public static final String invitationImagesFolder = "invitaionImages";

    public final String getInvitationImagesFolder() {
        return invitationImagesFolder;
    }

    public static final String invitationName = "invitationName";

    public final String getInvitationName() {
        return invitationName;
    }

    private static String aboutUsUrl = "https://" + ApiConfig.INSTANCE.getApiHost() + "/api/v16/albumservice/about-us";


    /**
     * Starts true; setEnabled changes it process-wide.
     */
    private static boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * The system property pellevia.media.base (scheme included) replaces the default media host.
     */
    private static String spacesBaseUrl = System.getProperty("pellevia.media.base", "https://media.albumservice.example/");

    public final String getSpacesBaseUrl() {
        return spacesBaseUrl;
    }

    /**
     * Left uninitialised, so it starts false until setPreferenceFlag is called.
     */
    private static boolean preferenceFlag;

    public final boolean isPreferenceFlag() {
        return preferenceFlag;
    }

    public final void setPreferenceFlag(boolean value) {
        preferenceFlag = value;
    }

    private IntentKeys() {
    }

}
