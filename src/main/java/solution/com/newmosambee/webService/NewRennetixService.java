/*
 * Declares the app's Retrofit HTTP calls: login, the event list, and the signup amount and detail
 * requests, each in a variant with and without an order id. Each method returns a Call that must
 * be executed or enqueued to send the request.
 */
package solution.com.newmosambee.webService;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import solution.com.newmosambee.model.Data;
import solution.com.newmosambee.model.PayWithout;

/**
 * All web services of the app.
 */
public interface NewRennetixService {
    @GET("app/login")
    Call<JsonObject> login(@Query("email") String email, @Query("password") String password, @Query("device_type")String device_type);

    @GET("app/get-events")
    Call<Data> payWithOutEvents();

    /**
     * Every argument becomes a URL query parameter; the with-order variant hits this same path
     * with only order_id.
     */
    @GET("leads-signup/signup-amount")
    Call<PayWithout> payWithOutOrder(@Query("account_type") String account_type,@Query("event") int event, @Query("user_id")String user_id, @Query("user_name")String user_name, @Query("email_id")String email_id, @Query("number")String number,  @Query("amount")String amount,  @Query("pan")String pan, @Query("device_type")String device_type, @Query("email_id") String second_email);

    /**
     * Sends params as the request body, with mpos_id added to the URL query.
     */
    @POST("leads-signup/signup-details")
    Call<JsonObject> payWithOutOrderId(@Body JSONObject params, @Query("mpos_id") int mpos_id);

    @GET("leads-signup/signup-amount")
    Call<JsonObject> payWithOrder(@Query("order_id")String order_id);

    @POST("leads-signup/signup-details")
    Call<JsonObject> payWithOrderId(@Body JSONObject params);
}
