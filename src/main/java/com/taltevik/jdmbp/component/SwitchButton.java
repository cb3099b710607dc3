/*
 * CheckBox drawn as a rounded track with a round knob. position (0 off, 1 on) is kept apart from
 * the checked state so that the knob can animate or follow a drag. setChecked jumps the knob when
 * the view is detached and otherwise starts a frame animation through FrameScheduler, where each
 * animateStep moves position by velocity until it reaches an end. A touch either drags the knob,
 * with the final half deciding the state, or counts as a click. setSwitchState changes the state
 * without animation or listener calls.
 */
package com.taltevik.jdmbp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

/**
 * 开关按钮：点一下或拖动滑块切换开关，滑块以动画移到新位置。
 */
public class SwitchButton extends CheckBox {
	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int COLOR_KNOB = 0xFFFFFFFF;
	/** 每帧滑块移动的距离（全程为 1） */
	private static final float FRAME_STEP = 0.125f;

	/**
	 * Cleared when position reaches either end, on touch down, or when the state is set directly;
	 * it prevents a second frame task from being posted.
	 */
	boolean animating;
	// 滑块位置：0 为关，1 为开
	private float position;
	private float velocity;
	private float downX;
	private float downPosition;
	private boolean dragged;
	/**
	 * Kept so that setSwitchState can detach the listener and attach it again.
	 */
	private OnCheckedChangeListener checkedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * 只改变显示的开关状态，不通知监听器，也不播放动画。
	 */
	public void setSwitchState(boolean on) {
		super.setOnCheckedChangeListener(null);
		super.setChecked(on);
		super.setOnCheckedChangeListener(checkedListener);
		animating = false;
		position = on ? 1f : 0f;
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (getWindowToken() == null) {
			// 还没显示出来：直接放到位置上
			animating = false;
			position = checked ? 1f : 0f;
			invalidate();
		} else {
			startAnimation(checked);
		}
	}

	private void startAnimation(boolean on) {
		// Only the direction changes when an animation is already running; the running task
		// continues with the new velocity.
		velocity = on ? FRAME_STEP : -FRAME_STEP;
		if (!animating) {
			animating = true;
			FrameScheduler.postFrame(new AnimationTask(this));
		}
	}

	void animateStep() {
		position += velocity;
		// Clamped at the ends, e.g. 0.9 + 0.125 = 1.025 becomes 1 and ends the animation.
		if (position >= 1f) {
			position = 1f;
			animating = false;
		} else if (position <= 0f) {
			position = 0f;
			animating = false;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running animation so the knob is grabbed where it currently is.
			animating = false;
			downX = x;
			downPosition = position;
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Until the finger moves past the touch slop, the touch stays a tap.
			if (Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragged = true;
			}
			if (dragged) {
				// The knob centre can travel width minus height. Example: 52×30 dp at density 2
				// gives 104 − 60 = 44 px, so a 22 px drag from 0 reaches 0.5.
				float travel = getWidth() - getHeight();
				if (travel > 0) {
					position = Math.max(0f, Math.min(1f, downPosition + (x - downX) / travel));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// 拖过一半算开
				Runnable setChecked = new SetCheckedTask(this, position >= 0.5f);
				// post returns false when the runnable could not be queued, and the task then runs
				// at once.
				if (!post(setChecked)) {
					setChecked.run();
				}
			} else {
				Runnable click = new ClickTask(this);
				if (!post(click)) {
					click.run();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Animates back to the current checked state, undoing any partial drag.
			setChecked(isChecked());
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52×30 dp, resolved against what the parent allows.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2;
		paint.setStyle(Paint.Style.FILL);
		// The track colour flips at the halfway point, so it changes partway through a drag or
		// animation.
		paint.setColor(position >= 0.5f ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, getWidth(), height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(COLOR_KNOB);
		// The knob centre runs from radius to width − radius.
		float knobX = radius + position * (getWidth() - height);
		canvas.drawCircle(knobX, radius, radius - 2, paint);
	}
}
