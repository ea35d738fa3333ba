/*
 * Single callback that passes the chosen language to its implementer as a string.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface LanguageSelectionListener {

    void selectedLanguage(String choosenLanguage);
}
