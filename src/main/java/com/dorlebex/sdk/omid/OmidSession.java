/*
 * Start and finish contract shared by the real, managed and no-op sessions.
 */
package com.dorlebex.sdk.omid;

public interface OmidSession {
    void start();

    void finish();
}
