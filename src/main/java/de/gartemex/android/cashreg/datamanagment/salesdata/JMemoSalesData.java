/*
 * Formats records of the main journal, taken from the JMemo singleton, as semicolon-separated
 * export lines that start with the X and Z counters fetched with 20. GetRepBackupItems lists the
 * journal's record numbers, and GetReportDataByRecNo turns one of them into one CRLF-terminated
 * line, or into null when nothing is stored under it. The decimal count of each numeric column is
 * chosen from the line's detail type. The static LastDtlType keeps the previous line's type, so a
 * void that follows a petrol line keeps petrol price decimals.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.util.List;
import java.util.Locale;

public class JMemoSalesData extends FileOperation
{
	/**
	 * Static, and separate from the field of the same name in JMemoCopyData, so the sales and copy
	 * exports each track their own previous line.
	 */
	private static int LastDtlType = 0;
	
	public String GetFileCommand(boolean IsPeriode)
	{
		return "-<#9000020>\r\n" +  new ClockLib().GetOnlineTime();
	}
	
	public String GetReportHeader(boolean IsPeriod)
	{
		return GetFileCommand(IsPeriod);
	}

	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	{
		int IsTrainnig = 0;
		JMemo.JMemoData JMemData = new JMemo.JMemoData();
		JMemData = JMemo.getInstance().GetJMemoDataRec(RecNo, JMemData);
		
		RepCounterDB Counter = new RepCounterDB();
		EBCD XCounter = Counter.GetXCounter(20, false);
		EBCD ZCounter = Counter.GetZCounter(20, false);
		
		if(JMemData.DBRecNo > 0)
		{
			StringBuilder WriteString = new StringBuilder();
			// Only recall text lines are cut. A longer name becomes its first 23 characters, which
			// %-24s pads back to 24; for example, 30 characters give 23 plus one blank. Long names
			// of other types pass through uncut, because a format width is only a minimum.
			if((JMemData.ItemName.length() > 24) && (JMemData.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE))
			{
				JMemData.ItemName = JMemData.ItemName.subSequence(0,23 ).toString();
			}
			WriteString.append(String.format("%6s;",XCounter.toString(6)));
			WriteString.append(String.format("%6s;",ZCounter.toString(6)));
			WriteString.append(String.format(Locale.GERMANY,"%10d;", JMemData.CheckID));
			WriteString.append(String.format(Locale.GERMANY,"%01d;", JMemData.CheckType));
			WriteString.append(JMemData.CheckNo.toString(EIndexReg.CheckNoLen()));
			WriteString.append(";");				
			WriteString.append(String.format("%6s;",JMemData.SeqNo.toString(6)));
			WriteString.append(String.format("%16s;",JMemData.MCID));
			WriteString.append(String.format(Locale.GERMANY,"%02d;",JMemData.DayOfWeek));
			WriteString.append(String.format("%10s;",JMemData.Date));
			// Only the first five characters are kept, so a time such as 12:34:56 becomes 12:34; a
			// Time shorter than five characters makes substring throw.
			WriteString.append(String.format("%5s;",JMemData.Time.substring(0,5)));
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
			switch(JMemData.DtlType)
			{
				// These two types write the entry with the decimal count it already has.
				case DTLTYPE.TBLTRS_TYPE:
				case DTLTYPE.SEPCHECK_TYPE:
					WriteString.append(JMemData.Entry.toString(20));
					WriteString.append(";");
					break;
				// The entry for these types is written with no decimals.
				case DTLTYPE.CUSTCARDPOINTS_TYPE:
				case DTLTYPE.CUSTCARDBONUS_TYPE:
				case DTLTYPE.CUSTADJUSTPOINTS_TYPE:
				case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
				case DTLTYPE.CUSTINQUIRYBONUS_TYPE:
				case DTLTYPE.CUSTADJUSTCLEAR_TYPE:
				case DTLTYPE.RECEIPT_TYPE:
				case DTLTYPE.RECEIPT_COPY_TYPE:
				case DTLTYPE.CUSTENTRY_TYPE:
				case DTLTYPE.MANAGER_WORK_TYPE:
					JMemData.Entry.SetDpCt(0);
					WriteString.append(JMemData.Entry.toString(20));
					WriteString.append(";");
					break;
				// These types write the entry with the amount decimals from EBCD.GetAmtDpCt; any
				// type not listed in this switch uses four.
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
				case DTLTYPE.DISC_AMTPLUS_TYPE:
				case DTLTYPE.DISC_AMTMINUS_TYPE:
				case DTLTYPE.COUPON_FIN_TYPE:
				case DTLTYPE.COUPON_BLUECODE_TYPE:
				case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
				case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:
				case DTLTYPE.TAXTIP_TYPE:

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

			switch(JMemData.DtlType)
			{
				// These five types write the quantity with no decimals; all others use four.
				case DTLTYPE.CUSTCARDPOINTS_TYPE:
				case DTLTYPE.CUSTCARDBONUS_TYPE:
				case DTLTYPE.CUSTADJUSTPOINTS_TYPE:
				case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
				case DTLTYPE.CUSTINQUIRYBONUS_TYPE:
					JMemData.Quantity.SetDpCt(0);
					break;
				default:
					JMemData.Quantity.SetDpCt(4);
					break;
			}

			WriteString.append(JMemData.Quantity.toString(20));
			WriteString.append(";");

			switch(JMemData.DtlType)
			{
				// Only the first three of the zero-decimal quantity types also write Amount
				// without decimals; the two inquiry types use the amount decimals.
				case DTLTYPE.CUSTCARDPOINTS_TYPE:
				case DTLTYPE.CUSTCARDBONUS_TYPE:
				case DTLTYPE.CUSTADJUSTPOINTS_TYPE:
					JMemData.Amount.SetDpCt(0);
					break;
				default:
					JMemData.Amount.SetDpCt(EBCD.GetAmtDpCt());
					break;
			}
			WriteString.append(JMemData.Amount.toString(20));
			WriteString.append(";");

			if(JMemData.DtlType == DTLTYPE.PETROL_TYPE)
			{
				JMemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
			}
			else if (JMemData.DtlType == DTLTYPE.CUSTADJUSTCLEAR_TYPE)
			{
				JMemData.Price.SetDpCt(EBCD.GetAmtDpCt());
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
			switch(JMemData.DtlType)
			{
				// These three types write the discount with no decimals; all others use the amount
				// decimals.
				case DTLTYPE.TBLTRS_TYPE:
				case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
				case DTLTYPE.MANAGER_WORK_TYPE:
					JMemData.Discount.SetDpCt(0);
					break;
				default:
					JMemData.Discount.SetDpCt(EBCD.GetAmtDpCt());
					break;
			}
			WriteString.append(JMemData.Discount.toString(20));
			WriteString.append(";");

			switch (JMemData.DtlType)
			{
				case DTLTYPE.TOTAL_CE_TYPE:
				case DTLTYPE.CURRENCY_TYPE:
				case DTLTYPE.CURRENCYCHANGE_TYPE:
					JMemData.Rate.SetDpCt(5);
					break;
				case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
					JMemData.Rate.SetDpCt(0);
					break;
				// For condiment lines the rate decimals come from the item status: two when
				// IsDepenceSetItem reports true, none otherwise.
				case DTLTYPE.CONDIMENT_TYPE:
					ItemSTS Status = new ItemSTS();
					Status.SetStatus(JMemData.Status);
					if(Status.IsDepenceSetItem() == true)
						JMemData.Rate.SetDpCt(2);
					else
						JMemData.Rate.SetDpCt(0);
					break;
				case DTLTYPE.DISC_AMTPLUS_TYPE:
				case DTLTYPE.DISC_AMTMINUS_TYPE:
				case DTLTYPE.DISC_ST_AMTPLUS_TYPE:
				case DTLTYPE.DISC_ST_AMTMINUS_TYPE:
					// The amount discount types write the rate with the amount decimals.
					JMemData.Rate.SetDpCt(EBCD.GetAmtDpCt());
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
			// This line ends after the department link with BonPos; unlike the copy journal line,
			// no receipt number, group link or sub link columns follow.
			WriteString.append(String.format(Locale.GERMAN,"%-24s",JMemData.DeptLink));
			WriteString.append(String.format(Locale.GERMANY,";%01d",JMemData.BonPos));
			WriteString.append("\r\n");
			// Stored after the line is built, so the next call compares against this line's type.
			LastDtlType = JMemData.DtlType;
			return WriteString.toString();
		}
		else
		{
			return null;
		}
	}
	
	public List<Integer> GetRepBackupItems(boolean IsPeriod)
	{
		// IsPeriod is not used; the list is returned exactly as the JMemo singleton gives it.
		return JMemo.getInstance().GetBackupItems();
	}

}
