/*
 * Exchanges data with a hotel server through HotelClient, an AsyncTask that each method starts on
 * the thread-pool executor and then waits for with get(). Each request is an Android Message: its
 * what field selects the operation and its Bundle carries the parameters. Query methods collect
 * the "Responce" bytes into a final list that the anonymous callback fills, then return that list
 * or its first entry. PutRoomReceipt and ReOpenRoomReceipt turn receipt details into
 * CRLF-separated CSV lines and store the tax details through CalcDetailDB and CalDetailFile before
 * sending the lines under the occupation id with PUT_GUEST_RCT.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/*****************************************
 * Methoden:
 * GetSingleOccupation 	 : Belegungsdaten einer einzelnen Belegung anhand Zimmernummer
 * GetSingleGuest  : Gastdaten einer einzelnen Belegung anhand GastID
 * GetOccupationList	     : Liste aller Belegungen
 * GetGuestList     : Liste aller Gäste
 *
 * Klassen:
 * PutRoomReceipt 	 : Kassenbon in Gast schreiben
 ****************************************/

public class HotelCom {

	/**
	 * Operation codes placed in Message.what. The GET_* codes are queries, and PUT_GUEST_RCT sends
	 * receipt lines, both for new bookings and for reversals.
	 */
	public static final int GET_OCCUPATION_SINGLE = 12;
	public static final int GET_OCCUPATION_LIST = 13;
	public static final int GET_OCCUPATION_NAME = 14;
	public static final int GET_GUEST_SINGLE = 10;
	public static final int GET_GUEST_LIST = 11;
	public static final int PUT_GUEST_RCT = 20;
	public static final int GET_ITEM_REQUEST = 30;



