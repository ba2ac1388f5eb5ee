package app.api;

import ab.g0_2;

import app.retrofit.b_2;

import io.tools.interfaces.LoadMode;
import io.tools.models.api.BaseBody;
import io.tools.models.api.InitAppBody;
import io.tools.models.api.SessionResponseModel;
import io.tools.models.api.TargetsGSON;
import io.tools.models.api.TargetsModelActions;

import qb.a_2;
import qb.c_2;
import qb.e_2;
import qb.o_2;

/**
 * startSession, connectSession and closeSession all post to "session" and differ only in the
 * action value and the fields sent with it, so each caller must pass the action matching its
 * fields.
 */
public interface ApiService {
    @e_2
    @o_2("session")
    b_2<BaseBody<SessionResponseModel>> startSession(@c_2("action") String action, @c_2("target.type") LoadMode targetType, @c_2("target.sid") int targetSid, @c_2("carrier") String carrier, @c_2("countryISO") String countryIso, @c_2("lang") String lang);

    /**
     * initApp and report send a prebuilt body instead of named fields.
     */
    @o_2("initApp")
    b_2<BaseBody<InitAppBody>> initApp(@a_2 g0_2 body);

    @e_2
    @o_2("session")
    b_2<BaseBody<Object>> closeSession(@c_2("action") String action, @c_2("sessionId") String sessionId, @c_2("close.usage.rx") long rx, @c_2("close.usage.tx") long tx, @c_2("close.suppressed") boolean isSuppressed);

    @e_2
    @o_2("session")
    b_2<BaseBody<Object>> connectSession(@c_2("action") String action, @c_2("sessionId") String sessionId, @c_2("connect.delay") long connectDelay, @c_2("connect.sid") int connectSid);

    @o_2("report")
    b_2<BaseBody> report(@a_2 g0_2 body);

    @e_2
    @o_2("targets")
    b_2<BaseBody<TargetsGSON>> getTargets(@c_2("action") TargetsModelActions action);
}
