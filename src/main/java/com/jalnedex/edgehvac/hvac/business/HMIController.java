package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.hvac.business.scene.Scene;
import com.jalnedex.edgehvac.hvac.common.ModeType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 人机界面设备控制器（空调、风机）
 */
public class HMIController extends Controller {

    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    @Override
    public void createBaseSceneConfig() {
        setCurrentScene(new Scene());
    }

    @Override
    public void syncRunProperties() {
        devices.values().stream().filter(device -> device.isAvailable(getCurrentModeType().toStr())).forEach(device -> {
            setSwitch(device, true);
            syncMode(device, getCurrentModeType().toStr());
        });
    }

    @Override
    public void close() {
        devices.values().forEach(device -> setSwitch(device, false));
    }

    @Override
    public void syncStopProperties() {
        close();
    }

    @Override
    public void changeScene(Scene scene) {
        setCurrentScene(scene);
    }

    @Override
    public void open(ModeType currentModeType) {
        devices.values().forEach(device -> {
            setSwitch(device, true);
            setMode(device, currentModeType);
        });
    }

    @Override
    public Map<String, Device> getDevices() {
        return devices;
    }

    @Override
    public String getControllerType() {
        return "hmi";
    }

    @Override
    protected void updateDeviceState(Device device, Boolean bool) {
        setSwitch(device, bool);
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
