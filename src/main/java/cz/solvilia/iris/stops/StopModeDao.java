/*
 * Room data access for StopMode rows: a bulk insert, delete by entity, clearing the table, reading
 * all rows, and looking up one row by Code.
 */
package cz.solvilia.iris.stops;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface StopModeDao {

    @Insert
    void insertAll(List<StopMode> objects);

    @Delete
    void delete(StopMode object);

    @Query("DELETE FROM StopMode")
    void clearStopModes();

    @Query("SELECT * FROM StopMode")
    List<StopMode> getStopMode();

    /**
     * Returns null when no row has that Code.
     */
    @Query("SELECT * FROM StopMode WHERE Code = :id LIMIT 1")
    StopMode getStopMode(String id);
}
