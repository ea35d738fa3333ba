/*
 * Decides which heartbeat kind is due for a tag by asking heartbeat storage, fetched from a
 * provider on each call, two questions at one instant.
 */
package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.x;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Decides which kind of heartbeat is due for a tag. */
public class d_2 implements f_2 {

  private final static ThreadFactory b = c_2.a();
  private com.google.firebase.r.b_2<g_2> a;

  d_2(Context context, Set<e_2> set) {
    // Pool with no core threads and one thread at most, which exits after 30 idle seconds; the
    // unbounded queue makes extra tasks wait rather than be refused.
    this(
        new x(com.google.firebase.q.a_2.a(context)),
        set,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            b));
  }

  d_2(
      com.google.firebase.r.b_2<g_2> storageProvider,
      Set<e_2> publishers,
      Executor userAgentExecutor) {
    this.a = storageProvider;
  }

  /**
   * Registers this class as the f_2 component, declaring Context and the e_2 set as dependencies
   * and b_2's factory as the way to build it.
   */
  public static com.google.firebase.components.d_2<f_2> b() {
    return com.google.firebase.components.d_2.a(f_2.class)
            .b(q.i(Context.class))
            .b(q.j(e_2.class))
            .f(b_2.b())
            .d();
  }

  @Override
  public f_2.a_2 a(String tag) {
    // One timestamp feeds both checks, and both checks always run before any branching.
    long currentTimeMillis = System.currentTimeMillis();

    boolean shouldSendSdkHeartBeat =
            a.get().d(tag, currentTimeMillis);
    boolean shouldSendGlobalHeartBeat = a.get().c(currentTimeMillis);
    // Example: SDK due and global due gives COMBINED (3); only global gives GLOBAL (2); only SDK
    // gives SDK (1); neither gives NONE (0).
    if (shouldSendSdkHeartBeat && shouldSendGlobalHeartBeat) {
      return f_2.a_2.COMBINED;
    } else {
      if (shouldSendGlobalHeartBeat) {
        return f_2.a_2.GLOBAL;
      } else if (shouldSendSdkHeartBeat) {
        return f_2.a_2.SDK;
      } else {
        return f_2.a_2.NONE;
      }
    }
  }
}
