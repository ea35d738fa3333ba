/*
 * One no-argument callback, gotoLoginAcitivity, that passes no data to its implementer.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface DownloadListener {
    void gotoLoginAcitivity();
}
