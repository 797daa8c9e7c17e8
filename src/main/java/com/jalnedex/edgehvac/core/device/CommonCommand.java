/*
 * Shared state for concrete commands: protocol, target device id, message id, priority and two
 * concurrent maps, one of property metadata keyed by property id and one of extension parameters.
 * There are no setters, so subclasses assign the protected fields directly.
 */
package com.jalnedex.edgehvac.core.device;

import com.jalnedex.edgehvac.core.metadata.PropertyMetadata;
import com.jalnedex.edgehvac.core.metadata.Protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CommonCommand extends Command {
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

    /**
     * Keyed by the property's id, so adding a second property with the same id replaces the first.
     */
    public void addProperty(PropertyMetadata property) {
        properties.put(property.getId(), property);
    }

    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    public void addExpand(String key, Object value) {
        this.expands.put(key, value);
    }
}
