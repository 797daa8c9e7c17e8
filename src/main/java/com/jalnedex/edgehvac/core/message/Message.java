/*
 * Anything carrying a message id and a timestamp, both as strings.
 */
package com.jalnedex.edgehvac.core.message;

/**
 * 消息
 */
public interface Message {

    String getMessageId();

    String getTimestamp();
}
