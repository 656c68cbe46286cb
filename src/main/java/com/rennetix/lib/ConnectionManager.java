package com.rennetix.lib;

import java.util.HashMap;

import org.json.JSONException;

/**
 * ConnectionManager posts the SDK's requests to the gateway and hands the answers on.
 */
public class ConnectionManager {

    public static boolean isTransactionTest = false;

    private static ConnectionManager connectionManager;

    private final Controller controller = new Controller(this);
    private PostType currentPostType;
    private String sessionId;
    private String userId;
    private HashMap<String, String> request;
    private String url;

    public enum PostType {
        HAND_SHAKE(0), SIGN_IN(0), SIGN_UP(0), RESET_PIN(0),
        SALE(1), VOID(2), SETTLEMENT(3), REFUND(4), TIP(7), PRE_AUTH(8), SALE_COMPLETE(9),
        CHECK_INVOICE(10), PWCB(13), CBWP(14), BHARAT_QR(24),
        CAPTURE_SIGNATURE(0), UPDATE_TC(0), TRANSACTION_RECEIPT(0), RECEIPT(0),
        SALE_COMPLETE_LIST(0), VOID_LIST(0), HISTORY(0), CASH(0), CHEQUE(0), EMAIL(0), SMS(0),
        LOGON(0), TMK_DOWNLOAD(0), INITIALIZATION(0);

        private int id;

        PostType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
        }
        return connectionManager;
    }

    public Controller getController() {
        return controller;
    }

    /**
     * This method is used to build a request and post it to the gateway on a thread of its own.
     *
     * @param postType the request to post.
     */
    public void post(PostType postType) {
        currentPostType = postType;
        RequestHandler requestHandler = new RequestHandler(this);
        request = requestHandler.getRequest(postType);
        // building an UPDATE_TC may turn it into a CAPTURE_SIGNATURE
        url = requestHandler.getUrl(currentPostType);
        new Thread(new PostTask(request, url)).start();
    }

    public void handleResponse(String response) throws JSONException {
        new ResponseHandler(this).handleResponse(response);
    }

    public PostType getCurrentPostType() {
        return currentPostType;
    }

    public void setCurrentPostType(PostType currentPostType) {
        this.currentPostType = currentPostType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the last request posted.
     */
    public HashMap<String, String> getRequest() {
        return request;
    }

    /**
     * @return the address of the last request posted.
     */
    public String getUrl() {
        return url;
    }
}
