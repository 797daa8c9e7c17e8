/*
 * A property's data type; typeOf builds its enum and boolean kinds.
 */
package com.jalnedex.edgehvac.core.metadata;

/**
 * 物模型数据类型
 */
public interface MetaDataType {

    String getType();

    ValidateResult validate(Object value);
}
