package com.jalnedex.edgehvac.hvac.common;

/**
 * 运行模式；toStr() 是设备模式枚举所用的 key（或 key 的一部分）
 */
public enum ModeType {
    REFRIGERATION("cool"),
    HEATING("heat"),
    VENTILATE("vent"),
    DEHUMIDITY("dry");

    private final String str;

    ModeType(String str) {
        this.str = str;
    }

    public String toStr() {
        return str;
    }

    /**
     * Dehumidifying runs on the cooling side; every other mode is its own main mode.
     */
    public ModeType getMain() {
        return this == DEHUMIDITY ? REFRIGERATION : this;
    }
}
