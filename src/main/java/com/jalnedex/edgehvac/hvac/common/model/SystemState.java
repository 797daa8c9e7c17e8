/*
 * The system switch; Main runs the running group on ON and the stop group on OFF.
 */
package com.jalnedex.edgehvac.hvac.common.model;

/**
 * 系统总开关
 */
public enum SystemState {
    ON,
    OFF
}
