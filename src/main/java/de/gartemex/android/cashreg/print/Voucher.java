/*
 * Builds a voucher print job and hands it to the print queue. CreateVoucher runs a StartVoucherJob
 * on a new thread and waits for it, so the caller blocks until the job is stored. The job
 * assembles receipt messages, the voucher body, department, amount, an optional voucher-type
 * block, date, clerk, footer and an optional EAN code as PrintData rows under one job number. It
 * writes them to the print buffer, then queues that number for the current receipt printer.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.EANCodeKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class Voucher
{
	/**
	 * create Voucher
	 *
	 * @param PrintIndex
	 * @param Detail
	 */
	public void CreateVoucher(EIndexReg PrintIndex, EDetailReg Detail)
	{
		StartVoucherJob runnableJob = new StartVoucherJob(PrintIndex, Detail);
		Thread JobThread = new Thread(runnableJob);

		JobThread.start();

		try
		{
			// Waiting here means the print data and the queue entry exist once CreateVoucher
			// returns. An interruption only prints a stack trace, and the job thread keeps
			// running.
			JobThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	// A runnable class
	public static class StartVoucherJob implements Runnable
	{
		/**
		 * Fresh register objects filled in the constructor from the caller's ones through Copy and
		 * CopySrcDetail, so the job does not hold the caller's instances.
		 */
		EIndexReg Index = new EIndexReg();
		EDetailReg Detail = new EDetailReg();

		StartVoucherJob(final EIndexReg PrintIndex, final EDetailReg NewDetail)
		{
			Index.Copy(PrintIndex);
			Detail.CopySrcDetail(NewDetail);
		}

		@Override
		public void run( )
		{
			// Digit 19 of the program data selects the voucher mode. 0 prints nothing, 1 adds the
			// "Einzweck" block, 2 adds the "Gutschein" block, and any other nonzero value prints
			// the voucher without either block.
			if (Detail.PGM.GetDigitData(19, 1) == 0)
			{
				// 0-Deaktiv
				return;
			}

			// create Receipt Messages
			final RctMessage RctMesg = new RctMessage();

			// read next Job number
			int PrinterID = PrintQueue.GetNextJobNo();
			PrinterDB CurPrinter = new PrinterDB();
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

			PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);

			// A record number of 0 means no printer matches the current receipt printer name, and
			// the method returns before building any print data.
			if (PrinterTypeData.DBRecNo == 0)
			{
				// the receiptprinter is not defined
				return;
			}

			// The formatter and each message lookup take the printer type, so every row is
			// formatted for the printer that will print it.
			final PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
			List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(RctMesg.CreateRctMessageData(PrinterID,
					MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));

			// Every Put2PrintData call tags its rows with the same job number. This lets the
			// printer later read all rows of this voucher back through GetAllPrintData.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateVoucher(Detail), false, Index.IsTrainingClerk));

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(Detail.DepartmenLink, true, true, 0, false), false,
					Index.IsTrainingClerk));

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CharDBLAmount(new SpecialChar().GetNewCouponValueString(), Detail.Amount), false, false));

			// The type block is a dash line followed by the receipt message stored under the given
			// name.
			if (Detail.PGM.GetDigitData(19, 1) == 1)
			{
				// einzweck-gutschein
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
				PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, "Einzweck", PrinterTypeData.PrinterType));
			}

			if (Detail.PGM.GetDigitData(19, 1) == 2)
			{
				// mehrzweck-gutschein
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
				PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, "Gutschein", PrinterTypeData.PrinterType));
			}

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));

			// fusszeile drucken
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM),
					PrinterTypeData.PrinterType));

			// An EAN code is printed only for a nonzero rate. The rate is stored into the program
			// data of a separate EDetailReg, which WriteEANCode then formats for this printer
			// type.
			if (!Detail.Rate.IsZero())
			{
				final EDetailReg EANDtl = new EDetailReg();
				EANDtl.PGM.SetEBCD(Detail.Rate);
				// add the EAN code built from the rate
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						new EANCodeKey().WriteEANCode(EANDtl, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
			}

			// write all print data to data base
			PrintBuffer PrintBuffer = new PrintBuffer();
			// The rows must be stored before AddJob, because the queued job number is what the
			// printer uses to fetch them.
			PrintBuffer.PutDetailData(PrintDetail);

			PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);

		}

	}

}
