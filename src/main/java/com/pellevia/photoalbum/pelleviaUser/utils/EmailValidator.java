package com.pellevia.photoalbum.pelleviaUser.utils;

public final class EmailValidator {
    public static final EmailValidator INSTANCE;

    private static final f.e0.e_2 phonePattern = new f.e0.e_2("[0-9]{10}");

    private static final f.e0.e_2 emailPattern;

    public final boolean isValid(String email_id) {
        return emailPattern.a((CharSequence) email_id);
    }

    private EmailValidator() {
    }

    static {
        EmailValidator instance = new EmailValidator();
        INSTANCE = instance;
        emailPattern = new f.e0.e_2("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    }
}
