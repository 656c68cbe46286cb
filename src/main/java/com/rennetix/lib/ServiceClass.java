/*
 * A background service that, each time it is started, sends one pending stored request to a server
 * and deletes it locally once the server accepts it. onCreate builds the database, the controller
 * from the connection manager, and the key manager. onStartCommand runs a worker thread that reads
 * the pending record, encrypts its message through the controller and posts it form-encoded
 * together with the device id and image. The thread then decrypts the reply, checks its result
 * type, and finally stops the service whatever the outcome.
 */
package com.rennetix.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClass extends Service {

    private static final String TAG = "ServiceClass";
    /**
     * isRunning is set in onCreate and cleared in onDestroy. isSuccess and response are fields, so
     * they keep their values between starts of the same instance.
     */
    private boolean isRunning = false;
    private boolean isSuccess  = false;
    private MDataBase database;
    private ConnectionManager connectionManager;
    private HashMap<String, String> hMapUpdateTcData;
    private HashMap<String, String> hMapTemp;
    private String response;
    private int _id;
    Controller controller;
    private StringBuilder sbRequestMessage;
    private String sId;
    KeyManager keyManager;

    @Override
    public void onCreate() {
        TRACE.i(">>Service onCreate");
        isRunning = true;
        sbRequestMessage = new StringBuilder();
        hMapUpdateTcData = new HashMap<>();
        hMapTemp = new HashMap<>();
        database = new MDataBase(getApplicationContext());
        // The controller comes from ConnectionManager's static accessor and handles connectivity
        // checks, request encryption and response decryption.
        connectionManager = ConnectionManager.getConnectionManager();
        controller = connectionManager.getController();
        keyManager = new KeyManager(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, ">>Service onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, ">>Service onStartCommand");
        sbRequestMessage.setLength(0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record map is read by the keys id, requestMessage, deviceId, image and
                    // url. If there is no "id", nothing is sent.
                    hMapUpdateTcData = database.getUpdateTcReq();
                    sId = hMapUpdateTcData.get("id");
                    if (sId != null) {
                        // A non-numeric id makes parseInt throw. The outer catch handles it, the
                        // record stays, and the service still stops.
                        _id = Integer.parseInt(sId);
                        // Only requestMessage is encrypted; deviceId and image are sent as stored.
                        hMapTemp.put("requestMessage", controller.encryptRequest(hMapUpdateTcData.get("requestMessage")));
                        hMapTemp.put("deviceId", hMapUpdateTcData.get("deviceId"));
                        hMapTemp.put("image", hMapUpdateTcData.get("image"));
                        TRACE.i(">>DES3Key in >>Service:: " + hMapTemp.get("requestMessage"));
                        // response is assigned only when the controller reports a connection.
                        if(controller.isConnected()) {
                            response = performPostCall(hMapUpdateTcData.get("url"), hMapTemp);
                        }
                        if(response != null && !response.equals("")){
                            isSuccess = decryptResponse(response);
                        }
                        // The record is deleted only after a SUCCESS or DA result, so failed or
                        // unanswered uploads remain for a later start.
                        if (isSuccess) {
                            database.deleteUpdateTcRecord(_id);
                            TRACE.i("After removing value:::::" + database.getDataCount());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after success, failure or exception, so each start handles at most one
                // record before the service stops itself.
                stopSelf();
            }
        });
        thread.start();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        isRunning = false;
        Log.i(TAG, ">>Service onDestroy");
    }

    /**
     * Writes the URL-encoded parameters as the POST body and returns the reply lines joined
     * without line breaks. It returns null only for a response code of 0 or below. After an
     * exception it returns whatever had been read so far, often "".
     */
    public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        URL url;
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
            // Both the connect and read timeouts are 600000 ms, which is ten minutes each.
            conn.setReadTimeout(600000);
            conn.setConnectTimeout(600000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            // getResponseCode gives -1 for a reply that is not valid HTTP. Error statuses such as
            // 500 make getInputStream throw, and that is caught below.
            if (responseCode > 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            } else {
                response = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response != null ? response.toString() : null;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding both sides in UTF-8;
     * null values become empty. For example, deviceId "A B" becomes "deviceId=A+B". The order
     * follows HashMap iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (entry.getValue() == null) {
                value = "";
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        }

        return result.toString();
    }

    private boolean decryptResponse(String response) {
        JSONObject jsonDecryptResponse = controller.decryptResponse(response);
        return handleDecryptResponse(jsonDecryptResponse);
    }

    /**
     * Returns null after printing the stack trace when the key is missing or its value cannot be
     * read as a string.
     */
    private String getJsonResponseString(JSONObject jsonObject, String key)
    {
        String string = null;
        try {
            string = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return string;
    }

    private boolean handleDecryptResponse(JSONObject jsonObject)
    {
        // Only SUCCESS and DA count as accepted. Every other type returns false, and the stored
        // record is kept.
        ResponseType responseType = ResponseType.getResponseType(getJsonResponseString(jsonObject, "result"));
        if (responseType != ResponseType.SUCCESS && responseType != ResponseType.DA) {
            TRACE.i(">>Service response fail: " + responseType );
            return false;
        }
        TRACE.i(">>Service response success: " + responseType );
        return true;
    }

}
