/*
 * Holds the open-check key options: a show-all-checks flag at position 1 and a floor-plan flag at
 * position 2. The floor-plan flag depends on the app variant and the device layout.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;

public class OpenChkKeyPGM extends KeyPGMDef
    {
    public boolean DisplayAllChecks()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    /**
     * The floor plan is off in the Lite app, and on mobile devices unless ModelSupport reports the
     * vertical program layout. Only after both checks is the stored bit used.
     */
    public boolean DisplayFloorPlan()
        {
        if(MainActivity.IsKlaRCashLiteApp)
            return(false);
        if(MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
            return(false);
        return(KeyPGM.GetBitData(2,1));
        }

    public void SetDisplayAllChecks(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetDisplayFloorPlan(boolean IsSet)
        {
        // On mobile devices without the vertical layout, the stored bit is forced to false
        // whatever the caller passes. This matches the same check in DisplayFloorPlan.
        if(MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
            IsSet=false;
        KeyPGM.ChangeBitData(IsSet,2,1);
        }
    }
