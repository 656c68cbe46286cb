/*
 * Drives a card reader through one payment session over a pair of byte streams, sending EMV-style
 * commands and reacting to each reply that the Response parser reports back through onResponse and
 * onUnsolicitedResponse. After intialize registers the listener, start sends Abort, and the
 * replies chain Abort, SystemClock, ResetDevice, BatteryStatus, P2PEStatus and CardStatus. Card
 * status then decides between a chip transaction, a swipe with or without online PIN, and a prompt
 * to insert or swipe. Each sent command's type is queued so that the next solicited reply is
 * matched to it in send order. Outcomes are written into the reply's data map under mode and
 * result keys and handed to the Controller, while instance flags and the static saved map carry
 * state between replies, such as a swipe waiting for its PIN block.
 */
package com.rennetix.lib;

import com.rennetix.reader.emv.Command;
import com.rennetix.reader.emv.Response;
import com.rennetix.reader.emv.ResponseTemplate;
import com.rennetix.reader.emv.commands.Abort;
import com.rennetix.reader.emv.commands.BatteryStatus;
import com.rennetix.reader.emv.commands.CardStatus;
import com.rennetix.reader.emv.commands.ContinueTransaction;
import com.rennetix.reader.emv.commands.DisplayText;
import com.rennetix.reader.emv.commands.OnResponseListener;
import com.rennetix.reader.emv.commands.OnlinePin;
import com.rennetix.reader.emv.commands.P2PEGetEncryptedData;
import com.rennetix.reader.emv.commands.P2PEStatus;
import com.rennetix.reader.emv.commands.ResetDevice;
import com.rennetix.reader.emv.commands.SolicitedType;
import com.rennetix.reader.emv.commands.SystemClock;
import com.rennetix.reader.emv.commands.UnSolicitedType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implements OnResponseListener so that the Response built in intialize delivers each parsed
 * reply, solicited or not, to this object.
 */
public class EMVTransactionManager  implements OnResponseListener {

    MTransactionDialogListener listener;
    /**
     * Set once the final message is sent or the session is aborted. After that, an ABORT reply
     * closes the streams instead of restarting with SystemClock, and any card status handling only
     * aborts.
     */
    protected boolean isTransactionComplete ;
    /**
     * Types of commands sent and not yet answered, newest at the head. sendCommand adds with
     * addFirst and onResponse takes with removeLast, so replies are matched in the order the
     * commands were written.
     */
    private LinkedList<SolicitedType> commandList;
    /**
     * Parser over inputStream, created in intialize; its SW1, SW2, template tag and data field
     * describe the reply currently being handled.
     */
    private Response response;
    /**
     * Set when a START_TRANSACTION reply carries the chip code; it lets the next swipe of a
     * chip-capable card be processed instead of being refused with an insert prompt.
     */
    private boolean isChipNotSupported;
    /**
     * Set when card status begins with 01. It marks the next chip-capable swipe as a fallback
     * swipe and makes a no-card status return without a prompt.
     */
    private boolean isMSRFallback;
    private final String CARD_PRESENT = "01";
    private final String EMV_COMPATIBLE = "03";
    private final String CARD_REMOVED = "00";
    private final String KEYBOARD_ENTER = "0D";
    private final String KEYBOARD_CANCEL = "1B";
    private final String KEYBOARD_SELECT = "82";
    private final String KEYBOARD_NUMBER = "00";
    /**
     * Key and values written into the transaction map to tell the Controller how the card was
     * read: chip, swipe, swipe after fallback, or swipe with an online PIN.
     */
    private final String TRANSACTION_MODE_KEY = "transactionMode";
    private final String MODE_EMV_TRANSACTION = "1";
    private final String MODE_MSR_TRANSACTION = "2";
    private final String MODE_MSR_FALLBACK_TRANSACTION = "3";
    private final String MODE_MSR_PIN_TRANSACTION = "4";
    /**
     * Map keys and flag values shared with the Controller; pinByPass and accountType are set by
     * the three-argument handleCardStatus, and isFallback is set by the swipe path.
     */
    private final String PINBYPASS = "pinByPass";
    private final String ACCOUNT_SELECTION = "accountType";
    private final String IS_FALLBACK = "isFallback";
    private final String TRUE = "1";
    private final String FALSE = "0";

    /**
     * Key for the terminal's own outcome in the transaction map. The four values below are written
     * by the start, continue and card status handlers and by handleTransaction.
     */
    private final String TERMINAL_TRANSACTION_RESULT = "terminalTxnResult";
    private final String RESULT_MSR = "0";
    private final String RESULT_ONLINE_AUTH_REQUIRED = "1";
    private final String RESULT_TRANSACTOIN_APPROVED = "2";
    private final String RESULT_TRANSACTOIN_DECLINED = "3";

    /**
     * True while a swipe waits for its online PIN reply; the next card status handling then merges
     * savedDataMap and finishes the swipe.
     */
    protected boolean isMSRPin;

    protected static final String HEX_STRING = "0123456789ABCDEF";

    /**
     * Tag code to readable name, used only to label entries when a reply map is formatted. It is
     * static and refilled by every intialize, where put simply overwrites the same entries.
     */
    private static Map<String, String> tagNameMap = new HashMap<String, String>();

    /**
     * Template of the latest solicited reply. Handlers check it after dispatch to choose approval,
     * decline or online authorisation, and to decide whether a transaction is in progress.
     */
    private ResponseTemplate lastSolicitedResponseTemplate;
    /**
     * Type matched to the latest solicited reply. It keeps its old value when a reply arrives with
     * an empty queue, for example after a CARD_STATUS command, which is never queued.
     */
    private SolicitedType currentCommandType;
    /**
     * Static, so it is shared by all instances. It holds a reply map set aside while a second
     * command fetches more data (P2PE encrypted data or an online PIN), and that map is merged
     * into the next reply's map.
     */
    private static Map<String, String> savedDataMap = new HashMap<>();

    private Controller controller;

    /**
     * Both streams are closed by closeStream, which handleUserAbort calls on every abort.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Order matters: printResponse reads index 1 with a fixed six-character value, index 0 with
     * four characters, and index 2 with its declared length.
     */
    private String[] approvedResponseTags = { "9B", "9F34", "DFAE5A" };
    /**
     * True between asking for P2PE encrypted data and receiving it, so that handleStartTransaction
     * knows to merge savedDataMap into the reply.
     */
    private boolean isP2PEDataRequested;

