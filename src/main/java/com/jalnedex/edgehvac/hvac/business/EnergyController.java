package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.hvac.business.scene.Scene;
import com.jalnedex.edgehvac.hvac.common.ModeType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 能源设备控制器（机组、水泵）
 */
public class EnergyController extends Controller {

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
        return "energy";
    }

    @Override
    protected void updateDeviceState(Device device, Boolean bool) {
        setSwitch(device, bool);
    }

    public void setOtherSwitch(Device device, Boolean bool) {
        device.getPropertyMetadataWithId("otherSwitch").ifPresent(property -> controlBoolTypeProperty(device, property, bool));
    }

    public void setPumpSetRate(Device device, Boolean bool) {
        device.getPropertyMetadataWithId("pumpSetRate").ifPresent(property -> controlBoolTypeProperty(device, property, bool));
    }
}
