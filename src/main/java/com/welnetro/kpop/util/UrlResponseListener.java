/*
 * Declares the single callback that UrlRequestAsyncTask calls from onPostExecute with its result
 * map.
 */
package com.welnetro.kpop.util;

import java.util.Map;

/**
 * Receives the parsed answer of a UrlRequestAsyncTask on the main thread.
 */
public interface UrlResponseListener {
    void onResponse(Map<String, Object> _rspnData);
}
