/*
 * Contract for PUK write and read, FSK download by path and a device type switch, all returning
 * int.
 */
package com.android.common.osapi.impl;

/*
 * finance control interface
 */

public interface IFinanceControl {

    public int writePuk(String path);

    public int readPuk(String path);

    public int downloadFSK(String fskPackagePath);

    public int convertDevType(int finacial);

}
