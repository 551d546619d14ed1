/*
 * Has no fields, so deserializing the returned bytes always yields an empty instance of version 1.
 */
package com.android.common.osapi.entity;

import java.io.Serializable;

/**
 * Result of a silent install or uninstall, rebuilt from the bytes the native side returns.
 */
public final class OsPackageInstallerResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
