package com.jalnedex.edgehvac.core.common;

/**
 * A device's error state; code 0 is NONE, any other code is one the device reported.
 */
public class ErrorType {

    public static final ErrorType NONE = new ErrorType(0);

    public final int code;

    public ErrorType(int code) {
        this.code = code;
    }

    public boolean equal(ErrorType other) {
        return other != null && code == other.code;
    }
}
