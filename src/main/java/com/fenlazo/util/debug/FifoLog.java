/*
 * Mirrors each log line into a named pipe at Log.FIFO_FILE for a reader on the other end. println
 * formats the line under the instance lock. While the pipe is closed it parks the line in a
 * bounded buffer and tries to open the writer through a BlockingOperation. Once the pipe is open
 * it posts the buffered lines, then the new line, to one background handler thread. pipeLock
 * guards pipeStream and bufferLock guards buffer; a failed open throttles further attempts through
 * pipeReady and lastWriteTime.
 */
package com.fenlazo.util.debug;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.RequiresPermission;

import com.fenlazo.util.java.BlockingOperation;
import com.fenlazo.util.java.CircularBuffer;
import com.fenlazo.util.java.RunnableUtil;
import com.fenlazo.util.java.StrUtil;
import com.fenlazo.util.java.TimeUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class FifoLog implements LogHandler {

    /**
     * Indexed by the android.util.Log priority constants VERBOSE through ERROR, so a level gets
     * its one-letter name by array lookup.
     */
    private static String[] LEVEL_NAMES = new String [10];
    static {
        LEVEL_NAMES [android.util.Log.VERBOSE] = "V";
        LEVEL_NAMES [android.util.Log.DEBUG  ] = "D";
        LEVEL_NAMES [android.util.Log.INFO   ] = "I";
        LEVEL_NAMES [android.util.Log.WARN   ] = "W";
        LEVEL_NAMES [android.util.Log.ERROR  ] = "E";
    }

    private static final FifoLog INSTANCE = new FifoLog();

    // buffer length
    private final int capacity = 100;

    // buffer (synchronized)
    private volatile CircularBuffer<String> buffer = new CircularBuffer<String>();
    private final Object bufferLock = new Object();

    // polling interval
    private final long pollIntervalMillis = 1000L;

    // retry timeout
    private final long retryIntervalMillis = 1000L;

    // fifo pipe writer (synchronized)
    private volatile FileOutputStream pipeStream = null;
    private final Object pipeLock = new Object();

    // race condition handling
    protected boolean pipeReady = true;

    // granular rate limiting
    protected long lastWriteTime = 0;

    private Handler handler;

    public static FifoLog getInstance() {
        return INSTANCE;
    }

    /** call to retrieve singleton handler */
    private Handler getWorkerHandler() {
        // Created on first use. Only println calls this, inside synchronized(this), so one thread
        // and handler are made; runnables posted to it run one at a time in post order.
        if (handler == null) {
            HandlerThread ht = new HandlerThread("LOG_HANDLER_THREAD");
            ht.start();
            handler = new Handler(ht.getLooper());
        }
        return handler;
    }

    @Override
    @RequiresPermission
    public final void println(int logLevel, final String tag, String message) {
        // pipeLock separately guards opening, closing and writing the pipe.
        synchronized(this) {

            // only proceed while the pipe is usable, or once 10 seconds have passed since the last attempt
            if (pipeReady || SystemClock.elapsedRealtime() >= lastWriteTime + 10000) {

                // Refreshed on every attempt that gets through, so while pipeReady is false the
                // next attempt waits 10 s from this one. For example, a failed open at 5000 ms
                // elapsed blocks lines until 15000 ms, and lines logged in between are not kept.
                lastWriteTime = SystemClock.elapsedRealtime();

                // format and queue up the output line
                String formatTime = TimeUtil.format(System.currentTimeMillis(), 11);
                String procid = String.valueOf(android.os.Process.myPid());
                String threadid = String.valueOf(android.os.Process.myTid());

                // Line layout is the time, then pid and tid each padded by StrUtil.pad, the level
                // letter, the tag and the message, ending in a newline for the pipe reader.
                final String line =
                        formatTime + " "
                                + StrUtil.pad(procid, -5) + " "
                                + StrUtil.pad(threadid, -5) + " "
                                + LEVEL_NAMES[logLevel] + " " + tag + " : "
                                + message
                                + "\n";

                if (!isPipeOpen()) {

                    // keep the line until the pipe is open, dropping the oldest when full
                    synchronized (bufferLock) {
                        CircularBuffer<String> pending = buffer;
                        // Fills slots in order until count reaches capacity. After that, each new
                        // line overwrites the oldest slot at start and moves start on, wrapping
                        // with %. For example, with capacity 3 and start 0, the fourth line
                        // replaces slot 0 and start becomes 1.
                        if (pending.count != pending.capacity) {
                            pending.items[pending.count++] = line;
                        } else {
                            pending.items[pending.start] = line;
                            pending.start = (pending.start + 1) % pending.capacity;
                        }
                    }

                    BlockingOperation task = new BlockingOperation() {
                        @Override
                        public final void execute() {
                            try {
                                // Opening a FIFO for writing blocks until a reader opens the other
                                // end, which is why the open runs as a BlockingOperation. Success
                                // sets pipeReady; a missing file clears it and starts the 10 s
                                // throttle.
                                FileOutputStream pw = new FileOutputStream(Log.FIFO_FILE);
                                synchronized (pipeLock) {
                                    pipeStream = pw;
                                }

                                pipeReady = true;

                            } catch (FileNotFoundException e) {
                                pipeReady = false;
                            }
                        }
                        @Override
                        public final void onTimeout(Semaphore timeoutFlag) {
                            // Opens and closes a reader to free the pending open, waits up to 1 s
                            // for timeoutFlag, closes whatever writer was stored, and returns the
                            // permit if it got one.
                            try {
                                // opening the reader side releases a writer blocked on the fifo
                                FileReader fr0 = new FileReader(Log.FIFO_FILE);
                                fr0.close();
                                try {
                                    boolean isStillWaiting = timeoutFlag.tryAcquire(1000L, TimeUnit.MILLISECONDS);
                                    closePipe();
                                    if ( isStillWaiting ) timeoutFlag.release();
                                } catch (InterruptedException ie) {
                                }
                            } catch (FileNotFoundException ex) {
                            } catch (IOException ci) {
                                android.util.Log.d (Log.getTag(), "FifoLog: IOException while closing temporary readers and writers");
                            }
                        }
                    };
                    RunnableUtil.runBlocking(task);
                }
                //
                // if we have already opened the pipe, and the file no longer exists, close the pipe
                // so we try to open a new connection.  this will reopen the connection, if possible
                //
                else if (!Log.FIFO_FILE.exists()) {
                    // Dropping the stale writer makes the next line take the open path again.
                    closePipe();
                }
                //
                // we're writing a normal line
                //
                else {
                    if (isPipeOpen()) {
                        // The flush is posted before the current line, and the handler runs posts
                        // in order, so parked lines reach the pipe ahead of it. The buffer is
                        // replaced only after every parked line has been written.
                        if (buffer.iterator().hasNext()) {
                            getWorkerHandler().post(new Runnable() {
                                public void run() {
                                    synchronized (bufferLock) {
                                        for (String l: buffer) writeLine(l);
                                        buffer = new CircularBuffer<String>();
                                    }
                                }
                            });
                        }
                        getWorkerHandler().post(new Runnable() {
                            public void run() {
                                writeLine(line);
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * With no writer stored this does nothing. EPIPE means the reader already left, so that
     * failure is not logged; pipeStream is cleared either way.
     */
    private void closePipe() {
        synchronized (pipeLock) {
            if (pipeStream!= null) {
                try {
                    pipeStream.close();
                }
                catch (IOException e) {
                    if (!e.getMessage().contains("EPIPE")) {
                        android.util.Log.e(Log.getTag(), "Failed to close pipe writer.", e );
                    }
                }
                pipeStream = null;
            }
        }
    }
    
    /**
     * Runs on the worker thread. Any write failure closes the pipe, so the next println goes back
     * to the open path; a null pipeStream drops the line without notice.
     */
    private void writeLine (String line) {
        try {
            synchronized (pipeLock) {
                if (pipeStream != null) {
                    pipeStream.write(line.getBytes());
                }
            }
        } catch (IOException ex) {
            if (!ex.getMessage().contains("EPIPE")) {
                android.util.Log.e(Log.getTag(), "FifoLog.writeLine() : failed to write to pipe!", ex);
            }
            closePipe();
        }
    }

    private boolean isPipeOpen() {
        synchronized (pipeLock) {
            return pipeStream != null;
        }
    }

}
