/*
 * Wraps one token string as a value: two instances are equal when their strings match under s.a,
 * hash through s.b, and print as a labelled "token" field.
 */
package com.google.firebase.s;

import com.google.android.gms.common.internal.s;

/**
 * Represents a Token.
 */
public class b_2 {
  private String a;

  public b_2(String a) {
    this.a = a;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof b_2)) {
      return false;
    } else {
      b_2 otherObject = (b_2) o;
      return s.a(a, otherObject.a);
    }
  }

  @Override
  public int hashCode() {
    return s.b(a);
  }

  @Override
  public String toString() {
    return s.c(this).a("token", a).toString();
  }
}
