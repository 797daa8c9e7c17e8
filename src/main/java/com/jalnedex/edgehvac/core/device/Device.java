/*
 * Builds a device from one JSON node and answers lookups on it: a property by id, the protocol,
 * and entries of the two expand maps. Each lookup returns an Optional, so absent data gives empty
 * rather than null. isAvailable reads the "modes" list in the meta expands to tell whether the
 * device takes part in a given mode.
 */
package com.jalnedex.edgehvac.core.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnedex.edgehvac.core.common.ErrorType;
import com.jalnedex.edgehvac.core.metadata.PropertyMetadata;
import com.jalnedex.edgehvac.core.metadata.Protocol;
import lombok.Getter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 设备：属性、物模型扩展（metaExpands）与设备自身的扩展（deviceExpands）
 */
public class Device {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Getter
    private String deviceId;
    private Protocol protocol;
    @Getter
    private ErrorType errorType = ErrorType.NONE;
    @Getter
    private final List<PropertyMetadata> properties = new ArrayList<>();
    /**
     * Both maps start empty, so getMetaExpand, getDeviceExpand and isAvailable work for a node
     * without expands.
     */
    private Map<String, Object> metaExpands = new LinkedHashMap<>();
    private Map<String, Object> deviceExpands = new LinkedHashMap<>();

    /**
     * "deviceId" is required; a missing "code" leaves the device without error. Expands are read
     * as Jackson reads JSON: objects as LinkedHashMap, arrays as ArrayList.
     */
    @SuppressWarnings("unchecked")
    public static Device of(JsonNode jsonNode) {
        Device device = new Device();
        // A node without "deviceId" throws NullPointerException here.
        device.deviceId = jsonNode.get("deviceId").asText();
        // hasNonNull treats an explicit JSON null like a missing field.
        if (jsonNode.hasNonNull("protocol")) {
            device.protocol = new Protocol(jsonNode.get("protocol").asText());
        }
        if (jsonNode.hasNonNull("code")) {
            device.errorType = new ErrorType(jsonNode.get("code").asInt());
        }
        if (jsonNode.has("metaExpands")) {
            device.metaExpands = MAPPER.convertValue(jsonNode.get("metaExpands"), LinkedHashMap.class);
        }
        if (jsonNode.has("deviceExpands")) {
            device.deviceExpands = MAPPER.convertValue(jsonNode.get("deviceExpands"), LinkedHashMap.class);
        }
        // Properties keep file order, and a missing "properties" adds none.
        jsonNode.path("properties").forEach(node -> device.properties.add(PropertyMetadata.of(node)));
        return device;
    }

    public Optional<Protocol> getProtocol() {
        return Optional.ofNullable(protocol);
    }

    public Optional<PropertyMetadata> getPropertyMetadataWithId(String id) {
        // When two properties share an id, only the first is ever found.
        return properties.stream().filter(property -> property.getId().equals(id)).findFirst();
    }

    public Optional<Object> getMetaExpand(String key) {
        return Optional.ofNullable(metaExpands.get(key));
    }

    public Optional<Object> getDeviceExpand(String key) {
        return Optional.ofNullable(deviceExpands.get(key));
    }

    /**
     * Available in every mode unless the meta expand "modes" lists the modes it runs in.
     */
    public boolean isAvailable(String mode) {
        Object modes = metaExpands.get("modes");
        // For example, with "modes" ["cool","heat"], isAvailable("vent") is false and
        // isAvailable("cool") is true. A "modes" that is absent or not an array makes the device
        // available in every mode.
        return !(modes instanceof List) || ((List<?>) modes).contains(mode);
    }
}
