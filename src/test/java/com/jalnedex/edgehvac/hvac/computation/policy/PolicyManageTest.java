/*
 * Tests for the policy manager obtained from PolicyManage.getInstance(), run against fixture
 * devices added to the event bus's controllers. Each test first empties the recorded writes and
 * the fixture devices, then sets the system on and the mode to cooling. Writes that policies send
 * are checked in order as "deviceId property=value" strings in bus.writes. Private state (the
 * runningRules and protectRules maps and EnergyPolicy's timer) is reached through reflection.
 */
package com.jalnedex.edgehvac.hvac.computation.policy;

import com.jalnedex.edgehvac.Fixtures;
import com.jalnedex.edgehvac.core.device.Device;
import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;
import com.jalnedex.edgehvac.hvac.common.ModeType;
import com.jalnedex.edgehvac.hvac.common.model.SystemState;
import com.jalnedex.edgehvac.hvac.computation.policy.action.EnergyPolicy;
import com.jalnedex.edgehvac.hvac.computation.policy.model.PolicyType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static com.jalnedex.edgehvac.Fixtures.MODES;
import static com.jalnedex.edgehvac.Fixtures.device;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PolicyManageTest {

    private static final String SPEEDS = "{type:'enum',elements:[{value:'0',key:'close',text:'Off'},{value:'1',key:'low',text:'Low'},{value:'2',key:'high',text:'High'}]}";

    private final Fixtures bus = new Fixtures();
    /**
     * Taken from getInstance rather than built per test, so clear() does not reset whatever the
     * manager holds; tests that depend on EnergyPolicy's timer call stop() first.
     */
    private final PolicyManage manage = PolicyManage.getInstance();

    @BeforeEach
    void clear() {
        bus.clear();
        Fixtures.clearDevices();
        ReallinksEventBus.setSystemState(SystemState.ON);
        ReallinksEventBus.setCurrentModeType(ModeType.REFRIGERATION);
    }

    /**
     * Looks only at fields declared on the owner's runtime class, not inherited ones; a wrong name
     * throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Stops the running rules (which clears EnergyPolicy's timer), runs them once to start it, backdates
     * it past its five minutes and runs them again.
     */
    private void runEnergyPolicyAfterItsWait() throws ReflectiveOperationException {
        manage.stop();
        manage.executeRunningRule();
        // The first run only starts EnergyPolicy's timer, so no device may be written yet.
        assertTrue(bus.writes.isEmpty());
        for (Object policy : ((Map<?, ?>) field(manage, "runningRules")).values()) {
            if (policy instanceof EnergyPolicy) {
                Field timer = EnergyPolicy.class.getDeclaredField("timestampOfEnergy");
                timer.setAccessible(true);
                // 300001 ms is one millisecond past the five-minute wait of 300000 ms, so the next
                // run finds the wait over.
                timer.set(policy, System.currentTimeMillis() - 300001);
            }
        }
        manage.executeRunningRule();
    }

    @Test
    void anAuxiliaryFanFollowsTheAirConditionersOfItsArea() {
        ReallinksEventBus.getHMIController().addDevice(device("{deviceId:'ac-1',protocol:'modbus',deviceExpands:{areaPath:'floor1/room1'},"
                + "properties:[{id:'switch',value:true,writable:true},{id:'windSpeedSet',value:'2',writable:true,type:" + SPEEDS + "},"
                + "{id:'tempSet',value:26,writable:true}]}"));
        ReallinksEventBus.getHMIController().addDevice(device("{deviceId:'aux-fan-1',protocol:'modbus',deviceExpands:{areaPath:'floor1/room1'},"
                + "metaExpands:{deviceType:'auxiliarySensor'},properties:[{id:'switch',value:false,writable:true},"
                + "{id:'mode',value:'2',writable:true,type:" + MODES + "},{id:'windSpeedSet',value:'0',writable:true,type:" + SPEEDS + "},"
                + "{id:'tempSet',value:24,writable:true}]}"));

        manage.executeRunningRule();

        // The fan is switched on, its mode goes from '2' to 1, and it takes the speed '2' and
        // setpoint 26 of ac-1 in the same area, in exactly this order.
        assertEquals(asList("aux-fan-1 switch=true", "aux-fan-1 mode=1", "aux-fan-1 windSpeedSet=2", "aux-fan-1 tempSet=26"), bus.writes);
    }

    @Test
    void energyPolicyActsOnSupplyTemperatureOnlyWhenCooling() throws ReflectiveOperationException {
        Device unit = device("{deviceId:'energy-1',protocol:'modbus',properties:[{id:'switch',value:true,writable:true},"
                + "{id:'otherSwitch',value:true,writable:true},{id:'pumpSetRate',value:false,writable:true},{id:'suTemp',value:5.0}]}");
        ReallinksEventBus.getEnergyController().addDevice(unit);

        runEnergyPolicyAfterItsWait();
        // While cooling, a supply temperature of 5.0 turns both switches off and leaves
        // pumpSetRate alone.
        assertEquals(asList("energy-1 switch=false", "energy-1 otherSwitch=false"), bus.writes);

        bus.clear();
        // With the same supply temperature, heating writes only pumpSetRate instead of the
        // switches.
        ReallinksEventBus.setCurrentModeType(ModeType.HEATING);
        runEnergyPolicyAfterItsWait();
        assertEquals(asList("energy-1 pumpSetRate=true"), bus.writes);
    }

    @Test
    void freezeProtectionIsEnabledOnceAndDisabled() throws ReflectiveOperationException {
        Map<?, ?> protectRules = (Map<?, ?>) field(manage, "protectRules");

        manage.enableRule(PolicyType.FREEZEPRO);
        manage.enableRule(PolicyType.FREEZEPRO);
        manage.enableRule(PolicyType.HEX);
        // Enabling FREEZEPRO twice still leaves one entry, and enabling HEX adds none to
        // protectRules.
        assertEquals(1, protectRules.size());

        manage.disableRule(PolicyType.FREEZEPRO);
        assertTrue(protectRules.isEmpty());
    }

    @Test
    void theSystemIsProtectedWhileAnyDeviceReportsAnError() {
        // A device carrying a code value is enough to set protection; replacing it with one that
        // has no code clears it on the next global run.
        ReallinksEventBus.getDevices().put("ac-1", device("{deviceId:'ac-1',code:7}"));
        manage.executeGlobalRule();
        assertTrue(manage.getIsProtected());

        ReallinksEventBus.getDevices().put("ac-1", device("{deviceId:'ac-1'}"));
        manage.executeGlobalRule();
        assertFalse(manage.getIsProtected());
    }
}
