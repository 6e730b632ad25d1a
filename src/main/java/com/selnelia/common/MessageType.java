package com.selnelia.common;

/** The kinds of message the native side sends to Unity through {@link U3DInterface}. */
public enum MessageType {
    ON_LOGIN, ON_LOGOUT, ON_CHANGE_USER, ON_SHARE_RESULT
}
