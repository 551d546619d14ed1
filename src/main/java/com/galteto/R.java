package com.galteto;

public final class R {
    private R() {}
}
