/*
 * Turns the server's reply to an events request into an ApiResponse whose status is parsed from
 * the reply.
 */
package com.dorlebex.parser;

import com.dorlebex.sdk.api.request.ApiResponse;
import com.dorlebex.sdk.api.request.ResponseStatus;

public class EventsResponseParser {

    /**
     * The data is true when the server's status says it took the events.
     */
    public static ApiResponse<Boolean> parse(String response) {
        ResponseStatus status = new ResponseStatus(response);
        ApiResponse<Boolean> result = new ApiResponse<Boolean>();
        result.setStatus(status);
        // The data only mirrors the status's success flag; nothing else is read from the reply.
        result.setData(status.isSuccess());
        return result;
    }
}
