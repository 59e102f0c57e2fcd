/*
 * Builds JSON request bodies by string concatenation and sends them through Amplify's REST API.
 * putConfigData and putUsageLog each insert one record into a fixed table. syncConfigData posts a
 * paged query for the stored login email and hands the outcome to ConfigSyncResponseConsumer.
 * fetchAllConfigData clears hasError and responseReady, then posts a query whose outcome
 * AmplifyResultConsumer types 0 and 1 write back into lastResponse, hasError and responseReady.
 * Instances only carry the five query fields that toJsonString serialises.
 */
package app.sync;

import app.data.ConfigCallback;

import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.MainActivity;

import app.logging.AppLogger;

import app.device.BluetoothHelper;
import app.device.ProgressDialog;
import app.listener.BackgroundTask;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

public final class ConfigDataSync {
	/**
	 * lastResponse, responseReady and hasError are written by AmplifyResultConsumer types 0 and 1
	 * under the ConfigDataSync class lock.
	 */
	public static String lastResponse = null;
	public static boolean responseReady = false;
	public static boolean hasError = false;
	public static ConfigDataSync currentQuery = null;
	/**
	 * Both times are set to the same moment when syncConfigData sends a request.
	 */
	public static long lastRequestTime = 0;
	public static long lastResponseTime = 0;

	public final String operation;
	public final String pageIndex;
    public final String pageSizeText;
    public final String table;
    public final String userEmail;

    /**
     * page and pageSize start at 1 and 8, and nothing here changes them; syncConfigData sends them
     * in the body and fetchAllConfigData sends them as query parameters.
     */
    public static int page = 1;
    public static int pageSize = 8;
    public static boolean syncEnabled = true;
    public static int remainingRetries = 3;
    public static boolean loading = false;
    public static boolean cancelled = false;
    public static ArrayList pendingQueries = new ArrayList();

	/**
	 * The argument order differs from toJsonString's key order: operation, table and userEmail
	 * come first, then the two paging strings.
	 */
	public ConfigDataSync(String operation, String table, String userEmail, String pageIndex, String pageSizeText) {
		this.operation = operation;
		this.table = table;
		this.userEmail = userEmail;
		this.pageIndex = pageIndex;
		this.pageSizeText = pageSizeText;
	}

