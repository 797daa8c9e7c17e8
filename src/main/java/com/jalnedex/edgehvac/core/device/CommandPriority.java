/*
 * Two priority levels a command can carry: default and highest.
 */
package com.jalnedex.edgehvac.core.device;

public enum CommandPriority {
    /**
     * 普通
     */
    PRIORITY_DEFAULT,

    /**
     * 最高
     */
    PRIORITY_HIGHEST
}
