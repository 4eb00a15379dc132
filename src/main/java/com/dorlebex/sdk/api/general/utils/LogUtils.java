/*
 * Thin wrappers around android.util.Log. debug, warning and error pass a tag through, and the
 * other methods name the same three levels in different ways. The one-argument forms use the SDK
 * tag, and the request helpers write debug lines describing HTTP requests and responses.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.ContentValues;
import android.util.Log;

/**
 * Every SDK log line goes to android.util.Log; calls without a tag use the SDK's own tag.
 */
public class LogUtils {

    private static final String SDK_TAG = "DorlebexSDK";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * debugMessage and printDebugLog(String) do the same thing, as do errorMessage, printErrorLog
     * and logErrorMessage.
     */
    public static void debugMessage(String message) {
        debug(SDK_TAG, message);
    }

    public static void errorMessage(String message) {
        error(SDK_TAG, message);
    }

    public static void printDebugLog(String message) {
        debug(SDK_TAG, message);
    }

    public static void printDebugLog(String tag, String message) {
        debug(tag, message);
    }

    public static void printErrorLog(String message) {
        error(SDK_TAG, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logErrorMessage(String message) {
        error(SDK_TAG, message);
    }

    public static void logGetRequest(String url, ContentValues params, String requestType) {
        // The params are printed with ContentValues.toString, which writes every key and value
        // into the log.
        debug(SDK_TAG, requestType + " GET " + url + " " + params);
    }

    public static void logPostRequest(String url, ContentValues params, String requestType) {
        debug(SDK_TAG, requestType + " POST " + url + " " + params);
    }

    public static void logResponse(String response, String method, String requestType) {
        debug(SDK_TAG, requestType + " " + method + " response: " + response);
    }
}
