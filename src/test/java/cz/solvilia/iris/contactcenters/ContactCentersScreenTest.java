/*
 * Exercises the contact centre screen from list row to details dialog to map. It also checks that
 * converting a centre to its stored entity and back loses no field. The screen test waits for the
 * rows, opens the second centre, reads its fields and photo, and then lets the dialog's neutral
 * button move the map camera.
 */
package cz.solvilia.iris.contactcenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cz.solvilia.iris.AppDriver.map;
import static cz.solvilia.iris.AppDriver.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidmapsextensions.GoogleMap;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
public class ContactCentersScreenTest {

    @Test
    public void listDetailsAndMap() {
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_contactcenters);
        ListView list = activity.findViewById(R.id.contactCenterList);
        // Waits until the list has laid out both centre rows.
        AppDriver.waitFor("the contact centres", () -> list.getChildCount() == 2);
        assertEquals(activity.getString(R.string.menu_contactcenters), activity.getTitle().toString());
        // The first row is expected to hold the centre's name and its location, each text ending
        // in a newline.
        assertEquals("Hlavní nádraží\nMain hall, ground floor, left\n", texts(list.getChildAt(0)));

        // Row 1 is the second centre, whose details dialog opens.
        shadowOf(list).performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Náměstí Svobody", shadowOf(dialog).getTitle().toString());
        assertEquals("Town Hall arcade, 1st floor\n", texts(dialog.findViewById(R.id.ccLocation)));
        assertEquals("zavřeno\n", texts(dialog.findViewById(R.id.ccDetailsSunday)));
        // The centre accepts cash but does not sell card carriers, so only the first of these two
        // icons is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ccPaymentCase).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ccPaymentCard).getVisibility());
        ImageView photo = dialog.findViewById(R.id.ccPhoto);
        // The photo starts as the about_idsjmk drawable. The wait ends once a drawable from
        // another source has replaced it, that is, once the loaded photo is set.
        AppDriver.waitFor("the photo", () -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.about_idsjmk);

        // The neutral button shows the centre on the map.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.idle(0);
        GoogleMap map = map(activity);
        // The wait compares the latitude exactly. Once it matches, the longitude is checked to
        // within 1e-9.
        AppDriver.waitFor("the map at the centre", () -> map.getCameraPosition().target.latitude == 49.1953);
        assertEquals(16.6076, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void conversionKeepsEachField() {
        Gson gson = new Gson();
        // Gson parses this unquoted JSON because fromJson on a string reads leniently. Every
        // field, including the nested opening hours and services, gets a value that differs from
        // its default.
        ContactCenter center = gson.fromJson("{Id:a,Name:b,LocationCS:c,LocationEN:d,Latitude:1.5,Longitude:2.5,"
                + "IsExternal:true,PhotoUrl:e,OpeningHours:{Monday:1,Tuesday:2,Wednesday:3,Thursday:4,Friday:5,Saturday:6,Sunday:7},"
                + "Services:{PaymentCash:true,SellsCardCarriers:true,SellsUniversalTickets:true,FinePayment:true}}", ContactCenter.class);
        // Comparing the JSON of both objects checks every field at once, without relying on an
        // equals method. A field the entity dropped would come back null or zero and change the
        // string.
        assertEquals(gson.toJson(center), gson.toJson(ContactCenterEntity.fromContactCenter(center).toContactCenter()));
    }
}
