package com.jalnedex.edgehvac.stubs;

import com.google.common.eventbus.Subscribe;
import com.jalnedex.edgehvac.core.device.WritePropertyCommand;

/**
 * STAND-IN for the devices, a host these machines lack. Subscribed on the event bus, it takes each
 * WritePropertyCommand as a device would: prints it, and makes each written property's staged
 * value its value. A capability write (one with a "capabilityId" expand) is printed only.
 */
public class DeviceStandIn {

    @Subscribe
    public void write(WritePropertyCommand command) {
        System.out.println("device write: " + command);
        if (command.getExpands().containsKey("capabilityId")) {
            return;
        }
        command.getProperties().values().forEach(property -> property.setValue(property.getSValue()));
    }
}
