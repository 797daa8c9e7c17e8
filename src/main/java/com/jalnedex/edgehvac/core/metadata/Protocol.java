package com.jalnedex.edgehvac.core.metadata;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The protocol a device speaks, by name (for example "modbus").
 */
@Getter
@AllArgsConstructor
public class Protocol {
    private final String name;

    @Override
    public String toString() {
        return name;
    }
}
