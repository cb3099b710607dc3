package com.taltevik.jdmbp.component;

/**
 * Calls performClick when run, so the click listeners and click handling run at a later time.
 */
final class ClickTask implements Runnable {
	final SwitchButton switchButton;

	ClickTask(SwitchButton paramSwitchButton) {
		this.switchButton = paramSwitchButton;
	}

	@Override
	public void run() {
		this.switchButton.performClick();
	}
}
