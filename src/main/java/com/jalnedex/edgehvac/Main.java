/*
 * Reads the site JSON named by the only argument into ReallinksEventBus, registers DeviceStandIn
 * on the event bus, and then opens or closes both controllers once, by the loaded system switch.
 * It then loops forever through PolicyManage. The switch is read again on each pass, so a later
 * change only picks between the running and stop groups; the controllers are not opened or closed
 * again.
 */
package com.jalnedex.edgehvac;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.core.utils.EventBusUtil;
import com.jalnedex.edgehvac.hvac.business.Controller;
import com.jalnedex.edgehvac.hvac.business.EnergyController;
import com.jalnedex.edgehvac.hvac.business.HMIController;
import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.common.model.SystemState;
import com.jalnedex.edgehvac.hvac.computation.policy.PolicyManage;
import com.jalnedex.edgehvac.stubs.DeviceStandIn;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the controller on a site file: its devices go into ReallinksEventBus and their
 * controllers, the controllers open (or close, when the system switch is off), then the policy
 * groups run every few seconds until stopped.
 */
public class Main {

    /**
     * Pause after each pass. The pass's own running time adds to it, so passes start at least five
     * seconds apart.
     */
    private static final long PERIOD_MS = 5000;

    public static void main(String[] args) throws InterruptedException {
        // Exit status 2 is for wrong usage, and 1 below is for a site file that cannot be read or
        // parsed.
        if (args.length != 1) {
            System.err.println("usage: Main <site file>");
            System.exit(2);
        }
        XLog.init(LogLevel.ALL);
        try {
            // Jackson's parse errors are IOExceptions and reach the catch. A missing or unknown
            // "mode" throws an unchecked exception that leaves main.
            load(new File(args[0]));
        } catch (IOException e) {
            System.err.println("cannot read site file " + args[0] + ": " + e.getMessage());
            System.exit(1);
        }
        // Registered before the controllers open or close, so the commands those calls post
        // already have a receiver.
        EventBusUtil.register(new DeviceStandIn());

        EnergyController energyController = ReallinksEventBus.getEnergyController();
        HMIController hmiController = ReallinksEventBus.getHMIController();
        if (ReallinksEventBus.getSystemState() == SystemState.ON) {
            energyController.open(ReallinksEventBus.getCurrentModeType());
            hmiController.open(ReallinksEventBus.getCurrentModeType());
        } else {
            energyController.close();
            hmiController.close();
        }

        PolicyManage policyManage = PolicyManage.getInstance();
        while (true) {
            // The global and protect groups run on every pass whatever the switch, then exactly
            // one of the running or stop groups.
            policyManage.executeGlobalRule();
            policyManage.executeProtectRule();
            if (ReallinksEventBus.getSystemState() == SystemState.ON) {
                policyManage.executeRunningRule();
            } else {
                policyManage.executeStopRule();
            }
            Thread.sleep(PERIOD_MS);
        }
    }

    /**
     * Sets the mode and the system switch, and puts every device into ReallinksEventBus and into
     * the controller its "controller" names; a device without one is only a bind target.
     */
    static void load(File siteFile) throws IOException {
        JsonNode site = new ObjectMapper().readTree(siteFile);
        // The value must be a ModeType constant name such as REFRIGERATION, not its toStr form
        // "cool". When "mode" is absent, get returns null and asText throws.
        ReallinksEventBus.setCurrentModeType(ModeType.valueOf(site.get("mode").asText()));
        // A missing "switch" reads as false and gives OFF.
        ReallinksEventBus.setSystemState(site.path("switch").asBoolean() ? SystemState.ON : SystemState.OFF);

        // Keys are the controllers' types, "energy" and "hmi", which is what a device's
        // "controller" field must name.
        Map<String, Controller> controllers = new HashMap<>();
        controllers.put(ReallinksEventBus.getEnergyController().getControllerType(), ReallinksEventBus.getEnergyController());
        controllers.put(ReallinksEventBus.getHMIController().getControllerType(), ReallinksEventBus.getHMIController());
        for (JsonNode node : site.path("devices")) {
            Device device = Device.of(node);
            // A repeated deviceId replaces the earlier device in this map.
            ReallinksEventBus.getDevices().put(device.getDeviceId(), device);
            Controller controller = controllers.get(node.path("controller").asText());
            if (controller != null) {
                controller.addDevice(device);
            }
        }
    }
}
