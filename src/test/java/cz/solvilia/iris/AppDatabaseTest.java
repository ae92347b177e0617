/*
 * Runs Room against an in-memory database under Robolectric. For two entities, two items filled by
 * reflection with different values but the same key are inserted. The test then checks that one
 * row is left and that it holds every public field of the later item.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import cz.solvilia.iris.contactcenters.ContactCenterEntity;
import cz.solvilia.iris.models.EvidenceItem;

@RunWith(IrisTestRunner.class)
public class AppDatabaseTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own empty database.
     * Main-thread queries are allowed because the DAOs are called directly.
     */
    private final AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    /** Gives each field of item number k its own value; the b-th boolean is bit k of b. */
    private static <T> T filled(Class<T> type, int k) throws Exception {
        // Needs a no-argument constructor. Only public instance fields are filled.
        T item = type.getDeclaredConstructor().newInstance();
        int i = 0, b = 0;
        for (Field f : fields(type)) {
            i++;
            // Example: for item k = 1, a third field of type int gets 103, and a double in that
            // place would get 103.25. Any other type gets the field name followed by k, which
            // suits String fields.
            if (f.getType() == int.class) f.setInt(item, k * 100 + i);
            else if (f.getType() == double.class) f.setDouble(item, k * 100 + i + 0.25);
            else if (f.getType() == boolean.class) f.setBoolean(item, ((++b >> k) & 1) == 1);
            else f.set(item, f.getName() + k);
        }
        return item;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getFields returns public fields, inherited ones included; static ones are left out
        // below.
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
        }
        return fields;
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        for (Field f : fields(expected.getClass())) {
            // The message names the class and field, so a failure shows which column was not
            // stored or read back.
            assertEquals(expected.getClass().getSimpleName() + "." + f.getName(), f.get(expected), f.get(actual));
        }
    }

    @Test
    public void aRepeatedIdReplacesTheEarlierEvidenceAndContactCentreRow() throws Exception {
        EvidenceItem vehicle = filled(EvidenceItem.class, 0), sameVehicle = filled(EvidenceItem.class, 1);
        // Shares only the key, so every other field shows which of the two rows survived.
        sameVehicle.VehicleID = vehicle.VehicleID;
        db.evidenceItemDao().insertAll(List.of(vehicle, sameVehicle));
        // One row that matches the second item in every field shows that the later insert replaced
        // the earlier one.
        assertEquals(1, db.evidenceItemDao().getEvidence().size());
        assertSameFields(sameVehicle, db.evidenceItemDao().getEvidenceItem(vehicle.VehicleID));

        ContactCenterEntity centre = filled(ContactCenterEntity.class, 0), sameCentre = filled(ContactCenterEntity.class, 1);
        sameCentre.Id = centre.Id;
        db.contactCenterDao().insertAll(List.of(centre, sameCentre));
        assertEquals(1, db.contactCenterDao().getContactCenters().size());
        assertSameFields(sameCentre, db.contactCenterDao().getContactCenter(centre.Id));
    }
}
