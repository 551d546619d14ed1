/*
 * Decodes the option digits of an order-advice key program held in the inherited KeyPGM. Each
 * method reads a digit position and tests bit values 1, 2, 4 or 8, or returns a raw digit value.
 * Tour kind and line kind return the int constants declared here.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import de.gartemex.android.cashreg.main.key.pgm.KeyPGMDef;

public class OrderAdvicePGM extends KeyPGMDef {

    public final int TourNone = 0;
    public final int ItemTour1 = 1;
    public final int ItemTour2 = 2;
    public final int ItemTour3 = 3;
    public final int ItemTour4 = 4;
    public final int ItemTour5 = 5;
    public final int ItemTour6 = 6;

    public final int NormalItemLine = 0;
    public final int MainItemLine = 1;
    public final int TourItemLine = 2;
    public final int InfoLine = 3;
    public final int SelectLine = 4;

    public boolean Add2OrderValue() {
        return KeyPGM.GetBitData(1, 1);
    }

    public boolean DotEntryAllowed() {
        return KeyPGM.GetBitData(1, 2);
    }

    public boolean OrderQtyX10() {
        return KeyPGM.GetBitData(1, 4);
    }

    public boolean IsOptimoBVS() {
        return KeyPGM.GetBitData(2, 1);
    }

    public boolean CustQtyAllowed() {
        return KeyPGM.GetBitData(2, 2);
    }

    public boolean MinQtyOverride() {
        return KeyPGM.GetBitData(2, 4);
    }

    /**
     * Bits are tested only when GetDigitData(3,2) is positive. The order is digit 3 bits 1, 2, 4,
     * then digit 4 bits 1, 2, 4, and the first set bit wins; for example, digit 3 bits 2 and 4
     * both set yields ItemTour2. Otherwise the method returns 0, the TourNone value.
     */
    public int GetKindOfTourItem() {

        if (KeyPGM.GetDigitData(3,2) > 0) {
            if (KeyPGM.GetBitData(3, 1))
                return ItemTour1;
            if (KeyPGM.GetBitData(3, 2))
                return ItemTour2;
            if (KeyPGM.GetBitData(3, 4))
                return ItemTour3;
            if (KeyPGM.GetBitData(4, 1))
                return ItemTour4;
            if (KeyPGM.GetBitData(4, 2))
                return ItemTour5;
            if (KeyPGM.GetBitData(4, 4))
                return ItemTour6;
        }
        return 0;
    }

    public boolean CustOrderWithLogic() {
        return KeyPGM.GetBitData(5, 2);
    }

    /**
     * The first set bit of digit 6 wins in the order 1, 2, 4, 8. A positive digit with none of
     * these bits set still falls through to NormalItemLine.
     */
    public int GetKindOfItemLine() {
        if (KeyPGM.GetDigitData(6,1) > 0) {
            if (KeyPGM.GetBitData(6, 1))
                return MainItemLine;
            if (KeyPGM.GetBitData(6, 2))
                return TourItemLine;
            if (KeyPGM.GetBitData(6, 4))
                return InfoLine;
            if (KeyPGM.GetBitData(6, 8))
                return SelectLine;
            }
        return NormalItemLine;
        }

    /**
     * Returns the raw GetDigitData(7,2) value without further checks.
     */
    public int GetProductionRec() {
        return KeyPGM.GetDigitData(7,2);

    }

    }
