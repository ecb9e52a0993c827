package com.dorvenia.planefinder.events;

/**
 * Posted on the EventBus once a messaging token has been handed to the alert server.
 */
public class TokenEvent {

    /**
     * Final and public: subscribers read it directly and cannot change it.
     */
    public final boolean hasToken;

    public TokenEvent(boolean hasToken) {
        this.hasToken = hasToken;
    }
}
