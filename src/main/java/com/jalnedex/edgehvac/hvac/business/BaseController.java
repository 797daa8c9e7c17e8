/*
 * Gives each controller its own device map plus the shared switch-on, switch-off and mode steps,
 * built from Controller's setSwitch, setMode and syncMode. open acts on every device, while
 * syncRunProperties skips devices whose "modes" exclude the current mode. Stopping does the same
 * as closing.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.hvac.business.scene.Scene;
import com.jalnedex.edgehvac.hvac.common.ModeType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the energy and HMI controllers share: their own device map, switched on, off and to a mode
 * through Controller's helpers.
 */
abstract class BaseController extends Controller {

    /**
     * getDevices returns this map live, so callers such as Fixtures.clearDevices change it
     * directly.
     */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    @Override
    public void createBaseSceneConfig() {
        setCurrentScene(new Scene());
    }

    @Override
    public void syncRunProperties() {
        // The mode's toStr, for example "cool", is used both for the availability test and as the
        // mode passed to syncMode.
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
    protected void updateDeviceState(Device device, Boolean bool) {
        setSwitch(device, bool);
    }
}
