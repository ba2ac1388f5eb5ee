package app.model;

import java.util.Objects;

/**
 * Hand-written in place of the AutoValue class for {@link Message.Placement.Token} (no annotation
 * processor runs in this build).
 */
final class TokenValue extends Message.Placement.Token {
  private final String value;

  /** The second argument is an unused marker; callers pass null. */
  TokenValue(String value, Object unused) {
    this.value = value;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // Equal to any Token with the same value, including when both values are null.
    return o instanceof Message.Placement.Token && Objects.equals(value, ((Message.Placement.Token) o).value());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return "Token{value=" + value + "}";
  }
}
