/*
 * Drives a state machine by holding one current AbstractState and forwarding each public eventX()
 * call to the handler of the same name on that state. start() installs Initial, and setState()
 * makes the transitions in this class: it runs exitState on the outgoing state, stores the
 * incoming one, then runs enterState. A failure in a handler or in an exit or entry hook is logged
 * and turned into a switch to ErrorState. The exception is a TimException carrying REQUEST_PENDING
 * or SIXML_WRONG_STATE, which goes back to the caller. Subclasses supply the logger, the terminal,
 * and the abstract guard and action methods; these take no arguments, so they must work on data
 * the subclass holds.
 */
package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.statemachine.sixml.states.ErrorState;
import com.velneria.timapi.statemachine.sixml.states.Initial;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This context contains the states and transitions of the state machine.
 * Usage:
 * Call start() and subsequently
 * call eventXXX() methods for each event
 * The current state can be retrieved with the getState() method.
 */
public abstract class AbstractContext {
  /**
   * Canonical name passed as the source class in each entering and exiting record here, so traces
   * name this base class even when a subclass instance runs the code.
   */
  public static final String CLASS_NAME = AbstractContext.class
      .getCanonicalName();


  /**
   * Current state. It is null until start() runs, and it is briefly null while setState recovers
   * from a failed exitState. The event methods call it without a null check, so start() must run
   * before the first event is sent.
   */
  protected AbstractState state;
  /**
   * Starts null, and start(), setState() and the event methods all call it without a check, so a
   * subclass must assign a Logger before calling any of them.
   */
  protected Logger logger = null;


  /**
   * Start the state machine by setting the default
   * state (Initial)
   */
  public void start() {
    logger.entering(CLASS_NAME, "start");
    // Clearing the field first makes setState skip exitState. Calling start() again therefore
    // discards whatever state is current without running its exit hook, and then enters a new
    // Initial.
    state = null;
    // Goes through setState, so Initial's enterState runs. If that hook throws, the machine lands
    // in ErrorState instead, and start() still returns normally.
    setState(new Initial(this));
    logger.exiting(CLASS_NAME, "start");
  }

