/*
 * Defines the seventeen policy kinds as a closed set of named constants.
 */
package com.jalnedex.edgehvac.hvac.computation.policy.model;

/**
 * Declaration order sets each constant's ordinal value.
 */
public enum PolicyType {
    FRESHAIRCO,
    FRESHAIRHE,
    ENERGY,
    HEX,
    HMI,
    HMIAUXILIARY,
    CAR,
    SPRAY,
    SUPPLIES,
    MS,
    INTELRUN,
    SH,
    WEATHER,
    RESTORE,
    PROTECT,
    FREEZEPRO,
    RESTART;
}
