/*
 * Delays runnables on the main thread until a lock deadline has passed, using the elapsedRealtime
 * clock. For example, lock(500) at time 10000 followed by runAfterLock at 10200 posts the runnable
 * with a 300 ms delay. Once the deadline has passed, or if lock was never called, the delay is
 * zero. A new lock replaces the deadline but doesn't change runnables already posted.
 */
package com.dorlebex.sdk.omid;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorlebex.sdk.api.general.utils.LogUtils;

public class TimerGuard {
    public static final String TAG = "g";

    private long lockUntil = 0;

    public void lock(long duration) {
        lockUntil = SystemClock.elapsedRealtime() + duration;
        LogUtils.debug(TAG, "TimerGuard: lock till: " + lockUntil);
    }

    public void runAfterLock(Runnable runnable) {
        long currentTime = SystemClock.elapsedRealtime();
        long timeToWait = 0;
        if (currentTime < lockUntil) {
            timeToWait = lockUntil - currentTime;
        }
        LogUtils.debug(TAG, "TimerGuard: wait for: " + timeToWait);

        new Handler(Looper.getMainLooper()).postDelayed(runnable, timeToWait);
    }
}
