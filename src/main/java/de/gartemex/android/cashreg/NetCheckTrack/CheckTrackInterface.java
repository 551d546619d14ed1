/*
 * Declares the check-tracking operations, all keyed by an EBCD check or clerk number: storing and
 * reading an index record, marking it busy, releasing or purging it, deleting a check's detail
 * data, clearing open checks, and listing open checks, a clerk's open checks or all busy checks.
 * The SetIndexBusy overloads take either a stored record pointer (long) or an in-memory EIndexReg.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.util.List;

public interface CheckTrackInterface {
	
	public boolean PutIndexByCheckNo(EBCD CheckNo,EIndexReg Index);

	public long SetIndexBusy(long IndexPtr);
	
    public long ReleaseIndexByCheckNo(EBCD CheckNo);
    
    public long PurgeIndexByCheckNo(EBCD CheckNo);
    
	public boolean IsCheckkNoBusy(EBCD CheckNo);

	public long DeleteDetailData(EBCD CheckNo);
	
	public int ClearOpenChecks();
	
	public void ClearAllDetails();

	public EIndexReg GetIndexByCheckNo(EBCD CheckNo,EIndexReg Index);

	public EBCD GetCurrentClerk(EBCD ClerkNo);
	
	public boolean IsClerkNoExist(EBCD ClerkNo);

	public List<EIndexReg> GetOpenChecks();
	
	public List<EIndexReg> GetClerkOpenChecks(EBCD ClerkNo);
	
	public List<EIndexReg> GetALlBusyChecks();
	
	public void SetIndexBusy(EIndexReg Index);

}
