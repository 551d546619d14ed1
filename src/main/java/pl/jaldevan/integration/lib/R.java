package pl.jaldevan.integration.lib;

public final class R {
    private R() {}
}
