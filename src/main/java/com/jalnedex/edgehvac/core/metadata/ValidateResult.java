package com.jalnedex.edgehvac.core.metadata;

/**
 * What MetaDataType.validate returns; no type validates yet, so nothing reads it.
 */
public class ValidateResult {
}
