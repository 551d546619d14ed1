/*
 * Holds one shared calculation context behind a lazily created singleton: the clerk number and the
 * clerk, reverse and training flags. Callers either work on the live context or take a separate
 * CalContext whose fields are set from it.
 */
package de.gartemex.android.cashreg.calfiles;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class CalFileContext {

    private static CalFileContext ContextInstance = null;

    private CalContext CalContext = new CalContext();

    public static synchronized CalFileContext getInstance() {
        if(ContextInstance == null) {
            ContextInstance = new CalFileContext();
        }
        return ContextInstance;
    }

    public CalFileContext.CalContext GetCurrentContext() {
        return CalContext;
    }

    public CalFileContext.CalContext GetCopyOfContext() {
        CalContext CopyContext = new CalContext();
        CopyContext.ClerkNo.SetEBCD( CalContext.ClerkNo );
        CopyContext.CalClerk = CalContext.CalClerk;
        CopyContext.CalReverse = CalContext.CalReverse;
        CopyContext.IsTraining = CalContext.IsTraining;
        return CopyContext;
    }

    public static class CalContext {
        public EBCD ClerkNo = new EBCD();
        public boolean CalClerk = false;
        public boolean CalReverse = false;
        public boolean IsTraining = false;
        /**
         * Fills the context from the current clerk: the number comes from the clerk program, the
         * clerk flag is set, reverse is cleared and training follows the clerk's state.
         */
        public void Init() {
            ClerkNo.SetEBCD( ClerkKey.getClerkPGM().SecretNo );
            CalClerk = true;
            CalReverse = false;
            IsTraining = CurrentClerk.getInstance().IsClerkTraining();
        }
    }

}
