/*
 * Records warnings and throwables as comma-separated lines to a timestamped file on external
 * storage, alongside the Log output. startRecording checks permission, media state and the
 * directory before opening writer. writeLine appends only while writer is set, and stopRecording
 * drops it, optionally after flushing and closing. The inner SdcardReceiver reacts to media mount
 * and unmount broadcasts by stopping and restarting recording on its owner.
 */
package com.fenlazo.util.debug;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.RequiresPermission;

import com.fenlazo.util.java.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SDLog {

    /**
     * Null whenever not recording; isRecording and every write test it.
     */
    protected BufferedWriter writer;

    /**
     * Synchronized on this SDLog so lines from different threads are not interleaved, and a
     * newline is appended only when the line lacks one. A write failure is logged and the writer
     * is kept.
     */
    private synchronized void writeLine(String line) {
        if ( writer != null ) {
            try {
                writer.write(line);
                if (!line.endsWith("\n")) {
                    writer.write("\n");
                }
            } catch (IOException e) {
                Log.warn("Exception caught trying to record output line", e);
            }
        }
    }

    //
    // file-writer interface
    //

    /** disable recording */
    public final void stopRecording(boolean saveToDisk) {
        // With saveToDisk false the writer is dropped without flush or close, so any text still in
        // the BufferedWriter is not written out by this method.
        Log.info("Disabling file recording");
        if (writer != null) {
            if (saveToDisk) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    Log.warn ("Exception caught flushing record writer", e);
                }
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.warn ("Exception caught closing record writer", e);
                }
            }
            writer = null;
        }
    }

    /** Check the writer, and it's open status */
    final boolean isRecording() {
        return writer != null;
    }

    /**
     * Each failed check logs a warning and leaves writer null, so later lines go only to Log. The
     * file is named from TimeUtil.format(now, 0) plus "-detector.csv" under wm/Logger on external
     * storage. If that file already exists, only a warning is logged and no writer is opened. The
     * first line written is "# " followed by the file path.
     */
    @RequiresPermission
    protected final void startRecording(Context context, long now) {
        Log.info("Attempting to enable file recording");
        try {
            int permCheck = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permCheck == PackageManager.PERMISSION_GRANTED) {

                String storageState = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                    File sdcardFile = Environment.getExternalStorageDirectory();

                    if (sdcardFile.exists()) {
                        File sdcardDirectory = new File(sdcardFile.getPath() + "/wm/Logger");
                        // The mkdirs result is not checked; a missing directory surfaces as an
                        // IOException from createNewFile and lands in the catch below.
                        sdcardDirectory.mkdirs();

                        String formattedTime = TimeUtil.format(now, 0);
                        File recordFile = new File(
                                sdcardDirectory,
                                formattedTime + "-detector.csv");

                        if (recordFile.exists()) {
                            logWarning(now, "Record file already exists, will overwrite: " + recordFile.getPath(), null);
                        } else if (recordFile.createNewFile()) {
                            writer = new BufferedWriter(new FileWriter(recordFile, false));
                            if (writer == null) {
                                logWarning(now, "Unable to open writer to record file, will only use android logging: " + recordFile.getPath(), null);
                            } else {
                                Log.info("Location collector records will be written to file: " + recordFile.getPath());
                                writeLine("# " + recordFile.getPath());
                            }
                        } else {
                            logWarning(now, "Unable to create record file, will only use android logging: " + recordFile.getPath(), null);
                        }
                    } else {
                        logWarning(now, "Directory for SD card does not exist, will only use android logging: " + sdcardFile.getPath(), null);
                    }
                } else {
                    logWarning(now, "SD card must be present and mounted with read/write access, will only use android logging: " + storageState, null);
                }
            } else {
                logWarning(now, "This service does not have permission to write to the SD card, will only use android logging", null);
            }
        } catch (IOException ex) {
            logWarning(now, "Unable to initialize record file, will only use android logging", ex);
        }
    }

    /**
     * Respond to warnings by writing it's output to the log and the record file.
     */
    final void logWarning(long now, String message, Exception thrown) {
        // Builds "now,WARNING,message," and then the exception text. For example, now 1000 and
        // message "x" with no exception give "1000,WARNING,x,". With an exception the line goes to
        // Log.warn, otherwise to Log.debug, and it is also written to the file when recording.
        StringBuilder output = new StringBuilder();
        output.append(now);
        output.append(",");
        output.append("WARNING");
        output.append(",");
        output.append(message);
        output.append(",");
        if (thrown != null) {
            output.append(thrown.toString());
            Log.warn(output.toString(), thrown);
        }
        else {
            Log.debug(output.toString());
        }
        writeLine(output.toString());
    }

    /**
     * Respond to throwables by writing it to the log and the record file.
     */
    protected final void logThrowable(long now, Throwable throwable) {
        // Stack frames follow the throwable text, joined by "|". Any Throwable raised while
        // formatting or writing is caught and logged, so this method does not throw.
        try {
            StringBuilder output = new StringBuilder();
            output.append(now);
            output.append(",");
            output.append("THROWABLE");
            output.append(",");
            output.append(throwable.toString());
            output.append(",");
            StackTraceElement[] stack = throwable.getStackTrace();
            for (int i=0; i < stack.length; i++) {
                output.append(stack[i].toString());
                if (i < stack.length-1) {
                    output.append("|");
                }
            }
            Log.error(output.toString());
            writeLine(output.toString());
        }
        catch (Throwable t) {
            Log.error ("Caught Throwable while trying to record throwable: t", t);
        }
    }

    /**
     * owner must be assigned before a broadcast arrives, since each branch calls into it.
     */
    protected class SdcardReceiver extends BroadcastReceiver {

        SDLog owner;

        /**
         * Eject or unmount stops recording without flushing. A mount while already recording
         * flushes and closes the old file first, and every mount then starts a new file named from
         * the current time. Any Throwable, including one from startRecording, is recorded through
         * logThrowable instead of escaping onReceive.
         */
        @Override
        @RequiresPermission
        public void onReceive (Context context, Intent intent) {
            final long now = TimeUtil.now();
            try {
                if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())
                        ||  Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                    owner.logWarning(now, "SD card unmounted, will stop recording to a file", null);
                    owner.stopRecording(false);
                } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                    if (owner.isRecording()) {
                        owner.logWarning(now, "SD card mounted but we are already recording to a file.  Will disable and re-enable.", null);
                        owner.stopRecording(true);
                    } else {
                        Log.info("SD card mounted, will start recording to a file");
                    }
                    owner.startRecording(context, now);
                } else {
                    owner.logWarning(now, "Received unexpected (allegedy) SD card related broadcast intent: " + intent.getAction(), null);
                }
            }
            catch (Throwable t) {
                owner.logThrowable(now, t);
            }
        }
    }
    
}
