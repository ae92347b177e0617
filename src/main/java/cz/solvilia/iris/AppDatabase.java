/*
 * Room database root that hands out one DAO per stored data set: evidence items, line aliases,
 * stops, stop modes, validators, dispatchers, contact centers and phone numbers. Callers reach
 * stored data only through these accessors.
 */
package cz.solvilia.iris;

import androidx.room.RoomDatabase;

import cz.solvilia.iris.contactcenters.ContactCenterDao;
import cz.solvilia.iris.kordisphonebook.PhoneNumberDao;
import cz.solvilia.iris.messages.DispatcherDao;
import cz.solvilia.iris.models.EvidenceItemDao;
import cz.solvilia.iris.models.LineAliasDao;
import cz.solvilia.iris.stops.PostDao;
import cz.solvilia.iris.stops.StopModeDao;
import cz.solvilia.iris.validators.database.ValidatorDao;

/**
 * Abstract, like each accessor, because Room generates the concrete subclass that implements them.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract EvidenceItemDao evidenceItemDao();
    public abstract LineAliasDao lineAliasDao();
    public abstract PostDao postDao();
    public abstract StopModeDao stopModeDao();
    public abstract ValidatorDao validatorDao();
    public abstract DispatcherDao dispatcherDao();
    public abstract ContactCenterDao contactCenterDao();
    public abstract PhoneNumberDao phoneNumberDao();
}
