/*
 * The controller a device joins with "controller":"energy". Its two helpers write a boolean
 * property by id and do nothing for a device without that property.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;

/**
 * 能源设备控制器（机组、水泵）
 */
public class EnergyController extends BaseController {

    @Override
    public String getControllerType() {
        return "energy";
    }

    public void setOtherSwitch(Device device, Boolean bool) {
        device.getPropertyMetadataWithId("otherSwitch").ifPresent(property -> controlBoolTypeProperty(device, property, bool));
    }

    public void setPumpSetRate(Device device, Boolean bool) {
        device.getPropertyMetadataWithId("pumpSetRate").ifPresent(property -> controlBoolTypeProperty(device, property, bool));
    }
}
