/*
 * Room entity for the StopMode table, keyed by a non-null Code, with string fields defaulting to
 * empty.
 */
package cz.solvilia.iris.stops;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "StopMode")
public class StopMode {
        @PrimaryKey @NonNull
        public String Code =  "";
        public String Description = "";
        public String DescriptionEn = "";
}
