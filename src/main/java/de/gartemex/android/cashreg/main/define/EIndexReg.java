/*
 * Holds the header record of one check: its identity, clerk numbers, creation and open stamps, and
 * running totals, subtotals and tax buckets kept as EBCD values. The constructor allocates every
 * EBCD field and the ItemSTS once. Init, Copy, RctOpenCopy and GetSepIndex then write into those
 * same objects through SetEBCD or SetInt rather than replacing them, so one header can be reused.
 * Add and the tax helpers adjust totals in place. The class is Serializable so a whole header can
 * be stored at once.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ItemSTS;

import java.io.Serializable;

public class EIndexReg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Init sets CheckSTS to 0, which matches CHECKSTS_NEW.
	 */
	public static final int CHECKSTS_NEW = 0;
	public static final int CHECKSTS_NB = 1;
	public static final int CHECKSTS_FIN = 2;
	public static final int CHECKSTS_BUSY = 3;

    public int     CheckID;
    public int     CheckType;
	public EBCD  CheckNo;
    public String  MCID;
    public EBCD  SeqNo;
    public int     CheckSTS;
    public int     DayOfWeek;
    public String  Date;
    public String  Time;
    public EBCD  OpenClerkNo;
    public EBCD  LastClerkNo;
    public EBCD  CurrentClerkNo;
    public int     CustCheckType;
    public int     OpenCt;
    /**
     * Copy and RctOpenCopy carry this value over, but Add and ClearTotalizer leave it unchanged.
     */
    public EBCD  TLALLAmount;
    public EBCD  TLQuantity;
    public EBCD  TLAmount;
    public EBCD  TLDiscount;
    public EBCD  STQuantity;
    public EBCD  STAmount;
    public EBCD  STDiscount;
    public EBCD  Tax1;
    public EBCD  Tax2;
    public EBCD  Tax3;
    public EBCD  Tax4;
    public EBCD  Tax5;
    public EBCD  Tax6;
    public EBCD  TaxFree;
    /**
     * The Open* fields record where and when the check was opened. Init clears them, and
     * RctOpenCopy fills them from the source's current MCID, SeqNo, Date, Time and DayOfWeek.
     */
    public String  OpenMCID;
    public EBCD  OpenSeqNo;
    public String  OpenDate;
    public String  OpenTime;
    public int	 OpenDayOfWeek;
    public String  CheckName;
    public EBCD  PrevAmount;
    public EBCD  OccupationID;

	public boolean IsTrainingClerk;
	public boolean IsManagerClerk;
    public int     AgeCtrl_18;
    public int     AgeCtrl_16;
 	public int	 RctCounter;	//for Rct function
	public EBCD  RctNumber;		//for Rct function
	public ItemSTS Status;
	public int	 CustCt;
	/**
	 * Init resets BusyFlag and ErrorFlag, but neither Copy nor RctOpenCopy carries them over, so
	 * they keep the target's own values.
	 */
	public int	 BusyFlag;
	public String  CustNumber;
	public long  TransActionNumber;
	public long  TransActionTime;
	public long  OpenTransActionTime;

	public int	BonPosCt;
	public int	ErrorFlag;

	/**
	 * Allocates every EBCD field and Status so that later SetEBCD, SetInt, Add and Clear calls
	 * have an object to write into. The int fields stay 0 and the strings stay empty until Init
	 * fills in the clock and the check number.
	 */
	public EIndexReg() {

		CheckNo = new EBCD();
		MCID = new String();
		SeqNo = new EBCD();
		Date = new String();
		Time = new String();
		OpenClerkNo = new EBCD();
		LastClerkNo = new EBCD();
		CurrentClerkNo = new EBCD();
		TLALLAmount = new EBCD();
		TLQuantity = new EBCD();
		TLAmount = new EBCD();
		TLDiscount = new EBCD();
		STQuantity = new EBCD();
		STAmount = new EBCD();
		STDiscount = new EBCD();
		Tax1 = new EBCD();
		Tax2 = new EBCD();
		Tax3 = new EBCD();
		Tax4 = new EBCD();
		Tax5 = new EBCD();
		Tax6 = new EBCD();
		TaxFree = new EBCD();
		OpenMCID = new String();
		OpenSeqNo = new EBCD();
		OpenDate = new String();
		OpenTime = new String();
		CheckName = new String();
		PrevAmount = new EBCD();
		OccupationID = new EBCD();
		RctNumber = new EBCD();

		Status = new ItemSTS();
		CustNumber = new String();
	}

	/**
	 * Resets the header with check number 0 and a clerk number taken from a default-constructed
	 * EBCD.
	 */
	public void Init(){
		EBCD CheckNo = new EBCD(0);
		this.Init(CheckNo);
	}

	/**
	 * Keeps the caller's check number and uses a default-constructed EBCD as the clerk for all
	 * three clerk fields.
	 */
	public void Init(EBCD NewCheckNo){
		EBCD ClerkNo = new EBCD();
		this.Init(NewCheckNo,ClerkNo);
	}
	/**
	 * Full reset. Date and Time take the current clock from ClockLib, while the Open* stamps are
	 * cleared. A freshly initialised header therefore has a creation time but no open time until
	 * RctOpenCopy or a direct write sets one.
	 */
	public void Init(EBCD NewCheckNo, EBCD ClerkNo) {
		StringBuffer EmptyString = new StringBuffer();
		ClockLib ClockLibrary = new ClockLib();

        EmptyString.delete(0, EmptyString.length());

        CheckID = 0;
        CheckType = 0;
	    CustCheckType = 0;
        // Writes into the existing CheckNo object instead of storing the caller's reference.
        CheckNo.SetEBCD(NewCheckNo);
        MCID=EmptyString.toString();
        SeqNo.SetInt(0);
        CheckSTS=0;
        DayOfWeek=0;
        Date=ClockLibrary.GetCurrentDate();
        Time=ClockLibrary.GetCurrentTime();
        // All three clerk roles start with the same clerk.
        OpenClerkNo.SetEBCD(ClerkNo);
        LastClerkNo.SetEBCD(ClerkNo);
        CurrentClerkNo.SetEBCD(ClerkNo);
        OpenCt=0;
        TLALLAmount.SetInt(0);
        TLQuantity.SetInt(0);
        TLAmount.SetInt(0);
        TLDiscount.SetInt(0);
        STQuantity.SetInt(0);
        STAmount.SetInt(0);
        STDiscount.SetInt(0);
        Tax1.SetInt(0);
        Tax2.SetInt(0);
        Tax3.SetInt(0);
        Tax4.SetInt(0);
        Tax5.SetInt(0);
        Tax6.SetInt(0);
        TaxFree.SetInt(0);
        OpenMCID=EmptyString.toString();
        OpenSeqNo.SetInt(0);
        OpenDate=EmptyString.toString();
        OpenTime=EmptyString.toString();
        OpenDayOfWeek=0;
        CheckName=EmptyString.toString();
        PrevAmount.SetInt(0);
        OccupationID.SetInt(0);

		IsTrainingClerk=false;
		IsManagerClerk=false;
        AgeCtrl_18=0;
        AgeCtrl_16=0;
	 	RctCounter = 0;		//for Rct function
		RctNumber.SetInt(0);
		Status.Clear();

		CustCt = 0;
		BusyFlag = 0;
		CustNumber = EmptyString.toString();
		TransActionNumber = 0;
		TransActionTime = 0;
		OpenTransActionTime = 0;

		BonPosCt = 0;
		ErrorFlag = 0;
	}

	/**
	 * Copies Source into this header field by field. EBCD values go through SetEBCD into this
	 * object's own instances, and Strings share references, which is harmless because they are
	 * immutable. BusyFlag and ErrorFlag are not copied.
	 */
	public void Copy(EIndexReg Source){
		this.CheckID = Source.CheckID;
		this.CheckType = Source.CheckType;
		this.CheckNo.SetEBCD(Source.CheckNo);
		this.MCID=Source.MCID;
		this.SeqNo.SetEBCD(Source.SeqNo);
		this.CheckSTS = Source.CheckSTS;
		this.DayOfWeek = Source.DayOfWeek;
		this.Date=Source.Date;
		this.Time=Source.Time;
		this.OpenClerkNo.SetEBCD(Source.OpenClerkNo);
		this.LastClerkNo.SetEBCD(Source.LastClerkNo);
		this.CurrentClerkNo.SetEBCD(Source.CurrentClerkNo);
		this.CustCheckType = Source.CustCheckType;
		this.OpenCt = Source.OpenCt;
		this.TLQuantity.SetEBCD(Source.TLQuantity);
		this.TLAmount.SetEBCD(Source.TLAmount);
		this.TLDiscount.SetEBCD(Source.TLDiscount);
		this.STQuantity.SetEBCD(Source.STQuantity);
		this.STAmount.SetEBCD(Source.STAmount);
		this.STDiscount.SetEBCD(Source.STDiscount);
		this.Tax1.SetEBCD(Source.Tax1);
		this.Tax2.SetEBCD(Source.Tax2);
		this.Tax3.SetEBCD(Source.Tax3);
		this.Tax4.SetEBCD(Source.Tax4);
		this.Tax5.SetEBCD(Source.Tax5);
		this.Tax6.SetEBCD(Source.Tax6);
		this.TaxFree.SetEBCD(Source.TaxFree);
		this.OpenMCID = Source.OpenMCID;
		this.OpenSeqNo.SetEBCD(Source.OpenSeqNo);
		this.OpenDate = Source.OpenDate;
		this.OpenTime = Source.OpenTime;
		this.OpenDayOfWeek = Source.OpenDayOfWeek;
		this.CheckName = Source.CheckName;
		this.PrevAmount.SetEBCD(Source.PrevAmount);
		this.OccupationID.SetEBCD(Source.OccupationID);

		this.IsTrainingClerk = Source.IsTrainingClerk;
		this.IsManagerClerk = Source.IsManagerClerk;
		this.AgeCtrl_18 = Source.AgeCtrl_18;
		this.AgeCtrl_16 = Source.AgeCtrl_16;
	 	this.RctCounter = Source.RctCounter;
		this.RctNumber.SetEBCD(Source.RctNumber);
		this.TLALLAmount.SetEBCD(Source.TLALLAmount);
		// Takes over Source's status value without sharing its ItemSTS object.
		this.Status.SetStatus(Source.Status.GetStatus());

		this.CustCt = Source.CustCt;
		this.CustNumber = Source.CustNumber;
		this.TransActionNumber = Source.TransActionNumber;
		this.TransActionTime = Source.TransActionTime;
		this.OpenTransActionTime = Source.OpenTransActionTime;

		this.BonPosCt = Source.BonPosCt;
	}

	/**
	 * Works like Copy but makes Source's current state the opening state. For example, if Source
	 * has OpenClerkNo 2 and CurrentClerkNo 5, all three clerk fields here become 5. OpenMCID,
	 * OpenSeqNo, OpenDate, OpenTime and OpenDayOfWeek take Source's MCID, SeqNo, Date, Time and
	 * DayOfWeek.
	 */
	public void RctOpenCopy(EIndexReg Source){
		this.CheckID = Source.CheckID;
		this.CheckType = Source.CheckType;
		this.CheckNo.SetEBCD(Source.CheckNo);
		this.MCID=Source.MCID;
		this.SeqNo.SetEBCD(Source.SeqNo);
		this.CheckSTS = Source.CheckSTS;
		this.DayOfWeek = Source.DayOfWeek;
		this.Date=Source.Date;
		this.Time=Source.Time;
		this.OpenClerkNo.SetEBCD(Source.CurrentClerkNo);
		this.LastClerkNo.SetEBCD(Source.CurrentClerkNo);
		this.CurrentClerkNo.SetEBCD(Source.CurrentClerkNo);
		this.CustCheckType = Source.CustCheckType;
		this.OpenCt = Source.OpenCt;
		this.TLQuantity.SetEBCD(Source.TLQuantity);
		this.TLAmount.SetEBCD(Source.TLAmount);
		this.TLALLAmount.SetEBCD(Source.TLALLAmount);
		this.TLDiscount.SetEBCD(Source.TLDiscount);
		this.STQuantity.SetEBCD(Source.STQuantity);
		this.STAmount.SetEBCD(Source.STAmount);
		this.STDiscount.SetEBCD(Source.STDiscount);
		this.Tax1.SetEBCD(Source.Tax1);
		this.Tax2.SetEBCD(Source.Tax2);
		this.Tax3.SetEBCD(Source.Tax3);
		this.Tax4.SetEBCD(Source.Tax4);
		this.Tax5.SetEBCD(Source.Tax5);
		this.Tax6.SetEBCD(Source.Tax6);
		this.TaxFree.SetEBCD(Source.TaxFree);
		this.OpenMCID = Source.MCID;
		this.OpenSeqNo.SetEBCD(Source.SeqNo);
		this.OpenDate = Source.Date;
		this.OpenTime = Source.Time;
		this.OpenDayOfWeek = Source.DayOfWeek;
		this.CheckName = Source.CheckName;
		this.PrevAmount.SetEBCD(Source.PrevAmount);
		this.OccupationID.SetEBCD(Source.OccupationID);
		this.IsTrainingClerk = Source.IsTrainingClerk;
		this.IsManagerClerk = Source.IsManagerClerk;
		this.AgeCtrl_18 = Source.AgeCtrl_18;
		this.AgeCtrl_16 = Source.AgeCtrl_16;
	 	this.RctCounter = Source.RctCounter;		//for Rct function
		this.RctNumber.SetEBCD(Source.RctNumber);		//for Rct function
		this.Status.SetStatus(Source.Status.GetStatus());

		this.CustCt = Source.CustCt;
		this.CustNumber = Source.CustNumber;
		this.TransActionNumber = Source.TransActionNumber;
		this.TransActionTime = Source.TransActionTime;
		this.OpenTransActionTime = Source.OpenTransActionTime;

		this.BonPosCt = Source.BonPosCt;
	}

	/**
	 * Adds Index's quantities, amounts, discounts, tax buckets and PrevAmount onto this header.
	 * For example, TLAmount 10 plus Index's 3 gives 13. Identity fields and TLALLAmount are
	 * untouched.
	 */
	public void Add(EIndexReg Index){
		this.TLQuantity.Add(Index.TLQuantity);
		this.TLAmount.Add(Index.TLAmount);
		this.TLDiscount.Add(Index.TLDiscount);
		this.STQuantity.Add(Index.STQuantity);
		this.STAmount.Add(Index.STAmount);
		this.STDiscount.Add(Index.STDiscount);
		this.Tax1.Add(Index.Tax1);
		this.Tax2.Add(Index.Tax2);
		this.Tax3.Add(Index.Tax3);
		this.Tax4.Add(Index.Tax4);
		this.Tax5.Add(Index.Tax5);
		this.Tax6.Add(Index.Tax6);
		this.TaxFree.Add(Index.TaxFree);
		this.PrevAmount.Add(Index.PrevAmount);
		// Status is overwritten with Index's status, not combined with it.
		this.Status.SetStatus(Index.Status.GetStatus());
	}

	/**
	 * Fills this header's identity, clerk, open-stamp, name, age-control and customer-number
	 * fields from Index, but uses NewCheckNo as the check number. Totals, taxes, Status and the
	 * clerk flags keep their current values. Returns this.
	 */
	public EIndexReg GetSepIndex(EIndexReg Index, EBCD NewCheckNo){
        CheckID = Index.CheckID;
        CheckType = Index.CheckType;
        CheckNo.SetEBCD(NewCheckNo);
        MCID=Index.MCID;
        SeqNo.SetEBCD(Index.SeqNo);
        CheckSTS=Index.CheckSTS;
        DayOfWeek=Index.DayOfWeek;
        Date=Index.Date;
        Time=Index.Time;
        OpenClerkNo.SetEBCD(Index.OpenClerkNo);
        LastClerkNo.SetEBCD(Index.LastClerkNo);
        CurrentClerkNo.SetEBCD(Index.CurrentClerkNo);
        OpenCt=Index.OpenCt;
        OpenMCID=Index.OpenMCID;
        OpenSeqNo.SetEBCD(Index.OpenSeqNo);
        OpenDate=Index.OpenDate;
        OpenTime=Index.OpenTime;
        OpenDayOfWeek=Index.OpenDayOfWeek;
        CheckName=Index.CheckName;

        AgeCtrl_18=Index.AgeCtrl_18;
        AgeCtrl_16=Index.AgeCtrl_16;
		CustNumber=Index.CustNumber;
		return this;
	}

	/**
	 * Clears the quantity, amount, discount, tax and PrevAmount totals. TLALLAmount, RctNumber and
	 * the identity fields are left as they are.
	 */
	public void ClearTotalizer(){
		TLQuantity.Clear();
		TLAmount.Clear();
		TLDiscount.Clear();
		STQuantity.Clear();
		STAmount.Clear();
		STDiscount.Clear();
		Tax1.Clear();
		Tax2.Clear();
		Tax3.Clear();
		Tax4.Clear();
		Tax5.Clear();
		Tax6.Clear();
		TaxFree.Clear();
		PrevAmount.Clear();
	}

	/**
	 * Maps 1 to 6 onto Tax1 to Tax6 and 7 onto TaxFree. It returns the live field, so changes the
	 * caller makes alter this header. Any other number, 0 included, gives null.
	 */
	public EBCD GetTaxAmount(int TaxNo){
		switch(TaxNo){
		case 1:
			return Tax1;
		case 2:
			return Tax2;
		case 3:
			return Tax3;
		case 4:
			return Tax4;
		case 5:
			return Tax5;
		case 6:
			return Tax6;
		case 7:
			return TaxFree;
		}
		return null;
	}

	/**
	 * Uses the same mapping as GetTaxAmount. Any other TaxNo, 0 included, is silently ignored.
	 */
	public void SetTaxAmount(int TaxNo, EBCD TaxAmount){
		switch(TaxNo){
		case 1:
			Tax1.SetEBCD(TaxAmount);
			break;
		case 2:
			Tax2.SetEBCD(TaxAmount);
			break;
		case 3:
			Tax3.SetEBCD(TaxAmount);
			break;
		case 4:
			Tax4.SetEBCD(TaxAmount);
			break;
		case 5:
			Tax5.SetEBCD(TaxAmount);
			break;
		case 6:
			Tax6.SetEBCD(TaxAmount);
			break;
		case 7:
			TaxFree.SetEBCD(TaxAmount);
			break;
		}
	}

	/**
	 * Unlike SetTaxAmount, both 0 and 7 go to TaxFree. For example, AddTaxAmount(0, x) adds x to
	 * TaxFree, while SetTaxAmount(0, x) changes nothing.
	 */
	public void AddTaxAmount(int TaxNo, EBCD TaxAmount){
		switch(TaxNo){
		case 1:
			Tax1.Add(TaxAmount);
			break;
		case 2:
			Tax2.Add(TaxAmount);
			break;
		case 3:
			Tax3.Add(TaxAmount);
			break;
		case 4:
			Tax4.Add(TaxAmount);
			break;
		case 5:
			Tax5.Add(TaxAmount);
			break;
		case 6:
			Tax6.Add(TaxAmount);
			break;
		case 0:
			TaxFree.Add(TaxAmount);
			break;
		case 7:
			TaxFree.Add(TaxAmount);
			break;
		}
	}

	/**
	 * Clears only the seven tax buckets. Quantities, amounts and discounts stay.
	 */
	public void ClearTaxAmount(){
		Tax1.Clear();
		Tax2.Clear();
		Tax3.Clear();
		Tax4.Clear();
		Tax5.Clear();
		Tax6.Clear();
		TaxFree.Clear();
	}

	/**
	 * A negative check number marks the header as a clerk interrupt.
	 */
	public boolean IsClerkInterrupt(){
		return this.CheckNo.IsMinus();
	}

	/**
	 * Fixed length of 12 for a check number.
	 */
	public static int CheckNoLen(){
		return 12;
	}
}
