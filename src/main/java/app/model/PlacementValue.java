/*
 * Holds a placement's eleven values, copied from a filled Builder when built. toBuilder puts them
 * back into a fresh Builder for an edited copy. equals and hashCode cover every value, so
 * placements are compared by content.
 */
package app.model;

import java.util.Objects;

/**
 * Hand-written in place of the AutoValue class for {@link Message.Placement} (no annotation
 * processor runs in this build). Its Builder is filled through its fields, as copyWith does.
 */
final class PlacementValue extends Message.Placement {
  private final Settings settings;
  private final Geo geo;
  /**
   * expiresAt is boxed and may be null, unlike the primitive timeoutMillis, whose unset value is
   * 0.
   */
  private final Long expiresAt;
  private final UnmodifiableList<PlacementItem> items;
  private final String name;
  private final int count;
  private final String id;
  private final Targeting targeting;
  private final long timeoutMillis;
  private final Token token;
  private final boolean enabled;

  /**
   * Copies references, so reassigning a builder field afterwards does not reach this instance.
   */
  PlacementValue(Builder b) {
    this.settings = b.settings;
    this.geo = b.geo;
    this.expiresAt = b.expiresAt;
    this.items = b.items;
    this.name = b.name;
    this.count = b.count;
    this.id = b.id;
    this.targeting = b.targeting;
    this.timeoutMillis = b.timeoutMillis;
    this.token = b.token;
    this.enabled = b.enabled;
  }

  @Override public Settings settings() { return settings; }
  @Override public Geo geo() { return geo; }
  @Override public Long expiresAt() { return expiresAt; }
  @Override public UnmodifiableList<PlacementItem> items() { return items; }
  @Override public String name() { return name; }
  @Override public int count() { return count; }
  @Override public String id() { return id; }
  @Override public Targeting targeting() { return targeting; }
  @Override public long timeoutMillis() { return timeoutMillis; }
  @Override public Token token() { return token; }
  @Override public boolean enabled() { return enabled; }

  /**
   * The builder gets the same items list object, not a copy, and all other values unchanged.
   */
  @Override
  public Builder toBuilder() {
    Builder b = new Builder();
    b.settings = settings;
    b.geo = geo;
    b.expiresAt = expiresAt;
    b.items = items;
    b.name = name;
    b.count = count;
    b.id = id;
    b.targeting = targeting;
    b.timeoutMillis = timeoutMillis;
    b.token = token;
    b.enabled = enabled;
    return b;
  }

  /**
   * Compares count, timeoutMillis and enabled with ==, and every object field with Objects.equals,
   * so null matches only null. Any Message.Placement implementation can be equal to this one.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Message.Placement)) {
      return false;
    }
    Message.Placement p = (Message.Placement) o;
    return Objects.equals(settings, p.settings()) && Objects.equals(geo, p.geo())
        && Objects.equals(expiresAt, p.expiresAt()) && Objects.equals(items, p.items())
        && Objects.equals(name, p.name()) && count == p.count() && Objects.equals(id, p.id())
        && Objects.equals(targeting, p.targeting()) && timeoutMillis == p.timeoutMillis()
        && Objects.equals(token, p.token()) && enabled == p.enabled();
  }

  /**
   * Hashes the same eleven values that equals compares, so equal placements hash alike.
   * Objects.hash boxes the three primitives first.
   */
  @Override
  public int hashCode() {
    return Objects.hash(settings, geo, expiresAt, items, name, count, id, targeting, timeoutMillis, token, enabled);
  }

  /**
   * build runs no checks; unset fields come out as null, 0, 0L or false.
   */
  static final class Builder extends Message.Placement.PlacementBuilder {
    Settings settings;
    Geo geo;
    Long expiresAt;
    UnmodifiableList<PlacementItem> items;
    String name;
    int count;
    String id;
    Targeting targeting;
    long timeoutMillis;
    Token token;
    boolean enabled;

    @Override
    public Message.Placement build() {
      return new PlacementValue(this);
    }
  }
}
