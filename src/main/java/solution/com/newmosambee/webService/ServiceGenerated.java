package solution.com.newmosambee.webService;

/**
 * This is the ServiceGenerated class of the app where the
 * web-service end point url is maintained.
 */
public class ServiceGenerated {
    public static final String ENDPOINTS = "https://ota.brokerage.example/";
}
