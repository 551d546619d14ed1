package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;

//************************************************************************************
//	CurrentClerk
//		Gets Clerk PGM Data for the current Clerk
//      for internal check purposes
//      (interface between ClerkDataPGM and other classes)
//
//	Functions:
//	          getInstance()
//	          IsClerkSignOn()
//
//************************************************************************************
public class CurrentClerk extends ClerkDataPGM
{
  private static CurrentClerk CurClerkPGMInstance = null;

  public static synchronized CurrentClerk getInstance()
  {
    if (CurClerkPGMInstance == null)
    {
      CurClerkPGMInstance = new CurrentClerk();
    }
    // ReadCurPGM runs on every call, not only at creation, so the instance reflects whichever
    // clerk ClerkKey holds now.
    ReadCurPGM(ClerkKey.getClerkPGM().ClerkPGM);

    return CurClerkPGMInstance;
  } // end of getInstance

//
//	Function:	IsClerkSignOn
//
//	Inputs:		    -
//
//	Outputs:		true - Signed On, false - Not signed on
//
  public boolean IsClerkSignOn()
  {
    // Sign-on state is read live from ClerkKey, not from the data loaded into this instance.
    return ClerkKey.getClerkPGM().IsSignedOn;
  }

} // end of CurrentClerk
