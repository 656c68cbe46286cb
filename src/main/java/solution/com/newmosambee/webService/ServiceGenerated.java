package solution.com.newmosambee.webService;

/**
 * This is the ServiceGenerated class of the app where the
 * web-service end point url is maintained.
 */
public class ServiceGenerated {
    public static final String ENDPOINTS = "https://ota.brokerage.example/";

    /**
     * Each getter reads its system property on every call and falls back to the default. An
     * override must keep the trailing '/' that relative service paths need.
     */
    public static String getLoginUrl() {
        return System.getProperty("newmosambee.login.url", "https://login.service.example/");
    }

    public static String getOtaUrl() {
        return System.getProperty("newmosambee.ota.url", "https://ota.payments.example/");
    }

    public static String getApiUrl() {
        return System.getProperty("newmosambee.api.url", "https://api.payments.example/");
    }
}
