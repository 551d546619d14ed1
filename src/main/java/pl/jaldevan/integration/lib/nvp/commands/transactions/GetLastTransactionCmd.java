/*
 * Asks the terminal for the last processed transaction and turns the extra attributes of its end
 * response into a purchase, refund or void extra. extra() first reads the attributes as JSON to
 * pick the target class, then parses the same data again into that class.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import org.json.JSONArray;
import org.json.JSONException;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * Command to retrieve data about last processed transaction.
 */
public class GetLastTransactionCmd extends TransactionCmd<GetLastTransactionCmd.Extra> {

	private static final String SYMBOL = "C";

	/**
	 * Not a full transaction, so TransactionCmd.timeout() picks 4000 instead of 180000.
	 */
	@Override
	public boolean isFullTransaction() {

		return false;
	}

	@Override
	protected Object[] args() throws ProtocolException {

		String ecrId = CmdUtils.getEcrId();

		// Seven slots, with everything after the symbol and ecrId left null.
		return new Object[] {
				SYMBOL, ecrId, null, null, null, null, null
		};
	}

	@Override
	protected Extra extra(String[] data) throws ProtocolException {

		final int dataPosition = 9;

		JSONArray ja = CmdUtils.getExtraAttributesAsJSON(data, dataPosition);

		// A null array ends in a null extra on the EndResponse.
		if (ja != null) {

			PurchaseCmd.Extra purchaseExtra = null;
			RefundCmd.Extra refundExtra = null;
			VoidCmd.Extra voidExtra = null;

			try {
				// the prefix of the first key tells which kind of transaction the extra describes
				String firstKey = ja.getJSONObject(0).names().getString(0);
				// The three prefixes do not overlap, so at most one branch matches; a first key of
				// REFUND_PAN fills only refundExtra and leaves the other two fields null.
				if (firstKey.startsWith(PurchaseCmd.Extra.JSON_PREFIX)) {

					purchaseExtra = CmdUtils.getExtraAttributesToClass(PurchaseCmd.Extra.class, data, dataPosition);

				} else if (firstKey.startsWith(RefundCmd.Extra.JSON_PREFIX)) {

					refundExtra = CmdUtils.getExtraAttributesToClass(RefundCmd.Extra.class, data, dataPosition);

				} else if (firstKey.startsWith(VoidCmd.Extra.JSON_PREFIX)) {

					voidExtra = CmdUtils.getExtraAttributesToClass(VoidCmd.Extra.class, data, dataPosition);

				} else {
					throw new ProtocolException("corrupted extra");
				}

				return new Extra(purchaseExtra, refundExtra, voidExtra);
			} catch (JSONException e) {

				//noinspection CallToPrintStackTrace
				e.printStackTrace();
			}
		}

		// Reached when the array is null or when reading its first key throws a JSONException,
		// which is only printed.
		return null;
	}

	public static class Extra {

		public final PurchaseCmd.Extra purchaseExtra;
		public final RefundCmd.Extra refundExtra;
		public final VoidCmd.Extra voidExtra;

		private Extra(PurchaseCmd.Extra purchaseExtra, RefundCmd.Extra refundExtra, VoidCmd.Extra voidExtra) {

			this.purchaseExtra = purchaseExtra;
			this.refundExtra = refundExtra;
			this.voidExtra = voidExtra;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Extra{");
			sb.append("purchaseExtra=").append(purchaseExtra);
			sb.append(", refundExtra=").append(refundExtra);
			sb.append(", voidExtra=").append(voidExtra);
			sb.append('}');
			return sb.toString();
		}
	}
}
