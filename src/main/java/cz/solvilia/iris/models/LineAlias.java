/*
 * Room entity for the LineAlias table: one row per LineId, which is the primary key, plus name and
 * colour fields.
 */
package cz.solvilia.iris.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LineAlias {
    @PrimaryKey @NonNull public int LineId;
    public String LineName;
    public String Color;
    public String TextColor;
    public int ColorCode;
    public int TextColorCode;
}
