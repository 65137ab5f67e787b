/*
 * Starts itself as soon as it is built and waits on a one-count latch for the given time. If the
 * wait runs out or is interrupted, it tells the weakly held client; counting the latch down first
 * skips the callback.
 */
package app.beacon;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutThread extends Thread {

  public final WeakReference listenerRef;

  public final CountDownLatch latch;

  public final long timeoutMillis;

  /**
   * Becomes true only when onTimeout was actually delivered, that is, when the client was still
   * reachable.
   */
  public boolean fired;

  public TimeoutThread(AdClient adLoader, long timeoutMillis) {
    this.listenerRef = new WeakReference(adLoader);
    this.timeoutMillis = timeoutMillis;
    this.latch = new CountDownLatch(1);
    this.fired = false;
    start();
  }

  public final void fireTimeout() {
    AdClient adLoader = (AdClient) listenerRef.get();
    if (adLoader != null) {
      adLoader.onTimeout();
      fired = true;
    }
  }

  public final void run() {
    try {
      if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
        fireTimeout();
      }
    } catch (InterruptedException e) {
      fireTimeout();
    }
  }
}
