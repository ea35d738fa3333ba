/*
 * Keeps one process-wide thread pool, built during class initialization, that runs submitted
 * Runnables off the caller's thread, plus one shared MainThreadExecutor for posting work back to
 * the main thread. Java callers use getInstance and Kotlin-style callers use
 * Companion.getInstance, and both return the same object.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the Download manager.
 * Runs submitted tasks on a fixed-size thread pool.
 */

public final class DownloadManager {
  private final ThreadPoolExecutor executor;
  private final BlockingQueue<Runnable> workQueue;

  private DownloadManager() {
    // The starting value is processor count minus two, which is zero or less on two-core devices:
    // 2 cores gives 0, which becomes 2, while 8 cores gives 6.
    if (poolSize <= 0) {
      poolSize = 2;
    }

    AppUtils.instance.logDebug("DownloadManager: ", "THREAD POOL SIZE: " + poolSize);

    workQueue = new LinkedBlockingQueue<>();
    // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
    // poolSize, extra tasks wait in FIFO order, and the 50 ms keep-alive never retires core
    // threads.
    executor = new ThreadPoolExecutor(
        poolSize,
        poolSize,
        50,
        TimeUnit.MILLISECONDS,
        workQueue);
  }


  public void execute(Runnable task) {
    executor.execute(task);
  }

  public static final Companion Companion = new Companion();

  /** Kotlin callers call getInstance on the class itself. */
  public static DownloadManager getInstance() { return instance; }

  public static final class Companion {
    public final
    DownloadManager getInstance() {
      return DownloadManager.instance;
    }

    private Companion() {
    }

  }

  public final MainThreadExecutor getMainThreadExecutor() {
    return mainThreadExecutor;
  }

  /**
   * Static initializers run top to bottom, so poolSize must be assigned before instance is built;
   * if it were declared below instance, the constructor would see 0, fall back to 2, and the later
   * assignment would not resize the existing pool.
   */
  private static int poolSize = Runtime.getRuntime().availableProcessors() - 2;
  private static DownloadManager instance = new DownloadManager();
  private static MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
}
