/*
 * Builds the request that cancels an earlier transaction, identified by its reference number, and
 * parses the void details from the end response. The amounts are always zero and the currency PLN,
 * so only the reference number varies between instances. The reference number takes the third
 * slot, where PurchaseCmd and RefundCmd send their transaction id.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import com.google.gson.annotations.SerializedName;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * <p>
 * Command to cancel a processed transaction. This command is similar to {@link RefundCmd}.
 * </p>
 */
public class VoidCmd extends TransactionCmd<VoidCmd.Extra> {

	private static final String SYMBOL = "U";
	/**
	 * Field initialisers run before the constructor body, so ecrId is fetched at construction, as
	 * in the other commands.
	 */
	private final String ecrId = CmdUtils.getEcrId();
	private final Long voidRefNumber;
	private final Long brutto;
	private final Long netto;
	private final Long vat;
	private final String currency;

	/**
	 * Constructor to create void command.
	 *
	 * @param voidRefNumber
	 * 		reference number of the transaction to cancel
	 */
	public VoidCmd(Long voidRefNumber) {

		// Not validated; a null reference number goes into the argument array as is.
		this.voidRefNumber = voidRefNumber;

		// brutto, netto and vat all chain from this zero, so the void sends 0, 0 and 0.
		this.brutto = 0L;
		this.netto = brutto;
		this.vat = netto;
		this.currency = "PLN";
	}

	@Override
	public boolean isFullTransaction() {

		// Full transaction, so timeout() returns 180000.
		return true;
	}

	@Override
	protected Object[] args() throws ProtocolException {

		// Seven positional values, the same length as RefundCmd's.
		return new Object[] {
				SYMBOL, ecrId, voidRefNumber, brutto, netto, vat, currency
		};
	}

	@Override
	protected Extra extra(String[] data) throws ProtocolException {

		return CmdUtils.getExtraAttributesToClass(Extra.class, data, 9);
	}

	/**
	 * Gson fills these from keys named JSON_PREFIX plus each suffix; VOID_AMOUNT and VOID_CASHBACK
	 * are kept as String fields.
	 */
	@SuppressWarnings("JavaAbbreviationUsage")
	public static class Extra {

		/**
		 * Package-private so GetLastTransactionCmd can tell void payloads apart by their first
		 * key.
		 */
		static final String JSON_PREFIX = "VOID_";

		@SerializedName(JSON_PREFIX + "HOST_RESPONSE")
		public String voidHostResponse;
		@SerializedName(JSON_PREFIX + "AMOUNT")
		public String voidAmount;
		/**
		 * Mapped by name to APPROVED or DECLINED.
		 */
		@SerializedName(JSON_PREFIX + "STATUS")
		public Status voidStatus;
		@SerializedName(JSON_PREFIX + "ORIGINAL_ID")
		public String voidOriginalId;
		@SerializedName(JSON_PREFIX + "TRANSACTION_ID")
		public String voidTransactionId;
		@SerializedName(JSON_PREFIX + "TID")
		public String voidTid;
		@SerializedName(JSON_PREFIX + "MID")
		public String voidMid;
		@SerializedName(JSON_PREFIX + "CARD_BRAND")
		public String voidCardBrand;
		@SerializedName(JSON_PREFIX + "CASHBACK")
		public String voidCashback;
		@SerializedName(JSON_PREFIX + "TIMESTAMP")
		public String voidTimestamp;
		@SerializedName(JSON_PREFIX + "APPROVAL_CODE")
		public String voidApprovalCode;
		@SerializedName(JSON_PREFIX + "PAN")
		public String voidPan;
		@SerializedName(JSON_PREFIX + "AID")
		public String voidAid;
		@SerializedName(JSON_PREFIX + "DFN")
		public String voidDfn;
		@SerializedName(JSON_PREFIX + "ORIGINAL_TRANSACTION_TYPE")
		public TransactionType voidOriginalTransactionType;

		/**
		 * Quotes all values except voidStatus and voidOriginalTransactionType.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Extra{");
			sb.append("voidHostResponse='").append(voidHostResponse).append('\'');
			sb.append(", voidAmount='").append(voidAmount).append('\'');
			sb.append(", voidStatus=").append(voidStatus);
			sb.append(", voidOriginalId='").append(voidOriginalId).append('\'');
			sb.append(", voidTransactionId='").append(voidTransactionId).append('\'');
			sb.append(", voidTid='").append(voidTid).append('\'');
			sb.append(", voidMid='").append(voidMid).append('\'');
			sb.append(", voidCardBrand='").append(voidCardBrand).append('\'');
			sb.append(", voidCashback='").append(voidCashback).append('\'');
			sb.append(", voidTimestamp='").append(voidTimestamp).append('\'');
			sb.append(", voidApprovalCode='").append(voidApprovalCode).append('\'');
			sb.append(", voidPan='").append(voidPan).append('\'');
			sb.append(", voidAid='").append(voidAid).append('\'');
			sb.append(", voidDfn='").append(voidDfn).append('\'');
			sb.append(", voidOriginalTransactionType=").append(voidOriginalTransactionType);
			sb.append('}');
			return sb.toString();
		}

		public enum Status {

			APPROVED, DECLINED
		}
	}
}
