/*
 * Helpers that turn a library name and version into f_2 components, either with a version known
 * now or with one read from Context when the component is built.
 */
package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class h_2 {

  /**
   * To allow lazy version fetching, version extractors are passed the Android context for a given
   * app.
   */
  public interface a_2<T> {
    String a(T input);
  }

  /** Creates a component to register the libraryName/version. */
  public static com.google.firebase.components.Component<?> a(String libraryName, String version) {
    // Eager form: the f_2 is made immediately, so a null name or version throws here.
    return com.google.firebase.components.Component.intoSet(f_2.a(libraryName, version), f_2.class);
  }

  /**
   * Creates a component to register libraryName/version where the version is extracted from the
   * context in a lazy fashion.
   */
  public static com.google.firebase.components.Component<?> b(
      String libraryName, a_2<Context> extractor) {
    return com.google.firebase.components.Component.intoSetBuilder(f_2.class)
        .add(Dependency.required(Context.class))
        .factory(g_2.b(libraryName, extractor))
        .build();
  }
}
