/*
 * Single holder of shared URLs, names and flags; every field is static, so all callers reading or
 * writing through INSTANCE see the same values for the life of the process.
 */
package com.pellevia.photoalbum.pelleviaUser.config;

public final class IntentKeys {

    public static final IntentKeys INSTANCE = new IntentKeys();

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

    private static String invitationImagesFolder = "invitaionImages";

    public final String getInvitationImagesFolder() {
        return invitationImagesFolder;
    }

    private static String invitationName = "invitationName";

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

    private static String spacesBaseUrl = "https://media.albumservice.example/";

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
