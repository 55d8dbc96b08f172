package com.hihonor.hos_sdk_java;

public final class R {
    private R() {
    }
}
