/*
 * Takes a MemoryInfo snapshot from the ActivityManager once, in the constructor, so getTotalMemory
 * reports the value from that moment. getMaxMemory and getMemoryClass query their sources on every
 * call.
 */
package memory;

import android.app.ActivityManager;
import android.content.Context;

import units.MemoryUnit;
import units.NumberUtils;

import logging.Logger;

/**
 * Reads the device's total memory, the maximum heap size and the memory class.
 */
public class MemoryStatus {

   public static final Logger logger = Logger.getInstance();

   public final Runtime runtime;
   public final ActivityManager activityManager;
   public final Context context;
   public final ActivityManager.MemoryInfo memoryInfo;

   public MemoryStatus(Context context) {
      this(Runtime.getRuntime(), context);
   }


   public MemoryStatus(Runtime rt, Context ctx) {
      this.runtime = rt;
      this.context = ctx;
      // The context must supply the activity service; getMemoryInfo then fills the snapshot held
      // in memoryInfo.
      this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
   }

   public int getTotalMemory() {
      // totalMem is in bytes and is narrowed to an int by NumberUtils.toInt.
      return NumberUtils.toInt(MemoryUnit.BYTES.convert(memoryInfo.totalMem));
   }
   public int getMaxMemory() {
      return NumberUtils.toInt(MemoryUnit.BYTES.convert(runtime.maxMemory()));
   }


   public int getMemoryClass() {
      // The memory class is given in megabytes, hence the MEGABYTES conversion before narrowing.
      return NumberUtils.toInt(MemoryUnit.MEGABYTES.convert(activityManager.getMemoryClass()));
   }

}
