/*
 * Concrete f_2 holding a name and a version, both checked non-null at construction, with equality
 * and hashing by value.
 */
package com.google.firebase.t;

import javax.annotation.Nonnull;

final class a_2 extends f_2 {
  private final String a;
  private final String b;

  a_2(
      String libraryName,
      String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.b = version;
  }

  @Nonnull
  @Override
  public String b() {
    return a;
  }

  @Nonnull
  @Override
  public String c() {
    return b;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any f_2 compares equal when both accessors return equal strings, not only other a_2
    // instances.
    if (o instanceof f_2) {
      f_2 that = (f_2) o;
      return (this.a.equals(that.b()))
           && (this.b.equals(that.c()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both strings: h = ((1 * 1000003) ^ name hash) * 1000003 ^ version hash, with int
    // overflow simply wrapping.
    int h = 1;
    h *= 1000003;
    h ^= this.a.hashCode();
    h *= 1000003;
    h ^= this.b.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // Prints, for example, LibraryVersion{libraryName=core, version=1.0}.
    return "LibraryVersion{"
        + "libraryName=" + a + ", "
        + "version=" + b
        + "}";
  }
}
