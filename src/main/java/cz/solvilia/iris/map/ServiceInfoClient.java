/*
 * Requests service info for one service, line and route. It appends serviceId, lineid and routeid
 * query parameters to AppSettings.URL_SERVICEINFO and passes the request to
 * IrisOkHttpClient.getJson with ServiceInfoResponse as the target class, so results reach the
 * given callback.
 */
package cz.solvilia.iris.map;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class ServiceInfoClient {

    public static void getServiceInfo(final Context c, final int serviceId, final int lineId, final int routeId, final ApiCallback<ServiceInfoResponse> cb) {
        IrisOkHttpClient.getJson(c,AppSettings.URL_SERVICEINFO + "?serviceId=" + serviceId + "&lineid=" + lineId + "&routeid=" + routeId, cb, ServiceInfoResponse.class);
    }
}
