/*
 * Checks whether a whole string looks like an email: a local part of letters, digits, dots,
 * underscores or hyphens, then an @, one or more dotted labels, and a letters-only ending.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import kotlin.text.Regex;

public final class EmailValidator {
    public static final EmailValidator INSTANCE;

    private static final Regex phonePattern = new Regex("[0-9]{10}");

    private static final Regex emailPattern;

    public static boolean isValid(String email_id) {
        return emailPattern.matches((CharSequence) email_id);
    }

    private EmailValidator() {
    }

    static {
        EmailValidator instance = new EmailValidator();
        INSTANCE = instance;
        emailPattern = new Regex("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+");
    }
}
