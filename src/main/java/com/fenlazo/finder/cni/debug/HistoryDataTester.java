/*
 * Runs a fixed sequence of numbered history-aggregation tests against HistoryDataAggregator and
 * reports the names of the ones that failed. startTestsWhenReady runs InitializeApiTask, whose
 * callback calls startTests only when child initialization returned true; startTests then picks a
 * child id and hands testOrder to a NextTestHandler that dispatches one test at a time. Each test
 * seeds mock events or the DataStore, builds an ordered list of expected responses plus a parallel
 * list of callbacks, and starts an aggregator whose listener compares every delivered response
 * with the expectation at the same position. The followUpTask at a test's last position, a
 * synchronous runNextTest call, or a 30-second timeout moves on to the next test. The tests share
 * currentTestName, childId, aggregator and failedTests, so only one test may be in flight at a
 * time, and dataStore, failedTests and context must be set before startTests runs.
 */
package com.fenlazo.finder.cni.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.HistoryDataAggregator;
import com.fenlazo.finder.cni.api.HistoryDataAggregator.HistoryDataResponse;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.DateUtil;
import com.fenlazo.finder.cni.util.HistoryDataType;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import static com.fenlazo.finder.android.common.model.ActivityEventData.ACTIVITY_EVENT_TYPE.APP_ACTIVITY;
import static com.fenlazo.finder.android.common.model.ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_INCOMING;
import static com.fenlazo.finder.android.common.model.ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_OUTGOING;
import static com.fenlazo.finder.android.common.model.AlertEventData.ALERT_EVENT_TYPE.CNI_THRESHOLD_WARNING;

public class HistoryDataTester {
    /**
     * Used as the callback at the position of a test's last expected response, so the next test
     * starts only after that response has been compared; it relies on testHandler, which
     * startTests assigns before the first test runs.
     */
    private Runnable followUpTask = new Runnable() {
        public void run() {
            testHandler.runNextTest();
        }
    };

    private Callback childStateCallback = new Callback() {
        @Override
        public final void onSuccess(Object obj)
        {
            ApiTaskResponse resp = (ApiTaskResponse)obj;
            // Tests start only when the task's data is Boolean true; false or null data leaves
            // everything idle, and resultListener is never called in that case.
            if (resp.data != null && (Boolean)resp.data) {
                startTests();
            }
        }
    };

    /**
     * Created fresh by each startTests call; tests and the listener call it directly to advance.
     */
    protected NextTestHandler testHandler;

    /**
     * Receives the failedTests field itself, once, when the handler finds no further test to run.
     */
    public interface HistoryTestResult {
        public void onTestsFinished(List<String> failedTests);
    }
    /**
     * May be null, in which case the run ends without reporting.
     */
    protected HistoryTestResult resultListener;

    protected HistoryDataAggregator aggregator;
    /**
     * Holds test names such as "test1". The listener's onData adds a name only once, but onError
     * and test12's error path add without checking, so a name can appear twice.
     */
    protected List<String> failedTests;
    /**
     * Test numbers in the order they should run; NextTestHandler keeps this array and reads it by
     * index.
     */
    protected int[] testOrder;
    /**
     * Set once per startTests call and used for every mock, DataStore and aggregator call.
     */
    protected long childId;

    protected String currentTestName;
    protected FinderConnection finderConnection;
    protected DataStore dataStore;
    /**
     * Static, so every instance of the tester shares the same Context.
     */
    protected static Context context;

    /**
     * The fifteen test numbers that runNextTest can dispatch.
     */
    final static int[] testNumbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
    /**
     * Read from configuration when the class loads; it is the cap passed to aggregateActivity and
     * aggregateAlerts and the length tests 3 and 6 cut their expected lists to.
     */
    final static int maxActivityEvents = Conf.getInt("MAX_ACTIVITY_EVENTS");

    /**
     * Passes no Activity and reports to childStateCallback; its request only asks
     * ChildStateController whether the child state is initialized.
     */
    private class InitializeApiTask extends ApiTask {
        protected InitializeApiTask() {
            super((Activity) null, childStateCallback);
        }

        @Override
        protected final ApiTaskResponse performRequest() {
            return checkChildState();
        }

