/*
 * Returns the string form of kotlin.KotlinVersion.CURRENT, or null when that class cannot be loaded at run time.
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
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
