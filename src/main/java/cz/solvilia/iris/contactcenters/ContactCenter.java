/*
 * Holds one contact center: identity, photo link, services, opening hours, coordinates, name and
 * Czech and English location, with nested objects never starting null.
 */
package cz.solvilia.iris.contactcenters;

public class ContactCenter {
    public String Id;
    public boolean IsExternal;
    public String PhotoUrl;
    public ContactCenterServices Services = new ContactCenterServices();
    public ContactCenterOpeningHours OpeningHours = new ContactCenterOpeningHours();
    public double Latitude;
    public double Longitude;
    public String Name;
    public String LocationCS;
    public String LocationEN;
}
