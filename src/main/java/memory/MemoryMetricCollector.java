/*
 * Samples used heap memory, tagged with the source's payload id, into a concurrent queue on a
 * single-thread scheduled executor. collectOnce queues an immediate sample, while setInterval
 * starts or restarts a fixed-rate sampler and stopCollecting cancels it. scheduledTask and
 * intervalMillis together describe the running periodic task. The scheduling methods are
 * synchronized on the collector.
 */
package memory;

import units.MemorySource;
import units.MemoryUnit;
import units.NumberUtils;

import metrics.MemoryMetric;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import logging.Logger;

/**
 * Collects the used heap memory, once or at a fixed interval, into a queue.
 */
public class MemoryMetricCollector {

   public static final Logger logger = Logger.getInstance();

   /**
    * Null with intervalMillis at -1 when no periodic task is running; stopCollecting restores
    * both.
    */
   public ScheduledFuture scheduledTask = null;

   public long intervalMillis = -1;
   public final ScheduledExecutorService executor;
   public final ConcurrentLinkedQueue<MemoryMetric> metrics;
   public final Runtime runtime;

   public MemoryMetricCollector() {
      // The single-thread executor runs one-off and periodic samples one at a time.
      this(Executors.newSingleThreadScheduledExecutor(),
            Runtime.getRuntime());
   }

   public static boolean isNonPositive(long interval) { return interval <= 0; }

   public void collectOnce(MemorySource memorySource) {
      scheduleCollect(memorySource);
   }

   public final int getUsedMemory() {
      // totalMemory minus freeMemory is the heap in use in bytes. For example, 64 MB total with 24
      // MB free gives 40 MB, which is then converted and narrowed to an int.
      return NumberUtils.toInt(MemoryUnit.BYTES.convert(runtime.totalMemory() - runtime.freeMemory()));
   }

   public final synchronized void scheduleCollect(final MemorySource memorySource) {
      try {
         // A zero delay runs the sample as soon as the executor thread is free. Rejection, as
         // after the executor is shut down, is logged rather than thrown.
         executor.schedule(() -> {
            final MemoryMetric memoryMetric = collectMetric(memorySource);

            if(memoryMetric != null)
               metrics.add(memoryMetric);

         }, 0, TimeUnit.MILLISECONDS);
      } catch (RejectedExecutionException e) {
         logger.warn("Unable to collect Memory Metric: " + e.getMessage());
      }
   }

   public final synchronized void startCollecting(final long interval, final MemorySource memorySource) {
      intervalMillis = interval;

      try {
         // The first sample is taken at once and then every interval milliseconds.
         // scheduleAtFixedRate throws IllegalArgumentException for a non-positive interval, which
         // setInterval filters out.
         scheduledTask = executor.scheduleAtFixedRate(() -> {
            final MemoryMetric memoryMetric = collectMetric(memorySource);

            if(memoryMetric != null)
               metrics.add(memoryMetric);
         }, 0, interval, TimeUnit.MILLISECONDS);
      } catch (RejectedExecutionException e) {
         logger.warn("Unable to start collecting Memory Metrics: " + e.getMessage());
      }

   }

   public synchronized void setInterval(final long interval, final MemorySource memorySource) {
      // Example: with a task at 1000 ms, setInterval(500) cancels it and starts a new one,
      // setInterval(1000) changes nothing, and setInterval(0) is ignored.
      if(isNonPositive(interval)) {
         return;
      }

      if(scheduledTask == null) {
         startCollecting(interval, memorySource);
      } else if(intervalMillis != interval) {
         stopCollecting();
         startCollecting(interval, memorySource);
      }
   }

   public void stopCollecting() {
      Future task = scheduledTask;
      if(task == null)
         return;

      // cancel(false) lets a sample already running finish; the fields are then reset so the next
      // setInterval starts fresh.
      task.cancel(false);
      scheduledTask = null;
      intervalMillis = -1;
   }

   public final MemoryMetric collectMetric(final MemorySource memorySource) {

      // A null source produces no metric, and both schedulers skip adding null.
      if(memorySource != null) {
         return MemoryMetric.newBuilder()
               .setPayloadId(memorySource.getPayloadId())
               .setUsedMemory(getUsedMemory())
               .build();
      }

      return null;
   }

   public MemoryMetricCollector(ScheduledExecutorService executor, Runtime runtime) {
      // The executor and runtime are injectable; each collector owns a new queue.
      this.executor = executor;
      this.metrics = new ConcurrentLinkedQueue<>();
      this.runtime = runtime;
   }
}
