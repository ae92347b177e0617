/*
 * Holds a contact center's yes/no service flags. Each flag decides whether the matching icon is
 * shown or removed in the list row and in the details dialog.
 */
package cz.solvilia.iris.contactcenters;

public class ContactCenterServices {
    public boolean FinePayment;
    public boolean PaymentCard;
    public boolean PaymentCash;
    public boolean SellsAdditionalAssortment;
    public boolean SellsCardCarriers;
    public boolean SellsChipCarriers;
    public boolean SellsUniversalTickets;
    public boolean WheelchairAccess;
}
