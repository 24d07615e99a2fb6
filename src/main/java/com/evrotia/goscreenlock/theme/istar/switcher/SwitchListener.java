/*
 * Declares SwitchListener as an interface with no methods.
 */
package com.evrotia.goscreenlock.theme.istar.switcher;

public interface SwitchListener {
}