        /**
         * Every outcome is reported as RESULT_OK, so the callback can tell failure only by the
         * false value.
         */
        private ApiTaskResponse<Boolean> checkChildState() {
            boolean childReady = false;

            // An exception from initialize leaves childReady false, which the callback treats the
            // same as an explicit false.
            try {
                childReady = ChildStateController.initialize(context);
            } catch (Exception e) {
                // treated as not ready
            }

            return new ApiTaskResponse<Boolean>(ResultCode.RESULT_OK, Boolean.valueOf(childReady));
        }
    }

    /**
     * Loads the lines off the main thread, then starts the tests once they are ready.
     */
    protected final void startTestsWhenReady() {
        new InitializeApiTask().start();
    }

    /**
     * Must run after the child state is initialized, since it reads the child profiles to choose
     * childId.
     */
    protected final void startTests() {
        // determine a valid childId to use
        Set<Long> childIds = ChildStateController.getChildProfiles().keySet();
        // Assert.fail throws, so with no children the handler is never created and no test runs;
        // currentTestName in the message is whatever the last run left there, null on a first run.
        if (childIds.size() == 0) {
            Assert.fail("abort! we need children to be able to run any tests ||| " + currentTestName);
        }
        else {
            // Takes the first id in the key set's iteration order, so the map's ordering decides
            // which child is tested.
            childId = childIds.iterator().next();
        }

        // NextTestHandler is an android Handler built with the no-argument constructor, so
        // startTests must run on a thread with a Looper.
        testHandler = new NextTestHandler(testOrder);
        testHandler.runNextTest();
    }

    /**
     * Runs the entries of its array in order, arming a 30-second timeout per test so a test that
     * never reaches its follow-up does not stall the run.
     */
    class NextTestHandler extends Handler {
        int[] tests;
        /**
         * Position of the next entry to try; it only increases, so a test number is never
         * dispatched twice by one handler.
         */
        int index;

        public NextTestHandler(int[] whichTests) {
            tests = whichTests;
            index = 0;
            // Armed before any test runs; the first runNextTest removes it straight away and
            // re-arms it as needed.
            postDelayed(advanceTask, 30000);
        }

        /**
         * Tries entries until one is dispatched or the array ends; in the latter case it clears
         * the timeout and reports failedTests. A number greater than the array length is skipped
         * and the loop moves to the next entry, e.g. with order {20, 1} entry 20 is skipped
         * because 20 > 2, and test 1 runs.
         */
        public final void runNextTest() {
            boolean testRun = false;
            int testNumber = 0;
            // resetState runs on each pass, including passes for skipped numbers, so every test
            // starts with no mock events and an empty store for childId.
            while (index < tests.length && !testRun) {
                resetState();

                testNumber = tests[index];
                removeCallbacks(advanceTask);
                // Armed before the test runs, so a synchronous runNextTest from the test clears it.
                if (testNumber < tests.length) postDelayed(advanceTask, 30000);
                testRun = true;
                // The index advances before dispatch, so a test that calls runNextTest
                // synchronously (tests 14 and 15, tests 8 and 9 when skipped, test 12 on error)
                // moves on to the next entry. That nested call does the work, and the outer frame
                // simply returns with testRun true.
                index++;

                if (testNumber == 1) {
                    runTest1();
                } else if (testNumber == 2) {
                    runTest2();
                } else if (testNumber == 3) {
                    runTest3();
                } else if (testNumber == 4) {
                    runTest4();
                } else if (testNumber == 5) {
                    runTest5();
                } else if (testNumber == 6) {
                    runTest6();
                } else if (testNumber == 7) {
                    runTest7();
                } else if (testNumber == 8) {
                    runTest8();
                } else if (testNumber == 9) {
                    runTest9();
                } else if (testNumber == 10) {
                    runTest10();
                } else if (testNumber == 11) {
                    runTest11();
                } else if (testNumber == 12) {
                    runTest12();
                } else if (testNumber == 13) {
                    runTest13();
                } else if (testNumber == 14) {
                    runTest14();
                } else if (testNumber == 15) {
                    runTest15();
                } else if (testNumber > tests.length) {
                    testRun = false;
                }
            }

            if (testRun) {
                // The timeout was armed in the loop only when the test number is below the order length.
                // With the 15-entry testNumbers, test 15 runs with no timeout.
            } else {
                // Reached only once the index has passed the end without dispatching a test; the
                // pending timeout is cleared so it cannot fire after the report.
                removeCallbacks(advanceTask);
                if (resultListener != null) resultListener.onTestsFinished(failedTests);
            }
        }

