/*
 * Runnable that applies a checked state, fixed at construction, to the switch button when run.
 */
package com.taltevik.jdmbp.component;

class SetCheckedTask implements Runnable {
	final SwitchButton switchButton;
	private final boolean checked;

	SetCheckedTask(SwitchButton button, boolean checked) {
		switchButton = button;
		this.checked = checked;
	}

	@Override
	public void run() {
		this.switchButton.setChecked(this.checked);
	}
}
