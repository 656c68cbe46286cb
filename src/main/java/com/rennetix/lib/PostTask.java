/*
 * Sends one form-encoded POST of requestList to requestURL and hands the response body, or null on
 * failure, to the ConnectionManager singleton. run() picks the transport by SDK level. On 22 and
 * up it uses HttpURLConnection through performPostCall. Below 22 it uses an OkHttp client through
 * post(), and that client gets TLS 1.2 enabled on 16 to 21. Each path form-encodes the map with
 * its own helper, and timeouts on either path also set the controller's timeout flag.
 */
package com.rennetix.lib;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;

public class PostTask implements Runnable {

	/**
	 * Both values are in milliseconds (60 * 1000 = one minute) and apply only to the
	 * HttpURLConnection path. The OkHttp client sets its own 60-second limits.
	 */
	private static int timeoutConnection = 60 * 1000;

	private static int timeoutSocket = 60 * 1000;

	HashMap<String, String> requestList = new HashMap<String, String>();
	private ConnectionManager connectionManager;

	Controller controller;

	/**
	 * Media type for the OkHttp request body: form-urlencoded with UTF-8, matching the
	 * Content-Type header added in post().
	 */
	private static final MediaType JSON = MediaType
			.parse("application/x-www-form-urlencoded; charset=UTF-8");
	private OkHttpClient client = getNewHttpClient();
	private Response response;
	public static final int DECODE_STATE_COMPLETED = 0;

	private String requestURL;

	/**
	 * requestList is stored by reference, not copied. The controller comes from the
	 * ConnectionManager singleton and is the one that later receives timeout flags.
	 */
	public PostTask(HashMap<String, String> requestList, String requestURL) {
		this.requestList = requestList;
		this.requestURL = requestURL;
		TRACE.i("URL: " + requestURL + "\n");
		connectionManager = ConnectionManager.getConnectionManager();
		controller = connectionManager.getController();
	}

	/**
	 * Returns the whole body with line breaks removed, because readLine strips them and the lines
	 * are appended back to back. HttpURLConnection's getInputStream throws for error statuses such
	 * as 404. The general catch turns that into null, so only successful replies yield text.
	 */
	public String performPostCall() throws TimeoutException {
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(requestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(timeoutConnection);
			conn.setConnectTimeout(timeoutSocket);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(getPostDataString(requestList));
			writer.flush();
			writer.close();
			os.close();
			int responseCode = conn.getResponseCode();

			TRACE.i("responseCode :" + responseCode);

			if (responseCode > 0) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} else {
				sb = null;
			}

		} catch (SocketTimeoutException e1) {
			TRACE.i("*****inside SocketTimeoutException");
			// A connect or read timeout also sets the controller's timeout flag; other exceptions
			// only produce null.
			controller.setIsTimeout(true);
			e1.printStackTrace();
			sb = null;
		} catch (Exception e) {
			TRACE.i("*****inside Exception");
			e.printStackTrace();
			sb = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		TRACE.i("response :" + sb);
		return sb != null ? sb.toString() : null;
	}

