/*
 * Stand-in for HBRecorder's listener (com.github.HBiSoft:HBRecorder, JitPack only, not served by the registry): told
 * on the main thread when a recording starts, completes (its file is written) or fails.
 */
package com.hbisoft.hbrecorder;

public interface HBRecorderListener {
    default void HBRecorderOnStart() {
    }

    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);

    default void HBRecorderOnPause() {
    }

    default void HBRecorderOnResume() {
    }
}
