/*
 * Keeps process-wide static state: one lazily built Room database, plus in-memory caches of the
 * contact centers, validators and line aliases read from it. Each Get method fills its cache on
 * first use. After that it returns the same object until the matching Reload method replaces it.
 * Reload methods build a new collection and swap the reference, so lists or maps already handed
 * out keep the old data.
 */
package cz.solvilia.iris.context;

import android.content.Context;

import androidx.room.Room;

import cz.solvilia.iris.AppDatabase;
import cz.solvilia.iris.contactcenters.ContactCenter;
import cz.solvilia.iris.contactcenters.ContactCenterEntity;
import cz.solvilia.iris.filtering.VehicleFilter;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.validators.database.Validator;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class AppContext {
    private static AppDatabase mDatabase;
    private static List<ContactCenter> mContactCenters;
    private static List<Validator> mValidators;
    private static ConcurrentHashMap<Integer, LineAlias> mLineAliases;
    private static ConcurrentHashMap<String, LineAlias> mLineAliasesByName;

    public static boolean IsAuthenticated;
    public static VehicleFilter GlobalFilter;

    public static AppDatabase GetDatabase(Context context)
    {
        // The database is built once per process with the first Context passed in. Main-thread
        // queries are allowed because the getters read synchronously and are called from fragment
        // lifecycle methods. A schema version change drops the stored data instead of migrating
        // it.
        if (mDatabase == null)
            mDatabase = Room.databaseBuilder(context, AppDatabase.class, "dpmbinfo")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();

        return mDatabase;
    }

    public static List<ContactCenter> GetContactCenters(Context context)
    {
        if (mContactCenters == null)
            ReloadContactCenters(context);

        return mContactCenters;
    }

    public static List<Validator> GetValidators(Context context)
    {
        if (mValidators == null)
            ReloadValidators(context);

        return mValidators;
    }

    public static ConcurrentHashMap<Integer, LineAlias> GetLineAliases(Context context)
    {
        if (mLineAliases == null)
            ReloadLineAliases(context);

        return mLineAliases;
    }

    public static ConcurrentHashMap<String, LineAlias> GetLineAliasesByName(Context context)
    {
        // If either alias map is null, both are reloaded, since ReloadLineAliases fills the two
        // maps together.
        if (mLineAliasesByName == null)
            ReloadLineAliases(context);

        return mLineAliasesByName;
    }

    public static void ReloadLineAliases(Context context)
    {
        ConcurrentHashMap<Integer, LineAlias> lineAliases = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, LineAlias> lineAliasesByName = new ConcurrentHashMap<>();

        // Duplicate keys keep the last alias read. For example, two aliases with the same LineName
        // both get added, and the second one replaces the first in lineAliasesByName.
        for (LineAlias alias : GetDatabase(context).lineAliasDao().getLineAliases())
        {
            lineAliases.put(alias.LineId, alias);
            lineAliasesByName.put(alias.LineName, alias);
        }
        // Both maps are filled locally and assigned only at the end, so a getter returns either
        // the old maps or fully built new ones, not maps this method is still filling.
        mLineAliases = lineAliases;
        mLineAliasesByName = lineAliasesByName;
    }

    public static void ReloadContactCenters(Context context)
    {
        // Each stored entity is converted with toContactCenter into a newly collected list, so
        // lists returned to earlier callers do not change.
        mContactCenters = GetDatabase(context)
                .contactCenterDao()
                .getContactCenters()
                .stream()
                .map(ContactCenterEntity::toContactCenter)
                .collect(Collectors.toList());
    }

    public static void ReloadValidators(Context context) {
        mValidators = GetDatabase(context)
                .validatorDao()
                .getValidators();
    }
}
