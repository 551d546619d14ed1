/*
 * Immutable triple of strings set once in the constructor; there are no getters, so the values are
 * read only through Java serialization.
 */
package com.android.common.osapi.entity;

import java.io.Serializable;

/**
 * One system setting (category, key, value), serialized for the native set/get settings calls.
 */
public final class OsSettingsConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String category;
    private final String key;
    private final String value;

    /**
     * No null checks: null values are stored and serialized as given.
     */
    public OsSettingsConfiguration(String category, String key, String value) {
        this.category = category;
        this.key = key;
        this.value = value;
    }
}
