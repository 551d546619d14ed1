/*
 * Builds a one-line header record that starts with "-<#I ", ends with ">\r\n" and separates its
 * fields with semicolons. The report-code overload reads the model, MAC address, machine number
 * and tax number from the local device and settings. It then appends either signature-unit fields
 * (code 31) or licence and tracking fields. The other overload takes the name, MAC address and
 * machine number from a stored connection record and ends the record after the tax number.
 */
package de.gartemex.android.cashreg.library;

import android.os.Build;
import android.util.Base64;

import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class DataECRHeader {
    public StringBuffer GetHeader(int RepCode) {
        SysPGM.SystemPGMData SysPGMData = new SysPGM().GetSysPGMData();

        StringBuffer Header = new StringBuffer();

        Header.append("-<#I ");
        Header.append(android.os.Build.MODEL.trim() + ";");
        Header.append("Version: " + MainActivity.VersionNo + " Build: " + MainActivity.BuildNo + ";");
        Header.append("MACAdress: " + new NetworkLib().getLocalMacAdress(MainActivity.getMainContext()) + ";");
        Header.append("MachineNo: " + String.valueOf(MainActivity.SysPGMData.EcrNumber.GetInt()) + ";");
        Header.append(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO) + ": " + GeneralSysPGM.getInstance().GetTaxNumber() + ";");

        try {
            // Report code 31 appends serial, manufacturer, device name and two type fields in
            // place of the licence and tracking fields.
            if (RepCode == 31) {
                TSE_QRCodeDB TSE_QRCodeDB = new TSE_QRCodeDB();
                // Record 2 supplies only the type field written after the device name, while
                // record 3 supplies the serial and the final type field.
                TSE_QRCodeDB.SignaturData ExpireDate = TSE_QRCodeDB.GetTSEDataRec(2);
                TSE_QRCodeDB.SignaturData SerialData = TSE_QRCodeDB.GetTSEDataRec(3);
                String TSE_SNR = "";
                if (SerialData.EndSignatur.trim().length() > 0) {
                    // The stored serial is Base64 text, so it is decoded to bytes and then turned
                    // back into a string.
                    TSE_SNR = new Library().ByteArray2String(Base64.decode(SerialData.EndSignatur, Base64.NO_WRAP));
                    Header.append(TSE_SNR + ";");
                }
                else Header.append("      ;");

                Header.append(android.os.Build.MANUFACTURER.trim() + ";" + SysPGMData.EcrName + ";");

                // Empty values are replaced by runs of spaces, so the field count stays the same.
                if (ExpireDate.TSE_Type.trim().length() > 0) Header.append (ExpireDate.TSE_Type.trim() + ";");
                else Header.append("      ;");
                if (SerialData.TSE_Type.trim().length() > 0) Header.append (SerialData.TSE_Type.trim());
                else Header.append("    ");

                Header.append(">\r\n");
            } else {
                Header.append(LicenseTool.GetLicenceCode(MainActivity.getMainContext()) + ";");
                Header.append(SysPGMData.CheckTracking.trim() + ";" + SysPGMData.ClerkInterrupt.trim() + ">\r\n");
            }
        } catch (Exception e) {
            // Any exception ends the record right after the fields already appended, so the header
            // still closes with ">\r\n".
            Header.append(">\r\n");
        }
        return Header;
    }

    public StringBuffer GetHeader(ConnectionTblDB.ConnectData ECRData) {
        StringBuffer Header = new StringBuffer();

        Header.append("-<#I ");
        Header.append(ECRData.ECRName + ";");
        Header.append("Version: " + MainActivity.VersionNo + " Build: " + MainActivity.BuildNo + ";");
        Header.append("MACAdress: " + ECRData.MacAdress + ";");
        // The machine number comes from the connection's stored settings data, not from the local
        // settings used by the other overload.
        Header.append("MachineNo: " + String.valueOf(ECRData.PGM.GetDigitData(10, 4)) + ";");
        // The tax number still comes from local settings even though the other fields come from
        // the connection record.
        Header.append(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO) + ": " + GeneralSysPGM.getInstance().GetTaxNumber() + ">\r\n");

        return Header;
    }
}
