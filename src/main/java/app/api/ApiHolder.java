package app.api;

import okhttp3.MediaType;

import kotlin.jvm.internal.Intrinsics;

public final class ApiHolder {

    public static ApiService apiService;

    public static final MediaType jsonMediaType;

    static {
        jsonMediaType = MediaType.get("application/json; charset=utf-8");
    }

    /**
     * apiService must be assigned before the first call; until then this throws
     * UninitializedPropertyAccessException.
     */
    public static final ApiService getApi() {
        ApiService api = apiService;
        if(api == null) {
            // reports the uninitialized "api" property
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }

        return api;
    }
}
