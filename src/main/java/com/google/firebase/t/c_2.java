/*
 * Produces one version string of name/version pairs: pairs registered with the container are
 * joined once at construction, while pairs from the d_2 source are read again on every a() call
 * and appended.
 */
package com.google.firebase.t;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

/** Builds the version string from the registered library versions. */
public class c_2 implements i_2 {
  private final String a;
  private final d_2 b;

  c_2(
      Set<f_2> libraryVersionSet, d_2 libraryVersionSource) {
    this.a = d(libraryVersionSet);
    this.b = libraryVersionSource;
  }

  public static com.google.firebase.components.d_2<i_2> b() {
    return com.google.firebase.components.d_2.a(i_2.class)
        .b(q.j(f_2.class))
        .f(b_2.b())
        .d();
  }

  /**
   * Joins pairs as name/version separated by single spaces, in set iteration order: {(a,1),(b,2)}
   * gives "a/1 b/2", and an empty set gives "".
   */
  private static String d(Set<f_2> libraryVersionSet) {
    StringBuilder stringBuilder = new StringBuilder();
    Iterator<f_2> iterator = libraryVersionSet.iterator();
    while (iterator.hasNext()) {
      f_2 libraryVersion = iterator.next();
      stringBuilder.append(libraryVersion.b());
      stringBuilder.append('/');
      stringBuilder.append(libraryVersion.c());
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Provides a version string.
   */
  @Override
  public String a() {
    // With no extra pairs the static string is returned unchanged.
    if (b.b().isEmpty()) {
      return a;
    }
    return a
        + " "
        + d(b.b());
  }
}
