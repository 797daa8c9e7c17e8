/*
 * Loads site.json from the working directory and checks that each device reaches the global map
 * and its named controller. gateway-1 has no controller and appears only in the global map.
 */
package com.jalnedex.edgehvac;

import com.jalnedex.edgehvac.hvac.business.ReallinksEventBus;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MainTest {

    @Test
    void loadingTheSiteFilePutsEachDeviceIntoItsController() throws IOException {
        // The maps are static, so entries left by other tests are removed first.
        Fixtures.clearDevices();

        Main.load(new File("site.json"));

        assertEquals(new HashSet<>(Arrays.asList("ac-1", "ac-2", "aux-fan-1")), ReallinksEventBus.getHMIController().getDevices().keySet());
        assertEquals(new HashSet<>(Arrays.asList("energy-1")), ReallinksEventBus.getEnergyController().getDevices().keySet());
        assertEquals(new HashSet<>(Arrays.asList("ac-1", "ac-2", "aux-fan-1", "energy-1", "gateway-1")), ReallinksEventBus.getDevices().keySet());
    }
}
