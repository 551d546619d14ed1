/*
 * Reads and writes the mix-and-match settings through KeyPGM, using digit and bit accessors
 * addressed by a position and a second argument. Each getter has a setter that passes the same
 * arguments, so a value written by one is read back by the other. The closed flag is the only one
 * stored inverted, and the item types are the only positions computed from a parameter.
 */
package de.gartemex.android.cashreg.MixMatch;

import de.gartemex.android.cashreg.main.key.pgm.KeyPGMDef;

public class MixMatchKeyPGM  extends KeyPGMDef {
	/*===============================*/
	/*	Mix & Matchタイプ*/
	/*===============================*/
	public int GetTypeOfMixMatch()				
	{
		return(KeyPGM.GetDigitData(1,1));
	}

	/*===============================*/
	/*	Mix & Matchタイプが金額の場合*/
	/*===============================*/
	public boolean IsMixMatchAmount()			
	{
		return(KeyPGM.GetBitData(2,1));
	}
														
	public int GetNumberOFDiscounts()			
	{
		return(KeyPGM.GetDigitData(5,1));	
	}

	/*===============================*/
	/*	ビットが立っていない場合はクローズ*/
	/*===============================*/
	public boolean IsMixMatchClosed()			
	{
		// A set bit 6 means the entry is open, and only an unset bit reports it as closed.
		if (KeyPGM.GetBitData(6,1) == true) {
			return(false);
		}
		return(true);
	}
	
	public int GetTypeOfMixMatchItem(int Type)	
	{																			
		// Item slots are counted down from 12: Type 1 reads position 11 and Type 2 reads position
		// 10.
		return(KeyPGM.GetDigitData((12 - Type),1));			
	}

	/*===============================*/
	/*	当選画面(Mix & Match)*/
	/*===============================*/
	public int GetWinColor()			
	{															
		return(KeyPGM.GetDigitData(14,2));												
	}																					

	/*===============================*/
	/*	Mix & Matchタイプ*/
	/*===============================*/
	public void SetTypeOfMixMatch(int Value){
		KeyPGM.SetDigitData(1,1,Value);			
	}

	/*===============================*/
	/*	Mix & Matchタイプが金額の場合*/
	/*===============================*/
	public void SetMixMatchAmount(boolean IsStatus)	{
		KeyPGM.ChangeBitData(IsStatus, 2, 1);		
	}

	public void SetNumberOFDiscounts(int Value){			
		KeyPGM.SetDigitData(5,1,Value);			
	}																	

	public void SetMixMatchClosed(boolean IsStatus)	{
		// The flag is written inverted into bit 6, matching how IsMixMatchClosed reads it.
		KeyPGM.ChangeBitData(!IsStatus,6,1);			
	}	

	public void SetTypeOfMixMatchItem(int Type,int Value){
		// Uses the same 12 - Type position as GetTypeOfMixMatchItem, so Type 3 writes position 9.
		KeyPGM.SetDigitData((12 - Type), 1, Value);		
	}

	/*===============================*/
	/*	当選画面(Mix & Match)*/
	/*===============================*/
	public void SetWinColor(int Color){			
		KeyPGM.SetDigitData(14,2,Color);								
	}																				
}
