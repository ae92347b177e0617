/*
 * Room access to the Validator table: bulk insert, single delete, clearing every row, and reading
 * all rows or one row by Id.
 */
package cz.solvilia.iris.validators.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ValidatorDao {

    @Insert
    void insertAll(List<Validator> validators);

    @Delete
    void delete(Validator user);

    @Query("DELETE FROM Validator")
    void clearValidators();

    @Query("SELECT * FROM Validator")
    List<Validator> getValidators();

    /**
     * Room returns null when no row has this Id.
     */
    @Query("SELECT * FROM Validator WHERE Id = :Id LIMIT 1")
    Validator getValidators(String Id);
}
