/*
 * Holds the API host and a base URL built from it (or taken from the system property
 * pellevia.api.base, scheme included); both are fixed once the class has loaded and are read
 * through INSTANCE.
 */
package com.pellevia.photoalbum.pelleviaUser.config;

public final class ApiConfig {

    private static final String apiHost = "api.albumservice.example";
    public static final ApiConfig INSTANCE = new ApiConfig();
    private static String apiBaseUrl = System.getProperty("pellevia.api.base", "https://" + apiHost + "/v18/studios/");

    public final String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public final String getApiHost() {
        return apiHost;
    }

    private ApiConfig() {
    }

}
