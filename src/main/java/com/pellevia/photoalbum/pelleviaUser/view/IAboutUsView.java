/*
 * Declares one no-argument callback through which a view is told to fetch its about-us details.
 */
package com.pellevia.photoalbum.pelleviaUser.view;

public interface IAboutUsView {

    void getAboutUsDetails();
}
