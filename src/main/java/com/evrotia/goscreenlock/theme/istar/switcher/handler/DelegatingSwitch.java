/*
 * Wraps the switch that SwitchFactory returns for type 12 and forwards toggle, sendState and
 * release to it, while reporting its own type code 20.
 */
package com.evrotia.goscreenlock.theme.istar.switcher.handler;

import android.content.Context;

public final class DelegatingSwitch implements Switchable {
    private Switchable delegate;

    public DelegatingSwitch(Context context, boolean shared) {
        // Passes the shared flag through to the factory; the result may be null, so every
        // forwarding method checks it first.
        this.delegate = SwitchFactory.getInstance().getSwitch(context, 12, shared);
    }

    @Override
    public final void toggle() {
        if (this.delegate != null)
            this.delegate.toggle();
    }

    @Override
    public final void sendState() {
        if (this.delegate != null)
            this.delegate.sendState();
    }

    @Override
    public final void release() {
        if (this.delegate != null)
            this.delegate.release();
    }

    @Override
    public final int getType() {
        return 20;
    }
}
