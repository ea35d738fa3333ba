/*
 * Immutable pair of a Drawable and a name, both fixed by the constructor (image argument first)
 * and read back through two getters.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter;

import android.graphics.drawable.Drawable;

public final class SettingsList {
    private final String name;
    private final Drawable images;


    public SettingsList(Drawable images, String name) {
        this.images = images;
        this.name = name;
    }



    public final Drawable getImages() {
        return images;
    }

    public final String getName() {
        return name;
    }

}
