/*
 * Plain holder of a hand radio station's coordinates, ID, speed and two texts.
 */
package cz.solvilia.iris.models;

public class HandRadioStation {
    public double Lng;
    public double Lat;
    public int ID;

    public int Speed;
    public String Description;
    public String LastResp;
}
