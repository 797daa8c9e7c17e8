/*
 * Holds a boolean property type read from JSON, pairing true and false with the device's own
 * values. PropertyMetadata.typeOf builds it when a type node's "type" is "boolean", and validate
 * returns null for every value.
 */
package com.jalnedex.edgehvac.core.metadata.types;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnedex.edgehvac.core.metadata.MetaDataType;
import com.jalnedex.edgehvac.core.metadata.ValidateResult;
import lombok.Data;

/**
 * 布尔物模型：true 与 false 各自对应设备的取值
 */
@Data
public class BooleanType implements MetaDataType {

    /**
     * This must match the "type" text in a type node, because typeOf switches on that text.
     */
    public static final String TYPE = "boolean";

    private Object trueValue;
    private Object falseValue;

    /**
     * "trueValue" and "falseValue" are read as text; a missing one stays null.
     */
    public static BooleanType of(JsonNode jsonNode) {
        BooleanType metadata = new BooleanType();
        // asText keeps each value as text even when the JSON holds a number, so a trueValue of 1
        // becomes "1".
        metadata.setTrueValue(jsonNode.hasNonNull("trueValue") ? jsonNode.get("trueValue").asText() : null);
        metadata.setFalseValue(jsonNode.hasNonNull("falseValue") ? jsonNode.get("falseValue").asText() : null);
        return metadata;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public ValidateResult validate(Object value) {
        return null;
    }
}
