package com.rennetix.lib;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller holds the state of the SDK (device, merchant and transaction) and carries a
 * transaction from one step to the next.
 */
public class Controller {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String KEY = "0123456789ABCDEFFEDCBA987654321089ABCDEF01234567";
    private static final String GATEWAY_URL = "https://gateway.payments.example";
    private static final String VERSION_CODE = "17";
    private static final String MODE_EMV_TRANSACTION = "1";

    public SharedPreferences sharedpreferences;

    private final ConnectionManager connectionManager;
    private Context context;
    private KeyManager keyManager;
    private TransactionResult transactionResult;
    private EMVTransactionManager emvTransactionManager;
    private BluetoothSocket socket;
    private String serialNumber = "";

    private String userName;
    private String pin;
    private String aquirer = "";
    private String tgName = "";
    private JSONObject jsonObject;
    private String result;

    private ConnectionManager.PostType defaultPost = ConnectionManager.PostType.SALE;
    private String amount = "0.00";
    private String cashbackAmount = "0.00";
    private String tipAmount = "0.00";
    private String description = "";
    private String customerMobile = "";
    private String email = "";
    private boolean debitOnlySale;
    private Map<String, String> transcationMap = new HashMap<>();
    private String terminalTxnResult = "";
    private String transactionId;
    private String responseCode = "";
    private boolean responseStatus;
    private boolean ispinVerified;
    private boolean isTimeout;
    private String cvm;
    private String emvMsg;
    private SecretKey signatureKey;
    private byte[] signature;

    private FrameLayout surface;
    private LinearLayout signatureLayout;
    private MSignature signaturePad;
    private Button signatureOk;

