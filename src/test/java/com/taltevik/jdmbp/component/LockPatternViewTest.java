/*
 * Tests LockPatternView and SwitchButton on their own, without an activity. Each pattern view is
 * measured and laid out at a fixed size and fed synthetic MotionEvents, and the listener callbacks
 * are compared as an ordered list of strings. Recorder is the shared listener: besides recording,
 * it can call disableInput from inside a callback to test input going off mid-stroke.
 */
package com.taltevik.jdmbp.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Touch handling of the pattern view and the silent state change of the switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    /** Records the callbacks in order; can turn input off when the pattern reaches a size. */
    static class Recorder implements PatternListener {
        final List<String> calls = new ArrayList<String>();
        /**
         * Holds the list from the latest onPatternDetected.
         */
        List detected;
        /**
         * Set by layOut so a callback can switch input off on the view under test.
         */
        LockPatternView view;
        /**
         * The default 0 never matches, since every cell-added list holds at least one cell.
         */
        int disableAt;

        public void onPatternStart() {
            calls.add("start");
        }

        public void onPatternCellAdded(List list) {
            // Only the size is kept; the tests check the order in which the pattern grows.
            calls.add("added " + list.size());
            if (list.size() == disableAt) {
                view.disableInput();
            }
        }

        public void onPatternCleared() {
            calls.add("cleared");
        }

        public void onPatternDetected(List list) {
            calls.add("detected");
            detected = list;
        }
    }

    // A 300x300 grid: cell centres at 50, 150 and 250.
    private static LockPatternView layOut(Recorder recorder) {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // An exact 300x300 measure and layout gives each of the 3x3 cells 100 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(recorder);
        recorder.view = view;
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeAddsEveryCellCrossedThenReportsThePattern() {
        Recorder recorder = new Recorder();
        LockPatternView view = layOut(recorder);
        // One move from the top-left to the top-right cell crosses the top-middle one.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 150);
        // UP at the point of the last MOVE adds no cell, only the detection.
        touch(view, MotionEvent.ACTION_UP, 250, 150);

        assertEquals(Arrays.asList("start", "added 1", "added 2", "added 3", "added 4", "detected"), recorder.calls);
        // PatternCell.of takes row then column: (1, 2) is the middle-right cell reached at 250,
        // 150.
        assertEquals(Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1), PatternCell.of(0, 2),
                PatternCell.of(1, 2)), recorder.detected);

        view.clearPattern();
        assertEquals("cleared", recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void inputTurnedOffByTheListenerStopsThePatternAtOnce() {
        Recorder recorder = new Recorder();
        recorder.disableAt = 2;
        LockPatternView view = layOut(recorder);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // DOWN on the top-left cell, then a single MOVE to the bottom-right cell.
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_UP, 250, 250);
        // The diagonal crosses three cells; no third cell and no detection after input went off.
        assertEquals(Arrays.asList("start", "added 1", "added 2"), recorder.calls);

        // After enableInput, a tap on the bottom-middle cell is a complete one-cell pattern:
        // start, one cell, detected.
        view.enableInput();
        touch(view, MotionEvent.ACTION_DOWN, 150, 250);
        touch(view, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(Arrays.asList("start", "added 1", "added 2", "start", "added 1", "detected"), recorder.calls);
    }

    @Test
    public void switchStateSetSilentlyWhileAClickReachesTheListener() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication(), null);
        final List<Boolean> changes = new ArrayList<Boolean>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // setSwitchState changes the checked state without calling the listener.
        button.setSwitchState(true);
        assertTrue(button.isChecked());
        assertTrue(changes.isEmpty());

        button.performClick();
        // A click from checked goes to unchecked and reaches the listener once, with false.
        assertEquals(Arrays.asList(false), changes);
    }
}
