/*
 * Gives tests devices written as lenient JSON and a subscriber that records every
 * WritePropertyCommand posted on the shared event bus. Guava's EventBus delivers on the posting
 * thread, so the lists are filled before a control call returns. The controllers and the device
 * map are static, so tests call clearDevices and clear between cases.
 */
package com.jalnedex.edgehvac;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.Subscribe;
import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.core.device.WritePropertyCommand;
import com.jalnedex.edgehvac.core.utils.EventBusUtil;
import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: devices from short JSON, and every WritePropertyCommand posted on the event bus,
 * with "deviceId propertyId=staged value" taken at the moment it was posted.
 */
public class Fixtures {

    /**
     * The mode enum used across tests: keys cool, heat, vent and auto_cool with values 1 to 4.
     */
    public static final String MODES = "{type:'enum',elements:[{value:'1',key:'cool',text:'Cool'},{value:'2',key:'heat',text:'Heat'},"
            + "{value:'3',key:'vent',text:'Vent'},{value:'4',key:'auto_cool',text:'Auto cool'}]}";

    /**
     * Accepts single quotes and bare field names, so device JSON can sit inside Java strings
     * without escaping.
     */
    private static final ObjectMapper LENIENT = new ObjectMapper()
            .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true)
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

    static {
        XLog.init(LogLevel.ALL);
    }

    public final List<WritePropertyCommand> commands = new CopyOnWriteArrayList<>();
    public final List<String> writes = new CopyOnWriteArrayList<>();

    public Fixtures() {
        // Registering here means an instance records commands from the moment it exists.
        EventBusUtil.register(this);
    }

    @Subscribe
    public void take(WritePropertyCommand command) {
        commands.add(command);
        command.getProperties().values().forEach(property -> writes.add(command.getDeviceId() + " " + property.getId() + "=" + property.getSValue()));
    }

    public void clear() {
        commands.clear();
        writes.clear();
    }

    /**
     * Empties ReallinksEventBus's device map and both controllers' maps.
     */
    public static void clearDevices() {
        ReallinksEventBus.getDevices().clear();
        ReallinksEventBus.getHMIController().getDevices().clear();
        ReallinksEventBus.getEnergyController().getDevices().clear();
    }

    public static Device device(String json) {
        try {
            return Device.of(LENIENT.readTree(json));
        } catch (IOException e) {
            // Wrapped as unchecked so tests can build devices inline in expressions.
            throw new UncheckedIOException(e);
        }
    }
}
