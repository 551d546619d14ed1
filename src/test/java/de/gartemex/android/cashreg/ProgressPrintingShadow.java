/*
 * Shadows ProgressDialog so that every message the program sets is printed to standard output and
 * then passed on to the real dialog.
 */
package de.gartemex.android.cashreg;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ProgressDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Prints the text of each progress bar the program opens (the table creation at start). */
@Implements(ProgressDialog.class)
public class ProgressPrintingShadow extends ShadowProgressDialog {

    /**
     * Robolectric injects the dialog that this shadow belongs to.
     */
    @RealObject private ProgressDialog realDialog;

    @Implementation
    protected void setMessage(CharSequence message) {
        System.out.println("  [progress] " + message);
        // The @Direct reflector calls the real setMessage and skips this shadow; calling
        // realDialog.setMessage here would come back into this method.
        reflector(ProgressDialogReflector.class, realDialog).setMessage(message);
    }

    @ForType(ProgressDialog.class)
    interface ProgressDialogReflector {
        @Direct
        void setMessage(CharSequence message);
    }
}
