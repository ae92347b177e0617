/*
 * Checks how getVehicleCourseFormatted pads a course number to five digits and, when the flag is
 * true, wraps the first three digits in small tags.
 */
package cz.solvilia.iris.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import cz.solvilia.iris.IrisTestRunner;

@RunWith(IrisTestRunner.class)
public class VehicleHelperTest {

    @Test
    public void coursesArePaddedToFiveDigitsWithTheFirstThreeSmall() {
        assertEquals("99", VehicleHelper.getVehicleCourseFormatted(99, true));
        // 100 pads to "00100", and its first three digits go inside the small tags.
        assertEquals("<small>001</small>00", VehicleHelper.getVehicleCourseFormatted(100, true));
        assertEquals("<small>123</small>45", VehicleHelper.getVehicleCourseFormatted(12345, true));
        assertEquals("06701", VehicleHelper.getVehicleCourseFormatted(6701, false));
    }
}
