/*
 * Builds the purchase request for a gross amount with optional cashback, and parses the purchase
 * details returned at the end of the transaction. The constructor validates the amounts and fixes
 * every other argument: net equals gross, VAT is zero, currency is PLN and the transaction id is
 * 0001. args() lays these out after the symbol. extra() maps the end response attributes onto
 * Extra, which VoiceAuthComplCmd also uses and whose JSON_PREFIX GetLastTransactionCmd tests
 * against.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import com.google.gson.annotations.SerializedName;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * <p>
 * Command to process payment.
 * </p>
 */
public class PurchaseCmd extends TransactionCmd<PurchaseCmd.Extra> {

	private static final String SYMBOL = "S";
	private final String ecrId;
	private final String transactionId;
	private final Long brutto;
	private final Long netto;
	private final Long vat;
	private final String currency;
	private final Long cashback;
	/**
	 * Always equal to cashback, as the constructor assigns it.
	 */
	private final Long maxCashback;

	/**
	 * Constructor to create purchase command without cashback.
	 *
	 * @param amount
	 * 		transaction amount including taxes
	 *
	 * @throws IllegalArgumentException
	 * 		if amount is negative
	 */
	public PurchaseCmd(Long amount) {

		// Passing null as cashback makes the two-argument constructor substitute zero, so this
		// command sends cashback 0.
		this(amount, null);
	}

	/**
	 * Constructor to create purchase command with cashback.
	 *
	 * @param amount
	 * 		transaction amount including taxes and cashback
	 * @param cashback
	 * 		cashback amount
	 *
	 * @throws IllegalArgumentException
	 * 		if amount is negative
	 * @throws IllegalArgumentException
	 * 		if cashback is negative
	 * @throws IllegalArgumentException
	 * 		if cashback is bigger than paid amount
	 */
	public PurchaseCmd(Long amount, Long cashback) {

		// amount is unboxed here, so it must be non-null; zero passes this check.
		if (amount < 0) {
			throw new IllegalArgumentException("amount must not be negative");
		}

		// CmdUtils.validateParameter applies its own checks; amount is passed with the flag true
		// and 12, and cashback below with false and 12.
		CmdUtils.validateParameter("amount", amount, true, 12);


		// Zero replaces null before the comparisons below, which would otherwise unbox null.
		if (cashback == null) {
			cashback = 0L;
		}

		if (cashback < 0) {
			throw new IllegalArgumentException("cashback must not be negative");
		}

		// For example, amount 5000 with cashback 6000 is rejected, while 5000 with 5000 passes, so
		// cashback may equal the whole amount.
		if (cashback > amount) {
			throw new IllegalArgumentException("cashback cannot be bigger than paid amount");
		}

		CmdUtils.validateParameter("cashback", cashback, false, 12);

		// Fetched once here and reused by every make() on this instance.
		this.ecrId = CmdUtils.getEcrId();
		this.transactionId = "0001";
		this.brutto = amount;
		// Net equals gross and VAT is zero, so no tax split is sent; with cashback 1000 on amount
		// 5000, brutto and netto are both 5000.
		this.netto = amount;
		this.vat = 0L;
		this.currency = "PLN";
		this.cashback = cashback;
		this.maxCashback = cashback;
	}

	/**
	 * A full transaction, so timeout() chooses 180000.
	 */
	@Override
	public boolean isFullTransaction() {

		return true;
	}

	@Override
	protected Object[] args() throws ProtocolException {
		// The array is positional, so reordering or inserting a value shifts every later one into
		// the wrong slot.
		return new Object[] {
				SYMBOL, ecrId, transactionId, brutto, netto, vat, currency, cashback, maxCashback
		};
	}

	@Override
	protected Extra extra(String[] data) throws ProtocolException {

		// Parses the end response data at position 9 into Extra; TransactionCmd.response calls
		// this only for end responses.
		return CmdUtils.getExtraAttributesToClass(Extra.class, data, 9);
	}

	/**
	 * Filled by Gson: each field receives the value whose JSON key is JSON_PREFIX plus the suffix
	 * in its SerializedName, keys without a matching field are ignored, and fields whose key is
	 * absent stay null.
	 */
	@SuppressWarnings("JavaAbbreviationUsage")
	public static class Extra {

		/**
		 * Package-private so GetLastTransactionCmd can test the first key of a last-transaction
		 * payload against it; changing it changes which payloads that command treats as purchases.
		 */
		static final String JSON_PREFIX = "PURCHASE_";