	/**************************************
	 * RequestNewItemInput
	 *
	 * Anfordern neuer Erfassungsdaten vom Server
	 *
	 * *******************************************/
	public void RequestNewItemInput(){

		Message msg = new Message();
		Bundle Request = new Bundle();

		// The request carries only the operation code and an empty Bundle. get() keeps this method
		// waiting until the HotelClient task has finished.
		msg.what = GET_ITEM_REQUEST;
		msg.setData(Request);

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws UnsupportedEncodingException {
					Bundle Responce = Msg.getData();
					// An empty response Bundle adds nothing. Otherwise the "Responce" bytes are
					// decoded as UTF-8.
					if(!Responce.isEmpty()){
						byte[] GuestData = Responce.getByteArray("Responce");
						Answer.add(new String(GuestData, "UTF-8"));
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

		} catch (ExecutionException e) {
			// Failures are only printed, and the method returns normally.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**************************************
	 * GetGuestList
	 *
	 * Rückgabe einer Liste aller gültigen Gastnamen
	 *
	 * *******************************************/
	public List<String > GetGuestList(){

		final Message msg = new Message();

		// No Bundle is set, so the server receives only the operation code.
		msg.what = GET_GUEST_LIST;

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws IOException {

					Bundle Responce = Msg.getData();
					if(!Responce.isEmpty()){
						// The response is split into one list entry per line. InputStreamReader is
						// built without a charset here, so the platform default is used, unlike
						// the explicit UTF-8 in the single-value queries.
						InputStream is = new ByteArrayInputStream(Responce.getByteArray("Responce"));
						BufferedReader bfReader = new BufferedReader(new InputStreamReader(is));
						String Line = null;
						while((Line = bfReader.readLine()) != null) {
							Answer.add(Line);
						}
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// If no data arrived or the task failed, the list is empty.
		return Answer;

	}

	/**************************************
	 * GetSingleGuest
	 *
	 * Gültige Gastdaten
	 *
	 *
	 * *******************************************/
	public String GetSingleGuest(final int GuestNo){

		Message msg = new Message();
		Bundle Request = new Bundle();

		msg.what = GET_GUEST_SINGLE;
		// The guest number goes out twice: as arg1 and as the string "GuestNo" in the Bundle.
		msg.arg1 = GuestNo;
		Request.putString("GuestNo",String.valueOf(GuestNo));
		msg.setData(Request);

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws UnsupportedEncodingException {
					Bundle Responce = Msg.getData();
					if(!Responce.isEmpty()){
						byte[] GuestData = Responce.getByteArray("Responce");
						Answer.add(new String(GuestData, "UTF-8"));
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The fallback text keeps get(0) from throwing when no answer was received.
		if(Answer.isEmpty())Answer.add("Nicht bekannter Gast");

		return Answer.get(0);
	}

	/**************************************
	 * GetSingleOccupation
	 *
	 * Gültige Belegungsdaten; Anfrage leer oder Zimmernummer
	 *
	 *
	 * *******************************************/
	public String GetSingleOccupation(String RoomNo){

		Message msg = new Message();
		Bundle Request = new Bundle();

		msg.what = GET_OCCUPATION_SINGLE;
		// RoomNo is passed through unchanged, and it may be an empty string.
		Request.putString("RoomNo",RoomNo);
		msg.setData(Request);

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws UnsupportedEncodingException {

					// A reply with what 1001 puts "ERROR 1001" first. Because of this, get(0)
					// returns the error text even if data follows.
					if(Msg.what == 1001) Answer.add("ERROR 1001");
					Bundle Responce = Msg.getData();
					if(!Responce.isEmpty()){
						byte[] GuestData = Responce.getByteArray("Responce");
						Answer.add(new String(GuestData, "UTF-8"));
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A single space is returned when nothing arrived, so callers always get a non-null
		// string.
		if(Answer.isEmpty())Answer.add(" ");

		return Answer.get(0);
	}

	/**************************************
	 * GeteOccupationByName
	 *
	 * Gültige Belegungsdaten anhand des Gastnamens
	 *
	 *
	 * *******************************************/
	public String GeteOccupationByName(String Name){

		Message msg = new Message();
		Bundle Request = new Bundle();

		msg.what = GET_OCCUPATION_NAME;
		// The guest name is sent under the key "Name".
		Request.putString("Name",Name);
		msg.setData(Request);

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws UnsupportedEncodingException {
					Bundle Responce = Msg.getData();
					if(!Responce.isEmpty()){
						byte[] GuestData = Responce.getByteArray("Responce");
						Answer.add(new String(GuestData, "UTF-8"));
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// When there is no answer, the caller gets "Unbekannter Gast" instead of occupation data.
		if(Answer.isEmpty())Answer.add("Unbekannter Gast");

		return Answer.get(0);
	}

	/**************************************
	 * GetOccupationList
	 *
	 * Gültige Belegungsliste
	 *
	 *
	 * *******************************************/
	public List<String> GetOccupationList(){

		final Message msg = new Message();

		// Parsed line by line just as in GetGuestList; the result is empty on failure or when the
		// reply is empty.
		msg.what = GET_OCCUPATION_LIST;

		final List<String> Answer = new ArrayList<String>();
		try {

			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws IOException {

					Bundle Responce = Msg.getData();
					if(!Responce.isEmpty()){
						InputStream is = new ByteArrayInputStream(Responce.getByteArray("Responce"));
						BufferedReader bfReader = new BufferedReader(new InputStreamReader(is));
						String Line = null;
						while((Line = bfReader.readLine()) != null) {
							Answer.add(Line);
						}
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return Answer;

	}

	/*************************************************
	 *
	 * Verbucht einen Beleg als Zimmerbeleg
	 *
	 * ***********************************************/
	public static class PutRoomReceipt extends AsyncTask<Object, Void, Void> {

		/**
		 * The params must be, in order: the occupation id as an Integer, an EIndexReg and a
		 * List<EDetailReg>. Any other order throws ClassCastException here.
		 */
		@Override
		protected Void doInBackground(Object... params) {

			int occupationid = (int) params[0];
			EIndexReg MyIndex = (EIndexReg) params[1];
			List<EDetailReg> RctData = (List<EDetailReg>) params[2];

			HotelCom.PutRoomReceipt( occupationid,MyIndex, RctData);

			return null;
		}

	}

	/**
	 * Makes one pass over the receipt details, writing CSV lines and collecting tax details, then
	 * stores them and sends the result. The pass runs on the calling thread, which for
	 * PutRoomReceipt.doInBackground is the task's background thread.
	 */
	private static void PutRoomReceipt( int occupationid,EIndexReg MyIndex,List<EDetailReg> RctData){

		Message msg = new Message();
		msg.what = PUT_GUEST_RCT;
		Bundle RoomRctData = new Bundle();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Once a coupon detail is seen, the flag stays set for every later detail. Only tax
		// details that follow the coupon in RctData produce coupon lines.
		boolean IsCouponOperation = false;
		String CouponName = new String();
		List<EDetailReg> TaxDtls = new ArrayList<EDetailReg>();

		try {
			for (EDetailReg mDetail : RctData) {

				EDetailReg Detail = new EDetailReg(mDetail);

                    /* Detailposition in Beleg aufnehmen **/
				if(DTLTYPE.IsHotelRctItemDtlType(Detail.DtlType))
				{
					output.write(CreateDetailString(MyIndex,Detail).getBytes());
					output.write("\r\n".getBytes());
				}

                    /* Coupon erkannt, Name merken **/
				if(Detail.DtlType == DTLTYPE.COUPON_EAN_TYPE )
				{
					IsCouponOperation = true;
					CouponName = Detail.ItemName;
				}

                    /* Zimmertrinkgeld aufnehmen **/
				if(Detail.DtlType == DTLTYPE.TIP_TYPE )
				{
					// A tip line always gets the same quantity sequence that coupon lines use,
					// together with RndCode "999999" and the fixed name "Kasse_Trinkgeld".
					Detail.Quantity.SetDpCt(0);
					Detail.Quantity.SetInt(10000);
					Detail.Quantity.SetDpCt(4);
					Detail.RndCode = "999999";
					Detail.ItemName = "Kasse_Trinkgeld";
					output.write(CreateDetailString(MyIndex,Detail).getBytes());
					output.write("\r\n".getBytes());
				}

                    /* Steuersatzdetails aufnehmen **/
				if(IsTaxType(Detail.DtlType)){
					switch (Detail.DtlType)
					{
						case DTLTYPE.TAX1_TYPE:
						case DTLTYPE.TAX2_TYPE:
						case DTLTYPE.TAX3_TYPE:
						case DTLTYPE.TAX4_TYPE:
						case DTLTYPE.TAX5_TYPE:
						case DTLTYPE.TAX6_TYPE:
						case DTLTYPE.TAXFREE_TYPE:
							// Digit 20 of PGM is set to 9 on every tax detail before it is kept.
							// The same object is added, so the coupon changes made below also end
							// up in the data passed to SaveDetailData.
							Detail.PGM.SetDigitData(20,1,9);
							TaxDtls.add(Detail);
							break;
					}
				}

				/* Coupon **/
				if(IsCouponOperation){

					if(IsTaxType(Detail.DtlType)){
						switch (Detail.DtlType)
						{
							case DTLTYPE.TAX1_TYPE:
								// In the coupon line, PGM digit 3 becomes 1 for TAX1, 2 for TAX2
								// and 0 for all other tax types.
								Detail.PGM.SetDigitData(3,1,1);
								break;
							case DTLTYPE.TAX2_TYPE:
								Detail.PGM.SetDigitData(3,1,2);
								break;
							case DTLTYPE.TAX3_TYPE:
							case DTLTYPE.TAX4_TYPE:
							case DTLTYPE.TAX5_TYPE:
							case DTLTYPE.TAX6_TYPE:
							case DTLTYPE.TAXFREE_TYPE:
								Detail.PGM.SetDigitData(3,1,0);
								break;
						}
						Detail.ItemName = CouponName;
						Detail.RndCode = "-2";
						Detail.Quantity.SetDpCt(0);
						Detail.Quantity.SetInt(10000);
						Detail.Quantity.SetDpCt(4);
						// Entry's sign is changed first, and then Price and Amount both take that
						// value. The coupon line therefore carries the opposite sign of the tax
						// detail's entry.
						Detail.Entry.ChangeSign();
						Detail.Price.SetEBCD(Detail.Entry);
						Detail.Amount.SetEBCD(Detail.Entry);
						output.write(CreateDetailString(MyIndex,Detail).getBytes());
						output.write("\r\n".getBytes());

					}

				}



			}

		} catch (IOException e) {
			// An IOException stops the loop. The details processed so far are still stored and
			// sent.
			e.printStackTrace();
		}

		/* Kassenbon wird in Datenbank hinterlegt **/
		if(TaxDtls.size()>0)
		{
			(new CalcDetailDB()).SaveDetailData(TaxDtls);
			// Storing happens only when at least one tax detail was found. The file thread is then
			// started with the same receipt index.
			CalDetailFile.getInstance().CreateDtlFinThread(MyIndex);
		}


		// The key "GuestID" holds the occupation id. The data is sent even when no line was
		// written and the byte array is empty.
		RoomRctData.putString("GuestID",String.valueOf(occupationid));
		RoomRctData.putByteArray("RctData",output.toByteArray());
		msg.setData(RoomRctData);

		try {
			// The callback is empty, so the server's reply is ignored. get() still makes the
			// method wait until the send has finished.
			new HotelClient(new HotelClient.AsyncResponse() {
				@Override
				public void processFinish(Message Msg) throws UnsupportedEncodingException {}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/********************************
	 * CreateDetailString
	 *
	 * Erzeugt aus einer EDtlReg-Datenzeile einen String im CSV-Format CheckID ;Date;Time;DtlType;Qty;RndCode;ItemName;PGM;Prc;Amnt;Sts
	 *
	 * *******************************************************************************************************************/
	private static String CreateDetailString(EIndexReg MyIndex, EDetailReg Dtl){

		// Fields are joined with ';' in the order index CheckID, Date and Time, then detail type,
		// quantity, RndCode, name, PGM, price, amount and status. No separator follows the last
		// field; callers append CRLF after each line.
		StringBuffer OutPut = new StringBuffer();
		OutPut.append(MyIndex.CheckID);
		OutPut.append(";");
		OutPut.append(MyIndex.Date);
		OutPut.append(";");
		OutPut.append(MyIndex.Time);
		OutPut.append(";");
		OutPut.append(Dtl.DtlType);
		OutPut.append(";");
		OutPut.append(Dtl.Quantity.toFormatedQuantityString());
		OutPut.append(";");
		OutPut.append(Dtl.RndCode);
		OutPut.append(";");
		OutPut.append(Dtl.ItemName);
		OutPut.append(";");
		OutPut.append(Dtl.PGM.toString(20));
		OutPut.append(";");
		OutPut.append(Dtl.Price.toFormatedAmountString());
		OutPut.append(";");
		OutPut.append(Dtl.Amount.toFormatedAmountString());
		OutPut.append(";");
		OutPut.append(Dtl.Status.GetStatus().toString(20));
		return OutPut.toString();
	}


	/**********************************************************************
	 * ReOpenRoomReceipt
	 * Sendet einen Beleg aus dem Journal als Storno an den Hotelserver.
	 * Ohne Belegung wird nichts gesendet.
	 ***********************************************************/
	public static class ReOpenRoomReceipt extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {

			// params[0] must be the journal entries of a single receipt.
			List<JMemo.JMemoData> JMemData = (List<JMemo.JMemoData>) params[0];

			int OccupationID = 0;

			Message msg = new Message();
			msg.what = PUT_GUEST_RCT;
			Bundle RoomRctData = new Bundle();

			ByteArrayOutputStream output = new ByteArrayOutputStream();

			EIndexReg MyIndex = new EIndexReg();
			boolean IsCouponOperation = false;
			String CouponName = new String();
			List<EDetailReg> TaxDtls = new ArrayList<EDetailReg>();

			// Entries with JMemoID 9000 set the index, and 9001 entries become detail lines; all
			// other IDs are skipped. Details that come before the index entry are written with the
			// blank EIndexReg created above.
			for(JMemo.JMemoData JData: JMemData)
			{

				// Indexeintrag des Journals
				if(JData.JMemoID == 9000)
				{
					MyIndex = (new JMemoReport()).CreateJMemIndex(JData);
					// The check number is negated, so a check 57 is sent as -57 to mark the
					// reversal.
					MyIndex.CheckID = MyIndex.CheckID *(-1);
					OccupationID = MyIndex.OccupationID.GetInt();

					// Without an occupation, nothing is stored or sent. If the list has no 9000
					// entry, however, OccupationID stays 0 and the data is still sent.
					if(OccupationID ==0)return null;
				}

				// Detaileintrag des Journals
				if(JData.JMemoID == 9001)
				{

					try {

						EDetailReg Detail = JMemoReport.CreateJMemDetail( JData);

                    /* Detailposition in Beleg aufnehmen **/
						if(DTLTYPE.IsHotelRctItemDtlType(Detail.DtlType))
						{
							// Every line written and every tax detail stored here carries the void
							// status.
							Detail.Status.SetVoidSTS();
							output.write(CreateDetailString(MyIndex,Detail).getBytes());
							output.write("\r\n".getBytes());
						}


	                    /* Coupon erkannt, Name merken **/
						if(Detail.DtlType == DTLTYPE.COUPON_EAN_TYPE )
						{
							IsCouponOperation = true;
							CouponName = Detail.ItemName;
						}

                    	/* Zimmertrinkgeld aufnehmen **/
						if(Detail.DtlType == DTLTYPE.TIP_TYPE )
						{
							Detail.Quantity.SetDpCt(0);
							Detail.Quantity.SetInt(10000);
							Detail.Quantity.SetDpCt(4);
							Detail.RndCode = "999999";
							Detail.ItemName = "Kasse_Trinkgeld";
							Detail.Status.SetVoidSTS();
							output.write(CreateDetailString(MyIndex,Detail).getBytes());
							output.write("\r\n".getBytes());
						}

	                    /* Steuersatzdetails aufnehmen **/
						if(IsTaxType(Detail.DtlType)){

							switch (Detail.DtlType)
							{
								case DTLTYPE.TAX1_TYPE:
								case DTLTYPE.TAX2_TYPE:
								case DTLTYPE.TAX3_TYPE:
								case DTLTYPE.TAX4_TYPE:
								case DTLTYPE.TAX5_TYPE:
								case DTLTYPE.TAX6_TYPE:
								case DTLTYPE.TAXFREE_TYPE:
									Detail.PGM.SetDigitData(20,1,9);
									Detail.Status.SetVoidSTS();
									TaxDtls.add(Detail);
									break;
							}
						}

                    		/* Coupon **/
						if(IsCouponOperation){

							if(IsTaxType(Detail.DtlType)){

								switch (Detail.DtlType)
								{
									case DTLTYPE.TAX1_TYPE:
										Detail.PGM.SetDigitData(3,1,1);
										break;
									case DTLTYPE.TAX2_TYPE:
										Detail.PGM.SetDigitData(3,1,2);
										break;
									case DTLTYPE.TAX3_TYPE:
									case DTLTYPE.TAX4_TYPE:
									case DTLTYPE.TAX5_TYPE:
									case DTLTYPE.TAX6_TYPE:
									case DTLTYPE.TAXFREE_TYPE:
										Detail.PGM.SetDigitData(3,1,0);
										break;
								}
								Detail.Status.SetVoidSTS();
								Detail.ItemName = CouponName;
								Detail.RndCode = "-2";
								Detail.Quantity.SetDpCt(0);
								Detail.Quantity.SetInt(10000);
								Detail.Quantity.SetDpCt(4);
								// Unlike PutRoomReceipt, Entry's sign is not changed here before
								// Price and Amount are taken from it.
								Detail.Price.SetEBCD(Detail.Entry);
								Detail.Amount.SetEBCD(Detail.Entry);
								output.write(CreateDetailString(MyIndex,Detail).getBytes());
								output.write("\r\n".getBytes());

							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

            /* Kassenbon wird in Datenbank hinterlegt **/
			if(TaxDtls.size()>0)
			{
				(new CalcDetailDB()).SaveDetailData(TaxDtls);
				CalDetailFile.getInstance().CreateDtlFinThread(MyIndex);
			}

			// The occupation id comes from the last index entry that was read.
			RoomRctData.putString("GuestID",String.valueOf(OccupationID));
			RoomRctData.putByteArray("RctData",output.toByteArray());
			msg.setData(RoomRctData);

			try {
				new HotelClient(new HotelClient.AsyncResponse() {
					@Override
					public void processFinish(Message Msg) throws UnsupportedEncodingException {}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg).get();

			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;

		}}


	/**
	 * Prüft, ob der Buchungstyp ein Steuersatzdetail ist.
	 * @param DtlType Buchungstyp
	 * @return true bei einem Steuersatzdetail
	 */

	private static boolean IsTaxType(int DtlType){
		// Matches exactly seven types: TAX1 to TAX6 and TAXFREE.
		if(

				DtlType ==	DTLTYPE.TAX1_TYPE		||
				DtlType ==	DTLTYPE.TAX2_TYPE		||
				DtlType ==	DTLTYPE.TAX3_TYPE		||
				DtlType ==	DTLTYPE.TAX4_TYPE		||
				DtlType ==	DTLTYPE.TAX5_TYPE		||
				DtlType ==	DTLTYPE.TAX6_TYPE		||
				DtlType ==	DTLTYPE.TAXFREE_TYPE
				)return true;

		return false;
	}
}
