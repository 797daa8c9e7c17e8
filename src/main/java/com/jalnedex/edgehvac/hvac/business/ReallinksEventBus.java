/*
 * Holds static state for the whole program: the current mode, the system switch, the device map
 * and the two controller singletons. Main.load writes the mode, switch and devices. Main's loop,
 * the policies and the tests read them through these getters.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.common.model.ProductService;
import com.jalnedex.edgehvac.hvac.common.model.SystemState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running system's state: mode, system switch, every device by id, and the two controllers,
 * created here once.
 */
public class ReallinksEventBus {

    private static final EnergyController ENERGY_CONTROLLER = new EnergyController();
    private static final HMIController HMI_CONTROLLER = new HMIController();
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();

    /**
     * Null until setCurrentModeType is called, so load must run before anything reads the mode.
     */
    private static volatile ModeType currentModeType;
    /**
     * Volatile so a switch set on one thread is seen on others. It starts OFF until load sets it.
     */
    private static volatile SystemState systemState = SystemState.OFF;
    private static volatile ProductService productService;

    public static ModeType getCurrentModeType() {
        return currentModeType;
    }

    public static void setCurrentModeType(ModeType modeType) {
        currentModeType = modeType;
    }

    public static SystemState getSystemState() {
        return systemState;
    }

    public static void setSystemState(SystemState state) {
        systemState = state;
    }

    public static ProductService getProductService() {
        return productService;
    }

    /**
     * The live map, not a copy; load and the tests put and clear entries in it.
     */
    public static Map<String, Device> getDevices() {
        return DEVICES;
    }

    public static EnergyController getEnergyController() {
        return ENERGY_CONTROLLER;
    }

    public static HMIController getHMIController() {
        return HMI_CONTROLLER;
    }
}
