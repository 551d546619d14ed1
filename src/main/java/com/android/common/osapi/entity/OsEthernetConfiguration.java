/*
 * Has no fields, so serializing it writes only the class descriptor with serialVersionUID 1 and no
 * settings values.
 */
package com.android.common.osapi.entity;

import java.io.Serializable;

/**
 * Ethernet settings handed to ISystemControl.setEthernetConfiguration (serialized for the native side).
 */
public final class OsEthernetConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;
}
