package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import cz.solvilia.iris.contactcenters.ContactCenterEntity;
import cz.solvilia.iris.kordisphonebook.PhoneNumber;
import cz.solvilia.iris.messages.Dispatcher;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.StopMode;
import cz.solvilia.iris.validators.database.Validator;

@RunWith(IrisTestRunner.class)
public class AppDatabaseTest {

    private final AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    /**
     * Gives each field of item number k its own value; the b-th boolean is bit k of b, so over four
     * items no two boolean columns hold the same values.
     */
    private static <T> T filled(Class<T> type, int k) throws Exception {
        T item = type.getDeclaredConstructor().newInstance();
        int i = 0, b = 0;
        for (Field f : fields(type)) {
            i++;
            if (f.getType() == int.class) f.setInt(item, k * 100 + i);
            else if (f.getType() == double.class) f.setDouble(item, k * 100 + i + 0.25);
            else if (f.getType() == boolean.class) f.setBoolean(item, ((++b >> k) & 1) == 1);
            else f.set(item, f.getName() + k);
        }
        return item;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
        }
        return fields;
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        for (Field f : fields(expected.getClass())) {
            assertEquals(expected.getClass().getSimpleName() + "." + f.getName(), f.get(expected), f.get(actual));
        }
    }

    private static <T> void storesAndReads(Class<T> type, Consumer<List<T>> insertAll, Supplier<List<T>> getAll,
                                           Function<T, T> getOne, Consumer<T> delete, Runnable clear) throws Exception {
        List<T> items = new ArrayList<>();
        for (int k = 0; k < 4; k++) items.add(filled(type, k));
        insertAll.accept(items);

        List<T> stored = getAll.get();
        assertEquals(items.size(), stored.size());
        for (int k = 0; k < items.size(); k++) {
            assertSameFields(items.get(k), stored.get(k));
            assertSameFields(items.get(k), getOne.apply(items.get(k)));
        }
        delete.accept(items.get(0));
        assertNull(getOne.apply(items.get(0)));
        assertEquals(items.size() - 1, getAll.get().size());
        clear.run();
        assertEquals(0, getAll.get().size());
    }

    @Test
    public void everyTableStoresAndReadsEveryField() throws Exception {
        var posts = db.postDao();
        storesAndReads(Post.class, posts::insertAll, posts::getPosts,
                p -> posts.getPostsByStopID(p.StopID).stream().findFirst().orElse(null), posts::delete, posts::clearPosts);
        var evidence = db.evidenceItemDao();
        storesAndReads(EvidenceItem.class, evidence::insertAll, evidence::getEvidence,
                e -> evidence.getEvidenceItem(e.VehicleID), evidence::delete, evidence::clearEvidence);
        var aliases = db.lineAliasDao();
        storesAndReads(LineAlias.class, aliases::insertAll, aliases::getLineAliases,
                a -> aliases.getAlias(a.LineId), aliases::delete, aliases::clearAliases);
        var modes = db.stopModeDao();
        storesAndReads(StopMode.class, modes::insertAll, modes::getStopMode,
                m -> modes.getStopMode(m.Code), modes::delete, modes::clearStopModes);
        var centres = db.contactCenterDao();
        storesAndReads(ContactCenterEntity.class, centres::insertAll, centres::getContactCenters,
                c -> centres.getContactCenter(c.Id), centres::delete, centres::clearContactCenters);
        var validators = db.validatorDao();
        storesAndReads(Validator.class, validators::insertAll, validators::getValidators,
                v -> validators.getValidators(v.Id), validators::delete, validators::clearValidators);
        var phoneNumbers = db.phoneNumberDao();
        storesAndReads(PhoneNumber.class, phoneNumbers::insertAll, phoneNumbers::getPhoneNumbers,
                n -> phoneNumbers.getPhoneNumber(n.Name), phoneNumbers::delete, phoneNumbers::clearPhoneNumbers);
        var dispatchers = db.dispatcherDao();
        storesAndReads(Dispatcher.class, dispatchers::insertAll, dispatchers::getDispatchers,
                d -> dispatchers.getDispatcher(d.DispatcherID), dispatchers::delete, dispatchers::clearDispatchers);
    }

    @Test
    public void aRepeatedIdReplacesTheEarlierEvidenceAndContactCentreRow() throws Exception {
        EvidenceItem vehicle = filled(EvidenceItem.class, 0), sameVehicle = filled(EvidenceItem.class, 1);
        sameVehicle.VehicleID = vehicle.VehicleID;
        db.evidenceItemDao().insertAll(List.of(vehicle, sameVehicle));
        assertEquals(1, db.evidenceItemDao().getEvidence().size());
        assertSameFields(sameVehicle, db.evidenceItemDao().getEvidenceItem(vehicle.VehicleID));

        ContactCenterEntity centre = filled(ContactCenterEntity.class, 0), sameCentre = filled(ContactCenterEntity.class, 1);
        sameCentre.Id = centre.Id;
        db.contactCenterDao().insertAll(List.of(centre, sameCentre));
        assertEquals(1, db.contactCenterDao().getContactCenters().size());
        assertSameFields(sameCentre, db.contactCenterDao().getContactCenter(centre.Id));
    }
}
