/*
 * Reads the "success" flag and the "error_code" string from a JSON reply; missing or null fields
 * keep their defaults of false and null. Invalid JSON or a null argument leaves both defaults. So
 * {"success":true} gives success true with no error code, while "oops" gives success false.
 */
package com.dorlebex.sdk.api.request;

import com.dorlebex.sdk.api.general.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseStatus implements Serializable {

	private static final String TAG = "d";

	private boolean success;
	private String errorCode;

	public ResponseStatus() {

	}

	public ResponseStatus(String response) {
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("success") && !jsonObject.isNull("success"))
					success = jsonObject.getBoolean("success");
				if (jsonObject.has("error_code") && !jsonObject.isNull("error_code"))
					errorCode = jsonObject.getString("error_code");
			} catch (Exception exc) {
				LogUtils.logError(TAG,
						"Error creating response status: " + exc.getMessage());
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
