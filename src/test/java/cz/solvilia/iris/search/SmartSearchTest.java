/*
 * Checks the map's search box. Stops match by a substring that ignores accents and case, or by
 * word prefixes given in the name's order. Vehicles match by a course number with a leading zero,
 * and plausible vehicle ids offer a history row. results() reads the titles of the rows that
 * MapDriver.search returns.
 */
package cz.solvilia.iris.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.R;
import cz.solvilia.iris.map.MapDriver;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class SmartSearchTest {

    @Test
    public void stopsMatchByAccentFreeSubstringOrByWordPrefixes() throws Exception {
        // The stop is stored before the app starts so the search sees it. "zizkova" then finds it
        // without its accents.
        MapDriver.storeStops("[{\"StopID\": 2001, \"Name\": \"Kuřim, Žižkova\", \"Zone\": 310, \"Latitude\": 49.3, \"Longitude\": 16.53, \"IsPublic\": true}]");
        MapDriver d = MapDriver.start();
        assertEquals(List.of("Kuřim, Žižkova"), results(d, "zizkova"));
        assertEquals(List.of("Hlavní nádraží"), results(d, "NÁDRAŽÍ"));
        assertEquals(List.of("Hlavní nádraží"), results(d, "hl nad"));
        // Prefixes count only in the order of the name's words. A lone "hl" lists nothing.
        assertEquals(List.of(), results(d, "nad hl"));
        assertEquals(List.of(), results(d, "hl"));
    }

    @Test
    public void vehiclesMatchByCoursePrefixAndOtherPlausibleIdsOfferTheirHistory() {
        MapDriver d = MapDriver.start();
        d.waitForMarkers(VehicleInfo.class);
        List<String> line67 = d.activity.dataHelper.getAllVehicles().values().stream().filter(v -> v.LineID == 67)
                .map(v -> v.ID + " (Kurz 0" + v.ServiceId + ")").sorted().collect(Collectors.toList());
        assertEquals(line67, results(d, "067").stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of("1000 (historie vozu)"), results(d, "1000"));
        assertEquals(List.of("39999 (historie vozu)"), results(d, "39999"));
        assertEquals(List.of(), results(d, "0999"));
        assertEquals(List.of(), results(d, "40000"));
    }

    private static List<String> results(MapDriver d, String query) {
        return MapDriver.rows(d.search(query), R.id.searchResultItem);
    }
}
