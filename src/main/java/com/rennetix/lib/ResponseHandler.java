/*
 * Interprets the raw text a request returns and routes it to the controller. Literal status words
 * and empty, short or HTML-like replies are handled first. Anything else is treated as an
 * encrypted payload: the controller decrypts it, it is mapped to a ResponseType by its "result"
 * field and handed to controller.handleDecrypt. Handshake replies take a separate path. Outcomes
 * travel on shared ResponseType enum constants, so failure flags, messages and JSON set here stay
 * on them until overwritten.
 */
package com.rennetix.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

	private ConnectionManager connectionManager;
	private Controller controller;

	public ResponseHandler(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
		controller = connectionManager.getController();
	}

	/**
	 * Checks run top to bottom and the first match wins. A body containing "error" or "<html>"
	 * anywhere, or exactly 9999, is reported as a failure before any JSON parsing. Fewer than
	 * three non-blank characters, such as "ok", count as no response.
	 */
	protected void handleResponse(String value) throws JSONException {
		if (value == null || "".equalsIgnoreCase(value.trim())
				|| value.trim().length() < 3) {
			ResponseType errorResponseType = ResponseType.ERROR;
			errorResponseType.setFailure(true);
			// For these four payment post types the message points to Transaction History instead
			// of asking for a retry. MD42 is added to whatever JSON the shared ERROR constant
			// already holds.
			if (connectionManager.getCurrentPostType() == ConnectionManager.PostType.UPDATE_TC
					|| connectionManager.getCurrentPostType() == ConnectionManager.PostType.SALE
					|| connectionManager.getCurrentPostType() == ConnectionManager.PostType.CBWP
					|| connectionManager.getCurrentPostType() == ConnectionManager.PostType.PWCB) {
				errorResponseType
						.setMessage("Please check your internet connectivity and check Transaction History for tranaction status");
				if (errorResponseType.getJsonObject() != null) {
					errorResponseType.getJsonObject().put("responseCode",
							"MD42");
				}

			} else {
				errorResponseType
						.setMessage("Please check your internet connectivity and try again.");
			}
			handleResponse(errorResponseType);

		} else if (value.equals("pinFailure")) {
			controller.sendOnlineFailure();
		} else if (value.equals("Processing...")) {
			controller.setCommand("Processing...");
		} else if (value.equals("signatureRequired")) {
			controller.showSignature("EMV");
		} else if (value.equals("declined")) {
			// getString throws JSONException if the controller's JSON has no message, and that
			// exception propagates to the caller.
			controller.setObjectOfResultData("response.equals(declined)", false,
					"MD23", "Transaction Declined\n"
							+ controller.getJsonObject().getString("message"),
					"NA", "NA", controller.getJsonObject());

		} else if (value.equals("accountSelection")) {
			controller.setCommand("Select App..");
			String mAccountList[] = { "Saving", "Current", "Checking" };
			controller.accountView(mAccountList);
		} else if (value.contains("<html>") || value.contains("error")
				|| value.equals("9999")) {
			ResponseType errorResponseType = ResponseType.ERROR;
			errorResponseType.setFailure(true);
			errorResponseType
					.setMessage("Sorry we are unable to process your request. Please contact rennetix");
			TRACE.i("inside <html>");
			handleResponse(errorResponseType);
		} else if (value.equals("IDK")) {
			// Marks IDK as failed and starts a new handshake instead of reporting a result.
			ResponseType.IDK.setFailure(true);
			controller.doHandShake();
		} else {
			// Handshake replies are first read as plain JSON. A DES3Key of NA, a missing key or
			// text that is not JSON all end in MD50; any other key value goes on to decryption.
			if (connectionManager.getCurrentPostType() == ConnectionManager.PostType.HAND_SHAKE) {
				try {

					JSONObject jsonObject = new JSONObject(value);
					String result = jsonObject.getString("DES3Key");
					if (!result.equals("NA")) {
						decryptHandShakeResponse(value,
								connectionManager.getCurrentPostType(),
								ResponseType.SUCCESS);
					} else {
						controller.setObjectOfResultData("decryptResponse", false,"MD50",Rennetix.getMessage("MD50"),"","", null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					controller.setObjectOfResultData("decryptResponse", false,"MD50",Rennetix.getMessage("MD50"),"","", null);
				}
			} else {
				decryptResponse(value);
			}

		}

	}

	/**
	 * deviceId and result are stored before the controller processes the handshake, as null if
	 * absent. A failed decryption reports MD50 instead.
	 */
	private void decryptHandShakeResponse(String encryptedResponse,
			ConnectionManager.PostType currentPostType, ResponseType successResponseType) {
		JSONObject jsonObject = controller
				.decryptHandShakeResponse(encryptedResponse);

		if (jsonObject != null) {
			controller.setDeviceId(getJsonResponseString(jsonObject, "deviceId"));
			controller.setResult(getJsonResponseString(jsonObject, "result"));

			controller.handleHandShakeResponse(jsonObject, currentPostType,
					successResponseType);
		} else {

			controller.setObjectOfResultData("decryptResponse", false,"MD50",Rennetix.getMessage("MD50"),"","", null);

		}

	}

	/**
	 * fireUpdateTc runs before the null check, so it fires whether or not decryption worked. A
	 * null result reports MD42 when getDefaultPost (not the current post type) is a payment or
	 * pre-auth type, and MD50 otherwise. Any exception becomes a ReaderException, which reports
	 * MD34.
	 */
	private void decryptResponse(String txtData) throws JSONException {
		try {
			JSONObject jsonObject = controller.decryptResponse(txtData);
			controller.fireUpdateTc();
			if (jsonObject != null) {
				TRACE.i("jsonObject inside decryptResponse"
						+ jsonObject.toString());

				// Sign-in replies also supply the session and user IDs saved on the
				// ConnectionManager.
				if (connectionManager.getCurrentPostType() == ConnectionManager.PostType.SIGN_IN) {
					connectionManager.setSessionId(getJsonResponseString(
							jsonObject, "sessionId"));
					connectionManager.setUserId(getJsonResponseString(
							jsonObject, "userId"));
					controller.setJsonObject(jsonObject);

				}
				controller.setJSONObject(jsonObject.toString());
				handleDecryptResponse(jsonObject,
						connectionManager.getCurrentPostType());
			} else {
				if (controller.getDefaultPost() == ConnectionManager.PostType.UPDATE_TC
						|| controller.getDefaultPost() == ConnectionManager.PostType.SALE
						|| controller.getDefaultPost() == ConnectionManager.PostType.CBWP
						|| controller.getDefaultPost() == ConnectionManager.PostType.PWCB
						|| controller.getDefaultPost() == ConnectionManager.PostType.PRE_AUTH) {
					controller.setObjectOfResultData("decryptResponse", false,
							"MD42", Rennetix.getMessage("MD42"), "", "", null);
				} else {
					controller.setObjectOfResultData("decryptResponse", false,
							"MD50", Rennetix.getMessage("MD50"), "", "", null);
				}

			}

		} catch (Exception e) {
			new ReaderException(e, " decryptResponse", controller);
		}

	}

	/**
	 * Returns null instead of throwing when getString fails, for example on a missing key.
	 */
	String getJsonResponseString(JSONObject jsonObject, String key) {
		String result = null;

		try {
			result = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sets the failure flag, message and JSON on the matched constant. CP keeps whatever JSON it
	 * held, and cases without setMessage keep an earlier message. SI also clears the controller's
	 * shared preferences and transaction data. Every type is then forwarded to
	 * controller.handleDecrypt.
	 */
	private void handleDecryptResponse(JSONObject jsonObject,
			ConnectionManager.PostType currentPostType) throws JSONException {
		ResponseType responseType = ResponseType
				.getResponseType(getJsonResponseString(jsonObject, "result"));

		switch (responseType) {
		case ERROR:
			responseType.setFailure(true);
			responseType.setJsonObject(jsonObject);
			responseType
					.setMessage(getJsonResponseString(jsonObject, "message"));
			break;
		case SUCCESS:
			responseType.setFailure(false);
			responseType.setJsonObject(jsonObject);
			break;
		case AF:
			responseType.setFailure(true);
			responseType.setMessage("Please enter valid user ID or pin");
			break;
		case DNA:
			responseType.setFailure(true);
			responseType
					.setMessage("Device not allowed. Please contact Rennetix");
			break;
		case IB:
			responseType.setFailure(true);
			responseType.setMessage("Your IP is blocked. Please contact Rennetix");
			break;
		case DNR:
			responseType.setFailure(true);
			responseType
					.setMessage("Device not registered. Please contact Rennetix");
			break;
		case CP:
			responseType.setFailure(false);
			break;
		case DA:
			responseType.setFailure(false);
			responseType.setJsonObject(jsonObject);
			break;
		case SI:
			responseType.setFailure(true);

			responseType.setMessage("Session expired");

			controller.sharedpreferences.edit().clear().commit();
			controller.clearTransactionData();
			break;
		case UB:
			responseType.setFailure(true);
			responseType.setMessage("You are blocked");
			break;
		case UROD:
			responseType.setFailure(true);
			responseType.setMessage("You are not registered to this device");
			break;
		case UNKNOWN:
			responseType.setFailure(true);
			responseType.setJsonObject(jsonObject);
			responseType
					.setMessage(getJsonResponseString(jsonObject, "message"));
			break;

		default:
			break;
		}
		handleDecrypt(jsonObject, currentPostType, responseType);

	}

	private void handleDecrypt(JSONObject jsonObject, ConnectionManager.PostType currentPostType,
			ResponseType responseType) throws JSONException {

		controller.handleDecrypt(jsonObject, currentPostType, responseType);
	}

	/**
	 * Overload for a ready-made ResponseType: it skips all parsing and goes straight to the
	 * controller.
	 */
	private void handleResponse(ResponseType responseType) {
		controller.handleResponse(responseType);
	}

}
