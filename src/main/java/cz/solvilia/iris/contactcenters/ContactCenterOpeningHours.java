/*
 * Holds one opening-hours text per weekday for a contact center, shown unchanged in the details
 * dialog.
 */
package cz.solvilia.iris.contactcenters;

public class ContactCenterOpeningHours {
    public String Friday;
    public String Monday;
    public String Saturday;
    public String Sunday;
    public String Thursday;
    public String Tuesday;
    public String Wednesday;
}
