/*
 * Runs the shared request and reply cycle for the transaction commands. make() draws a new token,
 * stores it and encodes it with type S1 and the subclass's args(), and response() checks each
 * reply against that token. A reply becomes an invalid Response, an interim StateResponse with a
 * progress code, or an EndResponse carrying a result and the subclass-parsed extra. make() must
 * run before response() on the same instance, and calling make() again replaces the token that
 * later replies are checked against.
 */
package pl.jaldevan.integration.lib.nvp.commands.transactions;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * Common type for all transaction commands. I.e. {@link PurchaseCmd}, {@link RefundCmd}, {@link VoidCmd},
 * {@link GetLastTransactionCmd}
 *
 * @param <E>
 * 		type of extra parameter for final {@link EndResponse}. For more information look also at {@code extra} method
 * 		definition of any class that extends this command.
 */
public abstract class TransactionCmd<E> implements CmdWithResponse<TransactionCmd.Response<E>> {

	private static final String TYPE = "S1";
	/**
	 * Set only by make(); null until then.
	 */
	private HexString token;

	/**
	 * Package-private, so only commands in this package can extend it.
	 */
	TransactionCmd() {

	}

	@Override
	public byte[] make() throws ProtocolException {

		return LibProtocol.toSend(this.token = CmdUtils.nextToken(), TYPE, args());
	}

	protected abstract Object[] args() throws ProtocolException;

	@Override
	public int timeout() {
		return isFullTransaction()
				? 180000
				: 4000;
	}

	public abstract boolean isFullTransaction();

	@Override
	public Response<E> response(byte[] received) throws ProtocolException {

		// A bare negative reply is returned as an invalid Response before any token check, so it
		// is neither a StateResponse nor an EndResponse.
		if (LibProtocol.isJustNegative(received)) {

			return new Response<>(received, false);
		}

		// Replies carrying another request's token are rejected rather than parsed.
		if (!LibProtocol.getToken(received).equals(this.token)) {
			throw new ProtocolException("token mismatch");
		}

		// I1 builds a StateResponse and S2 an EndResponse; any other type fails.
		switch (LibProtocol.getType(received)) {

			case StateResponse.TYPE: {

				return new StateResponse(received, true, LibProtocol.getData(received));
			}

			case EndResponse.TYPE: {

				String[] data = LibProtocol.getData(received);
				// extra() runs only here, so subclasses parse their attributes just for final
				// replies.
				return new EndResponse<>(received, true, data, extra(data));
			}

			default: {

				throw new ProtocolException("type mismatch");
			}
		}
	}

	protected abstract E extra(String[] data) throws ProtocolException;

	public static class Response<E> extends BaseResponse {

		private Response(byte[] body, boolean isValid) {

			super(body, isValid);
		}

		public boolean isStateResponse() {
			return this instanceof StateResponse;
		}

		public StateResponse toStateResponse() {
			return (StateResponse) this;
		}

		public boolean isEndResponse() {
			return this instanceof EndResponse;
		}

		/**
		 * Unchecked cast: call isEndResponse() first, or a StateResponse or plain Response throws
		 * ClassCastException.
		 */
		public EndResponse<E> toEndResponse() {
			return (EndResponse<E>) this;
		}
	}

	public static class EndResponse<E> extends TransactionCmd.Response<E> {

		private static final String TYPE = "S2";

		public final Result result;

		/**
		 * Some extra data within end transaction response. It is of type retrieved from extra type parameter in calling
		 * command.
		 */
		public final E extra;

		private EndResponse(byte[] body, boolean isValid, String[] data, E extra) {

			super(body, isValid);
			// The result comes from the first data element; a value of 2 yields ABORTED, and a
			// number outside 0 to 5 leaves result null.
			this.result = Result.find(CmdUtils.getOrNullInteger(data, 0));
			this.extra = extra;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("EndResponse{");
			sb.append("result=").append(result);
			sb.append(", extra=").append(extra);
			sb.append('}');
			return sb.toString();
		}

		public enum Result {

			OK(0),
			DECLINED(1),
			ABORTED(2),
			WRONG_DATA(3),
			VOICE_AUTH_NEEDED(4),
			OTHER_ERROR(5);

			private final int code;

			Result(int code) {
				this.code = code;
			}

			private static Result find(Integer code) {
				for (Result res : values()) {
					if (res.code == code) {
						return res;
					}
				}
				return null;
			}
		}
	}

	/**
	 * Extends the raw Response type, so it carries no extra and is the same class for every
	 * command.
	 */
	public static class StateResponse extends TransactionCmd.Response {

		private static final String TYPE = "I1";

		public final Code code;
		public final String statement;

		private StateResponse(byte[] body, boolean isValid, String[] data) {

			super(body, isValid);
			// A missing first element defaults to -1, which matches no Code, so code becomes null;
			// 90 gives WAITING_ENTERING_PIN.
			this.code = Code.find(CmdUtils.getOrDefaultInteger(data, 0, -1));
			this.statement = CmdUtils.getOrNullString(data, 1);
		}

		@Override
		public String toString() {

			final StringBuilder sb = new StringBuilder("StateResponse{");
			sb.append("code=").append(this.code);
			sb.append(", statement='").append(this.statement).append('\'');
			sb.append('}');
			return sb.toString();
		}

		public enum Code {

			WAITING_PAYMENT_CARD(20),
			VALIDATING_CARD_NUMBER(30),
			WAITING_ENTERING_TIP(60),
			WAITING_ENTERING_PIN(90),
			WAITING_CONNECTING_TO_HOST(100),
			INVALIDATION_TRANSACTION(180),
			UNSPECIFIED(1000);

			public final int value;

			Code(int value) {

				this.value = value;
			}

			/**
			 * Unknown values return null rather than UNSPECIFIED.
			 */
			private static Code find(int value) {

				for (Code code : Code.values()) {
					if (code.value == value) {
						return code;
					}
				}

				return null;
			}
		}
	}

	/**
	 * Gson assigns these by constant name to the transaction type fields in the Extra classes.
	 */
	public enum TransactionType {

		SALE_TRN,
		VOID_TRN,
		REFUND_TRN,
		FAILED_SALE_TRN,
		FAILED_REFUND_TRN,
		REFERRAL_TRN,
		SALE_WITH_CASHBACK_TRN,
		FAILED_SALE_WITH_CASHBACK_TRN,
		ISO_CASHBACK_CODE,
		ISO_PREAUTHORISATION_CODE

	}
}