		@SerializedName(JSON_PREFIX + "REFERENCE_NUMBER")
		public String purchaseReferenceNumber;
		@SerializedName(JSON_PREFIX + "CID")
		public String purchaseCid;
		@SerializedName(JSON_PREFIX + "DBA")
		public String purchaseDba;
		/**
		 * Boolean rather than boolean, so an absent key leaves null instead of false.
		 */
		@SerializedName(JSON_PREFIX + "IS_DCC")
		public Boolean purchaseIsDcc;
		@SerializedName(JSON_PREFIX + "DBC")
		public String purchaseDbc;
		@SerializedName(JSON_PREFIX + "DBR")
		public String purchaseDbr;
		@SerializedName(JSON_PREFIX + "DEC")
		public String purchaseDec;
		@SerializedName(JSON_PREFIX + "PAN")
		public String purchasePan;
		@SerializedName(JSON_PREFIX + "PEM")
		public String purchasePem;
		@SerializedName(JSON_PREFIX + "RDD")
		public String purchaseRdd;
		@SerializedName(JSON_PREFIX + "RED")
		public String purchaseRed;
		@SerializedName(JSON_PREFIX + "TSI")
		public String purchaseTsi;
		@SerializedName(JSON_PREFIX + "TVR")
		public String purchaseTvr;
		@SerializedName(JSON_PREFIX + "CARD_BRAND")
		public String purchaseCardBrand;
		@SerializedName(JSON_PREFIX + "TID")
		public String purchaseTid;
		@SerializedName(JSON_PREFIX + "MID")
		public String purchaseMid;
		@SerializedName(JSON_PREFIX + "CASHBACK")
		public String purchaseCashback;
		@SerializedName(JSON_PREFIX + "TIMESTAMP")
		public String purchaseTimestamp;
		@SerializedName(JSON_PREFIX + "SIGNATURE_NEEDED")
		public Boolean purchaseSignatureNeeded;
		@SerializedName(JSON_PREFIX + "APPROVAL_CODE")
		public String purchaseApprovalCode;
		@SerializedName(JSON_PREFIX + "CVMR")
		public String purchaseCvmr;
		@SerializedName(JSON_PREFIX + "AID")
		public String purchaseAid;
		@SerializedName(JSON_PREFIX + "DFN")
		public String purchaseDfn;
		@SerializedName(JSON_PREFIX + "TC")
		public String purchaseTc;
		@SerializedName(JSON_PREFIX + "ARQC")
		public String purchaseArqc;
		@SerializedName(JSON_PREFIX + "AAC")
		public String purchaseAac;
		@SerializedName(JSON_PREFIX + "AUTH_RESULT_TEXT")
		public String purchaseAuthResultText;
		/**
		 * Gson matches the JSON string against the TransactionType constant names.
		 */
		@SerializedName(JSON_PREFIX + "TRANSACTION_TYPE")
		public TransactionType purchaseTransactionType;
		@SerializedName(JSON_PREFIX + "VOICE_AUTH_NUMBER")
		public String purchaseVoiceAuthNumber;
		@SerializedName(JSON_PREFIX + "TIP")
		public String purchaseTip;

		/**
		 * Quotes every value except the two Boolean fields.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Extra{");
			sb.append("purchaseReferenceNumber='").append(purchaseReferenceNumber).append('\'');
			sb.append(", purchaseCid='").append(purchaseCid).append('\'');
			sb.append(", purchaseDba='").append(purchaseDba).append('\'');
			sb.append(", purchaseIsDcc=").append(purchaseIsDcc);
			sb.append(", purchaseDbc='").append(purchaseDbc).append('\'');
			sb.append(", purchaseDbr='").append(purchaseDbr).append('\'');
			sb.append(", purchaseDec='").append(purchaseDec).append('\'');
			sb.append(", purchasePan='").append(purchasePan).append('\'');
			sb.append(", purchasePem='").append(purchasePem).append('\'');
			sb.append(", purchaseRdd='").append(purchaseRdd).append('\'');
			sb.append(", purchaseRed='").append(purchaseRed).append('\'');
			sb.append(", purchaseTsi='").append(purchaseTsi).append('\'');
			sb.append(", purchaseTvr='").append(purchaseTvr).append('\'');
			sb.append(", purchaseCardBrand='").append(purchaseCardBrand).append('\'');
			sb.append(", purchaseTid='").append(purchaseTid).append('\'');
			sb.append(", purchaseMid='").append(purchaseMid).append('\'');
			sb.append(", purchaseCashback='").append(purchaseCashback).append('\'');
			sb.append(", purchaseTimestamp='").append(purchaseTimestamp).append('\'');
			sb.append(", purchaseSignatureNeeded=").append(purchaseSignatureNeeded);
			sb.append(", purchaseApprovalCode='").append(purchaseApprovalCode).append('\'');
			sb.append(", purchaseCvmr='").append(purchaseCvmr).append('\'');
			sb.append(", purchaseAid='").append(purchaseAid).append('\'');
			sb.append(", purchaseDfn='").append(purchaseDfn).append('\'');
			sb.append(", purchaseTc='").append(purchaseTc).append('\'');
			sb.append(", purchaseArqc='").append(purchaseArqc).append('\'');
			sb.append(", purchaseAac='").append(purchaseAac).append('\'');
			sb.append(", purchaseAuthResultText='").append(purchaseAuthResultText).append('\'');
			sb.append(", purchaseTransactionType='").append(purchaseTransactionType).append('\'');
			sb.append(", purchaseVoiceAuthNumber='").append(purchaseVoiceAuthNumber).append('\'');
			sb.append(", purchaseTip='").append(purchaseTip).append('\'');
			sb.append('}');
			return sb.toString();
		}
	}
}
