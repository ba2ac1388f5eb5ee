/*
 * Adapts the a5_2 interface onto one r1_2 session by forwarding each method. Calls c, e, p0 and b
 * wrap their arguments with the session in a task object and hand it to the session's executor
 * field a. The other methods call a session method directly and return its result.
 */
package session.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import x5.c1_2;
import x5.d1_2;
import x5.h1_2;
import x5.r1_2;

import z5.a5_2;

public final class SessionController implements a5_2 {
  public final r1_2 session;

  public SessionController(r1_2 session) {
    this.session = session;
  }

  @Override
  public final void c(String mediaId, String extras, Bundle cb) {
    d1_2 task = new d1_2(session, mediaId, extras, cb);
    session.a.execute(task);
  }

  @Override
  public final long i() {
    return session.k();
  }

  @Override
  public final String f() {
    return session.l();
  }

  @Override
  public final void e(Bundle extras) {
    c1_2 task = new c1_2(session, extras);
    session.a.execute(task);
  }

  @Override
  public final void a(String query, String extras, Bundle extraKey) {
    // Passes the caller's three arguments plus fixed true, true and null, so callers of a cannot
    // change those last three.
    session.f(query, extras, extraKey, true, true, null);
  }

  @Override
  public final String k() {
    return session.j();
  }

  @Override
  public final Map<String, Object> l(String method, String params, boolean headers) {
    return session.b(method, params, headers);
  }

  @Override
  public final int j(String method) {
    return session.d(method);
  }

  @Override
  public final List<Bundle> d(String mediaId, String page) {
    return session.h(mediaId, page);
  }

  @Override
  public final String g() {
    return session.a();
  }

  @Override
  public final String h() {
    return session.i();
  }

  @Override
  public final void p0(String mediaId) {
    // e and p0 both build a c1_2 task, one from a Bundle and one from a String.
    c1_2 task = new c1_2(session, mediaId);
    session.a.execute(task);
  }

  @Override
  public final void b(String event) {
    h1_2 task = new h1_2(session, event);
    session.a.execute(task);
  }
}
