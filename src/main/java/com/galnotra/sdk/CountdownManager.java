/*
 * A single shared end time; starting again restarts the full 60 s.
 */
package com.galnotra.sdk;

/**
 * The 60 s wait before another verification code may be asked for, shared by the screens.
 */
public class CountdownManager {
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;
    private static final CountdownManager INSTANCE = new CountdownManager();
    private volatile long endTime;

    public static CountdownManager getInstance() {
        return INSTANCE;
    }

    public void startCountdown() {
        endTime = System.currentTimeMillis() + COUNTDOWN_MILLIS;
    }

    public long getRemainingMillis() {
        // Example: 45 s after startCountdown this gives 15000; past 60 s, or if it was never
        // started, it is clamped to 0.
        return Math.max(0, endTime - System.currentTimeMillis());
    }
}