        // set a maximum time on any one test
        private Runnable advanceTask = new Runnable() {
            // A test that times out is skipped without being added to failedTests, so a hang is
            // not reported as a failure.
            public void run() {
                removeCallbacks(advanceTask);
                runNextTest();
            }
        };
    }

    /**
     * Runs before every dispatch attempt so one test's seeded data cannot leak into the next;
     * dataStore must be non-null here.
     */
    protected final void resetState() {
        EventViewModel.clearAllMockEvents();
        EventViewModel.useAutoGeneratedData(false);
        dataStore.removeAssetData(childId);
        // aggregator is null until the first aggregation is started, so the first reset skips it.
        if (aggregator != null) aggregator.reset();
    }

    /**
     * Matches responses by arrival order. The n-th onData call is compared with the n-th expected
     * response, and the n-th callback, if any, is run; isFinal is not consulted. The aggregator
     * must not deliver more responses than there are expectations, because get(position) past the
     * end of the list throws.
     */
    private class HistoryDataTestListener implements HistoryDataAggregator.HistoryDataListener {
        List<HistoryDataResponse> expectedResponses;
        List<Runnable> callbacks;
        int position = 0;

        @Override
        public final void onData(HistoryDataResponse response, boolean isFinal) {
            // A mismatch only records the test name; later responses are still compared and the
            // callback still runs, so the test continues to its follow-up.
            if (!responsesMatch(response, expectedResponses.get(position)) && !failedTests.contains(currentTestName)) {
                failedTests.add(currentTestName);
            }

            // A null entry or a shorter callback list means nothing happens at that position;
            // tests put followUpTask only at the last expected position.
            if (position < callbacks.size() && callbacks.get(position) != null) {
                callbacks.get(position).run();
            }
            position++;
        }

        @Override
        public final void onError(Exception e) {
            // Fails the current test and advances at once, without waiting for the timeout or the
            // follow-up.
            failedTests.add(currentTestName);
            testHandler.runNextTest();
        }

        /**
         * Resets position to 0, so it must be called before the aggregator can deliver its first
         * response.
         */
        public final void setExpectations(List<HistoryDataResponse> responses, List<Runnable> callbacks) {
            this.position = 0;
            this.callbacks = callbacks;
            this.expectedResponses = responses;
        }
    }

