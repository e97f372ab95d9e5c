/*
 * Runs the request off the main thread. doInBackground builds the URL, reads the whole body and
 * converts it with JsonConvertUtil.toJava. onPostExecute then passes the result to the listener
 * given at construction.
 */
package com.welnetro.kpop.util;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * GETs params' "url" with every other entry but "method" as a query parameter, and hands the JSON
 * answer, as Maps and Lists, to the listener. On any failure the listener gets an empty map, which
 * holds no rspn_cd "00".
 */
public class UrlRequestAsyncTask extends AsyncTask<Map, Void, Map<String, Object>> {
    private static String TAG = "com.welnetro.kpop.util.UrlRequestAsyncTask";

    private UrlResponseListener mListener;

    public UrlRequestAsyncTask(UrlResponseListener listener) {
        mListener = listener;
    }

    @Override
    protected Map<String, Object> doInBackground(Map... params) {
        // Only the first map is used. It must hold "url": a missing one makes the StringBuilder
        // throw, and the task then logs and returns the empty map.
        Map<String, String> param = params[0];
        try {
            StringBuilder url = new StringBuilder(param.get("url"));
            String separator = "?";
            // For example, url U with lang "en" and page "2" gives U?lang=en&page=2. The order
            // follows the map's iteration, and entries with null values are dropped.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry.getValue() == null || "method".equals(entry.getKey()) || "url".equals(entry.getKey())) {
                    continue;
                }
                url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = "&";
            }
            // Both timeouts are ten seconds. A slower connect or read throws and ends in the empty
            // map.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the whole stream as one token. An empty
                // body throws NoSuchElementException, which is handled like any other failure.
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // The body must be a JSON object. An array at the top level throws JSONException
                // and gives the empty map.
                return (Map<String, Object>) JsonConvertUtil.toJava(new JSONObject(body));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + param.get("url"), e);
            return new HashMap<>();
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        mListener.onResponse(result);
    }
}
