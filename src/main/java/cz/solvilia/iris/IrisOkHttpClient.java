/*
 * Sends JSON GET and POST requests asynchronously and reports each outcome through a callback.
 * Every public method builds its request through getRequest, which sets the shared headers. The
 * request then goes to one of two requestJson overloads: one parses a typed result with the shared
 * Moshi instance, and the other only reports whether the call succeeded. Calls are queued on one
 * static OkHttpClient, so callbacks run on OkHttp's worker threads, not on the caller's thread.
 * Network errors, non-2xx statuses and parse errors all reach onFailure as a readable message.
 */
package cz.solvilia.iris;

import android.content.Context;
import android.util.Log;

import com.squareup.moshi.Moshi;

import cz.solvilia.iris.client.OffsetDateTimeJsonAdapter;
import cz.solvilia.iris.client.OptionalFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IrisOkHttpClient {
    /**
     * One client for the whole app, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Serializes request bodies and parses responses, with OptionalFactory and
     * OffsetDateTimeJsonAdapter registered for both directions.
     */
    private static final Moshi moshi = new Moshi.Builder().add(new OptionalFactory()).add(new OffsetDateTimeJsonAdapter()).build();

    /**
     * Returns at once; the parsed 2xx body arrives later through callback.
     */
    public static <T> void getJson(final Context context, final String url, final ApiCallback<T> callback, final Class<T> resultType) {
        Request.Builder request = getRequest(context);
        request.url(url).get();

        requestJson(request.build(), callback, resultType);
    }

    /**
     * Sends postData as JSON with a POST. The response body is never read but closed; only the
     * HTTP status decides between onSuccess and onFailure.
     */
    public static <TRequest> void postJson(final Context context, final String url, final TRequest postData, final Class<TRequest> requestType, final EmptyApiCallback callback) {
        // Uses the adapter for requestType, not for postData's runtime class.
        String dataStr = moshi.adapter(requestType).toJson(postData);

        Request.Builder request = getRequest(context);
        request.url(url).post(RequestBody.create(dataStr, MediaType.parse("application/json")));

        requestJson(request.build(), callback);
    }

    /**
     * Like the other postJson, but the 2xx body is parsed into resultType, as getJson does.
     */
    public static <TRequest, TResponse> void postJson(final Context context, final String url, final TRequest postData, final Class<TRequest> requestType, final ApiCallback<TResponse> callback, final Class<TResponse> resultType) {
        String dataStr = moshi.adapter(requestType).toJson(postData);

        Request.Builder request = getRequest(context);
        request.url(url).post(RequestBody.create(dataStr, MediaType.parse("application/json")));

        requestJson(request.build(), callback, resultType);
    }

    /**
     * The Authorization bearer header is added only when dispatcherMode is on, so in other modes
     * the server receives just the user-agent and access-token headers.
     */
    private static Request.Builder getRequest(final Context context) {
        Request.Builder request = new Request.Builder();
        request.header("User-Agent", Helpers.getUserAgentString());
        request.header("X-Access-Token", AppSettings.API_ACCESS_TOKEN);

        if(AppSettings.dispatcherMode) {
            request.header("Authorization", "Bearer " + AuthorizationHelper.getAuthData(context));
        }
        return request;
    }

    private static void requestJson(final Request request, final EmptyApiCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(IrisOkHttpClient.class.getName(), "Error while fetching API response from URL: '" + request.url() + "'", e);
                callback.onFailure("Error while fetching API response: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 goes to onFailure, and the body is closed unread.
                response.close();
                if (!response.isSuccessful()) {
                    Log.e(IrisOkHttpClient.class.getName(), "The server returned a non-success HTTP code (" + response.code() + "): '" + request.url() + "'");
                    callback.onFailure("The server returned HTTP " + response.code() + ".");
                    return;
                }

                try {
                    // Exceptions thrown by the caller's onSuccess are caught and passed to
                    // onFailure, so one callback may receive both calls.
                    callback.onSuccess();
                } catch (Exception e) {
                    Log.e(IrisOkHttpClient.class.getName(), "Error while deserializing API response from URL: '" + request.url() + "'", e);
                    callback.onFailure("Error while deserializing API response: " + e.getMessage());
                }
            }
        });
    }

    private static <TResponse> void requestJson(final Request request, final ApiCallback<TResponse> callback, final Class<TResponse> resultType) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(IrisOkHttpClient.class.getName(), "Error while fetching API response from URL: '" + request.url() + "'", e);
                callback.onFailure("Error while fetching API response: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only statuses 200–299 count as success; any other status, such as 404, reports
                // the code without reading the body.
                if (!response.isSuccessful()) {
                    Log.e(IrisOkHttpClient.class.getName(), "The server returned a non-success HTTP code (" + response.code() + "): '" + request.url() + "'");
                    // The body must be closed here because nothing reads it; response.code() can
                    // still be read after closing.
                    response.close();
                    callback.onFailure("The server returned HTTP " + response.code() + ".");
                    return;
                }

                try {
                    // string() reads the whole body and closes it. With nullSafe, a body of
                    // literal JSON null becomes a null result passed to onSuccess; malformed JSON
                    // or a mismatched shape throws and ends in onFailure.
                    TResponse result = moshi.adapter(resultType).nullSafe().fromJson(response.body().string());
                    callback.onSuccess(result);
                } catch (Exception e) {
                    Log.e(IrisOkHttpClient.class.getName(), "Error while deserializing API response from URL: '" + request.url() + "'", e);
                    callback.onFailure("Error while deserializing API response: " + e.getMessage());
                }
            }
        });
    }
}
