/*
 * Contract for a generic control call on raw bytes plus an XML string, and for two queries that
 * return version strings.
 */
package com.android.common.osapi.impl;

/*
 * common control interface
 */

public interface ICommonControl {

    public int interfacesControlManage(byte[] data, String inputXml);

    public String getServerVersion();

    public String getClientVersion();

}