	/**
	 * Joins key=value pairs with '&', encoding key and value separately, and a null value becomes
	 * empty. Order follows HashMap iteration. Example: {a: "1 2", b: null} gives a=1+2&b= or
	 * b=&a=1+2, and an empty map gives an empty string.
	 */
	private String getPostDataString(HashMap<String, String> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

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

	/**
	 * Blocks the calling thread for the network call. result stays null after any failure, and
	 * that null is still passed on unless ConnectionManager.isTransactionTest is set.
	 */
	public void run() {
		TRACE.i("Build.VERSION.SDK_INT -----------" + Build.VERSION.SDK_INT);
		String result = null;
		try {
			if (Build.VERSION.SDK_INT >= 22) {
				result = performPostCall();
			} else {
				result = post();
			}
		} catch (TimeoutException e) {
			TRACE.i("*****inside TimeoutException");
			controller.setIsTimeout(true);
			e.printStackTrace();
		} catch (IOException e) {
			TRACE.i("*****inside TimeoutException");
			controller.setIsTimeout(true);
			e.printStackTrace();
		}
		TRACE.i("DoInBackgroung====== " + result);
		

		if (!ConnectionManager.isTransactionTest) {
			try {
				ConnectionManager.getConnectionManager().handleResponse(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Follows redirects, including between http and https, and retries failed connections. It uses
	 * no response cache, and each timeout is 60 seconds.
	 */
	private OkHttpClient getNewHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.followRedirects(true).followSslRedirects(true)
				.retryOnConnectionFailure(true).cache(null)
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS);

		builder = enableTls12OnPreLollipop(builder);
		return builder.build();
	}

	/**
	 * Returns the full body as text for any HTTP status, unlike performPostCall. execute() blocks,
	 * and IO failures, including OkHttp timeouts, propagate to run(), where they set the timeout
	 * flag.
	 */
	private String post() throws IOException {

		TRACE.i("tttttt post Build.VERSION" + Build.VERSION.SDK_INT);

		RequestBody body = RequestBody.create(JSON,
				nameValuePairToString(requestList));
		Request request = new Request.Builder().url(requestURL).post(body)
				.addHeader("Content-Type", "application/x-www-form-urlencoded")
				.build();

		response = client.newCall(request).execute();
		requestList = null;
		String finalResponse = response.body().string();

		TRACE.i("finalResponse:: " + finalResponse);

		return finalResponse;
	}

	/**
	 * Encodes each whole key=value pair, then turns every encoded '=' (%3D) back into '=' and
	 * drops the trailing '&'. Example: {a: "x y"} becomes a%3Dx+y&, then a%3Dx+y, then a=x+y. The
	 * replacement covers the whole string, so an '=' inside a value also ends up unencoded, and a
	 * null value is appended as the text null.
	 */
	private String nameValuePairToString(HashMap<String, String> params) {

		StringBuffer sb = new StringBuffer();
		String value = new String();

		try {
			for (String key : params.keySet()) {
				value = params.get(key);
				TRACE.i("Key::::::" + key + " values::::::" + value);
				String pair = new StringBuilder(String.valueOf(key)).append(
						"=").append(value).toString();
				sb.append(URLEncoder.encode(pair.toString(), "UTF-8")).append(
						"&");
				TRACE.i(">>>>>>>" + sb);
			}
			TRACE.i("sb>>>>>>>" + sb);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sb.setLength(sb.length() - 1);

		return sb.toString().replace("%3D", "=");
	}

	/**
	 * Applies only on SDK 16 to 21. It builds a TLSv1.2 context with the default key and trust
	 * managers and wraps its factory in Tls12SocketFactory. It then allows a modern spec limited
	 * to TLS 1.1 and 1.2, then compatible TLS, then cleartext so plain http URLs still connect.
	 * Any failure is swallowed, and the builder is returned as far as it got.
	 */
	public static OkHttpClient.Builder enableTls12OnPreLollipop(
			OkHttpClient.Builder client) {
		if ((android.os.Build.VERSION.SDK_INT >= 16)
				&& (android.os.Build.VERSION.SDK_INT < 22)) {
			try {
				SSLContext sc = SSLContext.getInstance("TLSv1.2");
				sc.init(null, null, null);
				client.sslSocketFactory(new Tls12SocketFactory(sc
						.getSocketFactory()));
				ConnectionSpec cs = new ConnectionSpec.Builder(
						ConnectionSpec.MODERN_TLS).tlsVersions(
						TlsVersion.TLS_1_1, TlsVersion.TLS_1_2).build();
				List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
				specs.add(cs);
				specs.add(ConnectionSpec.COMPATIBLE_TLS);
				specs.add(ConnectionSpec.CLEARTEXT);

				client.connectionSpecs(specs);
			} catch (Exception exc) {
				TRACE.i("ttttttt OkHttpTLSCompat Error while setting TLS 1.2: "
						+ exc);
			}
		}

		return client;
	}
}
