/*
 * Drives Controller's static write helpers and the HMI controller's switch, mode, open and close
 * methods on devices built from lenient JSON, then checks the commands Fixtures captured. Property
 * values keep what the JSON loaded, so every call compares against that value, and repeated calls
 * can write the same thing twice. The controllers are static singletons, so each test starts with
 * cleared captures and device maps.
 */
package com.jalnedex.edgehvac.hvac.business;

import com.jalnedex.edgehvac.Fixtures;
import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.core.device.WritePropertyCommand;
import com.jalnedex.edgehvac.core.metadata.PropertyMetadata;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.jalnedex.edgehvac.Fixtures.MODES;
import static com.jalnedex.edgehvac.Fixtures.device;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ControllerTest {

    /**
     * JUnit creates a new test instance per test, so each test reads its own Fixtures lists.
     */
    private final Fixtures bus = new Fixtures();
    private final HMIController hmi = ReallinksEventBus.getHMIController();

    @BeforeEach
    void clear() {
        bus.clear();
        Fixtures.clearDevices();
    }

    private static PropertyMetadata property(Device device, String id) {
        // get throws when the JSON has no property with that id.
        return device.getPropertyMetadataWithId(id).get();
    }

    @Test
    void eachPropertyKindPostsOneCommandWithTheStagedValue() {
        Device device = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'switch',value:false,writable:true},"
                + "{id:'mode',value:'1',writable:true,type:" + MODES + "},{id:'tempSet',value:26,writable:true},"
                + "{id:'valves',value:['1','0','1'],writable:true}]}");

        // One call per helper kind: boolean, enum by key, number, and one element of an array.
        Controller.controlBoolTypeProperty(device, property(device, "switch"), true);
        Controller.controlEnumTypeProperty(device, property(device, "mode"), "heat");
        Controller.controlNumTypeProperty(device, property(device, "tempSet"), 24);
        Controller.controlArrayTypeProperty(device, property(device, "valves"), "1", 1);

        // heat maps to 2 through MODES. For valves, setting element 1 of ['1','0','1'] to '1' is
        // expected to stage 7.
        assertEquals(asList("ac-1 switch=true", "ac-1 mode=2", "ac-1 tempSet=24", "ac-1 valves=7"), bus.writes);
        assertEquals("modbus", bus.commands.get(0).getProtocol().getName());
        assertNull(bus.commands.get(0).getReferDeviceId());
        // Only the staged value changes; the current value stays as loaded.
        assertEquals(false, property(device, "switch").getValue());
    }

    @Test
    void nothingIsPostedForAnUnchangedValueAReadOnlyPropertyOrADeviceInError() {
        Device device = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'switch',value:false,writable:true},"
                + "{id:'mode',value:'1',writable:true,type:" + MODES + "},{id:'tempSet',value:26}]}");
        Device broken = device("{deviceId:'ac-2',protocol:'modbus',code:3,properties:[{id:'switch',value:false,writable:true},"
                + "{id:'mode',value:'1',writable:true,type:" + MODES + "}]}");

        // switch is already false and mode '1' is already cool, tempSet lacks "writable", and
        // broken has code 3, so none of these may post.
        Controller.controlBoolTypeProperty(device, property(device, "switch"), false);
        Controller.controlEnumTypeProperty(device, property(device, "mode"), "cool");
        Controller.controlNumTypeProperty(device, property(device, "tempSet"), 24);
        Controller.controlBoolTypeProperty(broken, property(broken, "switch"), true);
        Controller.controlEnumTypeProperty(broken, property(broken, "mode"), "heat");

        assertTrue(bus.writes.isEmpty());
    }

    @Test
    void aBoundPropertyGoesOutWithTheBoundDevicesProtocol() {
        // The bound device goes into the global map, and the command expected below carries its
        // bacnet protocol.
        ReallinksEventBus.getDevices().put("gateway-1", device("{deviceId:'gateway-1',protocol:'bacnet'}"));
        Device unit = device("{deviceId:'energy-1',protocol:'modbus',"
                + "metaExpands:{bind:{relevancy:[{deviceId:'gateway-1',sPropertyId:'switch'}]}},"
                + "properties:[{id:'switch',value:false,writable:true},{id:'otherSwitch',value:false,writable:true}]}");

        // switch is named in the bind relevancy and goes out through gateway-1. otherSwitch is not
        // named there and goes directly with the unit's own protocol.
        Controller.controlBoolTypeProperty(unit, property(unit, "switch"), true);
        Controller.controlBoolTypeProperty(unit, property(unit, "otherSwitch"), true);

        WritePropertyCommand bound = bus.commands.get(0);
        assertEquals(asList("bacnet", "energy-1", "gateway-1"), asList(bound.getProtocol().getName(), bound.getDeviceId(), bound.getReferDeviceId()));
        WritePropertyCommand direct = bus.commands.get(1);
        assertEquals(asList("modbus", "energy-1", null), asList(direct.getProtocol().getName(), direct.getDeviceId(), direct.getReferDeviceId()));
    }

    @Test
    void aBooleanCapabilitySendsTheTypesValueOnlyWhenItChanges() {
        Device device = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'func',value:{sleep:'0'},writable:true,"
                + "capabilities:{sleep:{type:'boolean',trueValue:'1',falseValue:'0'}}}]}");

        // true stages trueValue '1' against the current '0'. false matches the unchanged '0', so
        // only one command is expected.
        Controller.controlCapabilitie(device, property(device, "func"), "sleep", true);
        Controller.controlCapabilitie(device, property(device, "func"), "sleep", false);

        assertEquals(1, bus.commands.size());
        assertEquals("sleep", bus.commands.get(0).getExpands().get("capabilityId"));
        assertEquals("1", bus.commands.get(0).getExpands().get("csvalue"));
    }

    @Test
    void switchFollowsFeedbackWhereThereIsOne() {
        Device withFeedback = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'switch',value:false,writable:true},{id:'switchFdbk',value:true}]}");
        Device plain = device("{deviceId:'ac-2',protocol:'modbus',properties:[{id:'switch',value:false,writable:true},"
                + "{id:'subswitch',value:false,writable:true},{id:'switchFdbk',value:null,writable:true}]}");

        // ac-1's feedback is already true, so only turning it off writes. ac-2's feedback is null,
        // so its switch value false is compared instead, and its subswitch is written too.
        hmi.setSwitch(withFeedback, true);
        hmi.setSwitch(withFeedback, false);
        hmi.setSwitch(plain, true);

        assertEquals(asList("ac-1 switch=false", "ac-2 switch=true", "ac-2 subswitch=true"), bus.writes);
    }

    @Test
    void setModeWritesTheModeAndItsFlags() {
        Device device = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'mode',value:'2',writable:true,type:" + MODES + "},"
                + "{id:'coolMode',value:false,writable:true},{id:'heatMode',value:true,writable:true},{id:'ventMode',value:false,writable:true}]}");

        // Mode heat (2) becomes cool (1), and coolMode and heatMode flip. ventMode is already
        // false, so it is not written.
        hmi.setMode(device, ModeType.REFRIGERATION);

        assertEquals(asList("ac-1 mode=1", "ac-1 coolMode=true", "ac-1 heatMode=false"), bus.writes);
    }

    @Test
    void syncModeComparesWithTheFeedback() {
        Device device = device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'mode',value:'2',writable:true,type:" + MODES + "},"
                + "{id:'modeFdbk',value:'4',type:" + MODES + "},{id:'coolMode',value:false,writable:true}]}");

        // Feedback '4' is auto_cool. The expected writes show syncMode counting it as cool and
        // writing only coolMode, and syncModeWithOutContains writing mode 1 and coolMode. The key
        // array auto and cool leads to mode 4.
        hmi.syncMode(device, "cool");
        hmi.syncModeWithOutContains(device, "cool");
        hmi.syncMode(device, new String[]{"auto", "cool"});

        assertEquals(asList("ac-1 coolMode=true", "ac-1 mode=1", "ac-1 coolMode=true", "ac-1 mode=4"), bus.writes);
    }

    @Test
    void controllersOpenAndCloseTheirDevices() {
        EnergyController energy = ReallinksEventBus.getEnergyController();
        energy.addDevice(device("{deviceId:'energy-1',protocol:'modbus',properties:[{id:'switch',value:false,writable:true}]}"));
        hmi.addDevice(device("{deviceId:'ac-1',protocol:'modbus',properties:[{id:'switch',value:true,writable:true},"
                + "{id:'mode',value:'2',writable:true,type:" + MODES + "}]}"));

        // ac-1 is already on, so opening it writes only the mode, heat 2 to cool 1. energy-1 has
        // no mode property, so opening it writes only its switch.
        energy.open(ModeType.REFRIGERATION);
        hmi.open(ModeType.REFRIGERATION);
        energy.close();
        hmi.close();

        // Nothing applies the writes here, so energy-1 is still off when it is closed.
        assertEquals(asList("energy-1 switch=true", "ac-1 mode=1", "ac-1 switch=false"), bus.writes);
    }
}