	public static void putConfigData(String data, String userEmail, String timestamp, ConfigCallback callback) {
		// Insert a config data record through the REST API.
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		HashMap<String, String> params = new HashMap<>();
		// data is spliced in unquoted, so it must already be a JSON value. An empty timestamp
		// becomes the current instant in ISO_INSTANT form, and a null one throws
		// NullPointerException.
		byte[] body = ("{\"operation\":\"insert\",\n\"table\":\"configurationdatastore\",\n\"useremail\":\""
				+ userEmail + "\",\n\"timestamp\":\"" + (timestamp.equals("") ? DateTimeFormatter.ISO_INSTANT.format(Instant.now()) : timestamp) + "\",\n\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
		RestOptions options = RestOptions.builder()
				.addPath("/configdataitems")
				.addBody(body)
				.addHeaders(headers)
				.addQueryParameters(params)
				.build();
		// Uses the same consumer classes as putUsageLog, told apart by the second argument, which
		// is 0 here and 1 there.
		Amplify.API.put(options,
				new RecordPersistConsumer(callback, 0),
				new LogInsertConsumer(data, 0, userEmail));
	}

	public static void putUsageLog(String data, String userEmail, String timestamp, ConfigCallback callback) {
		// Insert a usage log record through the REST API.
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		HashMap<String, String> params = new HashMap<>();
		// Built exactly like putConfigData's body except for the table name, and sent to a
		// different path.
		byte[] body = ("{\"operation\":\"insert\",\n\"table\":\"usagelog\",\n\"useremail\":\""
				+ userEmail + "\",\n\"timestamp\":\"" + (timestamp.equals("") ? DateTimeFormatter.ISO_INSTANT.format(Instant.now()) : timestamp) + "\",\n\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
		RestOptions options = RestOptions.builder()
				.addPath("/usagelogitems")
				.addBody(body)
				.addHeaders(headers)
				.addQueryParameters(params)
				.build();
		Amplify.API.put(options,
				new RecordPersistConsumer(callback, 1),
				new LogInsertConsumer(data, 1, userEmail));
	}

	/**
	 * Sends a request only while syncEnabled is set and remainingRetries is above zero. Otherwise
	 * BackgroundTask runs on the UI thread with the dialog. Nothing in this method changes
	 * remainingRetries.
	 */
	public static void syncConfigData(String jobTitle, ProgressDialog progressDialog) {
		if (syncEnabled && remainingRetries > 0) {
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");
			HashMap<String, String> params = new HashMap<>();
			// getInstance runs before the static BluetoothHelper.prefs is read on the next line;
			// getClass throws NullPointerException if getInstance returns null.
			BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
			// With no stored login_email the email is null, which toJsonString writes as text,
			// giving
			// {"operation":"title","page":"1","pagesize":"8","table":"configurationdatastore","useremail":"null"}.
			ConfigDataSync query = new ConfigDataSync(jobTitle, "configurationdatastore", BluetoothHelper.prefs.getString("login_email", null), String.valueOf(page), String.valueOf(pageSize));
			byte[] body = query.toJsonString().getBytes(StandardCharsets.UTF_8);
			AppLogger.debug("DataFetcher", "InvokeLambdaQuery_SelectAllConfigData: " + query.toJsonString());
			// currentQuery is recorded here, and the request log below reads it back.
			currentQuery = query;
			lastRequestTime = System.currentTimeMillis();
			lastResponseTime = System.currentTimeMillis();
			RestOptions options = RestOptions.builder()
					.addPath("/configdataitems")
					.addBody(body)
					.addHeaders(headers)
					.addQueryParameters(params)
					.build();
			AppLogger.info("Sync Config Data ", "Request Query: " + currentQuery.toJsonString());
			// The two ConfigSyncResponseConsumer instances differ only in argument order. The response
			// consumer gets (dialog, title) and the failure consumer gets (title, dialog).
			Amplify.API.post(options,
					new ConfigSyncResponseConsumer(progressDialog, jobTitle),
					new ConfigSyncResponseConsumer(jobTitle, progressDialog));
		} else {
			MainActivity.getInstance().runOnUiThread(new BackgroundTask(progressDialog));
		}
	}

	/**
	 * The method is static synchronized, so it already holds the ConfigDataSync class lock and the
	 * nested blocks re-enter it. Both flags are cleared before posting, and AmplifyResultConsumer
	 * type 0 or 1 sets responseReady to true again when the response or failure arrives.
	 */
	public static synchronized void fetchAllConfigData(String jobTitle) {
		synchronized (ConfigDataSync.class) {
			hasError = false;
		}
		synchronized (ConfigDataSync.class) {
			responseReady = false;
		}
		// The body carries an empty email and page values of "0", while the real paging goes as
		// the query parameters page and pageSize, 1 and 8 by default.
		byte[] body = new ConfigDataSync(jobTitle, "configurationdatastore", "", "0", "0").toJsonString().getBytes(StandardCharsets.UTF_8);
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		HashMap<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		RestOptions options = RestOptions.builder()
				.addPath("/configdataitems")
				.addBody(body)
				.addHeaders(headers)
				.addQueryParameters(params)
				.build();
		Amplify.API.post(options,
				new AmplifyResultConsumer(0),
				new AmplifyResultConsumer(1));
	}

	/**
	 * Writes every field as a quoted JSON string in fixed key order; a null field appears as the
	 * text null inside the quotes.
	 */
	public final String toJsonString() {
		return new StringBuilder()
				.append("{\"operation\":\"")
				.append(operation)
				.append("\",\"page\":\"")
				.append(pageIndex)
				.append("\",\"pagesize\":\"")
				.append(pageSizeText)
				.append("\",\"table\":\"")
				.append(table)
				.append("\",\"useremail\":\"")
				.append(userEmail).append("\"}").toString();
	}
}
