/*
 * Runs a state machine in which a current state object receives each public event, while the
 * concrete subclass supplies the action methods, one condition, the terminal and the logger. start
 * clears the state field and enters Idle through setState, which exits the old state and then
 * enters the new one. Each event method forwards to the matching method of the current state. A
 * TimException with result code REQUEST_PENDING or SIXML_WRONG_STATE reaches the caller with the
 * state unchanged; any other failure is logged and the state is replaced with ErrorState. The
 * subclass must assign the logger before calling start, setState or any event, because each of
 * these logs through it first without a null check.
 */
package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.statemachine.saferpay.states.ErrorState;
import com.velneria.timapi.statemachine.saferpay.states.Idle;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context of the Saferpay state machine. Dispatches events to the current state
 * and delegates actions and conditions to the concrete implementation.
 */
public abstract class AbstractContext
{
    /**
     * Source class name for every entering and exiting trace call in this class, so those records
     * name this class even when a subclass runs them.
     */
    public static final String CLASS_NAME = AbstractContext.class.getCanonicalName();
    
    /**
     * The state that receives every event. It is null until start runs, and it is briefly null
     * inside setState while recovering from a failed exit.
     */
    protected AbstractState state;
    /**
     * Starts as null and is never assigned in this class. A subclass has to set it before the
     * first call to start, setState or an event method, because each of them calls a logger method
     * before doing anything else.
     */
    protected Logger logger = null;

    // ------------------------------------------------------------------------
    // CONSTRUCTION/DESTRUCTION
    // ------------------------------------------------------------------------
    
    public AbstractContext(){
        // Leaves state and logger null. The machine is not usable until the subclass assigns
        // logger and calls start.
        super();
    }
    
    // ------------------------------------------------------------------------
    // ACTION DELEGATION
    // ------------------------------------------------------------------------
    
    public abstract void actionAcquireTransaction() throws Exception;

    /**
     * Every action is declared to throw any Exception, and this class calls none of them itself.
     * Each state is built with this context passed to its constructor, so states have a reference
     * through which these hooks can be reached.
     */
    public abstract void actionArmTimeoutCommit() throws Exception;

    public abstract void actionArmTimeoutRequest() throws Exception;

    public abstract void actionAuthorize() throws Exception;

    public abstract void actionAuthorizeDirect() throws Exception;

    public abstract void actionAuthorizeReferenced() throws Exception;

    public abstract void actionBatchClose() throws Exception;

    public abstract void actionCancel() throws Exception;

    public abstract void actionCancelTimeout() throws Exception;

    public abstract void actionCapture() throws Exception;

    public abstract void actionCheckTransactionCancelable() throws Exception;

    public abstract void actionCheckTransactionCapturable() throws Exception;

    public abstract void actionClearStoredData() throws Exception;

    public abstract void actionErrorDisabledFeature() throws Exception;

    public abstract void actionErrorRequestFailed() throws Exception;

    public abstract void actionErrorRequestInProgress() throws Exception;

    public abstract void actionErrorTimeout() throws Exception;

    public abstract void actionErrorWrongState() throws Exception;

    public abstract void actionInitialize() throws Exception;

    public abstract void actionInsertAlias() throws Exception;

    public abstract void actionNotifyCommitCompleted() throws Exception;

    public abstract void actionNotifyTransactionCompleted() throws Exception;

    public abstract void actionProcessResponseAcquireTransaction() throws Exception;

    public abstract void actionProcessResponseAuthorize() throws Exception;

    public abstract void actionProcessResponseAuthorizeDirect() throws Exception;

    public abstract void actionProcessResponseAuthorizeReferenced() throws Exception;

    public abstract void actionProcessResponseBatchClose() throws Exception;

    public abstract void actionProcessResponseCancel() throws Exception;

    public abstract void actionProcessResponseCapture() throws Exception;

    public abstract void actionProcessResponseError() throws Exception;

    public abstract void actionProcessResponseInitialize() throws Exception;

    public abstract void actionProcessResponseInsertAlias() throws Exception;

    public abstract void actionProcessResponseRefund() throws Exception;

    public abstract void actionProcessResponseRefundDirect() throws Exception;

    public abstract void actionProcessResponseTransactionLookup() throws Exception;

    public abstract void actionRefund() throws Exception;

    public abstract void actionRefundDirect() throws Exception;

    public abstract void actionTransactionLookup() throws Exception;
    
    // ------------------------------------------------------------------------
    // CONDITION DELEGATION
    // ------------------------------------------------------------------------
    
    public abstract boolean conditionIsEnabledAutoCommit();
    
    // ------------------------------------------------------------------------
    // PUBLIC
    // ------------------------------------------------------------------------
    