    /**
     * The first argument is the delivered response and the second the expectation. Each of the
     * three parts must be null on both sides or non-null on both sides; when both are present they
     * are compared element by element, and all three checks must pass.
     */
    protected final static boolean responsesMatch(HistoryDataResponse resp1, HistoryDataResponse resp2) {
        boolean usagesMatch = true;
        boolean activitiesMatch = true;
        boolean alertsMatch = true;

        List<UsageViewModelBase> usages1 = resp1.usageList;
        List<UsageViewModelBase> usages2 = resp2.usageList;
        // A part present on only one side fails at once; both null counts as a match.
        if (! ((usages1 == null && usages2 == null) || (usages1 != null && usages2 != null))){
            usagesMatch = false;
        } else if (usages1 != null && usages2 != null) {
            for (int i = 0; i < usages1.size(); i++) {
                UsageViewModelBase u1 = usages1.get(i);
                UsageViewModelBase u2 = usages2.get(i);
                // Usage lengths are not compared. The loop walks the first list and checks with
                // equals only the entries that are non-null there, so a null entry in the
                // delivered list matches anything, and the expected list must have at least as
                // many entries as the delivered one.
                if ((u1 != null || u2 != null) && u1 != null && !u1.equals(u2)) {
                    usagesMatch = false;
                    break;
                }
            }
        }

        EventViewModelBase<ActivityEventData> activities1 = resp1.activityEvents;
        EventViewModelBase<ActivityEventData> activities2 = resp2.activityEvents;
        if (! ((activities1 == null && activities2 == null) || (activities1 != null && activities2 != null))){
            activitiesMatch = false;
        } else if (activities1 != null && activities2 != null) {
            // Activity and alert sets must have equal size and match pairwise in order through
            // equalsIgnoreName, which is why tests that merge several sets call sort() before
            // using them as expectations.
            if (activities1.size() != activities2.size()) {
                activitiesMatch = false;
            } else {
                for (int i = 0; i < activities1.size(); i++) {
                    ActivityEventData a1 = activities1.get(i);
                    ActivityEventData a2 = activities2.get(i);
                    if (!a1.equalsIgnoreName(a2)) {
                        activitiesMatch = false;
                        break;
                    }
                }
            }
        }

        EventViewModelBase<AlertEventData> alerts1 = resp1.alertEvents;
        EventViewModelBase<AlertEventData> alerts2 = resp2.alertEvents;
        if (! ((alerts1 == null && alerts2 == null) || (alerts1 != null && alerts2 != null))){
            alertsMatch = false;
        } else if (alerts1 != null && alerts2 != null) {
            if (alerts1.size() != alerts2.size()) {
                alertsMatch = false;
            } else {
                for (int i = 0; i < alerts1.size(); i++) {
                    AlertEventData a1 = alerts1.get(i);
                    AlertEventData a2 = alerts2.get(i);
                    if (!a1.equalsIgnoreName(a2)) {
                        alertsMatch = false;
                        break;
                    }
                }
            }
        }

        if (!usagesMatch || !activitiesMatch || !alertsMatch) {
            return false;
        }

        return true;
    }

    /**
     * TESTS
     */
    private EventViewModelBase<ActivityEventData> createActivityInRange(Date startDate, Date endDate, int numEvents, ActivityEventData.ACTIVITY_EVENT_TYPE type) {
        // Generates numEvents events of the given type between the two dates and registers that
        // set as mock activity for childId. The returned object is the one passed to
        // addMockActivity, and tests use it to build their expectations.
        EventViewModelBase<ActivityEventData> activities = EventViewModel.getActivityInRange(childId, startDate, endDate, numEvents, type);
        EventViewModel.addMockActivity(childId, activities);
        return activities;
    }

    /**
     * A null argument marks that part as expected to be absent, which responsesMatch checks
     * strictly.
     */
    private static HistoryDataAggregator.HistoryDataResponse buildResponse(List<UsageViewModelBase> usages, EventViewModelBase<ActivityEventData> activities, EventViewModelBase<AlertEventData> alerts) {
        HistoryDataAggregator.HistoryDataResponse resp = new HistoryDataAggregator.HistoryDataResponse();
        resp.usageList = usages;
        resp.activityEvents = activities;
        resp.alertEvents = alerts;
        return resp;
    }

    /**
     * Requests activities capped at maxActivityEvents. refresh is passed straight to fetch and
     * decides how many responses a test expects.
     */
    private void runAggregation(List<HistoryDataAggregator.HistoryDataResponse> responses, List<Runnable> callbacks, Date startDate, Date endDate, boolean refresh) {
        // Each run gets a fresh listener and aggregator, and assigning the field lets resetState
        // reset this aggregator before the next test. The activity range is configured before
        // fetch starts the work.
        HistoryDataTestListener listener = new HistoryDataTestListener();
        listener.setExpectations(responses, callbacks);
        aggregator = new HistoryDataAggregator(context, childId, listener);
        aggregator.aggregateActivity(startDate, endDate, maxActivityEvents);
        aggregator.fetch(refresh);
    }

