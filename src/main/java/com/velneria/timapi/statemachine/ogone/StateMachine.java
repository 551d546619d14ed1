/*
 * Drives the Ogone refund flow: the inherited state logic calls these action methods, which send
 * refund and get-payment requests through the backend, parse the replies, and report either a
 * completed transaction or a failure back to the backend. The methods share four pieces of state:
 * the refund request, the additional request info, the last received message and the stored
 * transaction that collects parsed replies. A caller must store the host reply with
 * setLastReceivedMessage before any actionProcessResponse method runs, and must set the refund
 * request and additional info before actionRefund or actionGetPayment. Timeouts arrive through
 * eventTaskTimeout.
 */
package com.velneria.timapi.statemachine.ogone;

import com.velneria.timapi.NativeError;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TimeDate;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.backends.BackendOgone;
import com.velneria.timapi.constants.ReceiptType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.JsonWriter;
import com.velneria.timapi.protocol.constants.ogone.FunctionTypes;
import com.velneria.timapi.protocol.ogone.AdditionalInfoForRequest;
import com.velneria.timapi.protocol.ogone.CardPaymentMethodSpecificOutput;
import com.velneria.timapi.protocol.ogone.Errors;
import com.velneria.timapi.protocol.ogone.PaymentOutput;
import com.velneria.timapi.protocol.ogone.Request_Refund;
import com.velneria.timapi.protocol.ogone.Response_Error_Refund;
import com.velneria.timapi.protocol.ogone.Response_GetPayment;
import com.velneria.timapi.protocol.ogone.Response_Refund;
import com.velneria.timapi.statemachine.ogone.states.ErrorState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StateMachine extends AbstractContext {
	//
	// Constants
	//
	public static final String CLASS_NAME = StateMachine.class.getCanonicalName();
	
	//
	// Members
	//
	private Request_Refund requestRefund = null;
	/**
	 * Sent with both the refund and the get-payment request. Its payment id is later dereferenced
	 * when the receipt is built, so it must be non-null by the time
	 * actionNotifyTransactionCompleted runs.
	 */
	private AdditionalInfoForRequest requestAdditionalInfo = null;
	
	//
	// Helper Members
	//
	private BackendOgone.OgoneTransaction storedTransaction = new BackendOgone.OgoneTransaction();
	/**
	 * Holds the raw host reply that the next actionProcessResponse method decodes. A null value is
	 * treated by actionProcessResponseError as a failure to reach the host.
	 */
	private JsonNode lastReceivedMessage = null;
	
	/** The Tim backend. */
	private BackendOgone backend;
	
	/**
	 * Constructor.
	 * @param backend
	 */
	public StateMachine(BackendOgone backend) {
		// The backend is checked first because the logger name below is built from its terminal.
		// The package-name substring also requires the package name to be at least as long as
		// Terminal.LOGGER_NAME, or substring throws.
		if (backend == null)
			throw new IllegalArgumentException("backend is null");
		
		// Vars
		this.backend = backend;
		
		// Logging
		logger = Logger.getLogger(backend.getTerminal().getLoggerName() +
				this.getClass().getPackage().getName().substring(Terminal.LOGGER_NAME.length()));
		String CLASS_METHOD = "<constructor>";
		logger.entering(CLASS_NAME, CLASS_METHOD);		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}
	
	/**
	 * Returns the last received message.
	 * @return
	 */
	public JsonNode getLastReceivedMessage() {
		return lastReceivedMessage;
	}
	
	/**
	 * Sets the last received message.
	 * @param response to set
	 */
	public void setLastReceivedMessage(JsonNode response) {
		lastReceivedMessage = response;
	}
	
	/** 
	 * Returns the stored refund request.
	 * @return
	 */
	public Request_Refund getRequestRefund() {
		return requestRefund;
	}
	
	/** 
	 * Sets the stored refund request
	 * @param requestRefund
	 */
	public void setRequestRefund(Request_Refund requestRefund) {
		this.requestRefund = requestRefund;
	}

	/**
	 * Stores the additional info used by both outgoing requests and by the receipt; nothing else
	 * in this class assigns it.
	 */
	public void setRequestFullInfo(AdditionalInfoForRequest requestAdditionalInfo) {
		this.requestAdditionalInfo = requestAdditionalInfo;
	}
	
    /**
     * Disposes the state machine.
     */
    public void dispose() {
  		String CLASS_METHOD = "dispose";
        logger.entering(CLASS_NAME, CLASS_METHOD);

        // TODO: handle dispose

        logger.exiting(CLASS_NAME, CLASS_METHOD);
    }
    
    //
    // AbstractContext implementation
    //
    
	@Override
	public void actionRefund() throws Exception {
		String CLASS_METHOD = "actionRefund";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// Sends the stored refund request as is, so a null requestRefund is passed straight to the
		// backend.
		backend.sendRequest(FunctionTypes.REFUND, requestRefund, requestAdditionalInfo);

		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}
	
	@Override
	public void actionGetPayment() throws Exception {
		String CLASS_METHOD = "actionGetPayment";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// Get-payment carries no request body; only the additional info is sent with it.
		backend.sendRequest(FunctionTypes.GETPAYMENT, null, requestAdditionalInfo);
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}   

	@Override
	public void actionProcessResponseRefund() throws Exception {
		String CLASS_METHOD = "actionProcessResponseRefund";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		try {
			// Parsing failure first fails the running request with API_INVALID_ANSWER, then
			// rethrows so the caller also sees the exception; responseRefund keeps its previous
			// value.
			storedTransaction.responseRefund = new Response_Refund(lastReceivedMessage);
		} catch (Exception e) {
			backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.WARNING, CLASS_METHOD + ": exception", e);
			throw e;
		}
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	};
   
	@Override
	public void actionProcessResponseGetpayment() throws Exception {
		String CLASS_METHOD = "actionProcessResponseRefund";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		try {
			// Same failure handling as the refund reply: the running request fails with
			// API_INVALID_ANSWER and the parse exception is rethrown.
			storedTransaction.setResponseGetPayment(new Response_GetPayment(lastReceivedMessage));
		} catch (Exception e) {
			backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.WARNING, CLASS_METHOD + ": exception", e);
			throw e;
		}
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	};
  
	@Override
	public void actionClearStoredData() throws Exception {
		// requestAdditionalInfo is not reset here, so it keeps its value until setRequestFullInfo
		// is called again.
		requestRefund = null;
		storedTransaction = new BackendOgone.OgoneTransaction();
		lastReceivedMessage = null;
	}

	@Override
	public void actionNotifyTransactionCompleted() throws Exception {
		String CLASS_METHOD = "actionNotifyTransactionCompleted";
		logger.entering(CLASS_NAME, CLASS_METHOD);
		
		// Receipt
		ReceiptType formatterReceiptType = null;
		// Transaction types not listed leave formatterReceiptType null, and that null is passed on
		// to the receipt builder.
		switch (backend.getRunningTransactionType()) {
		case PURCHASE:
		case PURCHASE_RESERVATION:
		case FINALIZE_PURCHASE:
		case RESERVATION:
		case PRE_AUTHORIZATION:
			formatterReceiptType = ReceiptType.PURCHASE;
			break;
		case CREDIT:
			formatterReceiptType = ReceiptType.CREDIT;
			break;
		case CANCEL_RESERVATION:
			formatterReceiptType = ReceiptType.REVERSAL;
			break;
		default:
			break;
		}
		
		ReceiptItems receiptItems; 
		
		// A null get-payment reply is set on purpose by actionProcessResponseErrorGetpayment, so
		// the receipt is built without card data. Both branches dereference responseRefund and its
		// refund output, so the refund reply must already be stored.
		if (storedTransaction.responseGetPayment == null) {
			// The get payment request failed - The refund was done without additional informations
			receiptItems = ConvertOgone2TimApi.createReceiptItems(formatterReceiptType, null, storedTransaction.responseRefund.getRefundOutput().getAmountOfMoney(), storedTransaction.responseRefund.getId(), requestAdditionalInfo.getPaymentId(), new TimeDate());
		} else {
			// The get payment request sent successfully
			PaymentOutput paymentOutput = storedTransaction.responseGetPayment.getPaymentOutput();
			// Each level of the get-payment reply may be missing. Any missing payment output or
			// card output yields a null card rather than an exception.
			CardPaymentMethodSpecificOutput cardPaymentMethodSpecificOutput = paymentOutput != null ? paymentOutput.getCardPaymentMethodSpecificOutput() : null;
			receiptItems = ConvertOgone2TimApi.createReceiptItems(formatterReceiptType, cardPaymentMethodSpecificOutput != null ? cardPaymentMethodSpecificOutput.getCard() : null, storedTransaction.responseRefund.getRefundOutput().getAmountOfMoney(), storedTransaction.responseRefund.getId(), requestAdditionalInfo.getPaymentId(), new TimeDate());
		}
		// The formatted receipt text becomes the PrintData of the transaction response below, and
		// the amount and transaction id come from the refund reply only.
		String receipt = backend.getReceiptFormatterTransaction().formatReceipt(backend.getTerminal(), receiptItems);
		
		// Transaction response
		TransactionResponse resp = new TransactionResponse(backend.getRunningTransactionType(),
				ConvertOgone2TimApi.convertAmount(storedTransaction.responseRefund.getRefundOutput().getAmountOfMoney()), // Amount
				null,  // VAT
				null,  // Tip
				null,  // TransmitData
				null,  // AddAmounts
				ConvertOgone2TimApi.createTransactionInformation(null, storedTransaction.responseRefund.getId()),  // TransactionInformation
				null, // AuthorizationResult
				ConvertOgone2TimApi.convertCardData(storedTransaction), // CardData
				new PrintData(receipt, new ArrayList<>()),  // PrintData
				null,  // TransactionAccountInformation
				null,  // AdditionalInformation
				null,  // VasProvider
				null, // Ean128Coupon
				null); // AdditionalInformationTI

		// Send signal to backend
		backend.notifyTransactionCompleted(null, resp);

		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public void actionErrorWrongState() throws Exception {
		// TODO: handle wrong state
		throw new IllegalStateException("not implemented");
	}

	@Override
	public void actionErrorRequestInProgress() throws Exception {
		// As in the other state machines: the new request fails with REQUEST_PENDING and the running one goes on.
		throw new TimException(ResultCode.REQUEST_PENDING);
	}

	@Override
	public void actionErrorRequestFailed() throws Exception {
		String CLASS_METHOD = "actionErrorInvalidResponse";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// Any failed request is reported as a communication failure regardless of the cause.
		backend.failRunningRequest(new TimException(ResultCode.TIM_COMMUNICATION_FAILURE));
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public void actionProcessResponseError() throws Exception {
		String CLASS_METHOD = "actionProcessResponseError";
		logger.entering(CLASS_NAME, CLASS_METHOD);
		
		//
		// CommunicationFailure
		//
		if (lastReceivedMessage == null) {
			// With no stored reply there is nothing to decode, so the request fails as a
			// connection failure and nothing is thrown.
			TimException ex = new TimException(ResultCode.TIM_CONNECT_FAIL_PAYMENT_HOST, "Failed to connect to Omnichannel "
					+ "host or invalid answer", null, null, new HashMap<String,Object>(), null, null);
			backend.failRunningRequest(ex);
			return; // early return if there is no last received messages
		}

		//
		// Decode Error
		//
		Response_Error_Refund err = null;
		try {
			// A reply that cannot be decoded as an error fails the request and clears
			// lastReceivedMessage, returning normally instead of rethrowing.
			err = new Response_Error_Refund(lastReceivedMessage);
		} catch (Exception e) {
			TimException ex = new TimException(ResultCode.API_INVALID_ANSWER, "Wrong format for the answer from the host",
					null, null, new HashMap<String,Object>(), null, null);
			backend.failRunningRequest(ex);
			lastReceivedMessage = null;
			return;
		}
		
		//
		// Convert
		//
		// variables to store language-dependent messages and the result code
		String message = "Unknown error";
		// These defaults remain whenever the id, code and HTTP status do not all match one of the
		// cases below.
		ResultCode resultCode = ResultCode.DECLINED_GENERIC;
		
		Errors error;
		int errCode;       // error code reported by the host
		try {
			// Only the first error in the list is used. An empty list or a non-numeric code, for
			// example "abc", throws here, so the request fails with API_INVALID_ANSWER and the
			// exception is rethrown.
			error = err.getErrors().get(0);
			errCode = Integer.parseInt(error.getErrorCode());
		} catch (Exception e) {
			backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			logger.log(Level.WARNING, CLASS_METHOD + ": exception", e);
			throw e;
		}
		
		// a known error is only mapped if error id, error code and http status code all match
		switch (error.getId()) {
		case "UNKNOWN_PAYMENT_ID":
			switch (errCode) {
			case 1002:
				// Example: id UNKNOWN_PAYMENT_ID with code "1002" and status 404 maps to
				// SIXML_UNKNOWN_REFERENCE_NUMBER, while the same id and code with status 400 stays
				// DECLINED_GENERIC with "Unknown error".
				if (error.getHttpStatusCode().longValue() == 404L) {
					resultCode = ResultCode.SIXML_UNKNOWN_REFERENCE_NUMBER;
					message = "Unknown Omnichannel payment id";
				}
				break;
			default:
				break;
			}
			break;
			
		case "ACTION_NOT_ALLOWED_ON_TRANSACTION":
			switch (errCode) {
			case 1020:
				if (error.getHttpStatusCode().longValue() == 400L) {
					resultCode = ResultCode.ACTION_NOT_ALLOWED_ON_THE_TRANSACTION;
					message = "Action not allowed on the Omnichannel transaction";
				}
				break;
			default:
				break;
			}
			break;

		case "INVALID_VALUE":
			switch (errCode) {
			case 1099:
				if (error.getHttpStatusCode().longValue() == 400L) {
					resultCode = ResultCode.DECLINED_TRX_INVALID;
					message = "Omnichannel transaction declined - invalid value";
				}
				break;
			default:
				break;
			}
			break;

		case "ACCESS_TO_MERCHANT_NOT_ALLOWED":
			switch (errCode) {
			case 9007:
				if (error.getHttpStatusCode().longValue() == 403L) {
					resultCode = ResultCode.DECLINED_INVALID_MERCHANT;
					message = "Access to merchant on Omnichannel host not allowed - Verify credentials and merchant-id";
				}
				break;
			default:
				break;
			}
			break;
			
		default:
			break;
		}
		
		//
		// Notify Backend
		//
		backend.failRunningRequest(new TimException(
				resultCode, // ResultCode 
				message, 
				new NativeError(new JsonWriter().writeJson(lastReceivedMessage), "Ogone", errCode),
			/* VfErrorDataArray = */ null, 
			/* customData = */ new HashMap<String, Object>(), 
			/* remoteVfError = */ null,
			/* infoMessage = */ null));
		
		//
		// End
		//
		logger.exiting(CLASS_NAME, CLASS_METHOD);		
	}

	@Override
	public void actionProcessResponseInvalid() {		
		String CLASS_METHOD = "actionProcessResponseInvalid";
		logger.entering(CLASS_NAME, CLASS_METHOD);
		
		// Notify backend
		TimException ex = new TimException(ResultCode.DECLINED_GENERIC, "Unknown error from Omnichannel host", 
				null, null, new HashMap<String,Object>(), null, null);
		// Used for replies that are neither a success nor a decodable error, so only a generic
		// decline can be reported.
		backend.failRunningRequest(ex);
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public void actionProcessResponseErrorGetpayment() throws Exception {
		String CLASS_METHOD = "actionProcessResponseErrorGetpayment";
		logger.entering(CLASS_NAME, CLASS_METHOD);
		// A failed get-payment does not stop the refund; only the card details on the receipt are
		// lost.
		logger.log(Level.WARNING, "The Get payment request failed, the refund is done without additional informations");
		
		// Set a null get payment to continue
		storedTransaction.setResponseGetPayment(null);
		
		// Continue the refund request process
		eventRefundWithoutGetPayment();
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public void actionErrorTimeout() throws Exception {
		String CLASS_METHOD = "actionErrorTimeout";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// A timeout is reported with the same result code as a failed request.
		backend.failRunningRequest(new TimException(ResultCode.TIM_COMMUNICATION_FAILURE));
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public void actionArmTimeoutRequest() throws Exception {
		String CLASS_METHOD = "actionArmTimeoutRequest";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// Arms the backend task timer, whose expiry is expected to come back through
		// eventTaskTimeout.
		backend.armTaskTimeout();
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}
	
	@Override
	public void actionCancelTimeout() throws Exception {
		String CLASS_METHOD = "actionCancelTimeout";
		logger.entering(CLASS_NAME, CLASS_METHOD);

		// Cancels the backend timer so that a late expiry does not fire a timeout event after the
		// reply has arrived.
		backend.cancelTaskTimeout();
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}

	@Override
	public Terminal getTerminal() {
		// Delegates to the backend, the same terminal whose logger name was used to build this
		// logger.
		return backend.getTerminal();
	}

	public void eventTaskTimeout() {
		String CLASS_METHOD = "eventTaskTimeout";
		logger.entering(CLASS_NAME, CLASS_METHOD);
		
		// Runs on the timer path, so exceptions are caught and logged here instead of being
		// propagated.
		try {
			// Signal timeout event to the state machine
			eventTimeout();
		} catch (Exception e) {
			// Log all exceptions that appear during the state machine
			logger.log(Level.WARNING, "Exception while running TaskTimer", e);
			// On any exception the machine is forced into ErrorState, whatever state it was in
			// before.
			setState(new ErrorState(this));
		}
		
		logger.exiting(CLASS_NAME, CLASS_METHOD);
	}
	
}
