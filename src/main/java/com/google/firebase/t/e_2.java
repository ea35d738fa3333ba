/*
 * Returns the string form of f.e_2.i, or null when that class cannot be loaded at run time.
 */
package com.google.firebase.t;

public final class e_2 {

  /**
   * Retrieves a version string.
   *
   * @return The version string or null if the class holding it is missing.
   */
  public static String a() {
    try {
      return f.e_2.i.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