    protected EMVTransactionManager() {

    }

    /**
     * Stores the streams but does not start reading. intialize must run before start or any reply
     * handling, because response is created there.
     */
    protected EMVTransactionManager(Controller controller, InputStream inputStream, OutputStream outputStream) {

        this.controller = controller;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        commandList = new LinkedList<>();
    }

    /**
     * Fills the tag names, wraps inputStream in a Response and registers this object for
     * callbacks. Call it before start, because printResponse and the SW checks dereference
     * response.
     */
    protected void intialize() {
        initialiseTagNameMap();
        response = new Response(inputStream);
        response.registerResponseListener(this);
    }

    /**
     * Fills the static lookup used by getDataMapString. Keys are uppercase hex tag codes and must
     * equal the trimmed keys of a reply map to be labelled; otherwise the label prints as null.
     */
    private void initialiseTagNameMap() {

        tagNameMap.put("48", "Card Status");
        tagNameMap.put("4F", "AID");
        tagNameMap.put("50", "Application Label");
        tagNameMap.put("57", "Track 2 Equivalent Data");
        tagNameMap.put("5A", "Application Primary Account Number (PAN)");
        tagNameMap.put("5F20", "Cardholder Name");
        tagNameMap.put("5F2D", "Language Preference");
        tagNameMap.put("5F24", "Application Expiration Date");
        tagNameMap.put("5F25", "Application Effective Date");
        tagNameMap.put("5F28", "Issuer Country Code");
        tagNameMap.put("5F2A", "Transaction Currency Code");
        tagNameMap.put("5F30", "Service Code");
        tagNameMap.put("5F34", "Application Primary Account Number (PAN) Sequence Number");
        tagNameMap.put("5F36", "Transaction Currency Exponent");
        tagNameMap.put("61", "Application Template");
        tagNameMap.put("63", "ICC ATR - Answer To Reset");
        tagNameMap.put("6F", "FCI Template");
        tagNameMap.put("70", "Read Record response");
        tagNameMap.put("71", "Issuer Script Template 1");
        tagNameMap.put("72", "Issuer Script Template 2");
        tagNameMap.put("77", "Response Message Template Format 2");
        tagNameMap.put("80", "Response Message Template Format 1");
        tagNameMap.put("81", "Amount, Authorised (Binary");
        tagNameMap.put("82", "Application Interchange Profile");
        tagNameMap.put("84", "DF Name");
        tagNameMap.put("86", "Issuer Script Command");
        tagNameMap.put("87", "Application Priority Indicator");
        tagNameMap.put("88", "SFI");
        tagNameMap.put("8A", "Authorisation Response Code");
        tagNameMap.put("8C", "Card Risk Management Data Object List 1 (CDOL1)");
        tagNameMap.put("8D", "Card Risk Management Data Object List 2 (CDOL2)");
        tagNameMap.put("8E", "Cardholder Verification Method (CVM) List");
        tagNameMap.put("8F", "Certification Authority Public Key Index");
        tagNameMap.put("90", "Issuer Public Key Certificate");
        tagNameMap.put("92", "Issuer Public Key Remainder");
        tagNameMap.put("93", "Signed Static Application Data");
        tagNameMap.put("94", "Application File Locator (AFL)");
        tagNameMap.put("95", "Terminal Verification Results");
        tagNameMap.put("97", "Transaction Certificate Data Object List (TDOL)");
        tagNameMap.put("98", "Transaction Certificate (TC) Hash Value");
        tagNameMap.put("9A", "Transaction Date");
        tagNameMap.put("9B", "Transaction Status Information");
        tagNameMap.put("9C", "Transaction Type");
        tagNameMap.put("9C00", "Transaction Information Status sale");
        tagNameMap.put("9C01", "Transaction Information Status cash");
        tagNameMap.put("9C09", "Transaction Information Status cashback");
        tagNameMap.put("9F01", "Acquirer Identifier");
        tagNameMap.put("9F02", "Amount, Authorised (Numeric)");
        tagNameMap.put("9F03", "Amount, Other (Numeric)");
        tagNameMap.put("9F04", "Amount, Other (Binary)");
        tagNameMap.put("9F05", "Application Discretionary Data");
        tagNameMap.put("9F06", "Application Identifier (AID) - terminal");
        tagNameMap.put("9F07", "Application Usage Control");
        tagNameMap.put("9F08", "ICC Application Version Number");
        tagNameMap.put("9F09", "Term Application Version Number");
        tagNameMap.put("9F0B", "Cardholder Name Extended");
        tagNameMap.put("9F0D", "Issuer Action Code - Default");
        tagNameMap.put("9F0E", "Issuer Action Code - Denial");
        tagNameMap.put("9F0F", "Issuer Action Code - Online");
        tagNameMap.put("9F10", "Issuer Application Data");
        tagNameMap.put("9F11", "Issuer Code Table Index");
        tagNameMap.put("9F12", "Application Preferred Name");
        tagNameMap.put("9F13", "Last Online Application Transaction Counter (ATC) Register");
        tagNameMap.put("9F14", "Lower Consecutive Offline Limit");
        tagNameMap.put("9F17", "Personal Identification Number (PIN) Try Counter");
        tagNameMap.put("9F18", "Identification of the Issuer Script");
        tagNameMap.put("9F1A", "Terminal Country Code");
        tagNameMap.put("9F1B", "Terminal Floor Limit");
        tagNameMap.put("9F1C", "Terminal ID");
        tagNameMap.put("9F1E", "Interface Device Serial Number");
        tagNameMap.put("9F1F", "Track 1 Discretionary Data");
        tagNameMap.put("9F20", "Track 2 Discretionary Data");
        tagNameMap.put("9F23", "Upper Consecutive Offline Limit");
        tagNameMap.put("9F26", "Application Cryptogram");
        tagNameMap.put("9F27", "Cryptogram Information Data");
        tagNameMap.put("9F2D", "ICC PIN Encipherment Public Key Certificate");
        tagNameMap.put("9F2E", "ICC PIN Encipherment Public Key Exponent");
        tagNameMap.put("9F2F", "ICC PIN Encipherment Public Key Remainder");
        tagNameMap.put("9F32", "Issuer Public Key Exponent");
        tagNameMap.put("9F33", "Terminal Capabilities");
        tagNameMap.put("9F34", "Cardholder Verification Method (CVM) Results");
        tagNameMap.put("9F35", "Terminal Type");
        tagNameMap.put("9F36", "Application Transaction Counter (ATC)");
        tagNameMap.put("9F37", "Unpredictable Number");
        tagNameMap.put("9F38", "Processing Options Data Object List (PDOL)");
        tagNameMap.put("9F3B", "Application Reference Currency");
        tagNameMap.put("9F40", "Terminal Capabilities Add'l");
        tagNameMap.put("9F41", "Transaction Sequence Counter");
        tagNameMap.put("9F42", "Application Currency Code");
        tagNameMap.put("9F43", "Application Reference Currency Exponent");
        tagNameMap.put("9F44", "Application Currency Exponent");
        tagNameMap.put("9F46", "ICC Public Key Certificate");
        tagNameMap.put("9F47", "ICC Public Key Exponent");
        tagNameMap.put("9F48", "ICC Public Key Remainder");
        tagNameMap.put("9F49", "Dynamic Data Authentication Data Object List (DDOL)");
        tagNameMap.put("9F4A", "Static Data Authentication Tag List");
        tagNameMap.put("9F4B", "Signed Dynamic Application Data");
        tagNameMap.put("9F4C", "ICC Dynamic Number");
        tagNameMap.put("9F5B", "Issuer Script Results");
        tagNameMap.put("A5", "FCI Proprietary Template");
        tagNameMap.put("BF0C", "File Control Information (FCI) Issuer Discretionary Data");
        tagNameMap.put("C0", "Decision");
        tagNameMap.put("C2", "Acquirer Index");
        tagNameMap.put("C3", "Status Code");
        tagNameMap.put("C4", "Status Text");
        tagNameMap.put("C5", "PIN Retry Counter");
        tagNameMap.put("DF0D", "Identifier");
        tagNameMap.put("DF28", "Cardholder Verification Status");
        tagNameMap.put("DF7F", "Version");
        tagNameMap.put("E0", "Command Data");
        tagNameMap.put("E1", "Response Data");
        tagNameMap.put("E2", "Decision Required");
        tagNameMap.put("E3", "Transaction Approved");
        tagNameMap.put("E4", "Online Authorisation Required");
        tagNameMap.put("E5", "Transaction Declined");
        tagNameMap.put("E6", "Terminal Status Changed");
        tagNameMap.put("ED", "Configuration Information");
        tagNameMap.put("EF", "Software Information");
        tagNameMap.put("FF0D", "Terminal Action Code DEFAULT");
        tagNameMap.put("FF0E", "Terminal Action Code DENIAL");
        tagNameMap.put("FF0F", "Terminal Action Code ONLINE");

        // Reader-specific tags, labelled for PIN entry, keyboard, battery and file streaming.
        tagNameMap.put("DFA101", "PIN Digit Length");
        tagNameMap.put("DFA201", "PIN Digit Status");
        tagNameMap.put("DFA202", "PIN Entry Status");
        tagNameMap.put("DFA203", "Configure TRM Stage");
        tagNameMap.put("DFA204", "Configure Application Selection");
        tagNameMap.put("DFA205", "Keyboard Data");
        tagNameMap.put("DFA206", "Secure Prompt");
        tagNameMap.put("DFA207", "Number Format");
        tagNameMap.put("DFA208", "Numeric Data");
        tagNameMap.put("DFA209", "Battery Data");
        tagNameMap.put("DFA301", "Stream Offset");
        tagNameMap.put("DFA302", "Stream Size");
        tagNameMap.put("DFA303", "Stream timeout");
        tagNameMap.put("DFA304", "File md5sum");

        // P2PE tags. DFAE02, DFAE04, DFAE05, DFAE22 and DFAE5A are also read directly by the
        // handlers below.
        tagNameMap.put("DFAE01", "P2PE Status");
        tagNameMap.put("DFAE02", "SRED Data");
        tagNameMap.put("DFAE03", "SRED KSN");
        tagNameMap.put("DFAE04", "Online PIN Data");
        tagNameMap.put("DFAE05", "Online PIN KSN");
        tagNameMap.put("DFAE22", "Masked Track 2");
        tagNameMap.put("DFAE57", "ICC Masked Track 2");
        tagNameMap.put("DFAE5A", "Masked PAN");

        tagNameMap.put("DFDF00", "Transaction Info Status bits");
        tagNameMap.put("DFDF01", "Revoked certificates list");
        tagNameMap.put("DFDF02", "Online DOL");
        tagNameMap.put("DFDF03", "Referral DOL");
        tagNameMap.put("DFDF04", "ARPC DOL");
        tagNameMap.put("DFDF05", "Reversal DOL");
        tagNameMap.put("DFDF06", "AuthResponse DO");
        tagNameMap.put("DFDF09", "PSE Directory");
        tagNameMap.put("DFDF10", "Threshold Value for Biased Random Selection");
        tagNameMap.put("DFDF11", "Target Percentage for Biased Random Selection");
        tagNameMap.put("DFDF12", "Maximum Target Percentage for Biased Random Selection");
        tagNameMap.put("DFDF13", "Default CVM");
        tagNameMap.put("DFDF16", "Issuer script size limit");
        tagNameMap.put("DFDF17", "Log DOL");
        tagNameMap.put("E001", "Partial AID Selection Allowed");

    }

