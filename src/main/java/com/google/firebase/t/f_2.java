/*
 * Value type pairing a library name with its version; the factory always returns an a_2, which
 * refuses null for either part.
 */
package com.google.firebase.t;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/**
 * Immutable library name and version string pair.
 */
@AutoValue
abstract class f_2 {

  static f_2 a(String libraryName, String version) {
    return new a_2(libraryName, version);
  }

  /** The name of the library */
  @Nonnull
  public abstract String b();

  /** The version string of the library */
  @Nonnull
  public abstract String c();
}
