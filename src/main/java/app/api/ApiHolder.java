package app.api;

import ab.z_2;

import l3.b_2;

public final class ApiHolder {

    public static ApiService apiService;
    public static final ApiHolder instance = null;

    public static final z_2 jsonMediaType;

    static {
        z_2.a_2 companion = z_2.f;
        jsonMediaType = z_2.a_2.b("application/json; charset=utf-8");
    }

    /**
     * apiService must be assigned before the first call; until then this throws
     * NullPointerException.
     */
    public static final ApiService getApi() {
        ApiService api = apiService;
        if(api == null) {
            // reports the uninitialized "api" property
            b_2.n("api");
            throw null;
        }

        return api;
    }
}
