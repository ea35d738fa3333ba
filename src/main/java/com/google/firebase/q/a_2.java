/*
 * Supplies heartbeat storage for one Context on demand: the provider keeps the Context and builds
 * the result with g_2.a on every get call.
 */
package com.google.firebase.q;

import android.content.Context;

/** Provides the heartbeat storage of a context. */
final class a_2 implements com.google.firebase.r.b_2<g_2> {

  private final Context a;

  private a_2(Context a) {
    this.a = a;
  }

  public static com.google.firebase.r.b_2<g_2> a(Context context) {
    return new a_2(context);
  }

  @Override
  public g_2 get() {
    return g_2.a(a);
  }
}
