/*
 * Declares the HTTP calls the app makes through Retrofit. Each method returns an unexecuted Call
 * with its reply wrapped in BaseBody, so nothing is sent until the caller executes or enqueues it.
 * Three methods post to the same session endpoint and differ only by the action field the caller
 * supplies.
 */
package app.api;

import okhttp3.RequestBody;

import retrofit2.Call;

import io.tools.interfaces.LoadMode;
import io.tools.models.api.BaseBody;
import io.tools.models.api.InitAppBody;
import io.tools.models.api.SessionResponseModel;
import io.tools.models.api.TargetsGSON;
import io.tools.models.api.TargetsModelActions;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Form fields are sent as strings, so Retrofit converts LoadMode and the int sid before
     * sending.
     */
    @FormUrlEncoded
    @POST("session")
    Call<BaseBody<SessionResponseModel>> startSession(@Field("action") String action, @Field("target.type") LoadMode targetType, @Field("target.sid") int targetSid, @Field("carrier") String carrier, @Field("countryISO") String countryIso, @Field("lang") String lang);

    /**
     * The body is sent as given, so the caller chooses its content and media type.
     */
    @POST("initApp")
    Call<BaseBody<InitAppBody>> initApp(@Body RequestBody body);

    /**
     * The rx and tx byte counts go as close.usage fields next to the suppressed flag.
     */
    @FormUrlEncoded
    @POST("session")
    Call<BaseBody<Object>> closeSession(@Field("action") String action, @Field("sessionId") String sessionId, @Field("close.usage.rx") long rx, @Field("close.usage.tx") long tx, @Field("close.suppressed") boolean isSuppressed);

    @FormUrlEncoded
    @POST("session")
    Call<BaseBody<Object>> connectSession(@Field("action") String action, @Field("sessionId") String sessionId, @Field("connect.delay") long connectDelay, @Field("connect.sid") int connectSid);

    /**
     * The raw BaseBody type declares no payload type for the reply.
     */
    @POST("report")
    Call<BaseBody> report(@Body RequestBody body);

    /**
     * The enum action is converted to a string form field.
     */
    @FormUrlEncoded
    @POST("targets")
    Call<BaseBody<TargetsGSON>> getTargets(@Field("action") TargetsModelActions action);
}
