/*
 * Runs requests in the background and hands results back through a broadcast plus a private
 * preferences store. makeRequest takes a new id from a counter, starts an AsyncTask that POSTs the
 * body, and stores the response text under "request_" plus the id. If anything throws, it stores a
 * fallback XML error message under that key instead. It then broadcasts REQUEST_ENDED_ACTION with
 * the id as an extra, and receivers call getRequestResult with that id. The counter is static and
 * shared by all instances, while each constructor clears the shared store.
 */
package edu.alvafen.digitalmembercard.Request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestManager {
    // MARK: -
    // MARK: Consts
    public static final String REQUEST_ENDED_ACTION = "com.devbridge.aic_digitalmembercard.Request.RequestManager.requestEndedAction";
    public static final String REQUEST_ID_EXTRA = "com.devbridge.aic_digitalmembercard.Request.RequestManager.requestIdExtra";
    public static final long INVALID_REQUEST_ID = -1;

    private static final String REQUEST_STORE_PREFIX = "request_";

    // MARK: -
    // MARK: Properties
    private SharedPreferences _requestResultStore;
    /**
     * Starts at 0 and only increases, so INVALID_REQUEST_ID (-1) cannot match an id handed out
     * here.
     */
    private static long _nextRequestId = 0;

    // MARK: -
    // MARK: Request manager
    public RequestManager() {
        _requestResultStore = AppContext.get().getSharedPreferences("RequestManager", Context.MODE_PRIVATE);
        // A new process restarts ids at 0, so clearing here stops a stored result from an earlier
        // run being read for a new request.
        _requestResultStore.edit().clear().commit();
    }

    public long makeRequest(final Request request) {
        // The id is captured for the task and returned immediately, so the caller can match it
        // against the later broadcast.
        final long requestId = _nextRequestId;
        _nextRequestId++;

        AsyncTask<Void, Void, Void> requestTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(request.getUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // One resource value sets both the connect timeout and the read timeout.
                    urlConnection.setConnectTimeout(AppContext.get().getResources().getInteger(R.integer.setting_request_manager_timeout_ms));
                    urlConnection.setReadTimeout(AppContext.get().getResources().getInteger(R.integer.setting_request_manager_timeout_ms));
                    urlConnection.setDefaultUseCaches(false);
                    // Enabling output makes HttpURLConnection send a POST and lets the body be
                    // written.
                    urlConnection.setDoOutput(true);

                    BufferedOutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    out.write(request.getBody());
                    out.flush();

                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    // The result grows by copying into a fresh array on each read. For example,
                    // reads of 1024 and then 300 bytes give arrays of 1024 and then 1324 bytes.
                    byte[] result = new byte[0];
                    byte[] buffer = new byte[1024];

                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        byte[] oldResult = result;
                        result = new byte[oldResult.length + bytesRead];

                        System.arraycopy(oldResult, 0, result, 0, oldResult.length);
                        System.arraycopy(buffer, 0, result, oldResult.length, bytesRead);
                    }

                    // commit() writes synchronously before the broadcast is sent, so a receiver
                    // calling getRequestResult on the broadcast finds the value.
                    _requestResultStore.edit().putString(REQUEST_STORE_PREFIX + requestId, new String(result)).commit();

                    Intent broadcastIntent = new Intent(REQUEST_ENDED_ACTION);
                    broadcastIntent.putExtra(REQUEST_ID_EXTRA, requestId);
                    AppContext.get().sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception, such as a bad URL, a timeout or an I/O error, is turned into
                    // an XML reply with a ResultCode and a localized unreachable message. That
                    // reply is stored and broadcast exactly like a real response, so listeners
                    // handle failure on the same path as success.
                    String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<ResultCode>1</ResultCode>" +
                            "<Message>" +
                            AppContext.get().getString(R.string.request_manager_webservice_unreachable_message) +
                            "</Message>";
                    _requestResultStore.edit().putString(REQUEST_STORE_PREFIX + requestId, result).commit();

                    Intent broadcastIntent = new Intent(REQUEST_ENDED_ACTION);
                    broadcastIntent.putExtra(REQUEST_ID_EXTRA, requestId);
                    AppContext.get().sendBroadcast(broadcastIntent);
                }

                return null;
            }
        };

        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor is
        // chosen to let requests run concurrently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            requestTask.execute(new Void[0]);
        }

        return requestId;
    }

    public String getRequestResult(long requestId) {
        // Returns null for an unknown id, and for a known id until its task has committed a
        // result.
        return _requestResultStore.getString(REQUEST_STORE_PREFIX + requestId, null);
    }
}
