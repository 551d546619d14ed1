/*
 * Carries no fields, so a serialized instance holds only the class descriptor with
 * serialVersionUID 1.
 */
package com.android.common.osapi.entity;

import java.io.Serializable;

/**
 * APN settings handed to ISystemControl.setApnConfiguration (serialized for the native side).
 */
public final class OsApnConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;
}
