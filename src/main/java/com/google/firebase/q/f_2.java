/*
 * Contract for reporting which heartbeat kind is due for a tag; each kind carries a fixed numeric
 * code returned by f().
 */
package com.google.firebase.q;

/** Tells which kind of heartbeat is due for a tag. */
public interface f_2 {

  enum a_2 {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int a;

    public int f() {
      return a;
    }

    a_2(int a) {
      this.a = a;
    }
  }

  public f_2.a_2 a(String tag);

}