    /**
     * Expects two responses for today: an empty activity set first, then the 66 incoming events
     * mocked from day start to now. earlyStart is the same as start, so the mocked range begins at
     * midnight.
     */
    protected final void runTest1() {
        currentTestName = "test1";
        // first agg request with empty store to ensure service gets called appropriately
        Date start = DateUtil.dayStart(0);
        Date secondStart = new Date();
        Date end = DateUtil.dayEnd(0);

        // nothing should be returned
        Date earlyStart = start;

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, new EventViewModel<ActivityEventData>(), null));
        responses.add(buildResponse(null, createActivityInRange(earlyStart, secondStart, 66, CALL_INCOMING), null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, start, end, true);
    }

    // 2) range is within 1 day and all results are less than the cap
    protected final void runTest2() {
        // Expects an empty set first, then all 100 mocked events between today's start and now.
        currentTestName = "test2";
        Date startDate = DateUtil.dayStart(0);
        Date endDate = new Date();
        int numEvents = 100;

        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, endDate, numEvents, CALL_INCOMING);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, new EventViewModel<ActivityEventData>(), null));
        responses.add(buildResponse(null, activities, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 3) range is within 1 day and some results are over the cap. The distribution does matter here
    protected final void runTest3() {
        currentTestName = "test3";
        Date startDate = DateUtil.dayStart(0);
        Date endDate = new Date();
        // 200 events are mocked, and the second expected response is cut to the first
        // maxActivityEvents of them.
        int numEvents = 200;

        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, endDate, numEvents, CALL_INCOMING);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, new EventViewModel<ActivityEventData>(), null));
        // receive only the number of activities equal to the limit
        responses.add(buildResponse(null, activities.subSet(0, maxActivityEvents), null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 4) range is within 1 day and some of the results are already cached. The distribution does NOT matter here
    protected final void runTest4() {
        currentTestName = "test4";
        Date startDate = new Date();
        Date endDate = new Date();
        int blockSize = 6;
        int numEvents = 100;
        Date firstDate = DateUtil.dayStart(0);

        // Moves the start to 06:00 today: 1000*60*60*6 = 21,600,000 ms. This is int arithmetic,
        // which stays within range only up to about 596 hours.
        startDate.setTime(firstDate.getTime() + 1000*60*60*blockSize);
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, endDate, numEvents, CALL_INCOMING);

        // write first known event block
        dataStore.saveActivityEvent(childId, firstDate, activities);

        // create events for our subset of request we expect to receive
        ActivityEventData el = activities.get(activities.size()-1);
        // 150 events are mocked for midnight to 06:00, the last cached event el is put in front of
        // them, and the expectation keeps the first 100 entries: el plus 99 of the early events.
        int firstDateCount = numEvents + 50;
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(firstDate, startDate, firstDateCount, CALL_INCOMING);
        activities2.add(0, el);
        // activities2 is changed after createActivityInRange has registered it, so the expectation
        // is built from that changed object.
        EventViewModelBase<ActivityEventData> activities3 = activities2.subSet(0, numEvents);

        // re-modify the searched range to reflect testing the edge case. we should expect dates up to latest known event
        startDate.setTime(el.getDate().getTime());

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities3, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(1);
        callbacks.add(followUpTask);

        // startDate now holds el's time, so the request runs from midnight to the latest cached
        // event, with refresh false, and a single response is expected.
        runAggregation(responses, callbacks, firstDate, startDate, false);
    }

    // 5) range spans 2 days and all results are less than the cap (first response is from store, second from API)
    protected final void runTest5() {
        currentTestName = "test5";
        Date startDate = DateUtil.dayStart(1);
        Date middleDate = new Date();
        int firstEventsPerBlock = 12;
        // firstEventsPerBlock is used both as a count of hours (12 h = 43,200,000 ms past
        // yesterday's start) and as the number of cached events.
        middleDate.setTime(startDate.getTime() + 1000*60*60*firstEventsPerBlock);
        Date endDate = DateUtil.dayEnd(1);

        // first response will be from store, pull from yesterday
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, firstEventsPerBlock, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        // second response is from API
        int secondEventsPerBlock = 15;
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(middleDate, endDate, secondEventsPerBlock, CALL_INCOMING);
        // The expected second response is the 15 API-side events followed by the 12 cached ones,
        // appended unsorted, so the aggregator's output must come in that order.
        activities2.addAll(activities);

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities, null));
        responses.add(buildResponse(null, activities2, null));

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 6) range spans 2 days and some results are over the cap (first response is from store, second from API)
    protected final void runTest6() {
        currentTestName = "test6";
        Date startDate = DateUtil.dayStart(1);
        Date middleDate = new Date();
        int firstEventsPerBlock = 12;
        middleDate.setTime(startDate.getTime() + 1000*60*60*firstEventsPerBlock);
        Date endDate = DateUtil.dayEnd(1);

        // first response will be from store, pull from yesterday
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, firstEventsPerBlock, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        // second response is from API
        int secondEventsPerBlock = 150;
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(middleDate, endDate, secondEventsPerBlock, CALL_INCOMING);
        activities2.addAll(activities);

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities, null));
        // The second expectation is the 150 later events plus the 12 cached ones, cut to the first
        // maxActivityEvents entries.
        responses.add(buildResponse(null, activities2.subSet(0, maxActivityEvents), null));

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 7) request is repeated and nothing is new; both responses are expected to match the cached events
    protected final void runTest7() {
        currentTestName = "test7";
        Date startDate = DateUtil.dayStart(0);
        Date middleDate = new Date();
        Date endDate = DateUtil.dayEnd(0);
        int firstEventsPerBlock = 66;

        // first response will be from store
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, firstEventsPerBlock, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        // The same expected response is used for both positions, so the repeated result must equal
        // the cached set exactly.
        HistoryDataResponse resp = buildResponse(null, activities, null);
        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(resp);
        responses.add(resp);

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 8) cached events, followed by earlier outgoing events from the API
    protected final void runTest8() {
        currentTestName = "test8";
        // skipped when HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS is 0
        if (HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS == 0) {
            // Skipping advances synchronously, so test8 is neither failed nor timed out when the
            // offset is 0.
            testHandler.runNextTest();
            return;
        }
        Date startDate = DateUtil.dayStart(0);
        Date middleDate = new Date();
        Date endDate = DateUtil.dayEnd(0);
        int eventsPerBlock = 10;

        // cache some events
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, eventsPerBlock, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities, null));

        // should get earlier events
        Date earliestDate = new Date();
        // The outgoing events start 30 minutes (1,800,000 ms) before the first cached event, so
        // some fall ahead of the cached block.
        earliestDate.setTime(activities.get(0).getDate().getTime() - 1000*60*30);
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(earliestDate, middleDate, eventsPerBlock*4, CALL_OUTGOING);
        activities2.addAll(activities);
        // Sorting the 40 outgoing events merged with the 10 cached ones gives the order
        // responsesMatch compares against.
        activities2.sort();
        responses.add(buildResponse(null, activities2, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 9) cached events in the middle of the range, with outgoing events before and after them
    protected final void runTest9() {
        currentTestName = "test9";
        // skipped when HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS is 0
        if (HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS == 0) {
            testHandler.runNextTest();
            return;
        }
        Date startDate = DateUtil.dayStart(0);
        Date middleDate = new Date();
        Date middleDate2 = new Date();
        Date endDate = new Date();
        int diff = 30;
        // The cached block spans now minus 60 minutes to now minus 30 minutes, both derived from
        // endDate, which is now.
        middleDate2.setTime(endDate.getTime() - 1000*60*diff);
        middleDate.setTime(middleDate2.getTime() - 1000*60*diff);
        Date dayEndDate = DateUtil.dayEnd(0);
        int eventsPerBlock = 10;

        // cache some events
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(middleDate, middleDate2, eventsPerBlock, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities, null));

        Date earliestDate = new Date();
        earliestDate.setTime(activities.get(0).getDate().getTime() - 1000*60*diff);
        // 10/2 = 5 outgoing events fall before the cached block and 12 after it; all three groups
        // are merged and sorted into the second expectation.
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(startDate, middleDate, eventsPerBlock/2, CALL_OUTGOING);
        EventViewModelBase<ActivityEventData> activities3 = createActivityInRange(middleDate2, endDate, 12, CALL_OUTGOING);
        activities3.addAll(activities2);
        activities3.addAll(activities);
        activities3.sort();
        responses.add(buildResponse(null, activities3, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, dayEndDate, true);
    }

    // 10) request spans 2 days, nothing is in the first day, all results for second day, less than cap
    protected final void runTest10() {
        currentTestName = "test10";
        Date startDate = DateUtil.dayStart(1);
        Date middleDate = new Date();
        Date endDate = DateUtil.dayEnd(0);

        int numEvents = 88;

        // The 88 events are mocked from yesterday's start up to now, and the request covers
        // yesterday's start through the end of today.
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, numEvents, CALL_INCOMING);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, new EventViewModel<ActivityEventData>(), null));
        responses.add(buildResponse(null, activities, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, endDate, true);
    }

    // 11) request spans 2 days, some results for first day, some for second day
    protected final void runTest11() {
        currentTestName = "test11";
        // first aggregation covers the cached day of events
        Date startDate = DateUtil.dayStart(1);
        Date middleDate = DateUtil.dayEnd(1);
        Date endDate = new Date();

        // second aggregation will go to the API and be merged with the known cache
        Date secondStartDate = DateUtil.dayStart(0);
        Date secondMiddleDate = new Date();
        // secondMiddleDate is now minus 2 hours (7,200,000 ms); today's events are mocked in two
        // blocks of 25 on either side of it.
        secondMiddleDate.setTime(secondMiddleDate.getTime() - 1000*60*60*2);
        Date secondEndDate = DateUtil.dayEnd(0);

        int numEvents = 49;
        // cache some events
        EventViewModelBase<ActivityEventData> activities = createActivityInRange(startDate, middleDate, numEvents, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        // Yesterday's block is marked as both first and last loaded, so the first expected
        // response is the 49 cached events alone.
        dataStore.updateFirstLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);


        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, activities, null));

        numEvents = 25;
        EventViewModelBase<ActivityEventData> activities2 = createActivityInRange(secondStartDate, secondMiddleDate, numEvents, CALL_INCOMING);
        dataStore.saveActivityEvent(childId, startDate, activities);
        dataStore.updateLastLoaded(childId, startDate, HistoryDataType.ACTIVITY, true);

        EventViewModelBase<ActivityEventData> activities3 = createActivityInRange(secondMiddleDate, endDate, numEvents, CALL_INCOMING);
        activities3.addAll(activities2);
        activities3.addAll(activities);
        // The second expectation merges both of today's blocks with the cached ones and sorts
        // them, covering the whole two-day request.
        activities3.sort();
        responses.add(buildResponse(null, activities3, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        runAggregation(responses, callbacks, startDate, secondEndDate, true);
    }

    // 12) use HistoryDataAggregator to start a history aggregation (daily summary)
    protected final void runTest12() {
        currentTestName = "test12";
        // Switches on generated data for this test only; resetState turns it off before the next
        // one.
        EventViewModel.useAutoGeneratedData(true);

        Date startDate = DateUtil.dayStart(2);
        Date endDate = DateUtil.dayEnd(1);

        List<UsageViewModelBase> responses = new ArrayList<UsageViewModelBase>();
        // The first expected usage list has two null entries, and responsesMatch skips comparison
        // only for null entries on the delivered side.
        responses.add(null);
        responses.add(null);

        List<UsageViewModelBase> estimates = new ArrayList<UsageViewModelBase>();
        ActivityWindowBase mockSchoolWindow = null;
        ActivityWindowBase mockLateNightWindow = null;
        UsageViewModelBase viewModel;
        UsageViewModelBase viewModel2;
        try {
            for (ActivityWindowBase win : ActivityWindow.getMockList(childId)) {
                if (win.getWindowType() == ActivityWindowType.SCHOOL_HOUR_WINDOW) {
                    mockSchoolWindow = win;
                } else if (win.getWindowType() == ActivityWindowType.LATE_NIGHT_WINDOW) {
                    mockLateNightWindow = win;
                }
            }
            // Both a school-hour window and a late-night window must exist in the mock list; a
            // missing one is routed through the catch block below.
            if (mockSchoolWindow == null || mockLateNightWindow == null) {
                throw new Exception("null windows");
            }

            // The two results, for the arguments 1 and 2, form the second expected usage list in
            // that order.
            viewModel = finderConnection.getDailyActivityStats(childId, (ActivityWindow) mockSchoolWindow, (ActivityWindow) mockLateNightWindow, 1);
            viewModel2 = finderConnection.getDailyActivityStats(childId, (ActivityWindow) mockSchoolWindow, (ActivityWindow) mockLateNightWindow, 2);
        } catch (Exception e) {
            failedTests.add(currentTestName);
            testHandler.runNextTest();
            return;
        }

        estimates.add(viewModel);
        estimates.add(viewModel2);

        List<HistoryDataResponse> respList = new ArrayList<HistoryDataResponse>();
        // Activity and alert parts are null in both expectations, so a delivered response carrying
        // either part fails the comparison.
        respList.add(buildResponse(responses, null, null));
        respList.add(buildResponse(estimates, null, null));

        List<Runnable> callbacks = new ArrayList<Runnable>(2);
        callbacks.add(null);
        callbacks.add(followUpTask);

        HistoryDataTestListener listener = new HistoryDataTestListener();
        listener.setExpectations(respList, callbacks);
        aggregator = new HistoryDataAggregator(context, childId, listener);

        aggregator.aggregateUsage(mockSchoolWindow, mockLateNightWindow, startDate, endDate);
        aggregator.fetch(true);
    }

    // 13) use HistoryDataAggregator to start a history aggregation (threshold warnings)
    protected final void runTest13() {
        currentTestName = "test13";
        Date startDate = DateUtil.dayStart(0);
        Date endDate = DateUtil.dayEnd(0);

        EventViewModelBase<AlertEventData> alerts = new EventViewModel<AlertEventData>();
        AlertEventData alert1 = new AlertEventData();
        alert1.setType(CNI_THRESHOLD_WARNING);
        // The first alert is at normalizeDate(now) and the second 1000 ms later, so after sort()
        // they are compared in that order.
        alert1.setDate(DateUtil.normalizeDate(new Date()));
        alert1.setName("75% of text limit");
        alerts.add(alert1);

        AlertEventData alert2 = new AlertEventData();
        alert2.setType(CNI_THRESHOLD_WARNING);
        Date date = DateUtil.normalizeDate(new Date());
        Date alertDate = new Date();
        alertDate.setTime(date.getTime()+1000);
        alert2.setDate(alertDate);
        alert2.setName("75% of purchase limit");
        alerts.add(alert2);

        alerts.sort();
        EventViewModel.addMockAlerts(childId, alerts);

        List<HistoryDataResponse> responses = new ArrayList<HistoryDataResponse>();
        responses.add(buildResponse(null, null, alerts));

        List<Runnable> callbacks = new ArrayList<Runnable>(1);
        callbacks.add(followUpTask);

        HistoryDataTestListener listener = new HistoryDataTestListener();
        listener.setExpectations(responses, callbacks);
        aggregator = new HistoryDataAggregator(context, childId, listener);
        aggregator.aggregateAlerts(startDate, endDate, maxActivityEvents);
        // Only alerts are aggregated, with refresh false, and a single response is expected.
        aggregator.fetch(false);
    }

    // 14) test the behavior of the save count. eventually, consecutive saves that do not
    // increase the total count should be suppressed
    protected final void runTest14() {
        currentTestName = "test14";
        Date startDate = DateUtil.dayStart(0);
        Date date = new Date();
        int events = 250;
        // 250 events are generated and registered as mock activity; no aggregation is started and
        // nothing is compared, so this test cannot add to failedTests.
        createActivityInRange(startDate, date, events, CALL_INCOMING);

        // Advances synchronously; the next runNextTest pass calls resetState, which clears the
        // mock events registered above.
        testHandler.runNextTest();
    }

    // 15) mock an app activity with a set duration
    protected final void runTest15() {
        currentTestName = "test15";
        Date startDate = DateUtil.dayStart(0);
        Date endDate = new Date();

        EventViewModelBase<ActivityEventData> events = EventViewModel.getActivityInRange(childId, startDate, endDate, 1, APP_ACTIVITY);
        // A single APP_ACTIVITY event is generated between today's start and now.
        final ActivityEventData activity = events.get(0);

        ActivityEventData el2 = activity;
        // el2 refers to the same object as the first element of events, so the 20-second duration
        // is set on the event that is then registered.
        el2.setDurationSeconds(20);
        EventViewModel.addMockActivity(childId, events);

        testHandler.runNextTest();
    }
}