    /**
     * Handles every solicited reply. It pops the oldest queued command type to learn what this
     * reply answers, records its template, lets printResponse add extra fields to dataMap, then
     * advances the session according to that type.
     */
    @Override
    public void onResponse(ResponseTemplate responseTemplate, Map<String, String> dataMap) {

        // With an empty queue, currentCommandType is left as it is, so the reply is dispatched
        // under the previous command type again.
        if (!commandList.isEmpty())
            currentCommandType = commandList.removeLast();

        lastSolicitedResponseTemplate = responseTemplate;
        // Must run before the switch. For E3 and E4 templates it copies CVM results, TSI, masked
        // PAN, PIN block and KSN into dataMap, and handleStartTransaction and handleCVM then read
        // them.
        printResponse(dataMap);

        // Start-up chain: ABORT leads to SYSTEM_CLOCK, then RESET_DEVICE, BATTERY_STATUS,
        // P2PE_STATUS and finally a CardStatus request. Each step is sent only once the previous
        // one has been answered.
        switch (getCurrentCommandType()) {
            case RESET_DEVICE: {
                sendCommand(new BatteryStatus("00"));
                break;
            }
            case CARD_STATUS: {
                handleCardStatus(dataMap);
                break;
            }
            case BATTERY_STATUS: {
                handleBatteryStatus(dataMap);
                break;
            }
            case SYSTEM_CLOCK: {
                sendCommand(new ResetDevice("00"));
                break;
            }
            case START_TRANSACTION: {
                handleStartTransaction(dataMap);
                break;
            }

            case CONTINUE_TRANSCTION: {
                handleContinueTransaction(dataMap);
                break;
            }
            // The ABORT reply serves two roles. Once the transaction is complete it ends the
            // session by closing the streams; otherwise it is the first step of the start-up chain
            // begun by start().
            case ABORT: {
                if (isTransactionComplete)
                    closeStream();
                else
                    sendCommand(new SystemClock(true));
                break;
            }
            // Replies to these commands carry nothing the session waits for, so they only consume
            // their queue entry.
            case PUT_DATA:
            case GET_DATA:
            case GET_CONFIGURATION:
            case DISPLAY_TEXT:
            case SELECT_FILE:
            case READ_BINARY:
            case UPDATE_BINARY:
            case STREAM_BINARY:
            case KEYBOARD_STATUS:
            case DISPLAY_IMAGE:
            case CONFIGURE_IMAGE:
            case PRINT_TEXT:
            case PRINT_IMAGE:
            case GET_NUMERIC_DATA:
            case GET_SECURE_PAN: {
                break;
            }
            // A null map ends the session by aborting, closing the streams and reporting
            // pinFailure. Otherwise card status handling resumes with isMSRPin set, which merges
            // the saved swipe data.
            case ONLINE_PIN: {
                controller.setCommand("Processing...");
                if (dataMap == null) {
                    handleUserAbort();
                    handleBackgroundThread();
                    return;
                } else {
                    handleCardStatus(dataMap);
                }
                break;
            }
            case P2PE_STATUS: {
                handleP2PEStatus(dataMap);
                break;
            }
            case P2PE_INITIALISE: {
                handleP2PEInitialise(dataMap);
                break;
            }
            // The encrypted data reply goes back through handleStartTransaction, which merges the
            // saved online-authorisation map into it.
            case P2PE_GET_ENCRYPTED_DATA: {
                handleStartTransaction(dataMap);
                break;
            }
            default:
                System.out.println("****default solicited switch****");
                break;
        }

    }

