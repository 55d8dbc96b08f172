package com.hihonor.android.util;

/**
 * Stand-in for the vendor's exception for a vendor API that the device lacks.
 */
public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
