/*
 * Counts task endings through AggregatorCallback.onFinish, which every task must be given, and
 * delivers one result when the count reaches zero. Responses collect in a map by callback id and
 * the first error in a field; finish turns them into an aggregate or an onError. The done flag,
 * set by finish or cancel, makes every later ending, start or cancel a no-op, so the outer
 * callback hears at most once.
 */
package com.fenlazo.util.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs several ApiTasks and reports once, when all have ended. Each task is made with a callback
 * from createCallback (ids 0, 1, 2, ... in creation order) and added with addTask. The callback
 * then gets an ApiTaskAggregate of all responses, or the first exception any task threw, or
 * onCancel after cancel.
 */
public class ApiTaskAggregator {

    /**
     * When true, the tasks run one after another in the order they were added, each starting when
     * the one before has ended. Otherwise they all start at once.
     */
    public boolean aggregate = false;

    private Callback<ApiTaskAggregate> callback;
    private final List<ApiTask<?, ?, ?>> tasks = new ArrayList<ApiTask<?, ?, ?>>();
    private final Map<Long, ApiTaskResponse<Object>> responses = new HashMap<Long, ApiTaskResponse<Object>>();
    private long nextId = 0;
    /**
     * Tasks not yet ended; set by start, lowered by taskEnded.
     */
    private int remaining;
    /**
     * Index in tasks of the next one to start.
     */
    private int nextTask;
    private Exception exception;
    private boolean started = false;
    private boolean done = false;
    private boolean cancelled = false;

    public ApiTaskAggregator(Callback<ApiTaskAggregate> callback) {
        this.callback = callback;
    }

    /** A callback for the next task; its id picks out that task's response. */
    public AggregatorCallback createCallback() {
        // Example: three calls give ids 0, 1 and 2; the id does not depend on the order tasks are
        // added.
        return new AggregatorCallback(nextId++);
    }

    public void addTask(ApiTask<?, ?, ?> task) {
        tasks.add(task);
    }

    /** Starts the tasks; with none, the (empty) aggregate is delivered at once. */
    public void start(Void... params) {
        if (done) {
            return;
        }
        started = true;
        remaining = tasks.size();
        if (remaining == 0) {
            // Posted instead of called, so even an empty run reports on the main thread after
            // start returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else if (aggregate) {
            startNext();
        } else {
            while (nextTask < tasks.size()) {
                startNext();
            }
        }
    }

    /** Cancels all tasks; once started, the callback gets onCancel. */
    public void cancel() {
        if (done) {
            return;
        }
        cancelled = true;
        done = true;
        for (ApiTask<?, ?, ?> task : tasks) {
            task.cancel();
        }
        Callback<ApiTaskAggregate> callback = this.callback;
        // Before start nothing is reported; cancelled tasks still call onFinish, which taskEnded
        // ignores because done is set.
        if (started && callback != null) {
            callback.onCancel();
            callback.onFinish();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRunning() {
        return started && !done;
    }

    /** Drops the tasks, responses and callback once the result has been used. */
    public void release() {
        tasks.clear();
        responses.clear();
        callback = null;
    }

    private void startNext() {
        tasks.get(nextTask++).start();
    }

    private void taskEnded() {
        if (done) {
            return;
        }
        remaining--;
        // Example with three tasks in serial mode: start runs task 0; its end leaves 2 and starts
        // task 1, the next end leaves 1 and starts task 2, and the last end reaches 0 and
        // finishes. A failed task also ends, so the next one still runs.
        if (remaining > 0) {
            if (aggregate && nextTask < tasks.size()) {
                startNext();
            }
        } else {
            finish();
        }
    }

    private void finish() {
        if (done) {
            return;
        }
        done = true;
        // Kept locally: the callback may release this aggregator before onFinish is called.
        Callback<ApiTaskAggregate> callback = this.callback;
        if (callback == null) {
            return;
        }
        // One error outweighs every success; the gathered responses are not delivered then.
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onSuccess(new ApiTaskAggregate(responses));
        }
        callback.onFinish();
    }

    /** Collects one task's outcome for the aggregator. */
    @SuppressWarnings("rawtypes")
    public class AggregatorCallback extends Callback {

        public final long id;

        AggregatorCallback(long id) {
            this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object result) {
            if (result instanceof ApiTaskResponse) {
                responses.put(id, (ApiTaskResponse<Object>) result);
            } else {
                // Any other result, such as a ResultCode, is stored as OK data, so it never
                // changes the aggregate's resultCode.
                responses.put(id, new ApiTaskResponse<Object>(ResultCode.RESULT_OK, result));
            }
        }

        @Override
        public void onError(Exception e) {
            if (exception == null) {
                exception = e;
            }
        }

        @Override
        public void onFinish() {
            taskEnded();
        }
    }
}
