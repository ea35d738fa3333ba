/*
 * Declares the single no-argument callback showArchieveEVentIcon for implementers to supply.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

public interface ShowArchiveEventIconListener {
    void showArchieveEVentIcon();
}
