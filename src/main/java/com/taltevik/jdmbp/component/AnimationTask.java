package com.taltevik.jdmbp.component;

final class AnimationTask implements Runnable {
	final SwitchButton switchButton;

	AnimationTask(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	// Advances the animation one step per frame while it is running
	@Override
	public void run() {
		// Clearing animating stops the loop: no further frame is posted.
		if (this.switchButton.animating) {
			this.switchButton.animateStep();
			FrameScheduler.postFrame(this);
		}
	}
}
