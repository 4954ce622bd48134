/*
 * One-method callback that hands a message string to findEmulator.
 */
package com.sdk.aiqu.domain;

public interface EmulatorCheckCallback {
    void findEmulator(String msg);
}
