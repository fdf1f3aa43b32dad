package io.t28.shade;

public final class R {
    private R() {
    }
}
