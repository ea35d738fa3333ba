/*
 * Holds one process-wide list of PDImageResponse.Image objects behind an eagerly created
 * singleton. Every caller of getImages gets the same mutable list, so additions made by one caller
 * are seen by all.
 */
package com.pellevia.photoalbum.pelleviaUser.predesigned;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel.PDImageResponse;

import java.util.ArrayList;

public final class PDImageStore {
    public static final PDImageStore INSTANCE;
    private static ArrayList<PDImageResponse.Image> images = new ArrayList<>();

    static {
        PDImageStore pDImageStore = new PDImageStore();
        INSTANCE = pDImageStore;
    }

    private PDImageStore() {

    }

    public final ArrayList<PDImageResponse.Image> getImages() {
        return images;
    }
}
