/*
 * The controller a device joins with "controller":"hmi". Its fan helpers pass switch and mode
 * straight to Controller. They write wind speed as an enum key and temperature as a number, and
 * skip a device that lacks the property.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;

/**
 * 人机界面设备控制器（空调、风机）
 */
public class HMIController extends BaseController {

    @Override
    public String getControllerType() {
        return "hmi";
    }

    public void setFanSwitch(Device fan, Boolean bool) {
        setSwitch(fan, bool);
    }

    public void setFanMode(Device fan, String mode) {
        setMode(fan, mode);
    }

    public void setFanWindSpeed(Device fan, String key) {
        fan.getPropertyMetadataWithId("windSpeedSet").ifPresent(property -> controlEnumTypeProperty(fan, property, key));
    }

    public void setFanTempSet(Device fan, Object value) {
        fan.getPropertyMetadataWithId("tempSet").ifPresent(property -> controlNumTypeProperty(fan, property, value));
    }
}
