/*
 * Holds one contact center as a flat table row and converts it to and from the nested
 * ContactCenter model. fromContactCenter spreads the model's OpeningHours and Services fields into
 * seven day columns and eight flag columns, and toContactCenter rebuilds those nested objects from
 * them. The DAO stores and reads these rows.
 */
package cz.solvilia.iris.contactcenters;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ContactCenterEntity {
    /**
     * Primary key for the DAO: insert replaces a row with the same Id, and both delete and the
     * single-row lookup match on it.
     */
    @PrimaryKey
    @NonNull
    public String Id;

    public String Name;

    public String LocationCS;
    public String LocationEN;

    public double Latitude;
    public double Longitude;

    public boolean IsExternal;

    /**
     * Each day column holds the text copied from ContactCenter.OpeningHours and may be null.
     */
    public String Monday;

    public String Tuesday;

    public String Wednesday;

    public String Thursday;

    public String Friday;

    public String Saturday;

    public String Sunday;

    /**
     * The DAO stores the eight service flags as 1 or 0.
     */
    public boolean PaymentCash;

    public boolean PaymentCard;

    public boolean SellsCardCarriers;

    public boolean SellsChipCarriers;

    public boolean SellsUniversalTickets;

    public boolean SellsAdditionalAssortment;

    public boolean FinePayment;

    public boolean WheelchairAccess;

    public String PhotoUrl;


    /**
     * Reads contactCenter.OpeningHours and contactCenter.Services with no null check, so a
     * ContactCenter missing either throws NullPointerException; string fields are assigned by
     * reference.
     */
    public static ContactCenterEntity fromContactCenter(ContactCenter contactCenter) {
        ContactCenterEntity entity = new ContactCenterEntity();
        entity.Id = contactCenter.Id;
        entity.Name = contactCenter.Name;
        entity.LocationCS = contactCenter.LocationCS;
        entity.LocationEN = contactCenter.LocationEN;
        entity.Latitude = contactCenter.Latitude;
        entity.Longitude = contactCenter.Longitude;
        entity.IsExternal = contactCenter.IsExternal;
        entity.Monday = contactCenter.OpeningHours.Monday;
        entity.Tuesday = contactCenter.OpeningHours.Tuesday;
        entity.Wednesday = contactCenter.OpeningHours.Wednesday;
        entity.Thursday = contactCenter.OpeningHours.Thursday;
        entity.Friday = contactCenter.OpeningHours.Friday;
        entity.Saturday = contactCenter.OpeningHours.Saturday;
        entity.Sunday = contactCenter.OpeningHours.Sunday;
        entity.PaymentCash = contactCenter.Services.PaymentCash;
        entity.PaymentCard = contactCenter.Services.PaymentCard;
        entity.SellsCardCarriers = contactCenter.Services.SellsCardCarriers;
        entity.SellsChipCarriers = contactCenter.Services.SellsChipCarriers;
        entity.SellsUniversalTickets = contactCenter.Services.SellsUniversalTickets;
        entity.SellsAdditionalAssortment = contactCenter.Services.SellsAdditionalAssortment;
        entity.FinePayment = contactCenter.Services.FinePayment;
        entity.WheelchairAccess = contactCenter.Services.WheelchairAccess;
        entity.PhotoUrl = contactCenter.PhotoUrl;
        return entity;
    }

    /**
     * Always builds new OpeningHours and Services objects, so the result never has null nested
     * objects, even when every day string is null. A round trip through fromContactCenter gives
     * back the same field values.
     */
    public ContactCenter toContactCenter() {
        ContactCenter cc = new ContactCenter();
        cc.Id = Id;
        cc.Name = Name;
        cc.LocationCS = LocationCS;
        cc.LocationEN = LocationEN;
        cc.Latitude = Latitude;
        cc.Longitude = Longitude;
        cc.IsExternal = IsExternal;
        cc.PhotoUrl = PhotoUrl;
        cc.OpeningHours = new ContactCenterOpeningHours();
        cc.OpeningHours.Monday = Monday;
        cc.OpeningHours.Tuesday = Tuesday;
        cc.OpeningHours.Wednesday = Wednesday;
        cc.OpeningHours.Thursday = Thursday;
        cc.OpeningHours.Friday = Friday;
        cc.OpeningHours.Saturday = Saturday;
        cc.OpeningHours.Sunday = Sunday;
        cc.Services = new ContactCenterServices();
        cc.Services.PaymentCard = PaymentCard;
        cc.Services.PaymentCash = PaymentCash;
        cc.Services.SellsCardCarriers = SellsCardCarriers;
        cc.Services.SellsChipCarriers = SellsChipCarriers;
        cc.Services.SellsUniversalTickets = SellsUniversalTickets;
        cc.Services.SellsAdditionalAssortment = SellsAdditionalAssortment;
        cc.Services.FinePayment = FinePayment;
        cc.Services.WheelchairAccess = WheelchairAccess;
        return cc;
    }
}
