/*
 * A single method that takes an XML string and returns an int result.
 */
package com.android.common.osapi.impl;

/*
 * admin control interface
 */

public interface IAdminControl {

    public int setBlackListControl(String inputXml);

}
