/*
 * Concrete command that extends Command directly rather than CommonCommand and holds its own
 * protocol, target device id, message id, priority and two concurrent maps of property metadata
 * and extension parameters. Its fields are protected and have no setters, so only subclasses or
 * code in the same package can fill them.
 */
package com.jalnedex.edgehvac.core.device;

import com.jalnedex.edgehvac.core.metadata.PropertyMetadata;
import com.jalnedex.edgehvac.core.metadata.Protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TcpCommand extends Command {

    protected Protocol protocol;

    protected Map<String, PropertyMetadata> properties = new ConcurrentHashMap<>();
    protected Map<String, Object> expands = new ConcurrentHashMap<>();

    protected String messageId;

    protected String deviceId;

    protected CommandPriority priority = CommandPriority.PRIORITY_DEFAULT;

    @Override
    public Protocol getProtocol() {
        return protocol;
    }

    @Override
    public Map<String, Object> getExpands() {
        return expands;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public Map<String, PropertyMetadata> getProperties() {
        return properties;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public CommandPriority getPriority() {
        return priority;
    }

    public void addProperty(PropertyMetadata property) {
        // A property whose id is already present replaces the earlier entry.
        properties.put(property.getId(), property);
    }

    public void addExpand(String key, Object value) {
        this.expands.put(key, value);
    }
}
