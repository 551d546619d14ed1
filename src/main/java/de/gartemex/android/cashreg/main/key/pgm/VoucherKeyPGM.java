/*
 * Stores a voucher kind and a tax status as numbers, and one flag at (8, 2), through KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class VoucherKeyPGM extends KeyPGMDef {

	/**
	 * Names the kind values 0 to 3 for comparing with GetKindOfVoucher and passing to
	 * SetKindOfVoucher.
	 */
	public static int NONE_VOUCHER		= 0;
	public static int SINGLE_VOUCHER	= 1;
	public static int REUSABLE_VOUCHER	= 2;
	public static int DISCOUNT_VOUCHER	= 3;

	public int GetKindOfVoucher() {

		return KeyPGM.GetDigitData(1, 1);
	}

	public int GetTaxStatus() {

		return KeyPGM.GetDigitData(3, 1);
	}


	// Setter
	public void SetKindOfVoucher(int VoucherType) {

		KeyPGM.SetDigitData(1, 1, VoucherType);
	}

	public void SetTaxStatus(int TaxStatus) {

		KeyPGM.SetDigitData(3, 1, TaxStatus);
	}

	public boolean DoEANCouponUsing() {

		return KeyPGM.GetBitData(8, 2);
	}

	public void SetEANCouponUsing(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 8, 2);
	}
}