    /**
     * The reply map is not inspected; every initialise reply is followed by a P2PE status query.
     */
    private void handleP2PEInitialise(Map<String, String> dataMap) {

        sendCommand(new P2PEStatus());
    }

    /**
     * DFAE01 is read, but the next step is always a CardStatus request, which sendCommand leaves
     * out of the queue.
     */
    private void handleP2PEStatus(Map<String, String> dataMap) {

        String p2peStatus = dataMap.get("DFAE01");
        sendCommand(new CardStatus("1F"));
    }

    /**
     * Handles replies to START_TRANSACTION and P2PE_GET_ENCRYPTED_DATA. The status words first
     * pick the abort, cancel, invalid-card and unsupported-chip exits; the template then decides
     * between fetching encrypted data, approval, decline and online authorisation.
     */
    private void handleStartTransaction(Map<String, String> dataMap) {
        controller.setEmvMsg("");
        final String sw1 = response.getSW1();
        final String sw2 = response.getSW2();

        // SW1 9F with SW2 23 or 41 aborts the reader, closes the streams and reports pinFailure to
        // the Controller.
        if (sw1.equals("9F") && (sw2.equals("23") || sw2.equals("41"))) {
            handleUserAbort();
            handleBackgroundThread();
            return;
        }

        if (sw1.equals("9F") && (sw2.equals("30"))) {
            handleTransactionComplete("Transaction Cancelled");
            return;
        }

        if (sw1.equals("9F") && (sw2.equals("25"))) {
            handleTransactionComplete("Invalid Card");
            return;
        }

        final String CHIP_NOT_SUPPORTED = "28";

        // Remembers the chip code so that the next swipe of this card is processed in
        // handleCardStatus, and asks the cardholder to swipe; the session stays open.
        if (sw1.equals("9F") && (sw2.equals(CHIP_NOT_SUPPORTED))) {
            isChipNotSupported = true;
            controller.setCommand("Unsupported chip... Please swipe card");
            sendCommand(new DisplayText("01", "01", "Unsupported chip...|Please swipe card"));
            return;
        }

        // An online-authorisation reply without DFAE02 keeps this map by reference and requests
        // encrypted data. That reply returns here under the P2PE_GET_ENCRYPTED_DATA type.
        if (lastSolicitedResponseTemplate == ResponseTemplate.ONLINE_AUTHORISATION_REQUIRED && !dataMap.containsKey("DFAE02")) {
            savedDataMap = dataMap;
            isP2PEDataRequested = true;
            sendCommand(new P2PEGetEncryptedData("5A57"));
            return;
        }

        // putAll must come before clear. savedDataMap refers to the earlier reply's map, so
        // clearing it first would merge nothing. For example, a saved map holding 9F02 passes that
        // entry to the P2PE reply's map here.
        if (isP2PEDataRequested) {
            dataMap.putAll(savedDataMap);
            isP2PEDataRequested = false;
            savedDataMap.clear();
            savedDataMap = null;
        }

        // The template tested here belongs to the latest reply. After a merge it is the P2PE
        // reply's template, not the saved one's.
        if (lastSolicitedResponseTemplate == ResponseTemplate.TRANSACTION_APPROVED) {
            dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_TRANSACTOIN_APPROVED);
            // Marking completion before handleCVM makes a later ABORT reply close the streams.
            handleTransactionComplete("Transaction Approved |Please Remove Card");
            handleCVM(dataMap);
            return;
        }

