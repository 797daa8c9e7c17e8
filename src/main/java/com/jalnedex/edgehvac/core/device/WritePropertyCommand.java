/*
 * Command asking a device to write property values, optionally naming a second device through
 * referDeviceId. One factory sets only the refer id and priority. The other sets message id,
 * device id, refer id and protocol, and leaves priority at its default.
 */
package com.jalnedex.edgehvac.core.device;

import com.jalnedex.edgehvac.core.metadata.Protocol;

public class WritePropertyCommand extends CommonCommand {

    /**
     * Separate from the inherited priority field: getPriority and toString read this one, so the
     * inherited field keeps its default.
     */
    private CommandPriority priority = CommandPriority.PRIORITY_DEFAULT;

    private String referDeviceId;

    public WritePropertyCommand() {
    }

    private WritePropertyCommand(final String referDeviceId, final CommandPriority priority) {
        this.referDeviceId = referDeviceId;
        this.priority = priority;
    }

    public static WritePropertyCommand of(final String referDeviceId, final CommandPriority priority) {
        return new WritePropertyCommand(referDeviceId, priority);
    }

    public void setReferDeviceId(final String referDeviceId) {
        this.referDeviceId = referDeviceId;
    }

    public String getReferDeviceId() {
        return referDeviceId;
    }

    public void setPriority(final CommandPriority priority) {
        this.priority = priority;
    }

    @Override
    public CommandPriority getPriority() {
        return priority;
    }

    /**
     * Assigns the inherited fields directly; properties are added afterwards with addProperty.
     */
    public static WritePropertyCommand of(String messageId,String deviceId,String referDeviceId,Protocol protocol) {
        WritePropertyCommand command = new WritePropertyCommand();
        command.messageId = messageId;
        command.deviceId = deviceId;
        command.protocol = protocol;
        command.referDeviceId = referDeviceId;
        return command;
    }


    @Override
    public String toString() {
        return "WritePropertyCommand{" +
                "protocol=" + protocol +
                ", properties=" + properties +
                ", expands=" + expands +
                ", messageId='" + messageId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", referDeviceId='" + referDeviceId + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }
}
