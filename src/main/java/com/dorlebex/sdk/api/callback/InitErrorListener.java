package com.dorlebex.sdk.api.callback;

/**
 * Listener for initialization errors
 */
public interface InitErrorListener {

	/**
	 * Raised after initialization error
	 * 
	 * @param error
	 *            - error message
	 */
	public void onInitError(String error);

}