        if (lastSolicitedResponseTemplate == ResponseTemplate.TRANSACTION_DECLINED) {
            dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_TRANSACTOIN_DECLINED);
            handleTransactionComplete("Transaction Declined");
            handleFailure(dataMap);
            return;
        } else {
            controller.setCommand("Processing...");
            sendCommand(new DisplayText("01", "01", "Processing.... | Do not remove card"));
            dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_ONLINE_AUTH_REQUIRED);
            dataMap.put(TRANSACTION_MODE_KEY, MODE_EMV_TRANSACTION);
            handleTransaction(dataMap);
            return;
        }
    }

    /**
     * Handles CONTINUE_TRANSCTION replies. While online authorisation or P2PE data is the latest
     * template and the map holds 8A, the map goes back to the reader with ContinueTransaction.
     * Otherwise the Controller's response status and code, together with this reply's template,
     * choose CVM handling, a re-post or one of two decline paths.
     */
    protected void handleContinueTransaction(Map<String, String> dataMap) {

        final String sw1 = response.getSW1();
        final String sw2 = response.getSW2();
        final String INVALID_CARD = "25";
        // SW1 9F with SW2 25 only marks completion and shows the invalid card text; nothing is
        // posted.
        if (sw1.equals("9F") && (sw2.equals(INVALID_CARD))) {
            isTransactionComplete = true;
            sendCommand(new DisplayText("01", "01", "Invalid Card", true));
            return;
        }

        if (isTransactionInProgress() && dataMap.containsKey("8A")) {
            sendCommand(new ContinueTransaction(dataMap));
        } else {
            // When both the Controller's status and the card's template say approved, the CVM code
            // decides what follows.
            if (controller.getResponseStatus() && lastSolicitedResponseTemplate == ResponseTemplate.TRANSACTION_APPROVED) {
                handleCVM(dataMap);
                return;
            } else if (!controller.getResponseStatus() || lastSolicitedResponseTemplate == ResponseTemplate.TRANSACTION_DECLINED
                    || lastSolicitedResponseTemplate == ResponseTemplate.ONLINE_AUTHORISATION_REQUIRED) {
                // Still awaiting online authorisation, so the map is posted again as a chip
                // transaction.
                if (lastSolicitedResponseTemplate == ResponseTemplate.ONLINE_AUTHORISATION_REQUIRED) {
                    dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_ONLINE_AUTH_REQUIRED);
                    dataMap.put(TRANSACTION_MODE_KEY, MODE_EMV_TRANSACTION);
                    sendCommand(new DisplayText("01", "01", "Processing.... | Do not remove card"));
                    controller.setCommand("Processing...");
                    handleTransaction(dataMap);
                    return;
                }
                // Controller response codes 3030 and 3038 take the card-decline path. The failure
                // record is posted only when the Controller holds a transaction id other than null
                // or 0.
                if ((controller.getResponseCode().equals("3030") || controller.getResponseCode().equals("3038"))) {

                    handleTransactionComplete("Declined by card");

                    if (controller.getTransactionId() != null && !controller.getTransactionId().equals("0")) {
                        handleFailure(dataMap);
                    }
                } else {
                    // Any other decline shows the message, aborts and closes, then notifies the
                    // Controller with the reason declined.
                    handleTransactionComplete("Transaction Declined");
                    handleUserAbort();
                    handleBackgroundThread("declined");
                }

            }
        }
    }

    /**
     * Posts the map as UPDATE_TC with tcResult 0; handleCVM sets tcResult 1 for the approved
     * counterpart.
     */
    private void handleFailure(Map<String, String> dataMap) {

        dataMap.put("tcResult", "0");
        handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
    }

    /**
     * Sets the completion flag before displaying, so the DisplayText reply and any later card
     * status or ABORT reply see the finished state.
     */
    protected void handleTransactionComplete(String message) {

        isTransactionComplete = true;
        sendCommand(new DisplayText("01", "01", message));
    }

    /**
     * Overload that posts with an explicit post type and skips the fallback rewrite done by the
     * one-argument handleTransaction.
     */
    private void handleTransaction(Map<String, String> dataMap, ConnectionManager.PostType type) {

        controller.setTranscationMap(dataMap);
        controller.handleTransaction(type);
    }

    /**
     * Aborts and closes the reader before handing the map to the Controller's signature step, so
     * nothing further is read.
     */
    private void showSignature(Map<String, String> dataMap) {
        handleUserAbort();

        TRACE.i("inside showSignature-------------" + dataMap);
        controller.setTranscationMap(dataMap);
        controller.showSignature("EMV");
    }

    /**
     * Reads 9F34, which printResponse fills in. With fewer than six hex characters nothing is
     * posted and only tcResult 1 is added. Only the first byte picks the branch: for 9F34 = 1E0300
     * the code is 1E, which gives the signature-required path.
     */
    private void handleCVM(Map<String, String> dataMap) {
        dataMap.put("tcResult", "1");
        final String CVM = dataMap.get("9F34");

        if (CVM == null || CVM.length() < 6) {
            return;
        }
        String cvm = CVM.substring(0, 2);
        String cvc = CVM.substring(2, 4);
        String cvcl = CVM.substring(4, 6);

        // A Controller response code of 3038 also takes this signature-required path, whatever the
        // CVM code is.
        if (cvm.equals("1E") || cvm.equals("5E") || controller.getResponseCode().equalsIgnoreCase("3038")) {
            handleTransactionComplete("Transaction Approved | Please remove card");
            controller.setCvm(CVM);
            controller.setTranscationMap(dataMap);
            controller.handleBackgroundThread("signatureRequired");
        } else if (cvm.equals("1F") || cvm.equals("5F") || cvm.equals("3F")) {
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else if (cvm.equals("01") || cvm.equals("41")) {
            handleUserAbort();
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else if (cvm.equals("02") || cvm.equals("42")) {
            handleUserAbort();
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else if (cvm.equals("03") || cvm.equals("43")) {
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else if (cvm.equals("04") || cvm.equals("44")) {
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else if (cvm.equals("05") || cvm.equals("45")) {
            handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
        } else {
            if (controller.getDefaultPost() == ConnectionManager.PostType.REFUND) {
                handleTransaction(dataMap, ConnectionManager.PostType.UPDATE_TC);
            } else {
                showSignature(dataMap);
            }
        }
    }

    /**
     * The battery reply is not checked; the chain continues with a P2PE status query.
     */
    private void handleBatteryStatus(Map<String, String> dataMap) {

        sendCommand(new P2PEStatus());
    }

    /**
     * Stops the Response reader first, then closes both streams. An IOException is printed, and
     * any close after the failing one is skipped.
     */
    protected void closeStream() {
        try {
            response.stopReading();
            inputStream.close();
            outputStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Handles messages the reader sends on its own. These never touch the command queue, so they
     * do not shift which command the next solicited reply is matched to.
     */
    @Override
    public void onUnsolicitedResponse(UnSolicitedType unsolicitedType, Map<String, String> dataMap) {
        printResponse(dataMap);
        switch (unsolicitedType) {
            // Insert, swipe and removal events share the same card status logic as solicited
            // replies.
            case CARD_STATUS: {
                handleCardStatus(dataMap);
                break;
            }
            case DEVICE_STATUS: {
                handleDeviceStatus(dataMap);
                break;
            }
            case KEYBOARD_STATUS: {
                handleKeyBoardStatus(dataMap);
                break;
            }
            case BATTERY_STATUS: {
                break;
            }
            case PIN_ENTRY_STATUS: {
                controller.setCommand("Enter PIN..");
                handlePinEntryStatus(dataMap);
                break;
            }
            default:
                System.out.println("****default onUnsolicitedResponse switch****");
                break;
        }
    }

    private void handleKeyBoardStatus(Map<String, String> dataMap) {
        String keyData = dataMap.get("DFA205");
        if (keyData.equals(KEYBOARD_NUMBER) || keyData.equals(KEYBOARD_ENTER) || keyData.equals(KEYBOARD_CANCEL)
                || keyData.equals(KEYBOARD_SELECT)) {
            return;
        }
    }

    /**
     * Only status 01 in C3 acts, by sending Abort; its reply then closes the session if it is
     * complete and restarts the start-up chain otherwise. Other values are matched and ignored.
     */
    private void handleDeviceStatus(Map<String, String> dataMap) {
        String deviceStatus = dataMap.get("C3");
        if (deviceStatus.equals("01")) {
            sendCommand(new Abort());
        } else if (deviceStatus.equals("02")) {
            String dataValue = dataMap.get("DFA102");
            if (dataValue == null || dataValue.equals("02") || dataValue.equals("03")) {
            } else if (dataValue.equals("01")) {
            } else if (dataValue.equals("0A")) {
            }
        } else if (deviceStatus.equals("03")) {
        } else if (deviceStatus.equals("0A")) {
        } else if (deviceStatus.equals("0B")) {
        } else if (deviceStatus.equals("0C")) {
        }
        return;
    }

    /**
     * Builds a diagnostic text of the reply. As a side effect that the handlers rely on, it copies
     * selected tags from the raw data field into dataMap for E3 (approved) and E4 (online
     * authorisation) templates.
     */
    private void printResponse(Map<String, String> dataMap) {
        String toPrint = "";
        toPrint += "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + "\n";
        if (response.isUnSolicitedResponse()) {
            toPrint += "Unsolicited: " + response.getUnSolicitedType() + "\n";
        } else {
            // Uses the command type already popped, because onResponse pops the queue before
            // calling here.
            toPrint += "Type: " + getCurrentCommandType() + "\n";
        }
        String templateTag = response.getTemplateTag();
        String dataField = response.getDataField();
        toPrint += "Valid request: " + response.isSuccessfulResponse() + "\n";
        toPrint += "NAD: " + response.getNAD() + "\n";
        toPrint += "PCB: " + response.getPCB() + "\n";
        toPrint += "LEN: " + response.getReponseAPDULength() + "\n";
        toPrint += "TemplateTag: " + response.getTemplateTag() + "\n";
        toPrint += "dataField: " + response.getDataField() + "\n";

        // Approved responses: pull CVM results, TSI and masked PAN out of the raw data field
        if (templateTag != null && dataField != null && dataMap != null && templateTag.equalsIgnoreCase("E3")) {
            putFieldValue(dataMap, dataField, approvedResponseTags[1], 6);
            putFieldValue(dataMap, dataField, approvedResponseTags[0], 4);
            putFieldValue(dataMap, dataField, approvedResponseTags[2], -1);
        }
        // Online authorisation responses: pull the PIN block and its KSN out of the raw data field
        if (templateTag != null && dataField != null && dataMap != null && templateTag.equalsIgnoreCase("E4")) {
            // Without DFAE05 in the field, neither PIN value is copied.
            if (!dataField.contains("DFAE05")) {
                return;
            }
            putFieldValue(dataMap, dataField, "DFAE04", -1);
            putFieldValue(dataMap, dataField, "DFAE05", -1);
        }

        toPrint += getDataMapString(dataMap);
        toPrint += "SW1: " + response.getSW1() + "\n";
        toPrint += "SW2: " + response.getSW2() + "\n";
        toPrint += "LRC: " + response.getLRC() + "\n";
        toPrint += "CHECKED LRC: " + response.isCheckedLRC() + "\n";
        toPrint += "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + "\n";
    }

    // Reads the value following tag and its one-byte length; a negative fixedLength uses the declared length
    private static void putFieldValue(Map<String, String> dataMap, String dataField, String tag, int fixedLength) {
        // Example: for dataField DFAE5A08AB12CD34EF56AA77 the tag is found at 0 and the length
        // byte 08 is read from the two characters after the tag. Doubled, it gives 16 hex
        // characters, so AB12CD34EF56AA77 is stored. Matching uses the first occurrence of the tag
        // text, and a length or position past the end stores nothing.
        int index = dataField.indexOf(tag);
        if (index < 0) {
            return;
        }
        int valueStart = index + tag.length() + 2;
        if (valueStart > dataField.length()) {
            return;
        }
        int length = fixedLength;
        if (length < 0) {
            try {
                length = Integer.parseInt(dataField.substring(index + tag.length(), valueStart), 16) * 2;
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (length < 0 || valueStart + length > dataField.length()) {
            return;
        }
        dataMap.put(tag, dataField.substring(valueStart, valueStart + length));
    }

    /**
     * Formats each entry as key, name from tagNameMap and value, trimming the key for the lookup;
     * a null map yields an empty string.
     */
    private String getDataMapString(Map<String, String> dataMap) {
        String toPrint = "";
        if (dataMap != null) {
            for (String key : dataMap.keySet()) {
                String value = dataMap.get(key);
                toPrint += key.trim() + "<><>" + tagNameMap.get(key.trim()) + "<><>" + value + "\n";
            }
        }
        return toPrint;
    }

    protected SolicitedType getCurrentCommandType() {
        return currentCommandType;
    }

    /**
     * DFA101 is parsed as hex into a digit count, so 04 gives four asterisks.
     */
    private void handlePinEntryStatus(Map<String, String> dataMap) {
        String lengthString = dataMap.get("DFA101");
        String statusString = "";
        if (dataMap.containsKey("C5")) {
            statusString = dataMap.get("C5");
            if (statusString.equals("01")) {
            }
        }
        int length = Integer.parseInt(lengthString, 16);
        String pinEntry = "";
        for (int i = 0; i < length; i++) {
            pinEntry += "*";
        }

        String keyboardData = dataMap.get("DFA205");
        if (keyboardData != null) {
            if (lengthString.equals(KEYBOARD_ENTER)) {
            }
        }
    }

    /**
     * Entry point for resuming after a cardholder choice. Flag 1 stores data as the PIN-bypass
     * value, flag 2 as the account type, and any other flag keeps the default bypass value 2.
     * Because pinByPass is then always present, a swipe status is processed even when the service
     * code marks a chip card.
     */
    protected void handleCardStatus(Map<String, String> dataMap, int flag, String data) {
        printResponse(dataMap);
        dataMap.put(PINBYPASS, "2");
        if (flag == 1)
            dataMap.put(PINBYPASS, data);
        if (flag == 2)
            dataMap.put(ACCOUNT_SELECTION, data);
        handleCardStatus(dataMap);

    }

    /**
     * Sends Abort, which is queued, then closes the streams at once. Setting isTransactionComplete
     * makes onResponse route an ABORT reply to the closing branch rather than to the start-up
     * chain.
     */
    protected void handleUserAbort() {
        sendCommand(new Abort());
        isTransactionComplete = true;
        closeStream();
    }

    /**
     * Writes and flushes the command bytes; on an IOException the trace is printed and the type
     * stays queued. CARD_STATUS types are left out of the queue, so a card status request never
     * takes a slot meant for the commands matched by onResponse.
     */
    private void sendCommand(Command command) {
        try {
            // queued before the write: the reader may answer before write() returns
            if (command.getType() != SolicitedType.CARD_STATUS) {
                commandList.addFirst(command.getType());
            }
            outputStream.write(command.getCommand());
            outputStream.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Posts through the Controller's default path. A map with isFallback 1 is first rewritten as a
     * fallback swipe with the MSR result, overriding any chip mode the caller set.
     */
    protected void handleTransaction(Map<String, String> dataMap) {

        if (dataMap.containsKey(IS_FALLBACK) && dataMap.get(IS_FALLBACK).equals(TRUE)) {
            dataMap.put(TRANSACTION_MODE_KEY, MODE_MSR_FALLBACK_TRANSACTION);
            dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_MSR);
        }
        controller.setTranscationMap(dataMap);
        controller.handleTransaction();
    }

    /**
     * Card status logic, reached from solicited and unsolicited card status, from the ONLINE_PIN
     * reply and from the choice entry point. The first two characters of tag 48 pick the case: 00
     * with a second byte of 05, 07, 0D or 0F handles a swipe from DFAE22, any other 00 means no
     * card, 01 arms fallback and 03 starts a chip transaction.
     */
    private void handleCardStatus(Map<String, String> dataMap) {
        // Second pass of a swipe with online PIN: it merges the swipe map saved before the PIN
        // request into this reply's map, marks the mode as swipe with PIN, closes the reader, and
        // then either asks for account selection or posts.
        if (isMSRPin) {
            isMSRPin = false;
            dataMap.putAll(savedDataMap);
            savedDataMap.clear();
            savedDataMap = null;
            dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_MSR);
            dataMap.put(TRANSACTION_MODE_KEY, MODE_MSR_PIN_TRANSACTION);
            controller.setTranscationMap(dataMap);
            handleUserAbort();
            // Example: a decoded track ;123456XXXXXX1234=2512201 gives track 123456XXXXXX1234,
            // service code 201 (the three characters after the four that follow =) and BIN 123456
            // (characters 1 to 6).
            String hex = controller.getStringForHex(dataMap.get("DFAE22"));
            String track = hex.substring(1, hex.indexOf("="));
            String serviceCode = hex.substring(hex.indexOf('=') + 5, hex.indexOf('=') + 8);
            String bin = hex.substring(1, 7);

            // A BIN flagged for account selection with no accountType yet hands over to the
            // Controller's account selection step instead of posting.
            if (controller.checkBinStatus(bin).get("AccSelection").equals(true) && !dataMap.containsKey(ACCOUNT_SELECTION)) {
                controller.handleBackgroundThread("accountSelection");
                return;
            } else
                handleTransaction(dataMap);
            return;
        }
        // Once the transaction is complete, any further card status just aborts and closes.
        if (isTransactionComplete) {
            handleUserAbort();
            return;
        }
        String statusCode = dataMap.get("48");
        String status1 = statusCode.substring(0, 2);
        String status2 = statusCode.substring(2, 4);

        if (status1.equals("00") && (status2.equals("05") || status2.equals("07") || status2.equals("0D") || status2.equals("0F"))) {

            String hex = controller.getStringForHex(dataMap.get("DFAE22"));
            String track = hex.substring(1, hex.indexOf("="));
            String serviceCode = hex.substring(hex.indexOf('=') + 5, hex.indexOf('=') + 8);

            String bin = hex.substring(1, 7);
            // A chip-capable service code, starting with 2 or 6, seen after a 01 status is marked
            // as fallback, and isMSRFallback is reset.
            if (isMSRFallback && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
                isMSRFallback = false;
                dataMap.put(IS_FALLBACK, TRUE);
                dataMap.put(TRANSACTION_MODE_KEY, MODE_MSR_FALLBACK_TRANSACTION);
                dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_MSR);
            }

            controller.setTranscationMap(dataMap);
            // Swiped data is processed only for a non-chip service code, a fallback, an
            // unsupported chip, or a map already carrying pinByPass. Any other chip-capable swipe
            // is told to insert instead.
            if (!(serviceCode.startsWith("2") || serviceCode.startsWith("6")) || dataMap.containsKey(IS_FALLBACK) || isChipNotSupported
                    || dataMap.containsKey(PINBYPASS)) {

                if ("".equals("20")) {
                    dataMap.put(TRANSACTION_MODE_KEY, MODE_MSR_TRANSACTION);
                    dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_MSR);
                    handleUserAbort();
                    handleTransaction(dataMap);
                } else if (CardType.getCardID(track) != 3 && serviceCode.endsWith("0")
                        || (controller.checkBinStatus(bin).get("pinPrompt").equals(true)
                        && controller.getAquirer().equals("HDFC"))) {
                    // Reached when CardType gives an ID other than 3 and the service code ends in
                    // 0, or when the BIN is flagged pinPrompt for the configured acquirer; &&
                    // binds tighter than ||, so these are the two alternatives. The swipe map is
                    // saved and an online PIN is requested, and its reply returns here with
                    // isMSRPin set.
                    savedDataMap = dataMap;
                    isMSRPin = true;
                    isChipNotSupported = false;
                    controller.setIspinVerified(isMSRPin);
                    sendCommand(
                            new OnlinePin(controller.getAmount(), getAppLableHex(track), controller.getHexForString(hex), "0356"));
                } else if ((!binCheck(bin) && !serviceCode.endsWith("6")) || dataMap.containsKey(PINBYPASS)
                        || CardType.getCardID(track) == 3) {
                    // Reached for a BIN outside binCheck whose service code does not end in 6, for
                    // any map with pinByPass, or for card ID 3. A pinByPass of 2, the default set
                    // by the three-argument entry point, still asks for a PIN; any other value
                    // posts the swipe without one.
                    if (dataMap.containsKey(PINBYPASS) && dataMap.get(PINBYPASS).equals("2")) {
                        savedDataMap = dataMap;
                        isMSRPin = true;
                        isChipNotSupported = false;
                        controller.setIspinVerified(isMSRPin);
                        sendCommand(
                                new OnlinePin(controller.getAmount(), getAppLableHex(track), controller.getHexForString(hex), "0356"));
                    } else {
                        isChipNotSupported = false;
                        dataMap.put(TRANSACTION_MODE_KEY, MODE_MSR_TRANSACTION);
                        dataMap.put(TERMINAL_TRANSACTION_RESULT, RESULT_MSR);
                        handleUserAbort();
                        handleTransaction(dataMap);
                    }
                } else {
                    // Remaining swipes always get a PIN prompt. pinByPass 0 is put after sending,
                    // and since savedDataMap is this same map object, the saved copy carries it
                    // too.
                    savedDataMap = dataMap;
                    isMSRPin = true;
                    sendCommand(new OnlinePin(controller.getAmount(), getAppLableHex(track), controller.getHexForString(hex), "0356"));
                    dataMap.put("pinByPass", "0");
                }
            } else {
                // A chip-capable swipe without fallback is asked for insertion, and the code waits
                // for the next card status.
                controller.setCommand("Chip enabled card. Please insert card...");
                sendCommand(new DisplayText("01", "01", "Chip enabled card|Please insert card"));
            }
        } else if (status1.equals("00")) {
            // While a fallback or unsupported chip is pending, a no-card status shows nothing, so
            // the swipe prompt stays on screen.
            if (isChipNotSupported || isMSRFallback
                    || (dataMap.containsKey(IS_FALLBACK) && dataMap.get(IS_FALLBACK).equals(TRUE))) {
                return;
            }
            // If the card leaves mid-transaction, the current type is queued again just before the
            // Abort that handleUserAbort queues. The next reply is then still matched to a
            // transaction type, and the ABORT reply takes the closing branch.
            if (isTransactionInProgress() && (getCurrentCommandType() == SolicitedType.P2PE_GET_ENCRYPTED_DATA
                    || getCurrentCommandType() == SolicitedType.START_TRANSACTION
                    || getCurrentCommandType() == SolicitedType.CONTINUE_TRANSCTION)) {
                commandList.addFirst(getCurrentCommandType());
                handleUserAbort();
            } else {
                controller.setCommand("Insert/swipe card");
                sendCommand(new DisplayText("01", "01", "INR " + controller.getAmount() + "|Insert/swipe card"));
            }
        } else if (status1.equals("01")) {
            // Arms fallback so that the next chip-capable swipe is accepted.
            isMSRFallback = true;
            controller.setCommand("Please swipe card");
            sendCommand(new DisplayText("01", "01", "Please swipe card", true));
        } else if (status1.equals("03")) {
            // Both commands are queued in this order, so the DisplayText reply is consumed before
            // the START_TRANSACTION reply reaches handleStartTransaction.
            sendCommand(new DisplayText("01", "01", "INR " + controller.getAmount() + "|Processing..."));
            sendCommand(new com.rennetix.reader.emv.commands.StartTransaction(controller.getAmount(), "00", "01"));
        }
        // Runs on every path without an early return and mirrors the current isMSRPin into the
        // Controller.
        controller.setIspinVerified(isMSRPin);
    }

    // BINs that get an online PIN prompt for swiped cards
    private boolean binCheck(final String bin) {
        // Membership is a substring test on the joined text, so the order of entries and repeated
        // entries do not change the result.
        return ("428414|434676|461732|437501|437502|437503|483580|" + "483581|462851|442411|462244|438459|531831|"
                + "532676|514834|526419|512968|512652|557554|549752|549753|"
                + "519617|521074|526419|531831|512968|514834|532676|535938|557633|557664|557665|"
                + "521075|514837|531820|532700|555942|532711|514260,528756|532673|532728|558963|511878|528095|"
                + "535930|543765|557582|557677|").contains(bin);
    }

    /**
     * True after an online authorisation or P2PE data reply. handleContinueTransaction uses it to
     * decide on ContinueTransaction, and card removal uses it to abort.
     */
    private boolean isTransactionInProgress() {
        return lastSolicitedResponseTemplate == ResponseTemplate.ONLINE_AUTHORISATION_REQUIRED
                || lastSolicitedResponseTemplate == ResponseTemplate.P2PE_DATA;
    }

    /**
     * Supplies OnlinePin with the Controller's hex form of a two-space label.
     */
    private String getAppLableHex(String track) {
        String applicationLabel = "  ";
        return controller.getHexForString(applicationLabel);
    }

    /**
     * Starts a session: the ABORT reply, with isTransactionComplete still false, begins the
     * SystemClock, ResetDevice, BatteryStatus, P2PEStatus and CardStatus chain.
     */
    protected void start() {
        sendCommand(new Abort());
    }

    /**
     * Sends the decline text before handleUserAbort so that the message is written while the
     * output stream is still open.
     */
    protected void handleUnsuccessfulTransaction(ResponseType type) {
        handleTransactionComplete("Transaction Declined");
        handleUserAbort();
    }

    /**
     * Reports the fixed reason pinFailure to the Controller; the overload below passes any reason
     * through.
     */
    private void handleBackgroundThread() {
        controller.handleBackgroundThread("pinFailure");
    }

    private void handleBackgroundThread(String reason) {
        controller.handleBackgroundThread(reason);
    }
}
