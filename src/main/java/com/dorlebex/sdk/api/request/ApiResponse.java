/*
 * Pairs a parsed ResponseStatus with a typed payload; RequestManager fills one per reply, and
 * either part may be null.
 */
package com.dorlebex.sdk.api.request;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

	private ResponseStatus status;
	private T data;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
