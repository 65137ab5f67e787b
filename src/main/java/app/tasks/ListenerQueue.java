package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Helper class for managing listener registration and calling for {@link Task}.
 *
 */
public final class ListenerQueue {

  public final Object lock = new Object();


  public Queue<CompletionListener> pending;


  public boolean running;

  /**
   * Adds a listener to be delivered on the next drain.
   */

  public final void enqueue(CompletionListener listener) {
    synchronized (lock) {
      if (pending == null) {
        pending = new ArrayDeque<>();
      }
      pending.add(listener);
    }
  }

  /**
   * A concurrent call returns at once; listeners enqueued meanwhile are delivered by the drain
   * already running, since it polls until empty.
   */
  public final void drain(Task task) {
    // Only one caller drains at a time; listeners are called outside the lock.
    synchronized (lock) {
      if (pending == null || running) {
        return;
      }

      running = true;
    }

    CompletionListener completionListener;
    while (true) {
      synchronized (lock) {
        // Each listener is removed before delivery, so one enqueue yields at most one delivery.
        completionListener = pending.poll();
        if (completionListener == null) {
          running = false;
          return;
        }
      }

      completionListener.deliver(task);
    }
  }
}
