/*
 * Declares access to the LineAlias table: bulk insert, delete one alias, clear all aliases, list
 * all aliases, and look up one alias by LineId.
 */
package cz.solvilia.iris.models;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LineAliasDao {
    @Insert
    void insertAll(List<LineAlias> lineAlias);

    @Delete
    void delete(LineAlias lineAlias);

    @Query("DELETE FROM LineAlias")
    void clearAliases();

    @Query("SELECT * FROM LineAlias")
    List<LineAlias> getLineAliases();

    @Query("SELECT * FROM LineAlias WHERE LineId = :LineId LIMIT 1")
    LineAlias getAlias(int LineId);
}
