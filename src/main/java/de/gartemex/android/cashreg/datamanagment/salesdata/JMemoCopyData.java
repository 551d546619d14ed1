/*
 * Formats copy-journal records as semicolon-separated lines, reading from the default JMemCopy
 * journal and from the client journals 2 to 11. GetRepBackupItems builds one list of record
 * numbers and resets the shared client state. In that list, the first record of each client
 * journal is marked by adding one million times the client number. GetReportDataByRecNo has to be
 * fed those numbers in list order: a marked number switches the static LastClientNo and puts a
 * client header in front of the line, and the unmarked numbers after it are read from that
 * client's journal. CreateReportData appends the field columns and records the line's detail type
 * for the next call.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JMemoCopyData extends FileOperation
{
	/**
	 * This journal is read while LastClientNo is zero, which is the case for the records listed
	 * before the first marked number.
	 */
	JMemCopy JMemoDB = new JMemCopy();
	/**
	 * Static, so the detail type of the last written line carries over between calls and across
	 * instances; it lets a void line that follows a petrol line keep the petrol price decimals.
	 */
	private static int LastDtlType = 0;
	/**
	 * Static client journal number, kept until GetRepBackupItems resets it or another marked
	 * record number replaces it.
	 */
	private static int LastClientNo = 0;
	
	public String GetFileCommand(boolean IsPeriode)
	{
		return "-<#9001020>\r\n" +  new ClockLib().GetOnlineTime();
	}
	
	/**
	 * Clients 3 to 11 each get their own tag; client 2, like any other value, falls to the default
	 * tag.
	 */
	private String GetNewFileCommand(int ClientNo)
	{
		switch(ClientNo)
		{
		case 3:
			return "-<#9001023>\r\n" +  new ClockLib().GetOnlineTime();
		case 4:
			return "-<#9001024>\r\n" +  new ClockLib().GetOnlineTime();
		case 5:
			return "-<#9001025>\r\n" +  new ClockLib().GetOnlineTime();
		case 6:
			return "-<#9001026>\r\n" +  new ClockLib().GetOnlineTime();
		case 7:
			return "-<#9001027>\r\n" +  new ClockLib().GetOnlineTime();
		case 8:
			return "-<#9001028>\r\n" +  new ClockLib().GetOnlineTime();
		case 9:
			return "-<#9001029>\r\n" +  new ClockLib().GetOnlineTime();
		case 10:
			return "-<#9001030>\r\n" +  new ClockLib().GetOnlineTime();
		case 11:
		return "-<#9001031>\r\n" +  new ClockLib().GetOnlineTime();
		default:
			return "-<#9001022>\r\n" +  new ClockLib().GetOnlineTime();
		}
	}
	
	public String GetReportHeader(boolean IsPeriod)
	{
		return GetFileCommand(IsPeriod);
	}

	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	{
		boolean AddNewHeader = false;
		JMemo.JMemoData JMemData = new JMemo.JMemoData();
		
		// record numbers above 1000000 carry the client number of the copy journal
		if(RecNo > 1000000)
		{
			// For example, 3000015 gives client 3 and record 15, and the header for client 3 goes
			// in front of that record's line.
			LastClientNo = RecNo/1000000;
			RecNo = RecNo % 1000000;
			AddNewHeader = true;
		}
		// An unmarked number that follows a marked one still reads from the same client journal,
		// because LastClientNo keeps its value between calls.
		if(LastClientNo > 0)
		{
			JMemCopy JClient = new JMemCopy(LastClientNo);
			JMemData = JClient.GetJMemoDataRec(RecNo, JMemData);
		}
		else
		{
			JMemData = JMemoDB.GetJMemoDataRec(RecNo, JMemData);
		}
		
		RepCounterDB Counter = new RepCounterDB();
		EBCD XCounter = Counter.GetXCounter(20, false);
		EBCD ZCounter = Counter.GetZCounter(20, false);
		
		// When no record is found, null is returned and the client header is not written either,
		// even though LastClientNo has already switched.
		if(JMemData.DBRecNo > 0)
		{
			StringBuffer WriteString = new StringBuffer();
			if(AddNewHeader)
				WriteString.append(GetNewFileCommand(LastClientNo));
			WriteString.append(String.format("%6s;", XCounter.toString(6)));
			WriteString.append(String.format("%6s;", ZCounter.toString(6)));
			return CreateReportData(WriteString, JMemData, true);
		}
		else
		{
			return null;
		}
	}
	
	
	
	/**
	 * Appends the record's columns to WriteString and returns the whole buffer as a string, so any
	 * header or counters already in it lead the result. The decimal counts of several EBCD fields
	 * are set here, which changes the JMemData object passed in. wEnd decides whether CRLF closes
	 * the line.
	 */
	public String CreateReportData(StringBuffer WriteString, JMemo.JMemoData JMemData, boolean wEnd)
	{
		int IsTrainnig = 0;
		
		WriteString.append(String.format(Locale.GERMANY,"%10d;", JMemData.CheckID));
		WriteString.append(String.format(Locale.GERMANY,"%01d;", JMemData.CheckType));
		// The check number width comes from EIndexReg.CheckNoLen rather than from a fixed value.
		WriteString.append(JMemData.CheckNo.toString(EIndexReg.CheckNoLen()));
		WriteString.append(";");				
		WriteString.append(String.format("%6s;",JMemData.SeqNo.toString(6)));
		WriteString.append(String.format("%16s;",JMemData.MCID));
		WriteString.append(String.format(Locale.GERMANY,"%02d;",JMemData.DayOfWeek));
		WriteString.append(String.format("%10s;",JMemData.Date));
		WriteString.append(String.format("%8s;",JMemData.Time));
		WriteString.append(JMemData.CurrentClerkNo.toString(8));
		WriteString.append(";");
		WriteString.append(String.format(Locale.GERMANY,"%03d;",JMemData.FunctionCode));
		WriteString.append(String.format(Locale.GERMANY,"%03d;",JMemData.DtlType));
		WriteString.append(String.format("%14s;",JMemData.RndCode));
		WriteString.append(String.format(Locale.GERMAN,"%-24s;",JMemData.ItemName));
		WriteString.append(JMemData.PGM.toString(20));
		WriteString.append(";");
		WriteString.append(JMemData.Status.toString(20));
		WriteString.append(";");

		//EBCD Entry
		switch (JMemData.DtlType)
		{
			// TBLTRS_TYPE and SEPCHECK_TYPE entries are written with whatever decimal count they
			// already have. The coupon, tip and tax types below use the amount decimals, and every
			// other type uses four.
			case DTLTYPE.TBLTRS_TYPE:
			case DTLTYPE.SEPCHECK_TYPE:
					WriteString.append(JMemData.Entry.toString(20));
					WriteString.append(";");
				break;
			case DTLTYPE.COUPON_FIN_TYPE:
			case DTLTYPE.COUPON_BLUECODE_TYPE:
			case DTLTYPE.TAXTIP_TYPE:
			case DTLTYPE.TAX1_TYPE:
			case DTLTYPE.TA1_TYPE:
			case DTLTYPE.TAX2_TYPE:
			case DTLTYPE.TA2_TYPE:
			case DTLTYPE.TAX3_TYPE:
			case DTLTYPE.TA3_TYPE:
			case DTLTYPE.TAX4_TYPE:
			case DTLTYPE.TA4_TYPE:
			case DTLTYPE.TAX5_TYPE:
			case DTLTYPE.TA5_TYPE:
			case DTLTYPE.TAX6_TYPE:
			case DTLTYPE.TA6_TYPE:
			case DTLTYPE.TAXFREE_TYPE:
				JMemData.Entry.SetDpCt(EBCD.GetAmtDpCt());
					WriteString.append(JMemData.Entry.toString(20));
					WriteString.append(";");
				break;
			default:
				JMemData.Entry.SetDpCt(4);
					WriteString.append(JMemData.Entry.toString(20));
					WriteString.append(";");
				break;
		}

		JMemData.Quantity.SetDpCt(4);
		WriteString.append(JMemData.Quantity.toString(20));
		WriteString.append(";");

		JMemData.Amount.SetDpCt(EBCD.GetAmtDpCt());
		WriteString.append(JMemData.Amount.toString(20));
		WriteString.append(";");

		// A petrol line uses the petrol decimals for its price. A void line directly after a
		// petrol line does too, which is detected through LastDtlType from the previous call.
		if(JMemData.DtlType == DTLTYPE.PETROL_TYPE)
		{
			JMemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
		}
		else if (LastDtlType == DTLTYPE.PETROL_TYPE && DTLTYPE.IsVoidDtlType(JMemData.DtlType))
		{
			JMemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
		}
		else
		{
			JMemData.Price.SetDpCt(EBCD.GetAmtDpCt());
		}
		WriteString.append(JMemData.Price.toString(20));
		WriteString.append(";");

		WriteString.append(String.format(Locale.GERMANY,"%01d;",JMemData.PrcSft));
		JMemData.Discount.SetDpCt(EBCD.GetAmtDpCt());
		WriteString.append(JMemData.Discount.toString(20));
		WriteString.append(";");

		switch (JMemData.DtlType)
		{
			case DTLTYPE.TOTAL_CE_TYPE:
			case DTLTYPE.CURRENCY_TYPE:
			case DTLTYPE.CURRENCYCHANGE_TYPE:
				// These three types write the rate with five decimals; all others use four.
				JMemData.Rate.SetDpCt(5);
				break;
			default:
				JMemData.Rate.SetDpCt(4);
				break;
		}

		WriteString.append(JMemData.Rate.toString(20));
		WriteString.append(";");
		WriteString.append(String.format(Locale.GERMANY,"%03d;",JMemData.LinkCode));
		WriteString.append(String.format(Locale.GERMANY,"%14s;",JMemData.LinkRandom));
		if(JMemData.IsTraining == true)
			IsTrainnig = 1;
		WriteString.append(String.format(Locale.GERMANY,"%01d;",IsTrainnig));
		WriteString.append(String.format(Locale.GERMANY,"%01d;",JMemData.ItemLevel));
		WriteString.append(String.format(Locale.GERMAN,"%-24s;",JMemData.DeptLink));
		// RctNumber is converted with width 8, so %6s only pads shorter results and never trims
		// the value.
		WriteString.append(String.format("%6s;",JMemData.RctNumber.toString(8)));
		WriteString.append(String.format(Locale.GERMAN,"%-24s;",JMemData.GroupLink));
		// This last text column has no semicolon of its own; the BonPos format after it supplies
		// the separator.
		WriteString.append(String.format(Locale.GERMAN,"%-24s",JMemData.SubLink));
		WriteString.append(String.format(Locale.GERMANY,";%01d",JMemData.BonPos));
		if(wEnd == true)
			WriteString.append("\r\n");
		// Set only after the line is built, so the petrol check above compared against the
		// previous line, not this one.
		LastDtlType = JMemData.DtlType;
		return WriteString.toString();
		
	}
	
	public List<Integer> GetRepBackupItems(boolean IsPeriod)
	{
		List<Integer> AddItems = new  ArrayList<Integer>();
		// The list from JMemoDB is copied, so adding client records does not change JMemoDB's
		// list.
		List<Integer> AllItems = new ArrayList<Integer>(JMemoDB.GetBackupItems());

		// Resetting the static client means the records taken from JMemoDB, which lead the list,
		// are read from the default journal.
		LastClientNo = 0;
		for(int n = 2; n<= 11; n++)
		{
			JMemCopy JClient = new JMemCopy(n);
			// AddItems is reused for each client; its elements are copied into AllItems before the
			// next clear. A client with no records adds nothing and gets no header.
			AddItems.clear();
			AddItems.addAll(JClient.GetBackupItems());
			if(!AddItems.isEmpty())
			{
				// mark the first record of each client with its client number
				int start = AddItems.get(0);
				// Only the first record is marked. For example, client 4 starting at record 7
				// becomes 4000007, and its later records stay plain and reach client 4 through
				// LastClientNo.
				AddItems.set(0, (1000000 * n) + start);
				AllItems.addAll(AddItems);
			}
		}
		return AllItems;
	}
}