  /*
   * Event eventActivate
   */
  public void eventActivate() throws TimException {
    // The event methods below repeat this shape: trace entry, one call on the current state, a
    // two-way catch, and trace exit. They differ only in the handler called and the name in the
    // log text, so a change to the error policy must be made in each of them.
    logger.entering(CLASS_NAME, "eventActivate");
    try {
      // The handler may call setState itself. By the time an exception reaches the catch blocks,
      // the field can already refer to a different state than the one whose handler was called.
      state.activate();
    } catch (TimException e) {
      // The constants sit on the left, so a TimException whose result code is null compares false
      // under the equals contract and takes the ErrorState path. Worked case: a handler throwing
      // REQUEST_PENDING leaves the machine wherever the handler left it, and the caller sees the
      // exception. A handler throwing any other result code is absorbed, and the machine moves to
      // ErrorState.
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        // The same exception object is rethrown before any logging or transition. The exiting
        // trace is skipped, so the log shows an entry with no matching exit.
        throw e; 
      } else {
        // The state field is read at catch time, so the class named is whichever state is current
        // after the handler ran, possibly one the handler switched to before failing. The
        // exception is attached, so its stack trace goes into the record.
        logger.log(Level.WARNING, "Sending event eventActivate failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        // Recovery goes through setState, so the current state's exitState runs before a new
        // ErrorState is stored and entered.
        setState(new ErrorState(this));
        // The caller gets normal completion and cannot tell from this call that the event failed;
        // it has to inspect getState(). The exiting trace is also skipped on this path.
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventActivate failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    // Reached only when the handler returned without throwing.
    logger.exiting(CLASS_NAME, "eventActivate");
  }
  /*
   * Event eventApplicationInformation
   */
  public void eventApplicationInformation() throws TimException {
    logger.entering(CLASS_NAME, "eventApplicationInformation");
    try {
      // Hands the event to the current state's applicationInformation handler. As in
      // eventActivate, a TimException with REQUEST_PENDING or SIXML_WRONG_STATE reaches the
      // caller, and any other failure becomes a move to ErrorState with a normal return.
      state.applicationInformation();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventApplicationInformation failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        // A new ErrorState instance is created on each failure. If the current state is already an
        // ErrorState whose handler failed, it is exited and replaced by a fresh instance.
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventApplicationInformation failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventApplicationInformation");
  }
  /*
   * Event eventBalance
   */
  public void eventBalance() throws TimException {
    logger.entering(CLASS_NAME, "eventBalance");
    try {
      // No lock is taken around the read of the state field and the call. If events can arrive
      // from more than one thread, callers must deliver them one at a time, because this method
      // does not serialize them.
      state.balance();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventBalance failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventBalance failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventBalance");
  }
  /*
   * Event eventCancel
   */
  public void eventCancel() throws TimException {
    logger.entering(CLASS_NAME, "eventCancel");
    try {
      // The cancel event is dispatched like any other event, and nothing here gives it priority.
      // Whether it interrupts work in progress depends only on the current state's cancel handler.
      state.cancel();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCancel failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCancel failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCancel");
  }
  /*
   * Event eventChangeSettings
   */
  public void eventChangeSettings() throws TimException {
    logger.entering(CLASS_NAME, "eventChangeSettings");
    try {
      // Only a throw reaches the recovery logic. A handler that catches its own failure and
      // returns normally leaves the state wherever it set it, and the exiting trace runs as on
      // success.
      state.changeSettings();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventChangeSettings failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventChangeSettings failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventChangeSettings");
  }
  /*
   * Event eventCommit
   */
  public void eventCommit() throws TimException {
    logger.entering(CLASS_NAME, "eventCommit");
    try {
      // The caller receives a TimException from this method only for the two rethrown result
      // codes, so code that calls eventCommit and catches TimException sees only those codes from
      // the dispatch.
      state.commit();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCommit failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCommit failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCommit");
  }
  /*
   * Event eventConnect
   */
  public void eventConnect() throws TimException {
    logger.entering(CLASS_NAME, "eventConnect");
    try {
      // The handler alone decides whether this event causes a transition. This method changes the
      // state only on the failure path, and then only to ErrorState.
      state.connect();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventConnect failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventConnect failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventConnect");
  }
  /*
   * Event eventCounterRequest
   */
  public void eventCounterRequest() throws TimException {
    logger.entering(CLASS_NAME, "eventCounterRequest");
    try {
      // The log text in both catch branches spells out eventCounterRequest by hand. The message
      // names the event, while the state named comes from the live field.
      state.counterRequest();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCounterRequest failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCounterRequest failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCounterRequest");
  }
  /*
   * Event eventDeactivate
   */
  public void eventDeactivate() throws TimException {
    logger.entering(CLASS_NAME, "eventDeactivate");
    try {
      // Forwarded to the deactivate handler of whatever state is current, including ErrorState.
      // Once the machine has fallen into ErrorState, further events keep going to that state's
      // handlers until something calls setState or start().
      state.deactivate();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDeactivate failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDeactivate failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDeactivate");
  }
  /*
   * Event eventDisconnect
   */
  public void eventDisconnect() throws TimException {
    logger.entering(CLASS_NAME, "eventDisconnect");
    try {
      // The same dispatch as the other events. A failure here that is not rethrown moves the
      // machine to ErrorState, even while it is taking the connection down, so a caller checking
      // getState() afterwards can see ErrorState.
      state.disconnect();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDisconnect failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDisconnect failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDisconnect");
  }
  /*
   * Event eventDccRates
   */
  public void eventDccRates() throws TimException {
    logger.entering(CLASS_NAME, "eventDccRates");
    try {
      // Two catch clauses are needed because the rethrow test applies only to TimException. Any
      // other Throwable goes straight to the ErrorState path without a result-code check.
      state.dccRates();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDccRates failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDccRates failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDccRates");
  }
  /*
   * Event eventHardwareInformation
   */
  public void eventHardwareInformation() throws TimException {
    logger.entering(CLASS_NAME, "eventHardwareInformation");
    try {
      // The exiting trace is written only after a normal return. On the absorbed-failure path the
      // method returns early, and on the rethrow path it leaves by exception.
      state.hardwareInformation();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventHardwareInformation failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventHardwareInformation failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventHardwareInformation");
  }
  /*
   * Event eventInitTransaction
   */
  public void eventInitTransaction() throws TimException {
    logger.entering(CLASS_NAME, "eventInitTransaction");
    try {
      // Nothing is passed to the handler. Any input for this request must already sit in fields
      // the state or the subclass can reach before this event is sent.
      state.initTransaction();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventInitTransaction failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventInitTransaction failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventInitTransaction");
  }
  /*
   * Event eventInitTransactionWithDialog
   */
  public void eventInitTransactionWithDialog() throws TimException {
    logger.entering(CLASS_NAME, "eventInitTransactionWithDialog");
    try {
      // Dispatched separately from eventInitTransaction, with its own handler and log text. The
      // two share no code path in this class beyond the common pattern.
      state.initTransactionWithDialog();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventInitTransactionWithDialog failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventInitTransactionWithDialog failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventInitTransactionWithDialog");
  }
  /*
   * Event eventClientIdentification
   */
  public void eventClientIdentification() throws TimException {
    logger.entering(CLASS_NAME, "eventClientIdentification");
    try {
      // The log message says no Fail-State is set, which matches the code: there is no per-event
      // failure target, and every absorbed failure here leads to ErrorState.
      state.clientIdentification();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventClientIdentification failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventClientIdentification failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventClientIdentification");
  }
  /*
   * Event eventLogin
   */
  public void eventLogin() throws TimException {
    logger.entering(CLASS_NAME, "eventLogin");
    try {
      // Worked trace: if the current state's login handler throws a TimException with
      // REQUEST_PENDING, the exception leaves this method unchanged and no transition is made
      // here. If it throws a NullPointerException, the Throwable branch logs it and enters
      // ErrorState.
      state.login();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventLogin failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventLogin failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventLogin");
  }
  /*
   * Event eventLogout
   */
  public void eventLogout() throws TimException {
    logger.entering(CLASS_NAME, "eventLogout");
    try {
      // Handled exactly like eventLogin. If the logout handler fails for a reason other than the
      // two rethrown codes, the machine does not stay in the state it was in; it moves to
      // ErrorState.
      state.logout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventLogout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventLogout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventLogout");
  }
  /*
   * Event eventReboot
   */
  public void eventReboot() throws TimException {
    logger.entering(CLASS_NAME, "eventReboot");
    try {
      // The handler runs on the caller's thread within this method. Anything it starts elsewhere
      // is outside this try block, so a failure there does not trigger the recovery below.
      state.reboot();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventReboot failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventReboot failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventReboot");
  }
  /*
   * Event eventReconciliation
   */
  public void eventReconciliation() throws TimException {
    logger.entering(CLASS_NAME, "eventReconciliation");
    try {
      // Forwards to reconciliation on the current state. An absorbed failure is logged at WARNING
      // level, so whether it appears in the log depends on the logger's configured level.
      state.reconciliation();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventReconciliation failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventReconciliation failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventReconciliation");
  }
  /*
   * Event eventReceiptRequest
   */
  public void eventReceiptRequest() throws TimException {
    logger.entering(CLASS_NAME, "eventReceiptRequest");
    try {
      // Same policy as the other events. A RuntimeException thrown by an action the handler calls
      // ends in the Throwable branch and a move to ErrorState, with no exception reaching the
      // caller.
      state.receiptRequest();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventReceiptRequest failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventReceiptRequest failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventReceiptRequest");
  }
  /*
   * Event eventReconfig
   */
  public void eventReconfig() throws TimException {
    logger.entering(CLASS_NAME, "eventReconfig");
    try {
      // Forwards to the reconfig handler. Since this method takes no arguments and returns
      // nothing, any outcome beyond the state change must be read from the subclass or from
      // getState().
      state.reconfig();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventReconfig failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventReconfig failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventReconfig");
  }
  /*
   * Event eventRollback
   */
  public void eventRollback() throws TimException {
    logger.entering(CLASS_NAME, "eventRollback");
    try {
      // Dispatched like a forward request. A failure while this handler runs still moves the
      // machine to ErrorState rather than retrying the event, because this class performs no
      // retries.
      state.rollback();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventRollback failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventRollback failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventRollback");
  }
  /*
   * Event eventSoftwareUpdate
   */
  public void eventSoftwareUpdate() throws TimException {
    logger.entering(CLASS_NAME, "eventSoftwareUpdate");
    try {
      // The method declares TimException, but on the absorbed path the exception is only logged. A
      // caller waiting for an exception to signal failure must also check getState().
      state.softwareUpdate();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventSoftwareUpdate failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventSoftwareUpdate failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventSoftwareUpdate");
  }
  /*
   * Event eventSystemInformation
   */
  public void eventSystemInformation() throws TimException {
    logger.entering(CLASS_NAME, "eventSystemInformation");
    try {
      // Forwards to systemInformation on the current state. The two rethrown codes are compared on
      // the caught exception only, not on any cause it wraps.
      state.systemInformation();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventSystemInformation failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventSystemInformation failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventSystemInformation");
  }
  /*
   * Event eventTransaction
   */
  public void eventTransaction() throws TimException {
    logger.entering(CLASS_NAME, "eventTransaction");
    try {
      // The handler is invoked exactly once per call. An event that fails is not queued or retried
      // by this class, whichever catch branch handles it.
      state.transaction();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventTransaction failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventTransaction failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventTransaction");
  }
  /*
   * Event eventTransactionInfoRequest
   */
  public void eventTransactionInfoRequest() throws TimException {
    logger.entering(CLASS_NAME, "eventTransactionInfoRequest");
    try {
      // Follows the common pattern. If start() has not been called, the state field is null and
      // the dispatch fails before any handler runs.
      state.transactionInfoRequest();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventTransactionInfoRequest failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventTransactionInfoRequest failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventTransactionInfoRequest");
  }
  /*
   * Event eventConnected
   */
  public void eventConnected() throws TimException {
    logger.entering(CLASS_NAME, "eventConnected");
    try {
      // Same dispatch, with the event named as a completed step. The receiving state's handler
      // decides what follows; this method only adds tracing and the ErrorState fallback.
      state.connected();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventConnected failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventConnected failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventConnected");
  }
  /*
   * Event eventConnectFailed
   */
  public void eventConnectFailed() throws TimException {
    logger.entering(CLASS_NAME, "eventConnectFailed");
    try {
      // A failure inside the connectFailed handler is itself treated as a new failure. It is
      // logged and, unless it carries one of the two rethrown codes, leads to ErrorState.
      state.connectFailed();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventConnectFailed failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventConnectFailed failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventConnectFailed");
  }
  /*
   * Event eventDisconnected
   */
  public void eventDisconnected() throws TimException {
    logger.entering(CLASS_NAME, "eventDisconnected");
    try {
      // Forwards to disconnected on the current state. Because the call is not guarded by a state
      // check, every state must accept this event in some way, even if only by ignoring it.
      state.disconnected();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDisconnected failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDisconnected failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDisconnected");
  }
  /*
   * Event eventResponseRequest
   */
  public void eventResponseRequest() throws TimException {
    logger.entering(CLASS_NAME, "eventResponseRequest");
    try {
      // Dispatched like the other response events. The method has no parameter for the response
      // itself, so the handler must read it from data the context or subclass already holds.
      state.responseRequest();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventResponseRequest failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventResponseRequest failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventResponseRequest");
  }
  /*
   * Event eventResponseError
   */
  public void eventResponseError() throws TimException {
    logger.entering(CLASS_NAME, "eventResponseError");
    try {
      // A failure while handling an error response follows the same rule as any other failure: it
      // is rethrown only for the two listed codes and otherwise leads to ErrorState.
      state.responseError();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventResponseError failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventResponseError failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventResponseError");
  }
  /*
   * Event eventResponseInvalid
   */
  public void eventResponseInvalid() throws TimException {
    logger.entering(CLASS_NAME, "eventResponseInvalid");
    try {
      // Same dispatch. Nothing here validates the response before forwarding; any check belongs to
      // the handler or the actions it calls.
      state.responseInvalid();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventResponseInvalid failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventResponseInvalid failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventResponseInvalid");
  }
  /*
   * Event eventResponseBusy
   */
  public void eventResponseBusy() throws TimException {
    logger.entering(CLASS_NAME, "eventResponseBusy");
    try {
      // Forwards to responseBusy. Any retry counting happens inside the state and its actions,
      // since this method keeps no counter of its own.
      state.responseBusy();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventResponseBusy failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventResponseBusy failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventResponseBusy");
  }
  /*
   * Event eventResponseWrongState
   */
  public void eventResponseWrongState() throws TimException {
    logger.entering(CLASS_NAME, "eventResponseWrongState");
    try {
      // The event is sent to the current state like the others. A handler rethrowing
      // SIXML_WRONG_STATE passes it straight to the caller of this method, with no transition made
      // here.
      state.responseWrongState();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventResponseWrongState failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventResponseWrongState failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventResponseWrongState");
  }
  /*
   * Event eventNotificationStatusChanged
   */
  public void eventNotificationStatusChanged() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationStatusChanged");
    try {
      // Notification events use the same wrapper as request events. Notifications and requests
      // share the single state field and the same ErrorState fallback.
      state.notificationStatusChanged();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationStatusChanged failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationStatusChanged failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationStatusChanged");
  }
  /*
   * Event eventNotificationVasInfo
   */
  public void eventNotificationVasInfo() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationVasInfo");
    try {
      // Forwards to notificationVasInfo. Failures are absorbed unless they carry one of the two
      // result codes, so the code that delivers notifications usually sees a normal return.
      state.notificationVasInfo();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationVasInfo failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationVasInfo failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationVasInfo");
  }
  /*
   * Event eventNotificationKeepAlive
   */
  public void eventNotificationKeepAlive() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationKeepAlive");
    try {
      // Forwarded like the other notifications. A failure here can move the machine to ErrorState,
      // so any timer or loop that calls this method must tolerate the state changing under it.
      state.notificationKeepAlive();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationKeepAlive failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationKeepAlive failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationKeepAlive");
  }
  /*
   * Event eventNotificationDeferredAuth
   */
  public void eventNotificationDeferredAuth() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationDeferredAuth");
    try {
      // Same dispatch and recovery as the neighbouring notification events. The handler is called
      // on the current state as read at call time.
      state.notificationDeferredAuth();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationDeferredAuth failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationDeferredAuth failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationDeferredAuth");
  }
  /*
   * Event eventNotificationScreenshot
   */
  public void eventNotificationScreenshot() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationScreenshot");
    try {
      // Forwards to notificationScreenshot. This method carries no image or payload; whatever the
      // handler needs has to be stored before this event is sent.
      state.notificationScreenshot();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationScreenshot failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationScreenshot failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationScreenshot");
  }
  /*
   * Event eventNotificationError
   */
  public void eventNotificationError() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationError");
    try {
      // A failure while handling an error notification leads to ErrorState through setState, which
      // first runs exitState on the current state.
      state.notificationError();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationError failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationError failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationError");
  }
  /*
   * Event eventNotificationKeyPressed
   */
  public void eventNotificationKeyPressed() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationKeyPressed");
    try {
      // Forwards to notificationKeyPressed with the common error handling. Repeated calls each
      // dispatch independently, and no de-duplication is done here.
      state.notificationKeyPressed();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationKeyPressed failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationKeyPressed failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationKeyPressed");
  }
  /*
   * Event eventNotificationThirdPartyAppData
   */
  public void eventNotificationThirdPartyAppData() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationThirdPartyAppData");
    try {
      // Same wrapper. The eventNotificationThirdPartyAppData log text distinguishes this entry
      // point from eventThirdPartyAppData further down, which calls a different handler.
      state.notificationThirdPartyAppData();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationThirdPartyAppData failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationThirdPartyAppData failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationThirdPartyAppData");
  }
  /*
   * Event eventNotificationConfigurationChanged
   */
  public void eventNotificationConfigurationChanged() throws TimException {
    logger.entering(CLASS_NAME, "eventNotificationConfigurationChanged");
    try {
      // Forwards to notificationConfigurationChanged. An absorbed failure is visible only in the
      // WARNING record and in the new ErrorState.
      state.notificationConfigurationChanged();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventNotificationConfigurationChanged failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventNotificationConfigurationChanged failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventNotificationConfigurationChanged");
  }
  /*
   * Event eventTimeout
   */
  public void eventTimeout() throws TimException {
    logger.entering(CLASS_NAME, "eventTimeout");
    try {
      // Timer events use the same wrapper. The current state's handler is what makes a timeout
      // matter, and a handler that ignores it leaves the state unchanged.
      state.timeout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventTimeout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventTimeout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventTimeout");
  }
  /*
   * Event eventKeepAliveTimeout
   */
  public void eventKeepAliveTimeout() throws TimException {
    logger.entering(CLASS_NAME, "eventKeepAliveTimeout");
    try {
      // Dispatched like timeout but to its own handler, so each state can treat the two timeouts
      // differently.
      state.keepAliveTimeout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventKeepAliveTimeout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventKeepAliveTimeout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventKeepAliveTimeout");
  }
  /*
   * Event eventKeepAliveTimer
   */
  public void eventKeepAliveTimer() throws TimException {
    logger.entering(CLASS_NAME, "eventKeepAliveTimer");
    try {
      // Forwards to keepAliveTimer on the current state. No timer is armed or cancelled here; that
      // happens only through the handler and the actions it calls.
      state.keepAliveTimer();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventKeepAliveTimer failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventKeepAliveTimer failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventKeepAliveTimer");
  }
  /*
   * Event eventTrxStateBusyToIdle
   */
  public void eventTrxStateBusyToIdle() throws TimException {
    logger.entering(CLASS_NAME, "eventTrxStateBusyToIdle");
    try {
      // Same dispatch. This method does not check the condition it is named after; it only passes
      // the event on to the current state.
      state.trxStateBusyToIdle();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventTrxStateBusyToIdle failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventTrxStateBusyToIdle failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventTrxStateBusyToIdle");
  }
  /*
   * Event eventWokeUp
   */
  public void eventWokeUp() throws TimException {
    logger.entering(CLASS_NAME, "eventWokeUp");
    try {
      // Forwards to wokeUp. If the handler throws a TimException with any code other than the two
      // rethrown ones, the machine moves to ErrorState and the caller sees a normal return.
      state.wokeUp();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventWokeUp failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventWokeUp failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventWokeUp");
  }
  /*
   * Event eventDeadTimerTimeout
   */
  public void eventDeadTimerTimeout() throws TimException {
    logger.entering(CLASS_NAME, "eventDeadTimerTimeout");
    try {
      // Timer-driven like eventTimeout, with the same recovery. An unchecked failure from the
      // handler does not escape to the timer's caller.
      state.deadTimerTimeout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDeadTimerTimeout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDeadTimerTimeout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDeadTimerTimeout");
  }
  /*
   * Event eventCloseReader
   */
  public void eventCloseReader() throws TimException {
    logger.entering(CLASS_NAME, "eventCloseReader");
    try {
      // Forwards to closeReader on the current state, with the common catch pair and the
      // ErrorState fallback.
      state.closeReader();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCloseReader failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCloseReader failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCloseReader");
  }
  /*
   * Event eventOpenReader
   */
  public void eventOpenReader() throws TimException {
    logger.entering(CLASS_NAME, "eventOpenReader");
    try {
      // Dispatched separately from eventCloseReader, and the two do not share state here. Pairing
      // them correctly is up to the states and their actions.
      state.openReader();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventOpenReader failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventOpenReader failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventOpenReader");
  }
  /*
   * Event eventEjectCard
   */
  public void eventEjectCard() throws TimException {
    logger.entering(CLASS_NAME, "eventEjectCard");
    try {
      // Same dispatch and recovery. The event is forwarded even if the current state has nothing
      // to do with it, so rejecting it is the handler's job.
      state.ejectCard();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventEjectCard failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventEjectCard failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventEjectCard");
  }
  /*
   * Event eventOpenMaintenanceWindow
   */
  public void eventOpenMaintenanceWindow() throws TimException {
    logger.entering(CLASS_NAME, "eventOpenMaintenanceWindow");
    try {
      // Forwards to openMaintenanceWindow. A handler that rejects the event by throwing
      // SIXML_WRONG_STATE passes that rejection straight back to the caller.
      state.openMaintenanceWindow();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventOpenMaintenanceWindow failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventOpenMaintenanceWindow failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventOpenMaintenanceWindow");
  }
  /*
   * Event eventCloseMaintenanceWindow
   */
  public void eventCloseMaintenanceWindow() throws TimException {
    logger.entering(CLASS_NAME, "eventCloseMaintenanceWindow");
    try {
      // Counterpart dispatch to eventOpenMaintenanceWindow. Each call to either is traced on its
      // own.
      state.closeMaintenanceWindow();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCloseMaintenanceWindow failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCloseMaintenanceWindow failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCloseMaintenanceWindow");
  }
  /*
   * Event eventHoldCommit
   */
  public void eventHoldCommit() throws TimException {
    logger.entering(CLASS_NAME, "eventHoldCommit");
    try {
      // Forwards to holdCommit with the shared error policy. The handler is called once, and a
      // failure produces at most one transition to ErrorState here.
      state.holdCommit();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventHoldCommit failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventHoldCommit failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventHoldCommit");
  }
  /*
   * Event eventActivateServiceMenu
   */
  public void eventActivateServiceMenu() throws TimException {
    logger.entering(CLASS_NAME, "eventActivateServiceMenu");
    try {
      // Same wrapper. A failure inside activateServiceMenu is logged with the current state's
      // class name, which makes the WARNING record the main clue when tracing a bad transition.
      state.activateServiceMenu();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventActivateServiceMenu failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventActivateServiceMenu failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventActivateServiceMenu");
  }
  /*
   * Event eventAmtAdjustment
   */
  public void eventAmtAdjustment() throws TimException {
    logger.entering(CLASS_NAME, "eventAmtAdjustment");
    try {
      // Forwards to amtAdjustment. No amount is passed through this method; the value has to be
      // stored before the event is sent.
      state.amtAdjustment();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventAmtAdjustment failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventAmtAdjustment failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventAmtAdjustment");
  }
  /*
   * Event eventChangeLanguage
   */
  public void eventChangeLanguage() throws TimException {
    logger.entering(CLASS_NAME, "eventChangeLanguage");
    try {
      // Same dispatch. As elsewhere, a TimException with REQUEST_PENDING propagates and the
      // machine stays wherever the handler left it.
      state.changeLanguage();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventChangeLanguage failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventChangeLanguage failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventChangeLanguage");
  }
  /*
   * Event eventBalanceInquiry
   */
  public void eventBalanceInquiry() throws TimException {
    logger.entering(CLASS_NAME, "eventBalanceInquiry");
    try {
      // Dispatched to balanceInquiry, which is a separate handler from balance. The two events
      // share only the wrapper pattern.
      state.balanceInquiry();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventBalanceInquiry failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventBalanceInquiry failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventBalanceInquiry");
  }
  /*
   * Event eventOpenDialogMode
   */
  public void eventOpenDialogMode() throws TimException {
    logger.entering(CLASS_NAME, "eventOpenDialogMode");
    try {
      // Forwards to openDialogMode. Like the other events, a failure in the handler can leave the
      // machine in ErrorState with no exception reaching the caller.
      state.openDialogMode();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventOpenDialogMode failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventOpenDialogMode failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventOpenDialogMode");
  }
  /*
   * Event eventCloseDialogMode
   */
  public void eventCloseDialogMode() throws TimException {
    logger.entering(CLASS_NAME, "eventCloseDialogMode");
    try {
      // Counterpart to eventOpenDialogMode, with the same catch pair and recovery.
      state.closeDialogMode();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventCloseDialogMode failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventCloseDialogMode failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventCloseDialogMode");
  }
  /*
   * Event eventShowSignatureCapture
   */
  public void eventShowSignatureCapture() throws TimException {
    logger.entering(CLASS_NAME, "eventShowSignatureCapture");
    try {
      // Forwards to showSignatureCapture. Any data the handler needs is read by the state or its
      // actions, not received through this method.
      state.showSignatureCapture();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventShowSignatureCapture failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventShowSignatureCapture failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventShowSignatureCapture");
  }
  /*
   * Event eventShowDialog
   */
  public void eventShowDialog() throws TimException {
    logger.entering(CLASS_NAME, "eventShowDialog");
    try {
      // Same dispatch. The warning in each branch has the exception attached, so the failing frame
      // inside the handler is recorded.
      state.showDialog();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventShowDialog failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventShowDialog failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventShowDialog");
  }
  /*
   * Event eventSendCardCommand
   */
  public void eventSendCardCommand() throws TimException {
    logger.entering(CLASS_NAME, "eventSendCardCommand");
    try {
      // Forwards to sendCardCommand. The command content is not a parameter here and must be held
      // elsewhere before the call.
      state.sendCardCommand();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventSendCardCommand failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventSendCardCommand failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventSendCardCommand");
  }
  /*
   * Event eventPrintOnTerminal
   */
  public void eventPrintOnTerminal() throws TimException {
    logger.entering(CLASS_NAME, "eventPrintOnTerminal");
    try {
      // Same wrapper and recovery as the other request events. A failure other than the two
      // rethrown codes ends in ErrorState.
      state.printOnTerminal();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventPrintOnTerminal failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventPrintOnTerminal failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventPrintOnTerminal");
  }
  /*
   * Event eventLoyaltyData
   */
  public void eventLoyaltyData() throws TimException {
    logger.entering(CLASS_NAME, "eventLoyaltyData");
    try {
      // Forwards to loyaltyData on the current state, traced on entry and, after a normal return,
      // on exit.
      state.loyaltyData();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventLoyaltyData failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventLoyaltyData failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventLoyaltyData");
  }
  /*
   * Event eventStartCheckout
   */
  public void eventStartCheckout() throws TimException {
    logger.entering(CLASS_NAME, "eventStartCheckout");
    try {
      // Dispatched like the other checkout events. Which step may follow this one is up to the
      // states, since this method enforces no order.
      state.startCheckout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventStartCheckout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventStartCheckout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventStartCheckout");
  }
  /*
   * Event eventFinishCheckout
   */
  public void eventFinishCheckout() throws TimException {
    logger.entering(CLASS_NAME, "eventFinishCheckout");
    try {
      // Forwards to finishCheckout. This method does not check that eventStartCheckout ran
      // earlier; any ordering rule must be enforced by the current state's handler.
      state.finishCheckout();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventFinishCheckout failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventFinishCheckout failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventFinishCheckout");
  }
  /*
   * Event eventProvideLoyaltyBasket
   */
  public void eventProvideLoyaltyBasket() throws TimException {
    logger.entering(CLASS_NAME, "eventProvideLoyaltyBasket");
    try {
      // Same dispatch. The basket content is not passed in; the handler or its actions must find
      // it in subclass data.
      state.provideLoyaltyBasket();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventProvideLoyaltyBasket failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventProvideLoyaltyBasket failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventProvideLoyaltyBasket");
  }
  /*
   * Event eventProvideVasResult
   */
  public void eventProvideVasResult() throws TimException {
    logger.entering(CLASS_NAME, "eventProvideVasResult");
    try {
      // Forwards to provideVasResult with the shared two-code rethrow and ErrorState fallback.
      state.provideVasResult();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventProvideVasResult failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventProvideVasResult failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventProvideVasResult");
  }
  /*
   * Event eventMobileTopupIssuerInfo
   */
  public void eventMobileTopupIssuerInfo() throws TimException {
    logger.entering(CLASS_NAME, "eventMobileTopupIssuerInfo");
    try {
      // Same wrapper. The handler is called on the state object current at call time, even if an
      // earlier event left the machine in ErrorState.
      state.mobileTopupIssuerInfo();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventMobileTopupIssuerInfo failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventMobileTopupIssuerInfo failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventMobileTopupIssuerInfo");
  }
  /*
   * Event eventMobileTopup
   */
  public void eventMobileTopup() throws TimException {
    logger.entering(CLASS_NAME, "eventMobileTopup");
    try {
      // Forwards to mobileTopup. This handler is separate from mobileTopupIssuerInfo, and each has
      // its own log text here.
      state.mobileTopup();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventMobileTopup failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventMobileTopup failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventMobileTopup");
  }
  /*
   * Event eventThirdPartyAppData
   */
  public void eventThirdPartyAppData() throws TimException {
    logger.entering(CLASS_NAME, "eventThirdPartyAppData");
    try {
      // Forwards to thirdPartyAppData, not to the notificationThirdPartyAppData handler used by
      // eventNotificationThirdPartyAppData.
      state.thirdPartyAppData();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventThirdPartyAppData failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventThirdPartyAppData failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventThirdPartyAppData");
  }
  /*
   * Event eventAgeCheck
   */
  public void eventAgeCheck() throws TimException {
    logger.entering(CLASS_NAME, "eventAgeCheck");
    try {
      // Same dispatch and recovery. A failure in the ageCheck handler is absorbed unless it
      // carries one of the two rethrown result codes.
      state.ageCheck();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventAgeCheck failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventAgeCheck failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventAgeCheck");
  }
  /*
   * Event eventDeviceMaintenance
   */
  public void eventDeviceMaintenance() throws TimException {
    logger.entering(CLASS_NAME, "eventDeviceMaintenance");
    try {
      // Forwards to deviceMaintenance on the current state, with the common trace and catch pair.
      state.deviceMaintenance();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventDeviceMaintenance failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventDeviceMaintenance failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventDeviceMaintenance");
  }
  /*
   * Event eventScreenshot
   */
  public void eventScreenshot() throws TimException {
    logger.entering(CLASS_NAME, "eventScreenshot");
    try {
      // Last of the event methods, with the same pattern. Forwards to screenshot, which is a
      // different handler from notificationScreenshot.
      state.screenshot();
    } catch (TimException e) {
      if (ResultCode.REQUEST_PENDING.equals(e.getResultCode()) || ResultCode.SIXML_WRONG_STATE.equals(e.getResultCode())) { 
        throw e; 
      } else {
        logger.log(Level.WARNING, "Sending event eventScreenshot failed on state " + 
            state.getClass().getName() + " with no Fail-State set", e);
        setState(new ErrorState(this));
        return;
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Sending event eventScreenshot failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      setState(new ErrorState(this));
      return;
    }
    logger.exiting(CLASS_NAME, "eventScreenshot");
  }
  /**
   * Return the current AbstractState
   * @return the current AbstractState
   */
  public AbstractState getState() {
    // Returns the live reference, not a copy. A caller holding it does not see later transitions,
    // and the value is null before start() has run.
    return state;
  }

  /**
   * Abstract accessor, and nothing in this class calls it. Implementations decide which Terminal
   * it returns.
   */
  public abstract Terminal getTerminal();

  /**
   * Set the specified state as the current state.
   * @param state the state which should be the new current state.
   */
  public void setState(final AbstractState state) {
    // The incoming state object is attached to the entry record only when FINEST is loggable; at
    // coarser settings only the method name is traced.
    if (logger.isLoggable(Level.FINEST)) {
      logger.entering(CLASS_NAME, "setState", state);
    } else {
      logger.entering(CLASS_NAME, "setState");
    }
    
    // Checked after the entry trace but before any change. A null argument leaves the current
    // state untouched and reaches the caller as IllegalArgumentException. The recovery calls in
    // this class always pass a new ErrorState, so they never take this path.
    if (state == null) {
      throw new IllegalArgumentException("state is null");
    }
    // No exit hook runs when there is no current state. That is the case on the call from start(),
    // and on the nested call after an exit failure has cleared the field.
    if (this.state != null) {
      // Exit current state
      try {
        // The exit hook runs before the field is reassigned, so during exitState the outgoing
        // state is still the current one.
        this.state.exitState();  
      } catch (Throwable e) {
        logger.log(Level.WARNING, "Exit state failed on state " + 
            this.state.getClass().getName() + " with no Fail-State set", e);
        // The failing state is cleared first, so the nested call installs ErrorState without
        // running exitState on that same state a second time.
        this.state = null;
        setState(new ErrorState(this));
        // Returning abandons the requested state: it is neither stored nor entered, and the caller
        // is left in ErrorState instead. The exiting trace for this call is skipped.
        return;
      }
      
    }
    // Stored before enterState, so the entry hook runs while its own state is current. If the hook
    // calls setState itself, that replacement exits this state properly and stands after this call
    // returns.
    this.state = state;
    try {
      state.enterState();      
    } catch (Throwable e) {
      // No return follows this recovery, so the exiting trace below still runs on the failure
      // path.
      logger.log(Level.WARNING, "Enter state failed on state " + 
          state.getClass().getName() + " with no Fail-State set", e);
      // The failed state was already stored, so the nested call runs its exitState before entering
      // ErrorState. Example: setState(A) with A.enterState throwing leaves the field pointing at
      // A; the nested call exits A, then stores and enters a new ErrorState.
      setState(new ErrorState(this));
    }
     
    logger.exiting(CLASS_NAME, "setState");
  }

  /*
   * Guard methods;
   */
  public abstract boolean conditionHasTerminalFeatures();
  /**
   * Each guard takes no arguments and returns a plain boolean, so its answer must come from data
   * the concrete subclass keeps. This class never calls these methods itself.
   */
  public abstract boolean conditionHasGuideBanking();
  public abstract boolean conditionHasGuideDialog();
  public abstract boolean conditionHasGuideUnattended();
  public abstract boolean conditionHasGuideRemote();
  public abstract boolean conditionHasGuideAdvancedRetail();
  public abstract boolean conditionHasGuideValueAddedServices();
  /**
   * Abstract with no default body, so each concrete subclass must implement every guard declared
   * here, and a guard added to this list forces a change in every subclass.
   */
  public abstract boolean conditionIsEnabledAutoActivate();
  public abstract boolean conditionIsEnabledAutoConnect();
  public abstract boolean conditionIsEnabledAutoLogin();
  public abstract boolean conditionIsEnabledAutoLogout();
  public abstract boolean conditionIsEnabledAutoCommit();
  public abstract boolean conditionIsEnabledAutoDisconnect();
  public abstract boolean conditionIsEnabledAutoDeactivate();
  public abstract boolean conditionIsEnabledFetchBrands();
  public abstract boolean conditionIsEnabledAutoSysinfo();
  public abstract boolean conditionSupportedFeatureAutoCommit();
  public abstract boolean conditionSupportedWakeup();
  public abstract boolean conditionMandatoryFeatureAutoCommit();
  public abstract boolean conditionIsApplicationInformationNotSupported();
  public abstract boolean conditionIsSystemInformationNotSupported();
  public abstract boolean conditionRunAwayProtection();
  public abstract boolean conditionIsSleeping();
  public abstract boolean conditionTransactionNoCommit();
  public abstract boolean conditionLoginNextOpen();
  public abstract boolean conditionLoginNextDialogMode();
  /**
   * The pending checks have no shared storage in this base class. Each concrete subclass decides
   * how each answer is kept and cleared.
   */
  public abstract boolean conditionHasPendingActivate();
  public abstract boolean conditionHasPendingApplicationInformation();
  public abstract boolean conditionHasPendingCancel();
  public abstract boolean conditionHasPendingCounterRequest();
  public abstract boolean conditionHasPendingReconfig();
  public abstract boolean conditionHasPendingDeactivate();
  public abstract boolean conditionHasPendingDeviceMaintenance();
  public abstract boolean conditionHasPendingClientIdentification();
  public abstract boolean conditionHasPendingOpenReader();
  public abstract boolean conditionHasPendingCloseReader();
  public abstract boolean conditionHasPendingEjectCard();
  public abstract boolean conditionHasPendingOpenMaintenanceWindow();
  public abstract boolean conditionHasPendingCloseMaintenanceWindow();
  public abstract boolean conditionHasPendingActivateServiceMenu();
  public abstract boolean conditionHasPendingChangeSettings();
  public abstract boolean conditionHasPendingCommit();
  public abstract boolean conditionHasPendingDccRates();
  public abstract boolean conditionHasPendingHardwareInformation();
  public abstract boolean conditionHasPendingInitTransaction();
  public abstract boolean conditionHasPendingInitTransactionWithDialog();
  public abstract boolean conditionHasPendingLogin();
  public abstract boolean conditionHasPendingLogout();
  public abstract boolean conditionHasPendingReboot();
  public abstract boolean conditionHasPendingReceiptRequest();
  public abstract boolean conditionHasPendingRollback();
  public abstract boolean conditionHasPendingSoftwareUpdate();
  public abstract boolean conditionHasPendingSystemInformation();
  public abstract boolean conditionHasPendingTransaction();
  public abstract boolean conditionHasPendingTransactionInfoRequest();
  public abstract boolean conditionHasPendingOpenDialogMode();
  public abstract boolean conditionHasPendingCloseDialogMode();
  public abstract boolean conditionHasPendingShowSignatureCapture();
  public abstract boolean conditionHasPendingReconciliation();
  public abstract boolean conditionHasPendingBalanceInquiry();
  public abstract boolean conditionHasPendingBalance();
  public abstract boolean conditionHasPendingShowDialog();
  public abstract boolean conditionHasPendingSendCardCommand();
  public abstract boolean conditionHasPendingPrintOnTerminal();
  public abstract boolean conditionHasPendingLoyaltyData();
  public abstract boolean conditionHasPendingStartCheckout();
  public abstract boolean conditionHasPendingFinishCheckout();
  public abstract boolean conditionHasPendingProvideLoyaltyBasket();
  public abstract boolean conditionHasPendingProvideVasResult();
  public abstract boolean conditionHasPendingMobileTopupIssuerInfo();
  public abstract boolean conditionHasPendingMobileTopup();
  public abstract boolean conditionHasPendingAgeCheck();
  /**
   * Declared alongside the individual pending checks. This class does not relate it to them, so
   * any link between their answers exists only in the subclass.
   */
  public abstract boolean conditionHasPendingEvent();
  public abstract boolean conditionBusycounterLessMaxretries();
  public abstract boolean conditionIsRecoveringWrongState();
  /**
   * Nothing in this class reads these guards or keeps them consistent with getState(); their
   * meaning is defined entirely by the subclass.
   */
  public abstract boolean conditionIsStateIdle();
  public abstract boolean conditionIsStateBusy();
  public abstract boolean conditionIsStateDialog();
  public abstract boolean conditionIsStateOpen();
  public abstract boolean conditionCanRepeatRequest();
  public abstract boolean conditionCanRestorePendingMessage();
  public abstract boolean conditionIsNotificationErrorCommitTimeout();

  /*
   * Action methods.
   */
  public abstract void actionRequestFeatures() throws Exception;
  /**
   * Actions are declared to throw Exception. If one fails inside a state handler and the exception
   * reaches an event method above, it is treated like any other non-TimException failure there:
   * logged, then ErrorState.
   */
  public abstract void actionSetPendingActivate() throws Exception;
  public abstract void actionSetPendingApplicationInformation() throws Exception;
  public abstract void actionSetPendingCounterRequest() throws Exception;
  public abstract void actionSetPendingDeviceMaintenance() throws Exception;
  public abstract void actionSetPendingDeactivate() throws Exception;
  public abstract void actionSetPendingClientIdentification() throws Exception;
  public abstract void actionSetPendingReconfig() throws Exception;
  public abstract void actionSetPendingOpenReader() throws Exception;
  public abstract void actionSetPendingCloseReader() throws Exception;
  public abstract void actionSetPendingEjectCard() throws Exception;
  public abstract void actionSetPendingOpenMaintenanceWindow() throws Exception;
  public abstract void actionSetPendingCloseMaintenanceWindow() throws Exception;
  public abstract void actionSetPendingChangeSettings() throws Exception;
  public abstract void actionSetPendingCommit() throws Exception;
  public abstract void actionSetPendingDccRates() throws Exception;
  public abstract void actionSetPendingHardwareInformation() throws Exception;
  public abstract void actionSetPendingInitTransaction() throws Exception;
  public abstract void actionSetPendingInitTransactionWithDialog() throws Exception;
  public abstract void actionSetPendingLogin() throws Exception;
  public abstract void actionSetPendingLogout() throws Exception;
  public abstract void actionSetPendingReboot() throws Exception;
  public abstract void actionSetPendingReceiptRequest() throws Exception;
  public abstract void actionSetPendingRollback() throws Exception;
  public abstract void actionSetPendingSoftwareUpdate() throws Exception;
  public abstract void actionSetPendingSystemInformation() throws Exception;
  public abstract void actionSetPendingTransaction() throws Exception;
  public abstract void actionSetPendingTransactionInfoRequest() throws Exception;
  public abstract void actionSetPendingOpenDialogMode() throws Exception;
  public abstract void actionSetPendingCloseDialogMode() throws Exception;
  public abstract void actionSetPendingShowSignatureCapture() throws Exception;
  public abstract void actionSetPendingShowDialog() throws Exception;
  public abstract void actionSetPendingSendCardCommand() throws Exception;
  public abstract void actionSetPendingPrintOnTerminal() throws Exception;
  public abstract void actionSetPendingReconciliation() throws Exception;
  public abstract void actionSetPendingLoyaltyData() throws Exception;
  public abstract void actionSetPendingStartCheckout() throws Exception;
  public abstract void actionSetPendingFinishCheckout() throws Exception;
  public abstract void actionSetPendingProvideLoyaltyBasket() throws Exception;
  public abstract void actionSetPendingProvideVasResult() throws Exception;
  public abstract void actionSetPendingMobileTopupIssuerInfo() throws Exception;
  public abstract void actionSetPendingMobileTopup() throws Exception;
  public abstract void actionSetPendingBalanceInquiry() throws Exception;
  public abstract void actionSetPendingBalance() throws Exception;
  public abstract void actionSetPendingCancel() throws Exception;
  public abstract void actionSetPendingAgeCheck() throws Exception;
  public abstract void actionSetPendingActivateServiceMenu() throws Exception;
  /**
   * Like the other actions, this one has no parameters and no return value, so its effect is
   * visible only through subclass data and the guards that read it.
   */
  public abstract void actionClearPendingEvent() throws Exception;
  public abstract void actionArmDeadTimer() throws Exception;
  public abstract void actionClearSleepState() throws Exception;
  /**
   * The request-sending actions share the throws-Exception signature. An exception from one that
   * reaches an event method is rethrown only if it is a TimException with one of the two listed
   * result codes.
   */
  public abstract void actionActivate() throws Exception;
  public abstract void actionApplicationInformation() throws Exception;
  public abstract void actionCounterRequest() throws Exception;
  public abstract void actionReconfig() throws Exception;
  public abstract void actionDeactivate() throws Exception;
  public abstract void actionDeviceMaintenance() throws Exception;
  public abstract void actionClientIdentification() throws Exception;
  public abstract void actionOpenReader() throws Exception;
  public abstract void actionCloseReader() throws Exception;
  public abstract void actionEjectCard() throws Exception;
  public abstract void actionOpenMaintenanceWindow() throws Exception;
  public abstract void actionCloseMaintenanceWindow() throws Exception;
  public abstract void actionHoldCommit() throws Exception;
  public abstract void actionActivateServiceMenu() throws Exception;
  public abstract void actionAmtAdjustment() throws Exception;
  public abstract void actionChangeLanguage() throws Exception;
  public abstract void actionChangeSettings() throws Exception;
  public abstract void actionCommit() throws Exception;
  public abstract void actionDccRates() throws Exception;
  public abstract void actionHardwareInformation() throws Exception;
  public abstract void actionInitTransaction() throws Exception;
  public abstract void actionInitTransactionWithDialog() throws Exception;
  public abstract void actionLogin() throws Exception;
  public abstract void actionLogout() throws Exception;
  public abstract void actionReboot() throws Exception;
  public abstract void actionReceiptRequest() throws Exception;
  public abstract void actionRollback() throws Exception;
  public abstract void actionSoftwareUpdate() throws Exception;
  public abstract void actionSystemInformation() throws Exception;
  public abstract void actionTransaction() throws Exception;
  public abstract void actionTransactionInfoRequest() throws Exception;
  public abstract void actionConnect() throws Exception;
  public abstract void actionDisconnect() throws Exception;
  public abstract void actionOpenDialogMode() throws Exception;
  public abstract void actionCloseDialogMode() throws Exception;
  public abstract void actionShowSignatureCapture() throws Exception;
  public abstract void actionShowDialog() throws Exception;
  public abstract void actionBalanceInquiry() throws Exception;
  public abstract void actionSendCardCommand() throws Exception;
  public abstract void actionPrintOnTerminal() throws Exception;
  public abstract void actionReconciliation() throws Exception;
  public abstract void actionLoyaltyData() throws Exception;
  public abstract void actionStartCheckout() throws Exception;
  public abstract void actionFinishCheckout() throws Exception;
  public abstract void actionProvideLoyaltyBasket() throws Exception;
  public abstract void actionProvideVasResult() throws Exception;
  public abstract void actionMobileTopupIssuerInfo() throws Exception;
  public abstract void actionMobileTopup() throws Exception;
  public abstract void actionThirdPartyAppData() throws Exception;
  public abstract void actionAgeCheck() throws Exception;
  public abstract void actionBalance() throws Exception;
  public abstract void actionCancel() throws Exception;
  /**
   * No base-class body is given, so these actions do nothing until a subclass implements them, and
   * every concrete subclass must implement all of them.
   */
  public abstract void actionCancelTimeout() throws Exception;
  public abstract void actionProcessResponseApplicationInformation() throws Exception;
  public abstract void actionProcessNotificationVasInfo() throws Exception;
  public abstract void actionNotifyTransactionCompleted() throws Exception;
  public abstract void actionNotifyLoginCompleted() throws Exception;
  public abstract void actionNotifySystemInformationCompleted() throws Exception;
  public abstract void actionProcessNotificationConfigurationChanged() throws Exception;
  public abstract void actionProcessNotificationStatusChanged() throws Exception;
  public abstract void actionProcessNotificationKeyPressed() throws Exception;
  public abstract void actionProcessNotificationThirdPartyAppData() throws Exception;
  public abstract void actionProcessNotificationDeferredAuth() throws Exception;
  public abstract void actionProcessNotificationScreenshot() throws Exception;
  public abstract void actionProcessNotificationError() throws Exception;
  /**
   * Actions in this group are abstract like the rest. Which event leads to each of them is decided
   * by the state classes, not by this context.
   */
  public abstract void actionErrorConnectionLost() throws Exception;
  public abstract void actionErrorCancelledByEcr() throws Exception;
  public abstract void actionErrorRequestInProgress() throws Exception;
  public abstract void actionErrorGeneralError() throws Exception;
  public abstract void actionErrorBusy() throws Exception;
  public abstract void actionErrorWrongState() throws Exception;
  public abstract void actionErrorDisabledFeature() throws Exception;
  public abstract void actionErrorInvalidResponse() throws Exception;
  public abstract void actionErrorTimeout() throws Exception;
  public abstract void actionErrorNotificationCommitTimeout() throws Exception;
  public abstract void actionScreenshot() throws Exception;
  public abstract void actionProcessResponseError() throws Exception;
  public abstract void actionSetDefaultLoginRequest() throws Exception;
  public abstract void actionDisconnectConnectionLost() throws Exception;
  /**
   * Declared like the others. If its exception propagates out of a state's enterState, setState
   * turns that into a move to ErrorState.
   */
  public abstract void actionSimulateConnectCompleted() throws Exception;
  public abstract void actionSimulateDisconnectCompleted() throws Exception;
  public abstract void actionSimulateLogoutCompleted() throws Exception;
  public abstract void actionSimulateCommitCompleted() throws Exception;
  public abstract void actionRunAwayProtection() throws Exception;
  public abstract void actionSimulateCloseDialogModeCompleted() throws Exception;
  /**
   * No counter or limit is stored in this base class; any count this pair maintains lives in the
   * subclass.
   */
  public abstract void actionBusycounterIncrement() throws Exception;
  public abstract void actionBusycounterReset() throws Exception;
  public abstract void actionSimulateTerminalstatusBusy() throws Exception;
  public abstract void actionTerminalStatus() throws Exception;
  public abstract void actionSendErrorResponseDisconnect() throws Exception;
  public abstract void actionSetRecoveringWrongState() throws Exception;
  public abstract void actionClearRecoveringWrongState() throws Exception;
  public abstract void actionSendWakeupNotification() throws Exception;
  public abstract void actionSendKeepAliveNotification() throws Exception;
  public abstract void actionRestorePendingMessage() throws Exception;
  /**
   * Any timer these actions arm is managed outside this class; this class only receives timer
   * events through the event methods above.
   */
  public abstract void actionArmTimeoutRequest() throws Exception;
  public abstract void actionArmTimeoutBusy() throws Exception;
  public abstract void actionArmTimeoutBusyRetry() throws Exception;
  public abstract void actionArmTimeoutWakeupDisconnect() throws Exception;
  public abstract void actionArmTimeoutTransaction() throws Exception;
  public abstract void actionArmTimeoutLongRequest() throws Exception;
  public abstract void actionArmTimeoutDialog() throws Exception;
  public abstract void actionClearPendingCancel() throws Exception;
  public abstract void actionRearmTimeoutTransaction() throws Exception;
  public abstract void actionRepeatRequest() throws Exception;
  
  /*
   * Actions for response-processing.
   */
  public abstract void actionProcessResponseActivate() throws Exception;
  /**
   * Response-processing actions follow the same contract as the other actions: no parameters, and
   * a declared Exception that reaches the event methods only through a state handler.
   */
  public abstract void actionProcessResponseAgeCheck() throws Exception;
  public abstract void actionProcessResponseBalance() throws Exception;
  public abstract void actionProcessResponseBalanceInquiry() throws Exception;
  public abstract void actionProcessResponseActivateServiceMenu() throws Exception;
  public abstract void actionProcessResponseChangeSettings() throws Exception;
  public abstract void actionProcessResponseClientIdentification() throws Exception;
  public abstract void actionProcessResponseCommit() throws Exception;;
  public abstract void actionProcessResponseCounterRequest() throws Exception;
  public abstract void actionProcessResponseDeactivate() throws Exception;
  public abstract void actionProcessResponseDeviceMaintenance() throws Exception;
  public abstract void actionProcessResponseDccRates() throws Exception;
  public abstract void actionProcessResponseEjectCard() throws Exception;
  public abstract void actionProcessResponseFinishCheckout() throws Exception;
  public abstract void actionProcessResponseHardwareInformation() throws Exception;
  public abstract void actionProcessResponseInitTransaction() throws Exception;
  public abstract void actionProcessResponseInitTransactionWithDialog() throws Exception;
  public abstract void actionProcessResponseLogin() throws Exception;
  public abstract void actionProcessResponseLogout() throws Exception;
  public abstract void actionProcessResponseMobileTopup() throws Exception;
  public abstract void actionProcessResponseMobileTopupIssuerInfo() throws Exception;
  public abstract void actionProcessResponsePrintOnTerminal() throws Exception;
  public abstract void actionProcessResponseReconfig() throws Exception;;
  public abstract void actionProcessResponseReconciliation() throws Exception;;
  public abstract void actionProcessResponseReceiptRequest() throws Exception;;
  public abstract void actionProcessResponseReboot() throws Exception;;
  public abstract void actionProcessResponseRollback() throws Exception;;
  public abstract void actionProcessResponseSendCardCommand() throws Exception;;
  public abstract void actionProcessResponseStartCheckout() throws Exception;;
  public abstract void actionProcessResponseOpenMaintenanceWindow() throws Exception;;
  public abstract void actionProcessResponseCloseMaintenanceWindow() throws Exception;;
  public abstract void actionProcessResponseSoftwareUpdate() throws Exception;;
  public abstract void actionProcessResponseShowDialog() throws Exception;;
  public abstract void actionProcessResponseShowSignatureCapture() throws Exception;;
  public abstract void actionProcessResponseSystemInformation() throws Exception;
  public abstract void actionProcessResponseLoyaltyData() throws Exception;;
  public abstract void actionProcessResponseProvideLoyaltyBasket() throws Exception;;
  public abstract void actionProcessResponseProvideVasResult() throws Exception;;
  public abstract void actionProcessResponseTerminalStatus() throws Exception;
  public abstract void actionProcessResponseTransactionInfoRequest() throws Exception;;
  public abstract void actionProcessResponseTransaction() throws Exception;;
  public abstract void actionProcessResponseOpenDialogMode() throws Exception;;
  public abstract void actionProcessResponseCloseDialogMode() throws Exception;;
  public abstract void actionProcessResponseOpenReader() throws Exception;
  public abstract void actionProcessResponseCloseReader() throws Exception;
  /**
   * Last of the abstract declarations. A concrete subclass must implement all of them before it
   * can be instantiated and started.
   */
  public abstract void actionProcessResponseFeatureRequest() throws Exception;;
  
  
}
