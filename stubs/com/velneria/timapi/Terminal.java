// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.receipts.CustomReceiptFormatter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * The terminal itself, with no device behind it: each ...Async request runs in turn on the
 * terminal's own thread and is answered through the listeners as a terminal answers, from what it
 * was asked. A transaction of a positive amount is approved with a new reference number and a
 * cardholder and merchant receipt made from its type and amount; zero or less is declined
 * (TimException DECLINED carrying the receipts). Requests are logged to the logger named
 * getLoggerName().
 */
public class Terminal {
    public static final String LOGGER_NAME = "com.velneria.timapi";
    private static final String CARD_BRAND = "Stand-in card";
    private static final String CARD_AID = "A0000000043060";

    private final TerminalSettings settings;
    private final Logger logger = Logger.getLogger(LOGGER_NAME);
    private final List<DefaultTerminalListener> listeners = new CopyOnWriteArrayList<>();
    private final CustomReceiptFormatter receiptFormatter = new CustomReceiptFormatter();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TIM terminal");
        thread.setDaemon(true);
        return thread;
    });

    private volatile ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    private volatile List<String> displayContent = Collections.emptyList();
    private volatile RequestType runningRequest;
    private volatile TransactionType runningTransaction;
    private String posId = "";
    private int userId;
    private int lastTrxRefNum;
    private int count;
    private long total;
    private long cardBalance;
    private Currency currency = Currency.EUR;

    public Terminal(TerminalSettings settings) {
        this.settings = settings;
    }

    public String getLoggerName() {
        return LOGGER_NAME;
    }

    public String getTerminalId() {
        return settings.getTerminalId();
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void addListener(DefaultTerminalListener listener) {
        listeners.add(listener);
    }

    public TerminalStatus getTerminalStatus() {
        return new TerminalStatus(connectionStatus, displayContent, runningRequest, runningTransaction);
    }

    public void connectAsync() throws TimException {
        request(RequestType.CONNECT, null, () -> show(ConnectionStatus.LOGGED_OUT));
    }

    public void loginAsync() throws TimException {
        request(RequestType.LOGIN, ConnectionStatus.LOGGED_OUT, () -> show(ConnectionStatus.LOGGED_IN));
    }

    /** Logs in and opens the terminal for transactions. */
    public void activateAsync() throws TimException {
        request(RequestType.ACTIVATE, ConnectionStatus.LOGGED_OUT, () -> show(ConnectionStatus.LOGGED_IN));
    }

    public void logoutAsync() throws TimException {
        request(RequestType.LOGOUT, ConnectionStatus.LOGGED_IN, () -> show(ConnectionStatus.LOGGED_OUT));
    }

    public void disconnectAsync() throws TimException {
        request(RequestType.DISCONNECT, ConnectionStatus.LOGGED_OUT, () -> show(ConnectionStatus.DISCONNECTED));
    }

    public void commitAsync() throws TimException {
        request(RequestType.COMMIT, ConnectionStatus.LOGGED_IN, () -> null);
    }

    public void transactionAsync(TransactionType type, Amount amount) throws TimException {
        request(RequestType.TRANSACTION, ConnectionStatus.LOGGED_IN, () -> {
            runningTransaction = type;
            show(ConnectionStatus.LOGGED_IN, type.name(), amount.toString());
            ReceiptItems items = items(type.name(), amount.toString());
            if (amount.getAmount() <= 0) {
                items.lines.add("DECLINED");
                show(ConnectionStatus.LOGGED_IN, "DECLINED");
                throw new TimException(ResultCode.DECLINED, "Transaction declined",
                        new PrintData(receiptFormatter.formatReceipt(this, items)));
            }
            String trxRefNum;
            synchronized (this) {
                trxRefNum = String.format("%06d", ++lastTrxRefNum);
                count++;
                total += type == TransactionType.PURCHASE ? amount.getAmount() : -amount.getAmount();
                if (type == TransactionType.LOAD) {
                    cardBalance += amount.getAmount();
                }
                currency = amount.getCurrency();
            }
            items.lines.add("Ref. " + trxRefNum);
            items.lines.add("APPROVED");
            show(ConnectionStatus.LOGGED_IN, "APPROVED");
            return new TransactionResponse(type, amount, null, new TransactionInformation(trxRefNum),
                    new CardData(CARD_BRAND, CARD_AID), new PrintData(receiptFormatter.formatReceipt(this, items)));
        });
    }

    /** Balance of the card: what was loaded onto it. */
    public void balanceInquiryAsync() throws TimException {
        request(RequestType.BALANCE_INQUIRY, ConnectionStatus.LOGGED_IN, () -> new BalanceInquiryResponse(
                new PrintData(receiptFormatter.formatReceipt(this, items("BALANCE INQUIRY", new Amount(cardBalance, currency).toString())))));
    }

    /** End of day: the count and net total of the transactions since the last balance, then starts anew. */
    public synchronized BalanceResponse balance() throws TimException {
        check(ConnectionStatus.LOGGED_IN);
        ReceiptItems items = items("BALANCE", "Transactions: " + count, "Total: " + new Amount(total, currency));
        count = 0;
        total = 0;
        logger.info("BALANCE done");
        return new BalanceResponse(new PrintData(receiptFormatter.formatReceipt(this, items)));
    }

    public void dispose() {
        worker.shutdownNow();
        connectionStatus = ConnectionStatus.DISCONNECTED;
    }

    private ReceiptItems items(String... lines) {
        ReceiptItems items = new ReceiptItems();
        items.lines.add(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()) + "  POS " + posId + "/" + userId);
        items.lines.addAll(Arrays.asList(lines));
        return items;
    }

    private void check(ConnectionStatus needed) throws TimException {
        if (needed != null && connectionStatus.ordinal() < needed.ordinal()) {
            throw new TimException(ResultCode.WRONG_STATE, "Terminal is " + connectionStatus, null);
        }
    }

    private Object show(ConnectionStatus status, String... display) {
        connectionStatus = status;
        displayContent = Arrays.asList(display);
        for (DefaultTerminalListener listener : listeners) {
            listener.terminalStatusChanged(this);
        }
        return null;
    }

    /** Runs the request on the terminal's thread, then tells every listener its result. */
    private void request(RequestType type, ConnectionStatus needed, Callable<Object> work) throws TimException {
        check(needed);
        worker.execute(() -> {
            Object result = null;
            TimException failure = null;
            runningRequest = type;
            try {
                result = work.call();
            } catch (TimException e) {
                failure = e;
            } catch (Exception e) {
                failure = new TimException(ResultCode.WRONG_STATE, String.valueOf(e), null);
            }
            runningRequest = null;
            runningTransaction = null;
            logger.info(type + (failure == null ? " done" : " failed: " + failure.getErrorMessage()));
            TimEvent event = new TimEvent(type, failure);
            for (DefaultTerminalListener listener : listeners) {
                switch (type) {
                    case CONNECT: listener.connectCompleted(event); break;
                    case LOGIN: listener.loginCompleted(event); break;
                    case LOGOUT: listener.logoutCompleted(event); break;
                    case DISCONNECT: listener.disconnected(this, failure); break;
                    case TRANSACTION: listener.transactionCompleted(event, (TransactionResponse) result); break;
                    case BALANCE_INQUIRY: listener.balanceInquiryCompleted(event, (BalanceInquiryResponse) result); break;
                    default: break;
                }
                listener.requestCompleted(event, result);
            }
        });
    }
}
