/*
 * Holds two independent flags, active and paused, both initially false, read and written through
 * plain getters and setters.
 */
package com.smart.smartutils.ble;

public class StatusFlags {
    private boolean active = false;
    private boolean paused = false;

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
