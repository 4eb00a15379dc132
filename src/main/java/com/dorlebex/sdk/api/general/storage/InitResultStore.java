/*
 * A process-wide holder for the latest SdkInitResult. It is null until the first save, and each
 * save replaces the previous result.
 */
package com.dorlebex.sdk.api.general.storage;

import com.dorlebex.sdk.api.general.utils.SdkInitResult;

/**
 * Keeps the latest init result in memory for the life of the process.
 */
public class InitResultStore {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final InitResultStore instance = new InitResultStore();

    private SdkInitResult lastResult;

    public static InitResultStore getInstance() {
        return instance;
    }

    /**
     * Reads and writes share the instance lock, so a reader on another thread sees the latest
     * saved result.
     */
    public synchronized SdkInitResult getLastResult() {
        return lastResult;
    }

    public synchronized void saveResult(SdkInitResult result) {
        lastResult = result;
    }
}
