package com.dorvenia.planefinder.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one process-wide event bus. Events are posted from the messaging thread as well as from the
 * main thread, so the bus enforces no thread.
 */
public final class EventBus {

    /**
     * With ANY, subscribers are called on whichever thread posts the event.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
