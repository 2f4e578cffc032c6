package com.fenlazo.util.android;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.fenlazo.util.java.Serializer;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

/**
 * Convenience class to write serializable data in a background thread,
 * taking queued items one at a time.
 */
public class SerializerBackupUtil {

  private Context context;
  private BlockingQueue<BackupData> queue;

  private static class BackupData {
    public Serializable payload;
    public String fileName;
  }

  private class BackupWorker implements Runnable {
    /**
     * This must be set before run starts, or the first take dereferences null.
     */
    SerializerBackupUtil owner;

    @RequiresPermission
    public void run() {

      while (true) {
        try {
          // Blocks until an item is queued. Items are written one at a time in queue order.
          BackupData item = owner.queue.take();

          Serializer.write(owner.context, item.payload, item.fileName);
        }
        catch (InterruptedException e) {
          // Interrupts are swallowed and the loop keeps waiting, so this worker never exits.
          ; // just continue
        }
      }      
    }

  }

}
