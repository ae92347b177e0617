/*
 * Room data access for the EvidenceItem table: bulk insert, delete by entity, clear all, list all
 * and lookup by VehicleID.
 */
package cz.solvilia.iris.models;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EvidenceItemDao {

    /**
     * REPLACE overwrites a stored row with the same VehicleID instead of failing, unlike the ABORT
     * insert in DispatcherDao.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EvidenceItem> items);

    @Delete
    void delete(EvidenceItem evidenceItem);

    @Query("DELETE FROM EvidenceItem")
    void clearEvidence();

    @Query("SELECT * FROM EvidenceItem")
    List<EvidenceItem> getEvidence();

    /**
     * Returns null when no row has that VehicleID.
     */
    @Query("SELECT * FROM EvidenceItem WHERE VehicleID = :vehicleID")
    EvidenceItem getEvidenceItem(int vehicleID);
}
