/*
 * Executor that hands each Runnable to a Handler bound to the main looper.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Main Thread Executor.
 */

public final class MainThreadExecutor implements Executor {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable runnable) {
    // Rejects null before posting, as the Executor contract requires.
    if (runnable == null) {
      throw new NullPointerException();
    }
    // Queues the task even when called on the main thread, so it runs after the current message.
    mainHandler.post(runnable);
  }
}
