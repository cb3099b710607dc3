/*
 * Draws a 3×3 grid and turns touches into an ordered list of distinct cells. A touch down resets
 * the grid. Every move samples the segment from the last finger point, so fast swipes still hit
 * each cell they cross. The first added cell fires onPatternStart, and each added cell fires
 * onPatternCellAdded with a copy of the list. Lifting the finger fires onPatternDetected only if
 * some cell was added, and cancel clears. pattern and patternDrawLookup must change together. The
 * display mode sets the colour only once drawing has stopped.
 */
package com.taltevik.jdmbp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.taltevik.jdmbp.util.GestureLockManager;

import java.util.ArrayList;

/**
 * 手势密码的九宫格：画出格子和手指划过的路径，并通过 PatternListener 报告画出的图案。
 */
public class LockPatternView extends View {
	private static final int COLOR_GRID = 0xFFBBBBBB;
	/** 正在画和正确的图案 */
	private static final int COLOR_CORRECT = 0xFF2E8BE6;
	/**
	 * Colour for DisplayMode.Animate once drawing has stopped.
	 */
	private static final int COLOR_ANIMATE = 0xFF3CB371;
	private static final int COLOR_WRONG = 0xFFE53935;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Capacity 9 because the lookup lets each cell appear at most once.
	 */
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	/**
	 * Indexed [row][column]; it is true exactly for the cells in pattern and gives the duplicate
	 * check without searching the list.
	 */
	private final boolean[][] patternDrawLookup = new boolean[3][3];
	private PatternListener onPatternListener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	/**
	 * True from the first added cell until finger up, cancel, a reset or disableInput; while it is
	 * true, onDraw ignores displayMode and uses the correct colour.
	 */
	private boolean patternInProgress = false;
	private boolean tactileFeedbackEnabled = true;
	// 手指上一次的位置
	private float lastX;
	private float lastY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		onPatternListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	/**
	 * Invalidates because onDraw reads the mode to pick the colour.
	 */
	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	/**
	 * 不再接收手势；正在画的图案到此结束，仍然显示。
	 */
	public void disableInput() {
		inputEnabled = false;
		patternInProgress = false;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
		if (onPatternListener != null) {
			// Only this path notifies the listener; the reset on touch down does not call
			// onPatternCleared.
			onPatternListener.onPatternCleared();
		}
	}

	private void resetPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				patternDrawLookup[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		patternInProgress = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the view decline the gesture, so no later events of that touch
		// arrive here.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			lastX = x;
			lastY = y;
			// lastX and lastY were just set to the touch point, so dx = dy = 0, steps = 1, and
			// only the touched point is tested.
			addCellsAlong(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are processed in order before the current one, so the
			// cells crossed between events keep their order.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellsAlong(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellsAlong(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			addCellsAlong(x, y);
			// A tap that lands on no cell leaves this false, so nothing is reported.
			if (patternInProgress) {
				patternInProgress = false;
				invalidate();
				if (onPatternListener != null) {
					// A copy is passed so the listener can keep it while the next touch down
					// clears this list.
					onPatternListener.onPatternDetected(new ArrayList<PatternCell>(pattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (patternInProgress) {
				// Clears and notifies only when a drawing had actually started.
				clearPattern();
			}
			return true;
		}
		return false;
	}

	/**
	 * 沿上一个位置到 (x, y) 的线段加入经过的格子，快速滑动时也不会漏掉。
	 */
	private void addCellsAlong(float x, float y) {
		float dx = x - lastX;
		float dy = y - lastY;
		// The step is one-eighth of the smaller cell side. Example: with 120 px cells the step is
		// 15, so a 100 px move gives steps = 1 + 6 = 7 samples at 1/7 intervals. Before layout the
		// size is 0, so step is 0 and only the end point is sampled.
		float step = Math.min(cellWidth(), cellHeight()) / 8;
		int steps = 1;
		if (step > 0) {
			steps += (int) (Math.max(Math.abs(dx), Math.abs(dy)) / step);
		}
		// 监听器关闭输入后不再加入格子
		for (int i = 1; i <= steps && inputEnabled; i++) {
			PatternCell cell = cellAt(lastX + dx * i / steps, lastY + dy * i / steps);
			// A cell that is already in the pattern is skipped when it is crossed again.
			if (cell != null && !patternDrawLookup[cell.getRow()][cell.getColumn()]) {
				addCell(cell);
			}
		}
		lastX = x;
		lastY = y;
	}

	private void addCell(PatternCell cell) {
		if (!patternInProgress) {
			patternInProgress = true;
			// A new drawing starts in the correct mode, whatever mode the last result left.
			displayMode = DisplayMode.Correct;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
		}
		patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
		}
	}

	private PatternCell cellAt(float x, float y) {
		// Hit radius is 0.35 of the smaller cell side, e.g. 42 px for 120 px cells. Centres are a
		// whole cell apart, so hit areas cannot overlap and at most one cell matches.
		float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return PatternCell.of(row, column);
				}
			}
		}
		return null;
	}

	private float cellWidth() {
		// Padding is excluded and the division is in float, so centres stay exact for widths that
		// are not multiples of 3.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawn circle (0.3 of a cell) is slightly smaller than the hit area (0.35).
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
		int color = COLOR_CORRECT;
		if (!patternInProgress && displayMode == DisplayMode.Wrong) {
			color = COLOR_WRONG;
		} else if (!patternInProgress && displayMode == DisplayMode.Animate) {
			color = COLOR_ANIMATE;
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 4);
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell from = pattern.get(i - 1);
			PatternCell to = pattern.get(i);
			canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
					centerX(to.getColumn()), centerY(to.getRow()), paint);
		}
		// While drawing, a line runs from the last cell to the finger's latest point.
		if (patternInProgress && !pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), lastX, lastY, paint);
		}
		// Cells in the pattern are filled with the pattern colour; the others are grey outlines.
		paint.setStrokeWidth(radius / 10);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (patternDrawLookup[row][column]) {
					paint.setColor(color);
					paint.setStyle(Paint.Style.FILL);
				} else {
					paint.setColor(COLOR_GRID);
					paint.setStyle(Paint.Style.STROKE);
				}
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// The mode is stored as an ordinal, so reordering DisplayMode constants would change what
		// saved states restore to.
		return new SavedState(superState, GestureLockManager.encodePattern(pattern), displayMode.ordinal());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Resetting first leaves patternInProgress false and the lookup empty before they are
		// refilled from the decoded cells.
		resetPattern();
		for (PatternCell cell : GestureLockManager.decodePattern(savedState.serializedPattern)) {
			pattern.add(cell);
			patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		displayMode = DisplayMode.values()[savedState.displayMode];
	}

	/**
	 * 保存画出的图案和显示方式。
	 */
	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		final String serializedPattern;
		final int displayMode;

		SavedState(Parcelable superState, String serializedPattern, int displayMode) {
			super(superState);
			this.serializedPattern = serializedPattern;
			this.displayMode = displayMode;
		}

		SavedState(Parcel in) {
			super(in);
			// The read order must match writeToParcel: the string first, then the int, both after
			// the super state.
			serializedPattern = in.readString();
			displayMode = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(serializedPattern);
			dest.writeInt(displayMode);
		}
	}
}
