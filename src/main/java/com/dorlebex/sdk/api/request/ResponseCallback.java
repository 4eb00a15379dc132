package com.dorlebex.sdk.api.request;

/**
 * Callback class for communication between the request workers and their callers. It is called from the internal server
 * requests workers(AsyncTasks) upon a response from the server.
 */
public interface ResponseCallback<T> {

	/**
	 * The callback executed upon a response that was parsed into an object. The object returned is parsed according to the
	 * request type.
	 * 
	 * @param response
	 *            - the parsed response
	 */
	void onResponse(ApiResponse<?> response);

	/**
	 * The callback executed when no response was received or the response was not successfully parsed into an object.
	 */
	void onNoResponse();
}
