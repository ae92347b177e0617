/*
 * Asks IrisOkHttpClient to fetch JSON from the contact center URL and map it to
 * ContactCentersResponse, handing the outcome to the given callback.
 */
package cz.solvilia.iris.contactcenters;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class ContactCentersClient {
    public static void getContactCenters(Context context, ApiCallback<ContactCentersResponse> method){
        IrisOkHttpClient.getJson(context, AppSettings.URL_CONTACTCENTERS, method, ContactCentersResponse.class);
    }
}
