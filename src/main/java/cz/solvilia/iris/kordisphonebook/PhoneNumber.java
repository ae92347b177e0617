/*
 * Room entity mapped to table PhoneNumber, with an integer primary key and text columns Name and
 * Number.
 */
package cz.solvilia.iris.kordisphonebook;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "PhoneNumber")
public class PhoneNumber {

    @PrimaryKey
    public int PhoneNumberID = 0;

    @ColumnInfo(name = "Name")
    public String Name = "";

    @ColumnInfo(name = "Number")
    public String Number = "";

}
