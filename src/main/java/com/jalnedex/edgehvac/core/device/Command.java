/*
 * Abstract base for control commands carried as messages: subclasses supply the protocol, the
 * priority and a map of extra parameters, and the timestamp here is always null.
 */
package com.jalnedex.edgehvac.core.device;

import com.jalnedex.edgehvac.core.message.Message;
import com.jalnedex.edgehvac.core.metadata.Protocol;

import java.util.Map;

/**
 * 控制命令
 */
public abstract class Command implements Message {

    /**
     * 获取协议
     *
     */
    public abstract Protocol getProtocol();

    /**
     * 获取优先级
     *
     */
    public abstract CommandPriority getPriority();

    /**
     * 获取命令扩展参数
     *
     */
    public abstract Map<String, Object> getExpands();

    @Override
    public String getTimestamp() {
        return null;
    }
}
