/*
 * Value object pairing a file name with an extension. Equality, hashing and the text form all use
 * both fields, so two instances with the same name and extension are interchangeable as map keys
 * or set entries.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync;

import kotlin.jvm.internal.Intrinsics;

public final class CdnImagePath {
    private String extension;
    private String name;

    public CdnImagePath(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CdnImagePath) {
                CdnImagePath other = (CdnImagePath) o;
                // Intrinsics.areEqual treats two nulls as equal, so paths whose name and extension
                // are both null still match.
                if (Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.extension, other.extension)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.name;
        // Null fields hash as 0; for example, a null name and a null extension give 0*31+0 = 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.extension;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CdnImage(name=" + this.name + ", extension=" + this.extension + ")";
    }
}
