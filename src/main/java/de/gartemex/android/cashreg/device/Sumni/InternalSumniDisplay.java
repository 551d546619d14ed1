/*
 * Sends two-line text to the customer display through the driver service. Most writers format the
 * second line and clear the display first, then call SendDispData, which puts both lines into a
 * Bundle as "Line1" and "Line2" and posts it through the shared SumniDeviceService instance. Clear
 * uses the same display message code with arg1 1, and text uses arg1 0.
 */
package de.gartemex.android.cashreg.device.Sumni;

import android.os.Bundle;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class InternalSumniDisplay
{
	/**
	 * Width of the second display line: the formatters pad to it, and SendDispData cuts longer
	 * text to it.
	 */
	int SumniDispLen = 16;
	
	public void Write(String Line1, EBCD Line2)
	{
		String Line2Str;
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		Line2Str = CustDispFMT.EntryAmount(Line2, SumniDispLen).toString();
		SendDispData(Line1, Line2Str);
	}

	public void WriteCE(String Line1, EBCD Value, String CESign)
	{
		String Line2Str;
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		Line2Str = CustDispFMT.EntryCEAmount(Value, CESign, SumniDispLen).toString();
		SendDispData(Line1, Line2Str);
	}

	public void WriteQTY(String Line1, EBCD Value)
	{
		String Line2Str;
		MakeFMT CustDispFMT = new MakeFMT();

		Clear();
		Line2Str = CustDispFMT.EntryValue(Value, SumniDispLen, Value.GetDpCt()).toString();
		SendDispData(Line1, Line2Str);
		return;
	}

	/**
	 * Unlike the formatting writers, this sends both lines exactly as given and does not clear the
	 * display first.
	 */
	public void Write(String Line1, String Line2)
	{
		SendDispData(Line1, Line2);
	}

	public void Write(String Line1)
	{
		String EmptyString = "";
		Clear();
		SendDispData(Line1, EmptyString);
	}

	public void Write(OutString DispString)
	{
		if (DispString.GetUsedLines() > 0)
		{
			SendDispData(DispString.GetString(1), DispString.GetString(2));
		}
	}

	/**
	 * Builds a new EBCD from Value, flips its sign, and uses it to look up the clerk name, which
	 * is shown trimmed on line two.
	 */
	public void WriteWithClerkNo(String Line1, EBCD Value)
	{
		String Line2Str;
		EBCD ClerkNumber = new EBCD(Value);
		ClerkNumber.ChangeSign();
		Clear();
		Line2Str = new ClerkKey().GetClerkName(ClerkNumber).trim();
		SendDispData(Line1, Line2Str);
		return;
	}

	public void Close()
	{
		Clear();
	}

	public void WriteDirect(String Line1, String Line2)
	{
		SendDispData(Line1, Line2);
	}

	public void Clear()
	{
		// Send Clear
		Bundle Request = new Bundle();
		SumniDeviceService.getInstance().sendMessage(SumniDeviceService.DisplayHandling, 1, 0, Request);
	}

	private void SendDispData(String Line1, String Line2)
	{
		Bundle Request = new Bundle();

		Request.putString("Line1", Line1);

		StringBuilder mLine2 = new StringBuilder(Line2);

		// Only line two is cut; a 20-character amount keeps its first 16 characters. Line one is
		// sent unchanged, and the log shows the uncut text.
		if (mLine2.length() >  SumniDispLen)
		{
			mLine2.setLength(SumniDispLen);
		}
		Request.putString("Line2", mLine2.toString());

		SumniDeviceService.getInstance().sendMessage(SumniDeviceService.DisplayHandling, 0, 0, Request);

        LogCat.LogDebug("SendDispData " + Line1 + " " + Line2);
	}

}
