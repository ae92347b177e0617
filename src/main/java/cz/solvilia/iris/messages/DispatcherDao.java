/*
 * Room data access for the Dispatcher table: bulk insert, delete by entity, clear all, list all
 * and lookup by ID.
 */
package cz.solvilia.iris.messages;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DispatcherDao {
    /**
     * ABORT makes a duplicate DispatcherID fail the call instead of overwriting the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<Dispatcher> dispatchers);

    @Delete
    void delete(Dispatcher dispatcher);

    @Query("DELETE FROM Dispatcher")
    void clearDispatchers();

    @Query("SELECT * FROM Dispatcher")
    List<Dispatcher> getDispatchers();

    /**
     * Returns null when no row has that ID.
     */
    @Query("SELECT * FROM Dispatcher WHERE DispatcherID = :dispatcherID")
    Dispatcher getDispatcher(int dispatcherID);
}
