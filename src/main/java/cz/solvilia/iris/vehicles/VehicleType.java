/*
 * Integer codes for vehicle kinds, kept as plain int constants instead of an enum.
 */
package cz.solvilia.iris.vehicles;

public class VehicleType {
    public final static int Tram = 0;
    public final static int Trolley = 1;
    public final static int Bus = 2;
    public final static int Boat = 3;

    public final static int IDSBus = 4;
    public final static int IDSTrain = 5;
    public final static int PassengerCar = 6;
    public final static int Cableway = 7;

    public final static int Plane = 8;
    public final static int Hyperloop = 9;
    public final static int SpaceShuttle = 10;
    public final static int UFO = 11;
    public final static int Other = 12;

    /**
     * The codes are not contiguous: 0 to 12 form one run, then 20 and 30 stand apart, so code must
     * not assume a dense range.
     */
    public final static int DPMBServiceCar = 20;

    public final static int External = 30;
}
