// Part of the Fast Android Networking stand-in (see com.androidnetworking.AndroidNetworking).
package com.androidnetworking.error;

/**
 * Unlike the library's ANError, this one has no error code, body or detail.
 */
public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
