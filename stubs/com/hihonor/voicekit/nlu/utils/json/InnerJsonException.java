package com.hihonor.voicekit.nlu.utils.json;

/**
 * Stand-in for the voice kit SDK's JSON exception; carries org.json's JSONException on.
 */
public class InnerJsonException extends Exception {
    public InnerJsonException(String message) {
        super(message);
    }
}
