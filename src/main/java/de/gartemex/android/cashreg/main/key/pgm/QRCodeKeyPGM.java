/*
 * Reads and writes one numeric setting through KeyPGM at the pair (1, 1), which the getter and
 * setter share.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class QRCodeKeyPGM extends KeyPGMDef {

    public int getTypeOfQRCodePrint() {

        return KeyPGM.GetDigitData(1, 1);
    }



    public void setTypeOfQRCodePrint(int typeOfQRCodePrint) {

        KeyPGM.SetDigitData(1, 1, typeOfQRCodePrint);
    }

}
