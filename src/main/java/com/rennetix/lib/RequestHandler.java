/*
 * Builds the request bodies, form fields and endpoint URLs that a ConnectionManager posts for each
 * PostType. buildRequest reads session, location, device and transaction values from the shared
 * Controller and joins them as key=value pairs, each followed by a pipe. getRequest then wraps
 * that string into form fields, encrypting it through the controller for every type except
 * HAND_SHAKE. EMV card values come from the controller's transaction map: named tags are removed
 * as they are written, so the remaining entries can be appended in bulk afterwards.
 * generateSignatureKey replaces the controller's DES key on every call, so the key left on the
 * controller is the one from the latest call.
 */
package com.rennetix.lib;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds no request state of its own besides the EMV map reference, so each buildRequest call
 * starts from a fresh StringBuilder.
 */
public class RequestHandler {
	/**
	 * Every field is written as key=value followed by this separator, so most bodies end with a
	 * trailing pipe; SALE_COMPLETE ends with its amount and has no trailing pipe.
	 */
	private final String SEPARATOR = "|";
	/**
	 * Taken once from the controller in the constructor. getValueFor removes entries from it and
	 * getStringRequestFor appends whatever is left, so its contents shrink while a payment request
	 * is built.
	 */
	private Map<String, String> emvDataMap = null;
	private SecretKey signatureKey = null;
	private ConnectionManager connectionManager;
	private Controller controller;

	/**
	 * Reads the controller and its transaction map immediately, so the ConnectionManager must
	 * already hold its controller when this handler is created.
	 */
	public RequestHandler(ConnectionManager cm) {
		connectionManager = cm;
		controller = connectionManager.getController();
		emvDataMap = controller.getTranscationMap();

	}

