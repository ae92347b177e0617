/*
 * Room access to the contactcenters table: read all rows or one by id, bulk insert, delete one row
 * or clear the table. Inserting an entity whose key already exists replaces the stored row.
 */
package cz.solvilia.iris.contactcenters;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ContactCenterDao {
    @Query("SELECT * FROM contactcenters")
    List<ContactCenterEntity> getContactCenters();

    /**
     * Room returns null when no row has this id.
     */
    @Query("SELECT * FROM contactcenters WHERE id = :Id")
    ContactCenterEntity getContactCenter(String Id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContactCenterEntity> contactCenters);

    @Delete
    void delete(ContactCenterEntity contactcenter);

    @Query("DELETE FROM contactcenters")
    void clearContactCenters();
}
