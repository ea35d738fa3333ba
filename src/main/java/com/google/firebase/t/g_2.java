/*
 * Component factory that creates an f_2 for a fixed library name, asking the extractor for the
 * version from the container's Context.
 */
package com.google.firebase.t;

import android.content.Context;

final class g_2 implements com.google.firebase.components.h_2 {
  private final String a;
  private final h_2.a_2<Context> b;

  private g_2(
      String libraryName, h_2.a_2<Context> versionExtractor) {
    this.a = libraryName;
    this.b = versionExtractor;
  }

  public static com.google.firebase.components.h_2 b(
      String libraryName, h_2.a_2<Context> versionExtractor) {
    return new g_2(libraryName, versionExtractor);
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    // The version is read when the component is built; a null result makes f_2.a throw.
    String version = b.a(container.a(Context.class));
    return f_2.a(a, version);
  }
}
