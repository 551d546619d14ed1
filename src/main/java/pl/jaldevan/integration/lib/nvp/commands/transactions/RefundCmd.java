/*
 * Builds the refund request for a gross amount and parses the refund details returned at the end
 * of the transaction. The constructor rejects negative amounts and fixes the rest: net equals
 * gross, VAT is zero, currency is PLN and the transaction id is 0001. Unlike PurchaseCmd it has no
 * cashback slots, so args() yields seven values, and Extra reads its own REFUND_ keys.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import com.google.gson.annotations.SerializedName;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * Command to return money from payment.
 */
public class RefundCmd extends TransactionCmd<RefundCmd.Extra> {

	private static final String SYMBOL = "Z";
	private final String ecrId;
	private final String transactionId;
	private final Long brutto;
	private final Long netto;
	private final Long vat;
	private final String currency;

	/**
	 * Constructor to create refund command.
	 *
	 * @param amount
	 * 		refunded transaction amount including taxes
	 *
	 * @throws IllegalArgumentException
	 * 		if amount is negative
	 */
	public RefundCmd(Long amount) {

		// amount must be non-null because it is unboxed here; zero is accepted.
		if (amount < 0) {
			throw new IllegalArgumentException("amount must not be negative");
		}

		// Further checks by CmdUtils.validateParameter, called with the same flag and 12 as the
		// purchase amount.
		CmdUtils.validateParameter("amount", amount, true, 12);

		// Fetched once; every make() on this instance sends the same ecrId.
		this.ecrId = CmdUtils.getEcrId();
		this.transactionId = "0001";
		this.brutto = amount;
		// With amount 2500 the command sends brutto 2500, netto 2500 and vat 0.
		this.netto = amount;
		this.vat = 0L;
		this.currency = "PLN";
	}

	/**
	 * Full transaction, so timeout() returns 180000.
	 */
	@Override
	public boolean isFullTransaction() {

		return true;
	}

	@Override
	protected Object[] args() throws ProtocolException {

		// Positional array; moving an element changes which field the other side reads it as.
		return new Object[] {
				SYMBOL, ecrId, transactionId, brutto, netto, vat, currency
		};
	}

	@Override
	protected Extra extra(String[] data) throws ProtocolException {

		// Reads the same data position 9 as the other commands and maps it onto the REFUND_ keys.
		return CmdUtils.getExtraAttributesToClass(Extra.class, data, 9);
	}

	/**
	 * Gson fills each field from the JSON key named by its SerializedName and leaves fields
	 * without a key null; this class lacks several purchase keys such as CASHBACK, TIP, TC and
	 * ARQC.
	 */
	@SuppressWarnings("JavaAbbreviationUsage")
	public static class Extra {

		/**
		 * Package-private so GetLastTransactionCmd can recognise refund payloads by the prefix of
		 * their first key.
		 */
		static final String JSON_PREFIX = "REFUND_";
		@SerializedName(JSON_PREFIX + "REFERENCE_NUMBER")
		public String refundReferenceNumber;
		@SerializedName(JSON_PREFIX + "CID")
		public String refundCid;
		@SerializedName(JSON_PREFIX + "DBA")
		public String refundDba;
		@SerializedName(JSON_PREFIX + "DBC")
		public String refundDbc;
		@SerializedName(JSON_PREFIX + "DBR")
		public String refundDbr;
		@SerializedName(JSON_PREFIX + "PAN")
		public String refundPan;
		@SerializedName(JSON_PREFIX + "PEM")
		public String refundPem;
		@SerializedName(JSON_PREFIX + "RDD")
		public String refundRdd;
		@SerializedName(JSON_PREFIX + "RED")
		public String refundRed;
		@SerializedName(JSON_PREFIX + "TSI")
		public String refundTsi;
		@SerializedName(JSON_PREFIX + "TVR")
		public String refundTvr;
		@SerializedName(JSON_PREFIX + "CARD_BRAND")
		public String refundCardBrand;
		@SerializedName(JSON_PREFIX + "TID")
		public String refundTid;
		@SerializedName(JSON_PREFIX + "MID")
		public String refundMid;
		@SerializedName(JSON_PREFIX + "TIMESTAMP")
		public String refundTimestamp;
		/**
		 * Boolean, so a missing key leaves null rather than false.
		 */
		@SerializedName(JSON_PREFIX + "SIGNATURE_NEEDED")
		public Boolean refundSignatureNeeded;
		@SerializedName(JSON_PREFIX + "APPROVAL_CODE")
		public String refundApprovalCode;
		@SerializedName(JSON_PREFIX + "CVMR")
		public String refundCvmr;
		@SerializedName(JSON_PREFIX + "AID")
		public String refundAid;
		@SerializedName(JSON_PREFIX + "DFN")
		public String refundDfn;
		@SerializedName(JSON_PREFIX + "AAC")
		public String refundAac;
		@SerializedName(JSON_PREFIX + "AUTH_RESULT_TEXT")
		public String refundAuthResultText;
		/**
		 * Mapped by Gson to the TransactionType constant with the same name.
		 */
		@SerializedName(JSON_PREFIX + "TRANSACTION_TYPE")
		public TransactionType refundTransactionType;

		/**
		 * Quotes all values except refundSignatureNeeded and refundTransactionType.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Extra{");
			sb.append("refundReferenceNumber='").append(refundReferenceNumber).append('\'');
			sb.append(", refundCid='").append(refundCid).append('\'');
			sb.append(", refundDba='").append(refundDba).append('\'');
			sb.append(", refundDbc='").append(refundDbc).append('\'');
			sb.append(", refundDbr='").append(refundDbr).append('\'');
			sb.append(", refundPan='").append(refundPan).append('\'');
			sb.append(", refundPem='").append(refundPem).append('\'');
			sb.append(", refundRdd='").append(refundRdd).append('\'');
			sb.append(", refundRed='").append(refundRed).append('\'');
			sb.append(", refundTsi='").append(refundTsi).append('\'');
			sb.append(", refundTvr='").append(refundTvr).append('\'');
			sb.append(", refundCardBrand='").append(refundCardBrand).append('\'');
			sb.append(", refundTid='").append(refundTid).append('\'');
			sb.append(", refundMid='").append(refundMid).append('\'');
			sb.append(", refundTimestamp='").append(refundTimestamp).append('\'');
			sb.append(", refundSignatureNeeded=").append(refundSignatureNeeded);
			sb.append(", refundApprovalCode='").append(refundApprovalCode).append('\'');
			sb.append(", refundCvmr='").append(refundCvmr).append('\'');
			sb.append(", refundAid='").append(refundAid).append('\'');
			sb.append(", refundDfn='").append(refundDfn).append('\'');
			sb.append(", refundAac='").append(refundAac).append('\'');
			sb.append(", refundAuthResultText='").append(refundAuthResultText).append('\'');
			sb.append(", refundTransactionType=").append(refundTransactionType);
			sb.append('}');
			return sb.toString();
		}
	}
}
