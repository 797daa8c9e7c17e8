package com.jalnedex.edgehvac.core.metadata;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnedex.edgehvac.core.metadata.types.BooleanType;
import com.jalnedex.edgehvac.core.metadata.types.EnumType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备属性：当前值 value，待下发的值 sValue
 */
@Getter
@ToString(of = {"id", "value", "sValue"})
public class PropertyMetadata {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String id;
    @Setter
    private Object value;
    @Setter
    private Object sValue;
    private boolean writable;
    private MetaDataType metaDataType;
    private final Map<String, CapacityMetadata> capabilities = new LinkedHashMap<>();

    /**
     * "id" is required; "value" is read as plain Java (Boolean, number, String, List or Map), a
     * missing "writable" is false, and "type" and each capability are read by typeOf.
     */
    public static PropertyMetadata of(JsonNode jsonNode) {
        PropertyMetadata property = new PropertyMetadata();
        property.id = jsonNode.get("id").asText();
        property.value = MAPPER.convertValue(jsonNode.get("value"), Object.class);
        property.writable = jsonNode.path("writable").asBoolean();
        property.metaDataType = typeOf(jsonNode.path("type"));
        jsonNode.path("capabilities").fields().forEachRemaining(entry ->
                property.capabilities.put(entry.getKey(), new CapacityMetadata(entry.getKey(), typeOf(entry.getValue()))));
        return property;
    }

    /**
     * An "enum" or "boolean" type node gives its type; anything else gives null.
     */
    static MetaDataType typeOf(JsonNode jsonNode) {
        switch (jsonNode.path("type").asText()) {
            case EnumType.TYPE:
                return EnumType.of(jsonNode);
            case BooleanType.TYPE:
                return BooleanType.of(jsonNode);
            default:
                return null;
        }
    }
}
