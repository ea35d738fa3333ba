/*
 * Single shared thread factory; each thread it creates runs the given task and carries the same
 * fixed name.
 */
package com.google.firebase.q;

import java.util.concurrent.ThreadFactory;

/** Returns new threads named for the heartbeat executor. */
final class c_2 implements ThreadFactory {

  private static final c_2 a = new c_2();

  private c_2() {}

  public static ThreadFactory a() {
    return a;
  }

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "heartbeat-information-executor");
  }
}
