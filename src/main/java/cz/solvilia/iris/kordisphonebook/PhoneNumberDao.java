/*
 * Declares the Room operations on the PhoneNumber table: a batch insert that aborts on an existing
 * ID, delete by ID, clearing all rows, listing every row, and looking up one row by exact name.
 */
package cz.solvilia.iris.kordisphonebook;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PhoneNumberDao
{
    /**
     * The insert runs as one transaction, so a single duplicate PhoneNumberID rolls back the whole
     * list.
     */
    @Insert (onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<PhoneNumber> phoneNumberss);

    @Delete
    void delete(PhoneNumber phoneNumbers);

    @Query("DELETE FROM PhoneNumber")
    void clearPhoneNumbers();

    @Query("SELECT * FROM PhoneNumber")
    List<PhoneNumber> getPhoneNumbers();

    @Query("SELECT * FROM PhoneNumber WHERE Name = :name")
    PhoneNumber getPhoneNumber(String name);
}
