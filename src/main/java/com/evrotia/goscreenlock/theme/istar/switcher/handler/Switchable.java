/*
 * Contract shared by every switch: toggle, broadcast state, release, report type code.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

public interface Switchable
{
  void toggle();

  void sendState();

  void release();

  int getType();
}
