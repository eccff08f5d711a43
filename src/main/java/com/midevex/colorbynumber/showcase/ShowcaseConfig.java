/*
 * Holds the delay, in milliseconds, that each showcase waits before it appears.
 */
package com.midevex.colorbynumber.showcase;

/**
 * Settings shared by every showcase of a sequence.
 */
public class ShowcaseConfig {

    private long delay;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
