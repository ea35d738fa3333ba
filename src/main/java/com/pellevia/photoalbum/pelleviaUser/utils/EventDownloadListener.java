/*
 * Callbacks reporting download success, failure, no events found, or dialog closing.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

public interface EventDownloadListener
{
    void ableToDownloadEvents();
    void notAbleToDownloadEvents();
    void closeDialog();
    void noEventsFound();
}
