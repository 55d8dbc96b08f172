package com.hihonor.voicekit.nlu;

/**
 * Stand-in for the voice kit's NLU connect callback: code 0 means connected.
 */
public interface NluServiceConnectCallback {
    void onServiceConnect(int code, String message);
}