    Controller(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    void setContext(Context context) {
        this.context = context.getApplicationContext();
        keyManager = new KeyManager(context);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    void setUser(String userName, String pin, TransactionResult transactionResult) {
        this.userName = userName;
        this.pin = pin;
        this.transactionResult = transactionResult;
    }

    void setTransactionFields(String transactionType, String tipAmount, boolean debitOnlySale, String email) {
        defaultPost = ConnectionManager.PostType.valueOf(transactionType);
        this.tipAmount = tipAmount;
        this.debitOnlySale = debitOnlySale;
        this.email = email;
    }

    /**
     * This method is used to start a transaction: key exchange when no main key is stored, then sign-in.
     */
    void startTransaction(String description, double amount, double cashbackAmount, String customerMobile) {
        clearTransactionData();
        this.description = description;
        this.amount = String.format(Locale.US, "%.2f", amount);
        this.cashbackAmount = String.format(Locale.US, "%.2f", cashbackAmount);
        this.customerMobile = customerMobile;
        if (keyManager.isMainKeyAvailable()) {
            connectionManager.post(ConnectionManager.PostType.SIGN_IN);
        } else {
            doHandShake();
        }
    }

    void getMetaData(String transactionId) {
        this.transactionId = transactionId;
        connectionManager.post(ConnectionManager.PostType.TRANSACTION_RECEIPT);
    }

    void posReset() {
        if (emvTransactionManager != null) {
            emvTransactionManager.handleUserAbort();
            emvTransactionManager = null;
        }
        clearTransactionData();
    }

    public void doHandShake() {
        keyManager.prepareForHandShake();
        connectionManager.post(ConnectionManager.PostType.HAND_SHAKE);
    }

    public void handleHandShakeResponse(JSONObject jsonObject, ConnectionManager.PostType postType,
                                        ResponseType responseType) {
        connectionManager.post(ConnectionManager.PostType.SIGN_IN);
    }

    public void handleDecrypt(JSONObject jsonObject, ConnectionManager.PostType postType,
                              ResponseType responseType) {
        if (postType == defaultPost) {
            handlePaymentResponse(jsonObject, responseType);
        } else if (responseType.isFailure()) {
            setObjectOfResultData("handleDecrypt", false, responseType.name(), responseType.getMessage(), "", "", jsonObject);
        } else if (postType == ConnectionManager.PostType.SIGN_IN) {
            aquirer = jsonObject.optString("acquirer");
            tgName = jsonObject.optString("tgName");
            keyManager.insertBins(jsonObject.optString("bins"));
            keyManager.insertResponseJsonString(jsonObject.toString());
            startReader();
        } else {
            setObjectOfResultData("handleDecrypt", true, responseType.name(), null, "", "", jsonObject);
        }
    }

    private void handlePaymentResponse(JSONObject jsonObject, ResponseType responseType) {
        transactionId = jsonObject.optString("transactionId", null);
        responseCode = jsonObject.optString("responseCode");
        responseStatus = !responseType.isFailure();
        if (MODE_EMV_TRANSACTION.equals(transcationMap.get("transactionMode"))) {
            if (jsonObject.has("8A")) {
                // the host's answer goes back to the card (ContinueTransaction takes the tags the card needs)
                HashMap<String, String> hostAnswer = new HashMap<>();
                Iterator<String> tags = jsonObject.keys();
                while (tags.hasNext()) {
                    String tag = tags.next();
                    hostAnswer.put(tag, jsonObject.optString(tag));
                }
                emvTransactionManager.handleContinueTransaction(hostAnswer);
            } else {
                emvTransactionManager.handleUnsuccessfulTransaction(responseType);
                setObjectOfResultData("handlePaymentResponse", false, responseType.name(), responseType.getMessage(), "", "", jsonObject);
            }
        } else if (responseType.isFailure()) {
            setObjectOfResultData("handlePaymentResponse", false, responseType.name(), responseType.getMessage(), "", "", jsonObject);
        } else if (ispinVerified) {
            setObjectOfResultData("handlePaymentResponse", true, responseType.name(), null, "", "", jsonObject);
        } else {
            // a swiped card without PIN: the signature goes as a plain signature capture
            transcationMap = new HashMap<>();
            showSignature("MSR");
        }
    }

    /**
     * This method is used to handle a request that got no usable answer.
     */
    public void handleResponse(ResponseType responseType) {
        ConnectionManager.PostType postType = connectionManager.getCurrentPostType();
        if (postType == ConnectionManager.PostType.UPDATE_TC || postType == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
            // kept for ServiceClass to send once the gateway answers again
            HashMap<String, String> request = connectionManager.getRequest();
            new MDataBase(context).insertUpdateTcReq(DES3ede.DD(keyManager.getDecryptedMainKey(), request.get("requestMessage")),
                    request.get("deviceId"), request.get("image"), connectionManager.getUrl());
        } else if (emvTransactionManager != null && postType == defaultPost) {
            emvTransactionManager.handleUnsuccessfulTransaction(responseType);
        }
        setObjectOfResultData("handleResponse", false, responseType.name(), responseType.getMessage(), "", "", responseType.getJsonObject());
    }

    private void startReader() {
        try {
            Iterator<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator();
            if (!devices.hasNext()) {
                throw new IOException("No paired reader");
            }
            BluetoothDevice device = devices.next();
            serialNumber = device.getName();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            emvTransactionManager = new EMVTransactionManager(this, socket.getInputStream(), socket.getOutputStream());
            emvTransactionManager.intialize();
            emvTransactionManager.start();
        } catch (IOException e) {
            new ReaderException(e, "startReader", this);
        }
    }

    public void handleTransaction() {
        connectionManager.post(defaultPost);
    }

    public void handleTransaction(ConnectionManager.PostType postType) {
        connectionManager.post(postType);
    }

    /**
     * This method is used to hand a message to the ResponseHandler off the calling thread.
     */
    public void handleBackgroundThread(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectionManager.handleResponse(message);
                } catch (JSONException e) {
                    new ReaderException(e, "handleBackgroundThread", Controller.this);
                }
            }
        }).start();
    }

    public void sendOnlineFailure() {
        setObjectOfResultData("sendOnlineFailure", false, "MD23", Rennetix.getMessage("MD23"), "", "", null);
    }

    public void setObjectOfResultData(String from, boolean result, String reasonCode, String reason,
                                      String transactionId, String amount, JSONObject jsonObject) {
        TRACE.i(from + ": " + result + " " + reasonCode + " " + transactionId + " " + amount);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (transactionResult != null) {
            transactionResult.onResult(new ResultData(result, reason, jsonObject == null ? null : jsonObject.toString()));
        }
    }

    public void setCommand(String command) {
        if (transactionResult != null) {
            transactionResult.onCommand(command);
        }
    }

    /**
     * This method is used to prepare the signature pad in the application's FrameLayout.
     */
    void prepareSignatureView(FrameLayout surface, String padColour, String buttonColour) {
        this.surface = surface;
        Context viewContext = surface.getContext();
        signaturePad = new MSignature(viewContext);
        signaturePad.setBackgroundColor(Color.WHITE);
        signatureOk = new Button(viewContext);
        signatureOk.setText("OK");
        signatureOk.setBackgroundColor(Color.parseColor(buttonColour));
        signatureLayout = new LinearLayout(viewContext);
        signatureLayout.setOrientation(LinearLayout.VERTICAL);
        signatureLayout.setBackgroundColor(Color.parseColor(padColour));
        signatureLayout.addView(signaturePad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        signatureLayout.addView(signatureOk);
        signatureLayout.setVisibility(View.GONE);
        signaturePad.registerOnSignatureListener(new OnSignatureListener() {
            @Override
            public void onSignature(boolean value) {
                signatureOk.setEnabled(value);
            }
        });
        signatureOk.setOnClickListener(new SingleOnClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(signaturePad.getWidth(), 1),
                        Math.max(signaturePad.getHeight(), 1), Bitmap.Config.ARGB_8888);
                signaturePad.draw(new Canvas(bitmap));
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
                signature = image.toByteArray();
                signatureLayout.setVisibility(View.GONE);
                handleTransaction(ConnectionManager.PostType.UPDATE_TC);
            }
        });
        surface.addView(signatureLayout);
    }

    public void showSignature(String type) {
        TRACE.i("showSignature " + type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCommand("Please sign");
                signatureOk.setEnabled(false);
                surface.setVisibility(View.VISIBLE);
                signatureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void accountView(final String[] accounts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(surface.getContext())
                        .setTitle("Select account")
                        .setCancelable(false)
                        .setItems(accounts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                transcationMap.put("accountType", accounts[which]);
                                handleTransaction();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * This method is used to tell whether a BIN asks for account selection or an online PIN.
     */
    public HashMap<String, Boolean> checkBinStatus(String bin) {
        HashMap<String, Boolean> status = new HashMap<>();
        status.put("AccSelection", false);
        status.put("pinPrompt", false);
        if (keyManager.isBinAvailable()) {
            try {
                JSONArray bins = new JSONArray(keyManager.getBins());
                for (int i = 0; i < bins.length(); i++) {
                    JSONObject entry = bins.getJSONObject(i);
                    if (bin.equals(entry.optString("bin"))) {
                        status.put("AccSelection", entry.optBoolean("AccSelection"));
                        status.put("pinPrompt", entry.optBoolean("pinPrompt"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * This method is used to start ServiceClass when TC updates are waiting to be sent.
     */
    public void fireUpdateTc() {
        if (new MDataBase(context).getDataCount() > 0) {
            context.startService(new Intent(context, ServiceClass.class));
        }
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void clearTransactionData() {
        amount = "0.00";
        cashbackAmount = "0.00";
        description = "";
        transcationMap = new HashMap<>();
        transactionId = null;
        responseCode = "";
        responseStatus = false;
        ispinVerified = false;
        signature = null;
    }

    public String getHexForString(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    public String getStringForHex(String hex) {
        if (hex == null) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes);
    }

    public String encryptRequest(String s) {
        return keyManager.encryptRequest(s);
    }

    public JSONObject decryptResponse(String s) {
        return keyManager.decryptResponse(s);
    }

    public JSONObject decryptHandShakeResponse(String s) {
        return keyManager.decryptHandShakeResponse(s);
    }

    public String getDecryptedPublicKey() {
        return keyManager.getDecryptedPublicKey();
    }

    public String getDecryptedExponent() {
        return keyManager.getDecryptedExponent();
    }

    public String getDeviceId() {
        return keyManager.getDeviceId();
    }

    public void setDeviceId(String deviceId) {
        keyManager.insertDeviceId(deviceId);
    }

    /**
     * @return the gateway address, encrypted with getKey().
     */
    public String getBaseUrl() {
        return DES3ede.ED(KEY, System.getProperty("rennetix.gateway.url", GATEWAY_URL));
    }

    public String getKey() {
        return KEY;
    }

    /**
     * @return the signature image encrypted with the current signature key, or "" when there is none.
     */
    public String getSignature() {
        return signature == null ? "" : keyManager.encryptImage(signature, signatureKey);
    }

    public void setSignatureKey(SecretKey signatureKey) {
        this.signatureKey = signatureKey;
    }

    public void writeJunoLog(String log) {
        TRACE.i(log);
    }

    public Map<String, String> getTranscationMap() {
        return transcationMap;
    }

    public void setTranscationMap(Map<String, String> transcationMap) {
        this.transcationMap = transcationMap;
        transcationMap.put("transactionTypeId", String.valueOf(defaultPost.getId()));
        if (transcationMap.containsKey("terminalTxnResult")) {
            terminalTxnResult = transcationMap.get("terminalTxnResult");
        }
    }

    public String getTerminalTxnResult() {
        return terminalTxnResult;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setJSONObject(String json) {
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ConnectionManager.PostType getDefaultPost() {
        return defaultPost;
    }

    public String getSessionID() {
        return connectionManager.getSessionId();
    }

    public String getuserID() {
        return connectionManager.getUserId();
    }

    public String getUserName() {
        return userName;
    }

    public String getPin() {
        return pin;
    }

    public String getAquirer() {
        return aquirer;
    }

    public String getTgName() {
        return tgName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getPhoneNumber() {
        return customerMobile;
    }

    public String getEmail() {
        return email;
    }

    public boolean getDebitOnlySale() {
        return debitOnlySale;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public boolean getResponseStatus() {
        return responseStatus;
    }

    public boolean isIspinVerified() {
        return ispinVerified;
    }

    public void setIspinVerified(boolean ispinVerified) {
        this.ispinVerified = ispinVerified;
    }

    public void setIsTimeout(boolean isTimeout) {
        this.isTimeout = isTimeout;
    }

    public void setCvm(String cvm) {
        this.cvm = cvm;
    }

    public void setEmvMsg(String emvMsg) {
        this.emvMsg = emvMsg;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceType() {
        return "MPOS";
    }

    public String getCommunicationMode() {
        return "bluetooth";
    }

    public String getImeiNumber() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSimNumber() {
        return "";
    }

    public String getOsId() {
        return "Android";
    }

    public String getApplicationId() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        return VERSION_CODE;
    }

    public String getVersionCode() {
        return VERSION_CODE;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMake() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getLatitude() {
        return "0.0";
    }

    public String getLongitude() {
        return "0.0";
    }

    public String getId() {
        return "";
    }

    public String getNameCash() {
        return "";
    }

    public String getNameCheque() {
        return "";
    }
}
