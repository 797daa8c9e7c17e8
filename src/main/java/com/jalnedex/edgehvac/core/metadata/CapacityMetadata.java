package com.jalnedex.edgehvac.core.metadata;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Map;

/**
 * 属性的一项能力：其值是属性值（一个 map）中该能力 id 下的条目
 */
@AllArgsConstructor
public class CapacityMetadata {

    private final String id;

    @Getter
    private final MetaDataType metaDataType;

    /**
     * Null when the property's value is not a map.
     */
    public Object getValue(Object propertyValue) {
        return propertyValue instanceof Map ? ((Map<?, ?>) propertyValue).get(id) : null;
    }
}
