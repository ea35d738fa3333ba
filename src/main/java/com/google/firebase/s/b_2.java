/*
 * Wraps one token string as a value: two instances are equal when their strings match under Objects.equal,
 * hash through Objects.hashCode, and print as a labelled "token" field.
 */
package com.google.firebase.s;

import com.google.android.gms.common.internal.Objects;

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
      return Objects.equal(a, otherObject.a);
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(a);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("token", a).toString();
  }
}