	/**
	 * Appends a fixed, per-type sequence of fields, then hands the string to getRequest. For
	 * UPDATE_TC, p can be reassigned before wrapping, and the wrapped type is whatever p holds at
	 * the end.
	 */
	public HashMap<String, String> buildRequest(ConnectionManager.PostType p,
			TranscationData data) {
		StringBuilder builder = new StringBuilder();
		// refreshes the signature key held by the controller
		generateSignatureKey();
		switch (p) {
		case HAND_SHAKE:
			builder.append("imeiNumber=" + controller.getImeiNumber());
			builder.append(SEPARATOR);
			builder.append("osId=" + controller.getOsId());
			builder.append(SEPARATOR);
			builder.append("applicationId=" + controller.getApplicationId());
			builder.append(SEPARATOR);
			builder.append("imsiNumber=" + controller.getSimNumber());
			builder.append(SEPARATOR);
			builder.append("exponent=" + controller.getDecryptedPublicKey());
			builder.append(SEPARATOR);
			builder.append("modulus=" + controller.getDecryptedExponent());
			builder.append(SEPARATOR);
			builder.append("make=" + controller.getMake());
			builder.append(SEPARATOR);
			builder.append("model=" + controller.getModel());
			builder.append(SEPARATOR);
			builder.append("appVersion=" + controller.getAppVersion());
			builder.append(SEPARATOR);
			builder.append("androidVersion=" + controller.getAndroidVersion());
			builder.append(SEPARATOR);
			// The version code is written as a literal here, while jarVersionCode in other cases
			// comes from the controller.
			builder.append("versionCode=17");
			builder.append(SEPARATOR);
			break;
		case SIGN_IN:
			builder.append("userName=" + controller.getUserName());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("password=" + controller.getPin());
			builder.append(SEPARATOR);
			builder.append("appVersion=" + controller.getAppVersion());
			builder.append(SEPARATOR);
			builder.append("versionCode=17");
			builder.append(SEPARATOR);
			builder.append("jarVersionCode=" + controller.getVersionCode());
			builder.append(SEPARATOR);
			break;
		case SIGN_UP:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("password=" + controller.getPin());
			builder.append(SEPARATOR);
			break;
		case SALE:
		case PRE_AUTH:
		case REFUND:
		case PWCB:
		case CBWP:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			// The flag is added only for debit-only sales; otherwise the field is absent rather
			// than sent as 0.
			if (controller.getDebitOnlySale()) {
				builder.append("debitTxnFlag=1");
				builder.append(SEPARATOR);
			}
			builder.append("serialNumber=" + controller.getSerialNumber());
			builder.append(SEPARATOR);
			// Removing the dot turns "125.50" into "12550". A value without a dot, such as "125",
			// is sent unchanged.
			builder.append("amount="
					+ controller.getAmount().replace(".", ""));
			builder.append(SEPARATOR);
			builder.append("billNumber=" + controller.getDescription());
			builder.append(SEPARATOR);
			builder.append("cashbackAmount="
					+ controller.getCashbackAmount().replace(".", ""));
			builder.append(SEPARATOR);
			builder.append("transactionType=" + p.getId());
			builder.append(SEPARATOR);
			// getValueFor removes this entry, so it is not repeated when addEMVData later appends
			// the rest of the map.
			builder.append("terminalTxnResult="
					+ getValueFor("terminalTxnResult"));
			builder.append(SEPARATOR);
			// The check is case-insensitive through toLowerCase, so "USB" also selects QPOS. A
			// null mode or any other value falls through to the controller's device type.
			if (controller.getCommunicationMode() != null
					&& controller.getCommunicationMode().toLowerCase()
							.equals("usb")) {
				builder.append("terminalType=QPOS");
				builder.append(SEPARATOR);
			} else {
				builder.append("terminalType=" + controller.getDeviceType());
				builder.append(SEPARATOR);
			}

			// Must run before isIspinVerified is read on the next line, because addEMVData sets
			// that flag from whether the DFAE04 entry is present.
			builder = addEMVData(builder);
			builder.append("isPinVerified=" + controller.isIspinVerified());
			builder.append(SEPARATOR);
			builder.append("tgName=" + controller.getTgName());
			builder.append(SEPARATOR);
			builder.append("custMobileNumber="
					+ controller.getCustomerMobile());
			builder.append(SEPARATOR);
			builder.append("jarVersionCode=" + controller.getVersionCode());
			builder.append(SEPARATOR);
			break;
		case CAPTURE_SIGNATURE:
			// Each call generates a new key and overwrites the controller's. The call in the
			// signatureKey field below is the last one, so the controller ends up holding the key
			// whose encoding is sent.
			generateSignatureKey();
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("tipAmount="
					+ controller.getTipAmount().replace(".", ""));
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			builder.append("signatureKey=" + generateSignatureKey());
			builder.append(SEPARATOR);
			break;
		case UPDATE_TC:
			// sent as a plain signature capture unless EMV data is available
			p = ConnectionManager.PostType.CAPTURE_SIGNATURE;
			// TerminalTxnResult here is read from the controller, not taken from the EMV map as in
			// the payment cases.
			builder.append("userId=" + controller.getuserID()).append(SEPARATOR)
					.append("sessionId=" + controller.getSessionID())
					.append(SEPARATOR)
					.append("latitude=" + controller.getLatitude())
					.append(SEPARATOR)
					.append("longitude=" + controller.getLongitude())
					.append(SEPARATOR)
					.append("transactionId=" + controller.getTransactionId())
					.append(SEPARATOR)
					.append("signatureKey=" + generateSignatureKey())
					.append(SEPARATOR)
					.append("TerminalTxnResult=" + controller.getTerminalTxnResult())
					.append(SEPARATOR);

			// With EMV data present, the type is set back to UPDATE_TC. transactionTypeId and
			// tcResult are read with get, not removed, so getStringRequestFor also emits them
			// under their own keys.
			if (emvDataMap != null && emvDataMap.size() > 0) {
				p = ConnectionManager.PostType.UPDATE_TC;
				builder = builder
						.append("transactionType="
								+ emvDataMap.get("transactionTypeId"))
						.append(SEPARATOR)
						.append("tcResult=" + emvDataMap.get("tcResult"))
						.append(SEPARATOR);
				builder = getStringRequestFor(builder);
			}
			// Records the chosen type on the connection manager because it may differ from the one
			// the caller passed. The same reassigned p is also passed to getRequest below and
			// selects the wrapping branch.
			connectionManager.setCurrentPostType(p);
			break;
		case TRANSACTION_RECEIPT:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			break;
		case RECEIPT:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("invoiceNo=" + controller.getDescription());
			builder.append(SEPARATOR);
			break;
		case SALE_COMPLETE:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			// This is the final field for SALE_COMPLETE and is not followed by a separator.
			builder.append("amount="
					+ controller.getAmount().replace(".", ""));
			break;
		case VOID:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			builder.append("jarVersionCode=" + controller.getVersionCode());
			builder.append(SEPARATOR);
			break;
		case TIP:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("tipAmount="
					+ controller.getTipAmount().replace(".", ""));
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			break;
		case BHARAT_QR:

			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			// The session id here comes from the connection manager, whereas every other case
			// reads it from the controller.
			builder.append("sessionId=" + connectionManager.getSessionId());
			builder.append(SEPARATOR);
			builder.append("transactionType=" + p.getId());
			builder.append(SEPARATOR);
			break;

		case CHECK_INVOICE:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("invoiceNo=" + controller.getDescription());
			builder.append(SEPARATOR);
			break;
		case SETTLEMENT:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);

			builder.append("bactchNo=123457");
			builder.append(SEPARATOR);
			break;
		case HISTORY:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("id=" + controller.getId());
			builder.append(SEPARATOR);
			builder.append("listType=0");
			builder.append(SEPARATOR);
			break;
		case CASH:
		case CHEQUE:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("chequeNumber=" + controller.getNameCheque());
			builder.append(SEPARATOR);
			builder.append("customerName=" + controller.getNameCash());
			builder.append(SEPARATOR);
			// A null amount is sent as "amount=00". Otherwise the dot is stripped, so "40.00"
			// becomes "4000".
			builder.append(controller.getAmount() != null ? "amount="
					+ controller.getAmount().replace(".", "") : "amount=00");
			builder.append(SEPARATOR);
			builder.append("billNumber=" + controller.getDescription());
			builder.append(SEPARATOR);
			// The mobile number key is always sent with an empty value for cash and cheque.
			builder.append("MobileNumber=");
			builder.append(SEPARATOR);
			// Cash is sent as transaction type 10 and cheque as 11. Both use transactionMode 4.
			if (p == ConnectionManager.PostType.CASH) {
				builder.append("transactionType=10");
				builder.append(SEPARATOR);
			} else {
				builder.append("transactionType=11");
				builder.append(SEPARATOR);

			}
			builder.append("transactionMode=4");
			builder.append(SEPARATOR);
			builder.append("jarVersionCode=" + controller.getVersionCode());
			builder.append(SEPARATOR);
			break;
		case EMAIL:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("emailTo=" + controller.getEmail());
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			break;
		case SMS:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("mobileNumber=" + controller.getPhoneNumber());
			builder.append(SEPARATOR);
			builder.append("transactionId=" + controller.getTransactionId());
			builder.append(SEPARATOR);
			break;
		case LOGON:
		case TMK_DOWNLOAD:
			builder.append("userId=" + controller.getuserID());
			builder.append(SEPARATOR);
			builder.append("sessionId=" + controller.getSessionID());
			builder.append(SEPARATOR);
			builder.append("latitude=" + controller.getLatitude());
			builder.append(SEPARATOR);
			builder.append("longitude=" + controller.getLongitude());
			builder.append(SEPARATOR);
			// TMK_DOWNLOAD is sent with type=1 and LOGON with type=2. Both go to the same logon
			// endpoint in getUrl.
			if (p == ConnectionManager.PostType.TMK_DOWNLOAD) {
				builder.append("type=1");
				builder.append(SEPARATOR);
			} else {
				builder.append("type=2");

				builder.append(SEPARATOR);
			}
			break;
		}
		// Only the character count is logged, not the body itself.
		TRACE.i(p + " @@@@@request------ [" + builder.length() + " chars]");
		// Uses p after any UPDATE_TC reassignment, so a signature-only update is wrapped as
		// CAPTURE_SIGNATURE.
		return getRequest(p, builder.toString());
	}

	/**
	 * Asks the JCE for a DES KeyGenerator and generates a new random key on every call. It stores
	 * that key on the controller and returns the Base64 of its encoded bytes, the form embedded in
	 * request bodies.
	 */
	public String generateSignatureKey() {
		KeyGenerator keyGen = null;
		try {
			keyGen = KeyGenerator.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		SecretKey key = keyGen.generateKey();
		controller.setSignatureKey(key);
		return Base64.encodeToString(key.getEncoded(), false);

	}

	/**
	 * HAND_SHAKE puts the message unencrypted and without a deviceId. Every other type puts
	 * deviceId and the controller-encrypted message, and the two signature types also add the
	 * signature image.
	 */
	protected HashMap<String, String> getRequest(ConnectionManager.PostType p,
			String msg) {

		HashMap<String, String> namevaluepairs = new HashMap<>();
		if (p == ConnectionManager.PostType.HAND_SHAKE) {
			namevaluepairs.put("requestMessage", msg);
		} else if (p == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
			namevaluepairs.put("image", controller.getSignature());
			namevaluepairs.put("deviceId", controller.getDeviceId());
			namevaluepairs.put("requestMessage", encryptRequest(msg));

		} else if (p == ConnectionManager.PostType.UPDATE_TC) {

			namevaluepairs.put("image", controller.getSignature());
			namevaluepairs.put("deviceId", controller.getDeviceId());
			namevaluepairs.put("requestMessage", encryptRequest(msg));

		} else {
			namevaluepairs.put("deviceId", controller.getDeviceId());
			namevaluepairs.put("requestMessage", encryptRequest(msg));
		}
		TRACE.i("namevalue pairs :" + namevaluepairs);
		return namevaluepairs;
	}

	/**
	 * Calls buildRequest with null data. For the two signature types, it then puts image again,
	 * which overwrites the value getRequest already stored with a fresh read of
	 * controller.getSignature().
	 */
	public HashMap<String, String> getRequest(ConnectionManager.PostType p) {
		HashMap<String, String> nameValuePairs = new HashMap<>();

		if (p == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
			TRACE.i("$$$$$$" + nameValuePairs.toString());
			nameValuePairs = buildRequest(p, null);
			nameValuePairs.put("image", controller.getSignature());

		} else if (p == ConnectionManager.PostType.UPDATE_TC) {
			TRACE.i("$$$$$$" + nameValuePairs.toString());
			nameValuePairs = buildRequest(p, null);
			nameValuePairs.put("image", controller.getSignature());

		} else {
			nameValuePairs = buildRequest(p, null);
		}
		return nameValuePairs;
	}

	/**
	 * Appends every entry currently in emvDataMap, in the map's iteration order, without removing
	 * any. A null value is written as the text "null" by string concatenation, and calling this
	 * twice repeats every entry.
	 */
	public StringBuilder getStringRequestFor(StringBuilder builder) {
		for (String string : emvDataMap.keySet()) {
			builder.append(string + "=" + emvDataMap.get(string));
			builder.append(SEPARATOR);
		}
		return builder;
	}

	/**
	 * Checks DFAE04 with get before getValueFor removes it; reversing these steps would always
	 * mark the PIN as unverified. The named tags are written first, and all remaining map entries
	 * are then appended in bulk.
	 */
	private StringBuilder addEMVData(StringBuilder builder) {
		if (emvDataMap.get("DFAE04") != null) {
			controller.setIspinVerified(true);
		} else {
			controller.setIspinVerified(false);
		}
		builder.append("cardHolderName="
				+ controller.getStringForHex(getValueFor("5F20")));
		builder.append(SEPARATOR);
		builder.append("ksnSread=" + getValueFor("DFAE03"));
		builder.append(SEPARATOR);
		builder.append("trackData=" + getValueFor("DFAE02"));
		builder.append(SEPARATOR);
		builder.append("ksnPin=" + getValueFor("DFAE05"));
		builder.append(SEPARATOR);
		builder.append("PINBlock=" + getValueFor("DFAE04"));
		builder.append(SEPARATOR);
		return getStringRequestFor(builder);

	}

	/**
	 * Removes the entry so a later bulk append does not repeat it. A missing key yields "", so the
	 * field is still sent as "key=" with an empty value, and a second lookup of the same key also
	 * returns "".
	 */
	private String getValueFor(String key) {
		String val = emvDataMap.remove(key);
		return val == null ? "" : val;
	}

	/**
	 * Starts from the value DES3ede.DD returns for the controller's key and base URL, then appends
	 * a path per type. Several types share one path, for example all five payment types map to
	 * /paymentMerged. Types with no case here return the base alone.
	 */
	protected String getUrl(ConnectionManager.PostType p) {
		StringBuilder builder = new StringBuilder(DES3ede.DD(controller.getKey(),
				controller.getBaseUrl()));
		switch (p) {
		case HAND_SHAKE:
			builder.append("/handshake");
			break;
		case SIGN_IN:
			builder.append("/login");
			break;
		case SIGN_UP:
			builder.append("/changepassword");
			break;
		case RESET_PIN:
			builder.append("/resetpin");
			break;
		case SALE:
		case PRE_AUTH:
		case REFUND:
		case PWCB:
		case CBWP:
			builder.append("/paymentMerged");
			break;
		case CAPTURE_SIGNATURE:
			builder.append("/addsignature");
			break;
		case UPDATE_TC:
			builder.append("/updateTCMerged");
			break;
		case TRANSACTION_RECEIPT:
			builder.append("/detailreceipt");
			break;
		case RECEIPT:
			builder.append("/invoiceCheck");
			break;
		case SALE_COMPLETE_LIST:
		case VOID_LIST:
		case HISTORY:
			builder.append("/history");
			break;
		case SALE_COMPLETE:
			builder.append("/salecomplete");
			break;
		case VOID:
			builder.append("/void");
			break;
		case TIP:
			builder.append("/tip");
			break;
		case BHARAT_QR:

			// BHARAT_QR discards the base URL entirely and uses this absolute address instead of
			// appending a path.
			builder = new StringBuilder("https://qr.vendor.example/uat/qr/qrFields");
			break;
		case CHECK_INVOICE:
			builder.append("/invoiceCheck");
			break;
		case SETTLEMENT:
			builder.append("/settletransaction");
			break;
		case CASH:
		case CHEQUE:
			builder.append("/cashcheque");
			break;
		case EMAIL:
			builder.append("/email");
			break;
		case SMS:
			builder.append("/sms");
			break;
		case LOGON:
		case TMK_DOWNLOAD:
			builder.append("/logon");
			break;
		case INITIALIZATION:
			builder.append("/parameterDownload");
			break;
		}
		return builder.toString();
	}

	/**
	 * Encryption is delegated entirely to the controller; this handler holds no key material for
	 * it.
	 */
	private String encryptRequest(String msg) {
		return controller.encryptRequest(msg);
	}

}
