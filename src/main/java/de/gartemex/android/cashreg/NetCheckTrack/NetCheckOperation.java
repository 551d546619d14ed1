/*
 * Serves check-tracking requests from client registers. A check's index record is read from the
 * check-tracking content provider and marked busy while a client holds it. The requesting clerk's
 * rights are checked, and the index is returned with the check's detail lines. A check with no
 * stored index gets a fresh client or external index, and any stale details are deleted. A refused
 * request releases the busy mark again.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.buffer.DetailDB;
import de.gartemex.android.cashreg.database.buffer.IndexDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

public class NetCheckOperation{
	
	final Uri INDEX_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "index");
	final Uri DETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "detail");
	
	IndexDB IndexData=new IndexDB();
	DetailDB DetailRegData=new DetailDB();
	
	public NetCheckOperation(){
	}
	
	/**
	 * ErrNo comes from the lookup. Any positive value, such as an already busy check, returns at
	 * once with empty details.
	 */
	public ResponceContainer GetIndexData(ResponceContainer Request,ResponceContainer Responce) {
		Responce.ErrNo=GetIndexByCheckNo(Request.CheckNo,Request.ClerkNo,Responce.RspIndex);
		Responce.RspDetails.clear();
		if(Responce.ErrNo>0){
			LogCat.LogTracking("GetIndexData Responce ERR = "+Responce.ErrNo);
			return Responce;		
		}
		if(Responce.RspIndex.CheckSTS==EIndexReg.CHECKSTS_NB){
			if(Responce.ErrNo==ErrorNo.ERR_CHECKSINGLEBUSY|| Responce.ErrNo==ErrorNo.ERR_CLERKSINGLEBUSY)return Responce;
			int ErrNo=0;
		    // On success the details are sent and the index is updated for the requesting clerk
		    // and stored back. On refusal the busy mark set during the lookup is released.
		    if((ErrNo=NetIndexAccessCheck(Responce.RspIndex,Request.ClerkNo))==0){
		    	Responce.RspDetails.addAll(new CheckTrack().GetDetailData(Request.CheckNo,true));
		         Responce.RspIndex=CurrentReg.getInstance().UpdateClientIndex(Responce.RspIndex,Request.ClerkNo);
		         new CheckTrack().PutIndexByCheckNo(Request.CheckNo,Responce.RspIndex);
				 LogCat.LogTracking("GetIndexData Detail Next Size = "+Responce.RspDetails.size());
		    }
		    else{
		    	Responce.ErrNo=ErrNo;
		    	new CheckTrack().ReleaseIndexByCheckNo(Request.CheckNo);
				LogCat.LogTracking("GetIndexData Request ERR = "+ErrNo);
		    }
		}
		else{
			// When there is no existing check, a new client index is built and stored, and
			// leftover detail rows under that number are deleted.
			Responce.RspIndex=CurrentReg.getInstance().MakeClientIndex(Request.CheckNo,Responce.RspIndex,Request.ClerkNo);
	    	new CheckTrack().PutIndexByCheckNo(Request.CheckNo,Responce.RspIndex);
	    	new CheckTrack().DeleteDetailData(Request.CheckNo);
		}
		return Responce;		
	}
	
	public ResponceContainer GetNetClerkData(ResponceContainer Request,ResponceContainer Responce) {
		Responce.Answer=new CheckTrack().IsClerkNoExist(Request.CheckNo);
		Responce.RspDetails.clear();
		Responce.ErrNo=0;
		LogCat.LogTracking("##GetClerkData = "+Responce.Answer+" "+Request.ClerkNo);
		if(Responce.Answer){
			Responce.RspIndex=new CheckTrack().GetIndexByCheckNo(Request.CheckNo,Request.ClerkNo,Responce.RspIndex);
			LogCat.LogTracking("###GetClerkData = "+Responce.RspIndex.CheckSTS+" "+ErrorNo.getInstance().GetError());
			if(Responce.RspIndex.CheckSTS==EIndexReg.CHECKSTS_NB||Responce.RspIndex.BusyFlag>0){
				// The busy result is read from the ErrorNo singleton rather than a return value,
				// and it is cleared after being copied so a later request does not see it.
				if(ErrorNo.getInstance().GetError()==ErrorNo.ERR_CHECKSINGLEBUSY || ErrorNo.getInstance().GetError()==ErrorNo.ERR_CLERKSINGLEBUSY){
			    	Responce.ErrNo=ErrorNo.getInstance().GetError();
		        	ErrorNo.getInstance().ClearError();
					return Responce;
				}
				int ErrNo=0;
			    if((ErrNo=NetIndexAccessCheck(Responce.RspIndex,Request.ClerkNo))==0){
			    	Responce.RspDetails.addAll(new CheckTrack().GetDetailData(Request.CheckNo,true));
			         Responce.RspIndex=CurrentReg.getInstance().UpdateClientIndex(Responce.RspIndex,Request.ClerkNo);
			    }
			    else{
			    	Responce.ErrNo=ErrNo;
			    	new CheckTrack().ReleaseIndexByCheckNo(Request.CheckNo);
			    	ErrorNo.getInstance().ClearError();
			    }
			}
			else{
				Responce.RspIndex=CurrentReg.getInstance().MakeClientIndex(Request.CheckNo,Responce.RspIndex,Request.ClerkNo);
		    	new CheckTrack().DeleteDetailData(Request.CheckNo);
			}
		}
		return Responce;		
	}
	
		
	/**
	 * Saves the guest receipt sent by the client. TSE data is inserted only when it carries a
	 * positive DBRecNo. Answer is always true.
	 */
	public ResponceContainer SaveGuestRct(ResponceContainer Request,ResponceContainer Responce) {
		LogCat.LogTracking("SaveGuestRct "+Request.RspDetails.size());
		Receipt.getInstance().SaveGuestReceipt(Request.RspIndex,Request.RspDetails);
		if(Request.TSEData.DBRecNo>0){
			new TSE_QRCodeDB().InsertData(Request.TSEData);
		}
		Responce.Answer=true;
		return Responce;		
	}
	
	/**
	 * A null index from GetExternalIndex means the access check refused the clerk, and the
	 * response reports ERR_WRONGCLERK.
	 */
	public ResponceContainer GetSepIndexData(ResponceContainer Request,ResponceContainer Responce) {
		LogCat.LogTracking("GetSepIndexData "+Request.CheckNo+" "+Request.Answer);
		Responce.RspIndex=GetExternalIndex(Request.CheckNo,Request.ClerkNo);
		Responce.RspDetails.clear();
		if(Responce.RspIndex==null){
			Responce.ErrNo=ErrorNo.ERR_WRONGCLERK;
			Responce.Answer=false;
			return Responce;
		}
		Responce.RspDetails.addAll(new CheckTrack().GetDetailData(Request.CheckNo,true));
		Responce.Answer=true;
		return Responce;		
	}
	
	
	public EIndexReg 	GetExternalIndex(EBCD CheckNo,EBCD ClerkNo){
		EIndexReg Index=new EIndexReg();
		NetCheckTrack MyCheckTrack=new NetCheckTrack();

		Index.Init();
		Index=MyCheckTrack.GetIndexByCheckNo(CheckNo,ClerkNo,Index);
		if(Index.CheckSTS==EIndexReg.CHECKSTS_NB){
			// When the check is already busy, the index is returned unchanged without an access
			// check; the caller learns of the busy state only through the ErrorNo singleton.
			if(ErrorNo.getInstance().GetError()==ErrorNo.ERR_CHECKSINGLEBUSY || ErrorNo.getInstance().GetError()==ErrorNo.ERR_CLERKSINGLEBUSY)
				return Index;
			if(NetIndexAccessCheck(Index,ClerkNo)!=0){
				CurrentReg.getInstance().ReleaseIndex(CheckNo);
				return null;
			}
			Index=CurrentReg.getInstance().UpdateExternalIndex(Index,ClerkNo);
		}
		else{
			Index=CurrentReg.getInstance().MakeExternalIndex(CheckNo,Index,ClerkNo);
			MyCheckTrack.DeleteDetailData(CheckNo);
			MyCheckTrack.PutIndexByCheckNo(CheckNo,Index);
		}
		return Index;
	}
	
	public int GetIndexByCheckNo(EBCD CheckNo,EBCD ClerkNo,EIndexReg Index) {
		// The LIKE pattern matches any stored check_no that contains the formatted number, and
		// only the first matching row is used as the index.
		String where="check_no like '%"+CheckNo.toString(EIndexReg.CheckNoLen())+"%'"; 
		int ErrNo=0; 
	  	long IndexDBPtr=0;
	  	Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(INDEX_URI, null, where, null,null);
		// A null cursor is handled like an absent record: the index is initialised for this check
		// and clerk and marked busy.
		if(DataCursor==null){
			Index.Init(CheckNo,ClerkNo);
			new CheckTrack().SetIndexBusy(Index);
		  	return ErrNo;
		}
	    if (DataCursor.moveToFirst()) {
	    	// Column 0 holds the record pointer that SetIndexBusy(long) uses below.
	    	IndexDBPtr = DataCursor.getInt(0);
	        IndexData.GetIndexFromCursor(Index,DataCursor);
	        LogCat.LogTracking("GetNetIndex "+DataCursor.getInt(IndexData.BUSY_FLAG_ID)+" "+CheckNo.toString(EIndexReg.CheckNoLen()));
	        // column 41 holds the busy flag
	        if(DataCursor.getInt(IndexData.BUSY_FLAG_ID)>0){		
	        	// A busy record leaves the index loaded but reports an error. Negative numbers
	        	// give ERR_CLERKSINGLEBUSY, so check -5 with busy flag 1 gives the clerk error,
	        	// while check 5 gives ERR_CHECKSINGLEBUSY. A free record is marked busy and 0 is
	        	// returned.
	        	if(CheckNo.IsMinus())ErrNo=ErrorNo.ERR_CLERKSINGLEBUSY;
	        	else ErrNo=ErrorNo.ERR_CHECKSINGLEBUSY;
	        }
	        else{
	        	new CheckTrack().SetIndexBusy(IndexDBPtr);
	        }
	        while(DataCursor.moveToNext()){
	        	EIndexReg MyIndex=new EIndexReg();
	        	IndexData.GetIndexFromCursor(MyIndex,DataCursor);
	        }
	    }
	    else{
			Index.Init(CheckNo,ClerkNo);
			new CheckTrack().SetIndexBusy(Index);
	    }
	    if(DataCursor!=null && !DataCursor.isClosed())DataCursor.close();
		return ErrNo;
	}
	
	
	/**
	 * The rules apply in order. A training check is refused to a non-training clerk, even a
	 * manager. After that, access is allowed if the check number equals the clerk's interrupt
	 * number, if the clerk is a manager, or if the clerk may open other checks. Otherwise only the
	 * opening clerk gets in. For example, a regular clerk asking for a colleague's non-training
	 * check gets ERR_WRONGCLERK.
	 */
	public int NetIndexAccessCheck(EIndexReg Index,EBCD ClerkNo){
		ClerkDB.ClerkPGMData ClerkPGM=new ClerkDB.ClerkPGMData(); 
		ClerkDataPGM ClerkData=new ClerkDataPGM();
		ClerkDB ClerkDB=new ClerkDB(); 
		 
		ClerkDB.GetClerkBySecretNo(ClerkNo,ClerkPGM);
		ClerkData.ReadPGM(ClerkPGM.ClerkPGM);
		LogCat.LogTracking("AccessCheck "+Index.OpenClerkNo+" "+ClerkNo +" "+ClerkData.IsClerkTraining() +" "+ClerkPGM.GetClerkInterruptNo().toFormatedString(10));
		
		if(Index.IsTrainingClerk && !ClerkData.IsClerkTraining()){
			return ErrorNo.ERR_WRONGCLERK;
		}
		if(Index.CheckNo.Compare(ClerkPGM.GetClerkInterruptNo())){
			return 0;
		}
		if(ClerkData.IsClerkManager()){
			return 	0;
		}
		if(ClerkData.IsCanOpenOtherCheck()){
			return 0;
		}
		if(!Index.OpenClerkNo.Compare(ClerkNo)){
			return ErrorNo.ERR_WRONGCLERK;
		}
		return 0;
	}
}
