/*
 * A value that may be absent. empty() shares one instance holding null, of() rejects null through
 * Checks.notNull, and orElse returns the fallback when the value is absent.
 */
package com.ads.tracking.sdk.video.internal.util;

/**
 * A value that may be absent.
 */
public final class OptionalValue<T> {

    private static final OptionalValue EMPTY = new OptionalValue(null);
    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> empty() {
        return EMPTY;
    }

    public static <T> OptionalValue<T> of(T value) {
        com.ads.tracking.sdk.video.internal.checks.Checks.notNull(value);
        return new OptionalValue<T>(value);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
