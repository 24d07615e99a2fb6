package com.evrotia.goscreenlock.theme.istar.switcher.handler;

/**
 * Switch for a missing context or an unknown type; it does nothing.
 */
final class NullSwitch implements Switchable {

	@Override
	public final void toggle() {
	}

	@Override
	public final void sendState() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final int getType() {
		// Type 0 lets the factory cache one shared null switch.
		return 0;
	}
}
