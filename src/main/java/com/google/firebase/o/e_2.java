/*
 * Declares a writer for values in a structured format: each method adds one value under a field
 * and returns an e_2, so calls can be chained, and the deprecated forms take a plain name instead
 * of a c_2 descriptor.
 */
package com.google.firebase.o;

import java.io.IOException;

/** Writes to an object that represents a structured data format. */
public interface e_2 {

  /**
   * Adds the given {@link Object} as the value of the given field.
   *
   * @param field The field descriptor to associate the object with.
   * @param obj The object to add.
   * @throws IOException If the object cannot be added for any reason.
   */
  e_2 h(c_2 field, Object obj) throws IOException;

  e_2 d(c_2 field, int number) throws IOException;

  e_2 b(c_2 field, boolean data) throws IOException;

  @Deprecated
  e_2 a(String name, int i) throws IOException;

  e_2 c(c_2 field, long data) throws IOException;

  @Deprecated
  e_2 g(String name, Object o) throws IOException;
}
