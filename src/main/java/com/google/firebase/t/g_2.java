/*
 * Component factory that creates an f_2 for a fixed library name, asking the extractor for the
 * version from the container's Context.
 */
package com.google.firebase.t;

import android.content.Context;

final class g_2 implements com.google.firebase.components.ComponentFactory {
  private final String a;
  private final h_2.a_2<Context> b;

  private g_2(
      String libraryName, h_2.a_2<Context> versionExtractor) {
    this.a = libraryName;
    this.b = versionExtractor;
  }

  public static com.google.firebase.components.ComponentFactory b(
      String libraryName, h_2.a_2<Context> versionExtractor) {
    return new g_2(libraryName, versionExtractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The version is read when the component is built; a null result makes f_2.a throw.
    String version = b.a(container.get(Context.class));
    return f_2.a(a, version);
  }
}
