/*
 * Completes a transaction that needed voice authorisation by sending its reference number and an
 * authorisation code wrapped in a JSON object, then parses the end response as a
 * PurchaseCmd.Extra.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * Command to complete a transaction that needed voice authorization.
 */
public class VoiceAuthComplCmd extends TransactionCmd<PurchaseCmd.Extra> {

	private static final String SYMBOL = "V";
	private final Long trxRefNumber;
	private final String ecrId;
	private final String authorizationCode;

	/**
	 * Neither argument is checked; both are sent as given.
	 */
	public VoiceAuthComplCmd(Long trxRefNumber, String authorizationCode) {
		this.trxRefNumber = trxRefNumber;
		this.ecrId = CmdUtils.getEcrId();
		this.authorizationCode = authorizationCode;
	}

	@Override
	public boolean isFullTransaction() {

		return true;
	}

	@Override
	protected Object[] args() throws ProtocolException {

		Gson g = CmdUtils.getGson();

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("VOICE_AUTH_CODE", this.authorizationCode);

		String extra = g.toJson(jsonObject);

		// Ten slots: the code JSON, such as {"VOICE_AUTH_CODE":"1234"}, sits last at index 9,
		// after six nulls.
		return new Object[] {
				SYMBOL, this.ecrId, this.trxRefNumber, null, null, null, null, null, null, extra
		};
	}

	@Override
	protected PurchaseCmd.Extra extra(String[] data) throws ProtocolException {

		return CmdUtils.getExtraAttributesToClass(PurchaseCmd.Extra.class, data, 9);
	}
}
