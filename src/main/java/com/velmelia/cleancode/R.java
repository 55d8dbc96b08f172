package com.velmelia.cleancode;

public final class R {
    private R() {
    }
}
