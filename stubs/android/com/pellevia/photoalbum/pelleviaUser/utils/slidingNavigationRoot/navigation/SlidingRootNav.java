/*
 * Stand-in for yarolegovich's SlidingRootNav (com.yarolegovich:sliding-root-nav, not on Maven
 * Central): a menu under the activity's content that shows when the content slides aside.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation;

public interface SlidingRootNav {
    boolean isMenuOpened();

    void openMenu();

    void closeMenu();
}
