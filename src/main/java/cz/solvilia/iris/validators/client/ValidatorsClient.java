/*
 * Requests validator data by passing the callback and ValidatorsResponse as the target type to
 * IrisOkHttpClient.getJson; it returns nothing itself.
 */
package cz.solvilia.iris.validators.client;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.IrisOkHttpClient;

public class ValidatorsClient
{
    public static void getValidators(Context context, ApiCallback<ValidatorsResponse> callback)
    {
        IrisOkHttpClient.getJson(context, "", callback, ValidatorsResponse.class);
    }
}
