/*
 * Runs server calls off the main thread as AsyncTasks and hands the parsed results to a
 * ResponseCallback. executeRequest records each task in pendingTasks under its RequestType and may
 * first cancel an unfinished task of the same type. The entry is removed when that task delivers
 * its result or is cancelled. Each task calls the inherited post or get, retries after a growing
 * pause, and parses the text into an ApiResponse chosen by request type. On the main thread it
 * then calls onResponse or onNoResponse. Work stops early when the task is cancelled or when a
 * calling Activity is finishing or destroyed.
 */
package com.dorlebex.sdk.api.request;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dorlebex.sdk.api.content.ContentData;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.SdkInitResult;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RequestManager extends HttpHelper {

    private static final String LOG_TAG = "b";

    /**
     * Tracks at most one task per RequestType. A newer request of the same type overwrites the
     * entry, which is why each removal checks that the entry is still the removing task.
     */
    private HashMap<RequestType, RequestTask> pendingTasks = new HashMap<RequestType, RequestTask>();

    RequestManager() {

    }

    protected void executeRequest(final Context context, final String address, final HttpMethod method, final RequestType requestType,
                                  final ContentValues params, int retryCount, final ResponseCallback<?> callback, boolean strictParsing, final boolean isRequestAlreadyRunningAllowed) {
        if (address.startsWith("http://"))
            return;

        try {
            RequestTask rt;
            // When isRequestAlreadyRunningAllowed is true, an unfinished task of the same type is
            // cancelled with interruption, and a finished one is just removed. When it is false,
            // the older task keeps running and only loses its map entry.
            if (isRequestAlreadyRunningAllowed && pendingTasks.containsKey(requestType)
                    && pendingTasks.get(requestType) != null) {
                rt = pendingTasks.get(requestType);
                if (rt.getStatus() != AsyncTask.Status.FINISHED) {
                    rt.cancel(true);
                } else {
                    pendingTasks.remove(requestType);
                }
            }
        } catch (Exception ex) {
            LogUtils.logError(
                    LOG_TAG,
                    " \n Unable to finish Running Request asyncTask ! \n\n " + ex.getMessage());
        }

        RequestTask task = new RequestTask(context, address, method, requestType, params, retryCount, callback, strictParsing);
        // put replaces any remaining entry for this type. When the old task cleans up later, it
        // finds a different task there and leaves it alone.
        pendingTasks.put(requestType, task);
        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor is
        // requested explicitly to let requests overlap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds one request's settings. doInBackground does the network work and parsing, and
     * onPostExecute delivers the result on the main thread.
     */
    public class RequestTask extends AsyncTask<Void, Void, ApiResponse<?>> {
        private HttpMethod method = HttpMethod.POST;
        private ResponseCallback<?> callback;
        private RequestType requestType;
        private ContentValues params;
        private Context context;
        private int retryCount = 0;
        private boolean strictParsing = false;
        private String url;

        public RequestTask(Context context, String url, HttpMethod method, RequestType requestType, ContentValues params, int retryCount, ResponseCallback<?> callback,
                           boolean strictParsing) {
            super();
            this.context = context;
            this.method = method;
            this.requestType = requestType;
            this.params = params;
            this.callback = callback;
            this.retryCount = retryCount;
            this.strictParsing = strictParsing;
            this.url = url;
        }

        @Override
        protected ApiResponse<?> doInBackground(Void... params) {
            return performRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<?> result) {
            deliverResult(result);
        }

        /**
         * Makes at most retryCount + 1 attempts. With retryCount 2 there are up to three calls,
         * with pauses of (i + 1) * 600 ms, that is 600, 1200 and 1800 ms, after failed attempts. A
         * null result from post or get counts as a failure, so non-200 replies are retried too.
         */
        protected ApiResponse<?> performRequest(Void... params) {
            String data = null;

            if (!isCancelled()) {
                for (int i = 0; i <= retryCount; i++) {
                    // Before each attempt, a destroyed or finishing Activity ends the work with
                    // null. isDestroyed needs API 17 (JELLY_BEAN_MR1), hence the version check.
                    if (context != null && context instanceof Activity) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && ((Activity) context).isDestroyed())
                            return null;
                        if (((Activity) context).isFinishing())
                            return null;
                    }

                    if (isCancelled()) {
                        break;
                    }

                    try {

                        // post and get handle IOException themselves, so this catch sees only
                        // runtime exceptions. data then stays null, and the attempt counts as
                        // failed.
                        if (method != null && method == HttpMethod.POST) {
                            data = post(url, this.params);
                        } else if (method != null && method == HttpMethod.GET) {
                            data = HttpHelper.get(url, this.params);
                        }
                    } catch (Exception e) {
                        if (requestType != null) {
                            LogUtils.logErrorMessage(" \n IO Exception On ["
                                    + requestType.name() + "] request! \n"
                                    + e.getMessage());
                        }
                    }

                    if (isCancelled()) {
                        break;
                    }

                    if (data != null) {
                        break;
                    } else {
                        try {
                            if (isCancelled())
                                break;

                            // Using linear back off
                            Thread.sleep((i + 1) * 300 * 2);
                        } catch (Exception ex) {
                            // cancel(true) interrupts this sleep, and the resulting exception ends
                            // the retries.
                            break;
                        }
                    }

                }

            }

            // Logging runs after the loop, even for a task cancelled after it started. It records
            // only the last response text, which is null if every attempt failed.
            if (requestType != null) {
                if (method != null && method == HttpMethod.POST) {
                    LogUtils.logPostRequest(url,
                            this.params, requestType.name());
                } else if (method != null && method == HttpMethod.GET) {
                    LogUtils.logGetRequest(url,
                            this.params, requestType.name());
                }

                LogUtils.logResponse(data,
                        method.name(), requestType.name());
            }

            if (isCancelled())
                return null;

            ApiResponse<?> answer = null;
            // Parsing needs a non-null context. Without one, or when parsing throws, answer stays
            // null and the caller gets onNoResponse.
            if (data != null && !isCancelled()) {
                if (context != null) {
                    try {
                        answer = parseResponse(context, requestType, data, strictParsing);
                    } catch (Exception ex) {
                        LogUtils.logError(
                                LOG_TAG,
                                "Error when trying to parse service response: "
                                        + ex.getMessage());
                    }
                }
            }
            return answer;
        }

        /**
         * Runs on the main thread. The Activity check repeats the one in performRequest because
         * the Activity may have closed while the request was running. A null result, whether from
         * failed attempts, a parse error or an unhandled request type, maps to onNoResponse.
         */
        protected void deliverResult(ApiResponse<?> result) {
            if (context != null && context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ((Activity) context).isDestroyed())
                    return;
                if (((Activity) context).isFinishing())
                    return;
            }

            // Check if the AsyncTask was not cancelled before returning data
            if (!isCancelled()) {
                if (result == null) {
                    if (callback != null)
                        callback.onNoResponse();
                } else {
                    if (callback != null)
                        callback.onResponse(result);
                }
            }

            // Remove the task from the table with pending requests after
            // execution, unless a newer task of the same type has taken its place
            if (pendingTasks.get(requestType) == this) {
                pendingTasks.remove(requestType);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (requestType != null && pendingTasks != null && pendingTasks.get(requestType) == this) {
                pendingTasks.remove(requestType);
            }
        }
    }

    /**
     * Returns null for a null type or context, for a type not listed, or when parsing a
     * status-based reply throws. The two content types carry no status.
     */
    private ApiResponse<?> parseResponse(Context context,
                                         RequestType requestType, String data, boolean strictParsing) {
        if (requestType == null || context == null)
            return null;

        switch (requestType) {
            case GET_COUNTRY_CODE:
                try {
                    // For example, {"success":true,"data":{"country_code":"US"}} gives a
                    // successful status with data "US". With success false, the response is still
                    // returned but its data stays null. If success is true but "data" is missing,
                    // optJSONObject returns null, the next call throws, and null is returned.
                    ResponseStatus status = new ResponseStatus(data);

                    ApiResponse<String> response = new ApiResponse<String>();
                    response.setStatus(status);
                    if (status.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(data);
                        response.setData(jsonObject
                                .optJSONObject("data")
                                .optString("country_code"));
                    }
                    return response;
                } catch (Exception exc) {
                    LogUtils.logError(LOG_TAG,
                            "Error when trying to parse GET_COUNTRY_CODE: "
                                    + exc.getMessage());
                    return null;
                }
            case VALIDATE_SDK:
                try {
                    ResponseStatus status = new ResponseStatus(data);

                    ApiResponse<SdkInitResult> response = new ApiResponse<SdkInitResult>();
                    response.setStatus(status);
                    if (status.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(data);
                        // optJSONObject yields null when "data" is missing or is not an object,
                        // and that null is passed on to SdkInitResult.
                        response.setData(new SdkInitResult(jsonObject.optJSONObject("data")));
                    }
                    return response;
                } catch (Exception exc) {
                    LogUtils.logError(LOG_TAG,
                            "Error when trying to parse validate SDK: "
                                    + exc.getMessage());
                    return null;
                }
            case LOAD_SDK_CONTENT:
            case LOAD_WATERFALL:
                // No ResponseStatus is set for these types, so getStatus() returns null. An
                // exception from parseJson is not caught here; performRequest catches it and
                // returns null.
                ContentData contentData = new ContentData();
                contentData.parseJson(data);

                ApiResponse<ContentData> response = new ApiResponse<ContentData>();
                response.setData(contentData);
                return response;
            default:
                break;
        }
        return null;
    }
}
