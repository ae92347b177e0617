/*
 * Room entity for a locally stored validator with the same fields as ValidatorDto; Id is the
 * non-null primary key and the rest are plain columns.
 */
package cz.solvilia.iris.validators.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Validator {

    @PrimaryKey
    @NonNull
    public String Id;

    @ColumnInfo(name = "Name")
    public String Name;

    @ColumnInfo(name = "Description")
    public String Description;

    @ColumnInfo(name = "Latitude")
    public double Latitude;

    @ColumnInfo(name = "Longitude")
    public double Longitude;
}
