/*
 * Drives a two-line customer display by packing text into a Bundle and posting it to the
 * DeviceDriverService singleton with message code 13. Most writes clear the display first and then
 * send both lines at once. Amounts and quantities are formatted by MakeFMT to the display width.
 */
package de.gartemex.android.cashreg.device.Bixolon;

import android.os.Bundle;

import de.gartemex.android.cashreg.device.Service.DeviceDriverService;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class BixolonCustDisplay
{
	/**
	 * Display width in characters, passed to MakeFMT so that formatted values fill the second
	 * line.
	 */
	int CustDispLen = 20;

	public BixolonCustDisplay() {
	}

	public void Write(String Name, EBCD Amount) {
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		SendDispData(Name, CustDispFMT.EntryAmount(Amount, CustDispLen).toString());
	}

	public void WriteCE(String Name, EBCD Amount, String CESign) {
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		SendDispData(Name, CustDispFMT.EntryCEAmount(Amount, CESign, CustDispLen).toString());
	}

	public void WriteQTY(String Name, EBCD Quantity) {
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		SendDispData(Name, CustDispFMT.EntryValue(Quantity, CustDispLen, Quantity.GetDpCt())
				.toString());
	}

	/**
	 * Does not clear first, unlike the name-and-value writers; it behaves the same as WriteDirect.
	 */
	public void Write(String Line1, String Line2) {
		SendDispData(Line1, Line2);
	}

	public void Write(String Line1) {
		String EmptyString = "";

		Clear();
		SendDispData(Line1, EmptyString);
	}

	public void Write(OutString DispString) {
		if (DispString.GetUsedLines() > 0) {
			SendDispData(DispString.GetString(1), DispString.GetString(2));
		}
	}

	public void WriteWithClerkNo(String Name, EBCD ClerkNo) {
		EBCD ClerkNumber = new EBCD(ClerkNo);
		ClerkNumber.ChangeSign();

		Clear();
		SendDispData(Name, new ClerkKey().GetClerkName(ClerkNumber).trim());
	}

	public void Close()
	{
		Clear();
	}

	public void WriteDirect(String Line1, String Line2) {
		SendDispData(Line1, Line2);
	}

	public void Clear() {
		Bundle Request = new Bundle();

		// Uses the same message code 13 as SendDispData, but with first argument 1 and an empty
		// payload.
		DeviceDriverService.getInstance().sendMessage(13, 1, 0, Request);
	}

	private void SendDispData(String Line1, String Line2) {
		Bundle Request = new Bundle();

		Request.putString("Line1", Line1);
		Request.putString("Line2", Line2);
		DeviceDriverService.getInstance().sendMessage(13, 0, 0, Request);
	}
}