    public void start(){
        logger.entering(CLASS_NAME, "start");
        
        // Clearing the field makes the setState call below skip the exit step. Calling start again
        // therefore jumps to Idle without running exitState on whichever state was current.
        state = null;
        // Idle is entered through setState, so if Idle's enterState throws, the machine ends in
        // ErrorState instead of start throwing.
        setState(new Idle(this));
        
        logger.exiting(CLASS_NAME, "start");
    }
    
    
    /**
     * Template for every event method that follows: forward to the current state, rethrow only
     * REQUEST_PENDING and SIXML_WRONG_STATE, and turn every other failure into a transition to
     * ErrorState instead of an exception.
     */
    public void eventBalance() throws TimException{
        logger.entering(CLASS_NAME, "eventBalance");
        
        try {
            // Runs inside the try, so a TimException or any other Throwable raised by the state's
            // handler is routed through the catch blocks below.
            state.balance();
        }        
        catch(TimException e) {
            // Example: a TimException carrying REQUEST_PENDING is rethrown and the current state
            // stays as it was. One carrying any other code is swallowed, and the caller gets a
            // normal return with the machine in ErrorState.
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                // Rethrown before any logging, so these two codes produce no warning record and no
                // exiting trace record.
                throw e;
            }
            else {
                // The message is built from the state that failed, before setState replaces it.
                // The warning therefore names the state that was current when the event arrived,
                // not ErrorState.
                logger.log(Level.WARNING, "Sending event eventBalance failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                // Returning skips the exiting trace record. The caller sees a normal return and
                // can learn of the failure only from the new state.
                return;
            }
        }
        catch(Throwable e) {
            // Catches Errors and unchecked exceptions as well as checked ones, so a runtime
            // failure inside a state handler also ends in ErrorState rather than propagating.
            logger.log(Level.WARNING, "Sending event eventBalance failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        // Reached only when the state handled the event without throwing.
        logger.exiting(CLASS_NAME, "eventBalance");
    }
    
    
    /**
     * Same dispatch as eventBalance. If the state rejects commit with SIXML_WRONG_STATE, it stays
     * current and will also receive the next event.
     */
    public void eventCommit() throws TimException{
        logger.entering(CLASS_NAME, "eventCommit");
        
        try {
            state.commit();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventCommit");
    }
    
    
    /**
     * Same dispatch and failure rules as eventBalance, applied to the state's rollback handler.
     */
    public void eventRollback() throws TimException{
        logger.entering(CLASS_NAME, "eventRollback");
        
        try {
            state.rollback();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventRollback failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventRollback failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventRollback");
    }
    
    
    /**
     * Same pattern as the other events, so a failure while the state handles requestAlias leaves
     * the machine in ErrorState instead of throwing.
     */
    public void eventRequestAlias() throws TimException{
        logger.entering(CLASS_NAME, "eventRequestAlias");
        
        try {
            state.requestAlias();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventRequestAlias failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventRequestAlias failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventRequestAlias");
    }
    
    
    /**
     * The two authorize-and-commit events follow the eventBalance pattern exactly; only the state
     * method they call differs.
     */
    public void eventAuthorizeDirectCommit() throws TimException{
        logger.entering(CLASS_NAME, "eventAuthorizeDirectCommit");
        
        try {
            state.authorizeDirectCommit();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventAuthorizeDirectCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventAuthorizeDirectCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventAuthorizeDirectCommit");
    }
    
    
    public void eventAuthorizeReferencedCommit() throws TimException{
        logger.entering(CLASS_NAME, "eventAuthorizeReferencedCommit");
        
        try {
            state.authorizeReferencedCommit();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventAuthorizeReferencedCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventAuthorizeReferencedCommit failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventAuthorizeReferencedCommit");
    }
    
    
    /**
     * Forwards to authorizeDirect on the current state. Only the two rethrown result codes leave
     * this method as exceptions.
     */
    public void eventAuthorizeDirect() throws TimException{
        logger.entering(CLASS_NAME, "eventAuthorizeDirect");
        
        try {
            state.authorizeDirect();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventAuthorizeDirect failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventAuthorizeDirect failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventAuthorizeDirect");
    }
    
    
    public void eventAuthorizeReferenced() throws TimException{
        logger.entering(CLASS_NAME, "eventAuthorizeReferenced");
        
        try {
            state.authorizeReferenced();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventAuthorizeReferenced failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventAuthorizeReferenced failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventAuthorizeReferenced");
    }
    
    
    /**
     * Same pattern as eventBalance, applied to the state's captureTransaction handler.
     */
    public void eventCaptureTransaction() throws TimException{
        logger.entering(CLASS_NAME, "eventCaptureTransaction");
        
        try {
            state.captureTransaction();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventCaptureTransaction failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventCaptureTransaction failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventCaptureTransaction");
    }
    
    
    public void eventCancel() throws TimException{
        logger.entering(CLASS_NAME, "eventCancel");
        
        try {
            state.cancel();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventCancel failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventCancel failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventCancel");
    }
    
    
    /**
     * The three refund events below use the same two-code rethrow rule as every other event.
     */
    public void eventRefundDirect() throws TimException{
        logger.entering(CLASS_NAME, "eventRefundDirect");
        
        try {
            state.refundDirect();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventRefundDirect failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventRefundDirect failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventRefundDirect");
    }
    
    
    public void eventRefundReferenced() throws TimException{
        logger.entering(CLASS_NAME, "eventRefundReferenced");
        
        try {
            state.refundReferenced();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventRefundReferenced failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventRefundReferenced failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventRefundReferenced");
    }
    
    
    public void eventRefundLookup() throws TimException{
        logger.entering(CLASS_NAME, "eventRefundLookup");
        
        try {
            state.refundLookup();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventRefundLookup failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventRefundLookup failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventRefundLookup");
    }
    
    
    /**
     * The response and timeout events use the same handling as the request events. A failure while
     * a state processes a response therefore also moves the machine to ErrorState.
     */
    public void eventResponseRequest() throws TimException{
        logger.entering(CLASS_NAME, "eventResponseRequest");
        
        try {
            state.responseRequest();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventResponseRequest failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventResponseRequest failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventResponseRequest");
    }
    
    
    /**
     * A TimException thrown while handling an error response is treated like any other. Unless it
     * carries one of the two rethrown codes, the machine moves to ErrorState.
     */
    public void eventResponseError() throws TimException{
        logger.entering(CLASS_NAME, "eventResponseError");
        
        try {
            state.responseError();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventResponseError failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventResponseError failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventResponseError");
    }
    
    
    /**
     * Same pattern as the other events, applied to the state's responseInvalid handler.
     */
    public void eventResponseInvalid() throws TimException{
        logger.entering(CLASS_NAME, "eventResponseInvalid");
        
        try {
            state.responseInvalid();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventResponseInvalid failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventResponseInvalid failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventResponseInvalid");
    }
    
    
    /**
     * Timeout events are dispatched like every other event. A timeout rejected with
     * REQUEST_PENDING or SIXML_WRONG_STATE reaches the caller as an exception.
     */
    public void eventTimeout() throws TimException{
        logger.entering(CLASS_NAME, "eventTimeout");
        
        try {
            state.timeout();
        }        
        catch(TimException e) {
            if (e.getResultCode() == ResultCode.REQUEST_PENDING || e.getResultCode() == ResultCode.SIXML_WRONG_STATE) {
                throw e;
            }
            else {
                logger.log(Level.WARNING, "Sending event eventTimeout failed on state " + state.getClass().getName() + " with no Fail-State set", e);
                setState(new ErrorState(this));
                return;
            }
        }
        catch(Throwable e) {
            logger.log(Level.WARNING, "Sending event eventTimeout failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
            return;
        }
        
        
        logger.exiting(CLASS_NAME, "eventTimeout");
    }
    
    
    // ------------------------------------------------------------------------
    // ACCESS
    // ------------------------------------------------------------------------
    
    /**
     * Gets the current state
     * @return state.
     */
    public AbstractState getState(){
        // Null before start. After start, each completed transition leaves a non-null state here,
        // which is ErrorState when entering or exiting failed.
        return state;
    }
    
    
    /**
     * Sets the state.
     * @param state
     */
    public void setState(final AbstractState state) {
        // The state object is attached to the entry trace record only when FINEST is loggable.
        // Otherwise the entry is recorded without parameters.
        if(logger.isLoggable(Level.FINEST)) {
            logger.entering(CLASS_NAME, "setState", state);
        }
        else {
            logger.entering(CLASS_NAME, "setState");
        }
        
        // Rejected before any exit step, so a null argument leaves the current state untouched and
        // surfaces as IllegalArgumentException.
        if (state == null) {
            throw new IllegalArgumentException("state is null");
        }
        
        // This is null on the first transition after start, because start clears the field, and
        // after a failed exit, which clears it too.
        // That first transition enters its state without exiting anything.
        if (this.state != null) {
            try {
                this.state.exitState();
            }
            catch(Throwable e) {
                // The warning names the state whose exitState failed. The state passed in as the
                // argument is dropped.
                logger.log(Level.WARNING, "Exit state failed on state " + this.state.getClass().getName() + " with no Fail-State set", e);
                // If exitState throws, the requested state is never entered and ErrorState is set
                // instead. The field is cleared first, so the nested call does not exit the old
                // state a second time.
                this.state = null;
                setState(new ErrorState(this));
                return;
            }
        }
        
        // The field is assigned before enterState runs, so getState already returns the new state
        // while its enterState is executing.
        this.state = state;
        try {
            this.state.enterState();
        }
        catch(Throwable e) {
            // Unlike a failed exit, here the failed state stays in the field. The nested setState
            // therefore first calls its exitState and then enters ErrorState; if that exit also
            // throws, it goes through the clearing branch above.
            logger.log(Level.WARNING, "Enter state failed on state " + state.getClass().getName() + " with no Fail-State set", e);
            setState(new ErrorState(this));
        }
        
        
        // A failed enter does not return early, so this exiting record is written after the
        // records of the nested setState call.
        logger.exiting(CLASS_NAME, "setState");
    }
    
    /**
     * Supplied by the subclass. Nothing in this class calls it.
     */
    public abstract Terminal getTerminal();
    
}
