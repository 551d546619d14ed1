/*
 * Key settings screen that adds no controls and returns the inherited function program and price
 * unchanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import de.gartemex.android.cashreg.library.EBCD;

// 未定義キー

public class NopActivity extends KeyPGMActivity {

    @Override
    public void StartPGMSetting() {
        // No Operation
    }

    @Override
    public EBCD GetFuncPGM() {
        return(ClassFunkPGM);
    }

    @Override
    public EBCD GetPrice() {
        return(ClassPrice);
    }
}
