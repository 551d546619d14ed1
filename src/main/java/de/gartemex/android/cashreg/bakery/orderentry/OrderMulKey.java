/*
 * Builds a multiplication factor for order entry from up to three keypad entries and applies it to
 * amounts and quantities. ExecuteMulKey checks the keypad entry, reports problems through the
 * shared ErrorNo state and multiplies the entry into the running product, which the GetMul methods
 * then apply. The factors sit in one static MulEntry shared by every instance, while the stage
 * flags belong to each instance.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class OrderMulKey {

	/*
	Mul Key
	*/
	
	public static final class MulEntry {
	
		// X * ( XX * XXX )
		EBCD Mul_X = new EBCD();
		EBCD Mul_XX = new EBCD();
		EBCD Mul_XXX = new EBCD();
		EBCD Mul_Result = new EBCD();
	}

	private static MulEntry MulEntry = new MulEntry();
	private boolean IsMulDone = false;
	private boolean IsMulSingle = false;
	private boolean IsMulDouble = false;
	private boolean IsMulTrible = false;

	public void Mulkey() {
		Init();
	}
	
	public void Init() {
		MulEntry.Mul_X.Clear();
		MulEntry.Mul_XX.Clear();
		MulEntry.Mul_XXX.Clear();
		MulEntry.Mul_Result.Clear();
		IsMulDone = false;
		IsMulSingle = false;
		IsMulDouble = false;
		IsMulTrible = false;
	}

	/**
	 * Each successful call advances one stage: the first entry becomes the product, and the second
	 * and third multiply into it. After the third stage a call still returns true but leaves the
	 * product unchanged.
	 */
	public boolean ExecuteMulKey() {

		if (OrderProposalEntryGUI.OrderKeyPad.GetEntry().IsZero())
			ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);

		if (OrderProposalEntryGUI.OrderKeyPad.GetEntry().GetIntDigit() > 4)
			ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

		if (OrderProposalEntryGUI.OrderKeyPad.GetEntry().GetDecimalDigit() > GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit())
			ErrorNo.getInstance().SetError(ErrorNo.ERR_DIGIT_ENTRY);

		 // Reads the shared error state, so an error still pending from before this call also
		 // makes it return false.
		 if ( ErrorNo.getInstance().GetError() != 0 ) return false;

		// Take over Entry and set Result
		if ( IsMulSingle == false ) {
			MulEntry.Mul_X.SetEBCD( OrderProposalEntryGUI.OrderKeyPad.GetEntry() );
			MulEntry.Mul_Result.SetEBCD( MulEntry.Mul_X );
			IsMulSingle = true;
		}
		else if ( IsMulDouble == false && IsMulSingle == true ) {
			MulEntry.Mul_XX.SetEBCD( OrderProposalEntryGUI.OrderKeyPad.GetEntry() );
			// The product and the new factor are each shifted by their own decimal count before
			// multiplying. The product is then shifted back and its decimal count set to the sum
			// of both counts.
			MulEntry.Mul_Result.ShiftLeft( MulEntry.Mul_Result.GetDpCt() );
			MulEntry.Mul_XX.ShiftLeft( MulEntry.Mul_XX.GetDpCt() );
			MulEntry.Mul_XX.SetRounding( 1 );
			MulEntry.Mul_Result.Mul( MulEntry.Mul_XX );
			if ( MulEntry.Mul_Result.GetDpCt() > 0 ) MulEntry.Mul_Result.ShiftRigth( MulEntry.Mul_Result.GetDpCt() );
			else MulEntry.Mul_Result.ShiftRigth( MulEntry.Mul_XX.GetDpCt() );

			MulEntry.Mul_Result.SetDpCt( MulEntry.Mul_Result.GetDpCt() + MulEntry.Mul_XX.GetDpCt() );

			IsMulDouble = true;
		}
		else if  ( IsMulTrible == false && IsMulDouble == true ) {
			MulEntry.Mul_XXX.SetEBCD( OrderProposalEntryGUI.OrderKeyPad.GetEntry() );
			MulEntry.Mul_Result.ShiftLeft( MulEntry.Mul_Result.GetDpCt() );
			MulEntry.Mul_XXX.ShiftLeft( MulEntry.Mul_XXX.GetDpCt() );
			MulEntry.Mul_XXX.SetRounding( 1 );
			MulEntry.Mul_Result.Mul( MulEntry.Mul_XXX );
			if ( MulEntry.Mul_Result.GetDpCt() > 0 ) MulEntry.Mul_Result.ShiftRigth( MulEntry.Mul_Result.GetDpCt() );
			else MulEntry.Mul_Result.ShiftRigth( MulEntry.Mul_XXX.GetDpCt() );

			MulEntry.Mul_Result.SetDpCt( MulEntry.Mul_Result.GetDpCt() + MulEntry.Mul_XXX.GetDpCt() );

			IsMulTrible = true;
		}

		IsMulDone = true;
		return true;
	}

	/**
	 * Changes the passed object in place; without a factor it is returned unchanged.
	 */
	public EBCD GetMulAmount(EBCD Amount) {
		if ( IsMulDone == true )
			Amount.Mul( MulEntry.Mul_Result );

		return Amount;
	}

	/**
	 * Normalises to three decimals first: a quantity with 0 decimals is shifted by 3 and marked
	 * with 3 decimals. The passed object itself is changed and returned.
	 */
	public EBCD GetMulQuantity(EBCD Quantity) {

		Quantity.ShiftLeft( 3 - Quantity.GetDpCt() );
		Quantity.SetDpCt( 3 );

		if ( IsMulDone == true )
			Quantity.Mul( MulEntry.Mul_Result );

		return Quantity;
	}

	public EBCD GetMulQuantity(int QTY) {

		EBCD Quantity = new EBCD(QTY);

		Quantity.ShiftLeft( 3 - Quantity.GetDpCt() );
		Quantity.SetDpCt( 3 );

		if ( IsMulDone == true )
			Quantity.Mul( MulEntry.Mul_Result );

		return Quantity;
	}

	/**
	 * Later flags override earlier ones, so the label names the highest stage reached; with no
	 * factor it is empty.
	 */
	public String GetMulString() {
		String KeyString = new String();
		if ( IsMulSingle == true ) KeyString = "X";
		if ( IsMulDouble == true ) KeyString = "XX";
		if ( IsMulTrible == true ) KeyString = "XXX";
		return KeyString;
	}

	public boolean IsMul() {
		return IsMulDone;
	}

	/**
	 * Sets the first stage directly without keypad checks, so the next ExecuteMulKey call
	 * multiplies into this value as its second factor.
	 */
	public void SetMulDirect(EBCD NewMulEntry) {
		IsMulSingle = true;
		IsMulDone = true;
		IsMulSingle = true;
		MulEntry.Mul_X.SetEBCD( NewMulEntry );
		MulEntry.Mul_Result.SetEBCD( MulEntry.Mul_X );
	}

	public EBCD GetMulDirect() {
		return MulEntry.Mul_Result;
	}

}
