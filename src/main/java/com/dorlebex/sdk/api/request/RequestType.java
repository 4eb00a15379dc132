/*
 * Names the request kinds that executeRequest calls pass in, such as VALIDATE_SDK and
 * LOAD_WATERFALL.
 */
package com.dorlebex.sdk.api.request;

public enum RequestType {
    GET_COUNTRY_CODE, LOAD_SDK_CONTENT, LOAD_PAINTER_STATIC_CONTENT, LOAD_PANDA_STATIC_CONTENT, VALIDATE_SDK, GET_SDK_RESOURCES, GET_STYLE, SEND_EVENT, LOAD_WATERFALL
}
