/*
 * Runnable that calls performClick on the held switch button whenever it runs.
 */
package com.taltevik.jdmbp.component;

final class ClickTask implements Runnable {
	final SwitchButton switchButton;

	ClickTask(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		this.switchButton.performClick();
	}
}
