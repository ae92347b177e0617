/*
 * Room DAO for Post rows: read all or by StopID, insert a batch, delete one by primary key, or
 * delete all.
 */
package cz.solvilia.iris.stops;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PostDao {
    @Query("SELECT * FROM Post")
    List<Post> getPosts();

    @Query("SELECT * FROM Post WHERE StopID = :stopID")
    List<Post> getPostsByStopID(int stopID);

    /**
     * ABORT makes a repeated ID fail the call instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<Post> posts);

    @Delete
    void delete(Post post);

    @Query("DELETE FROM Post")
    void clearPosts();
}
