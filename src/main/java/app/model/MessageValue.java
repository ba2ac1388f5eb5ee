/*
 * Holds a Message's eight values, copied from a filled Builder when built. toBuilder hands them
 * back in a fresh Builder, so a changed copy can be built without touching this one. equals and
 * hashCode use all eight values.
 */
package app.model;

import java.util.Objects;

/**
 * Hand-written in place of the AutoValue class for {@link Message} (no annotation processor runs
 * in this build). Its Builder is filled through its fields, as copyWith does.
 */
final class MessageValue extends Message {
  private final String name;
  private final String url;
  private final String title;
  private final String description;
  private final Media media;
  private final int priority;
  private final String label;
  private final Placement placement;

  /**
   * Copies each builder field once, so assigning a builder field after build leaves this message
   * unchanged.
   */
  MessageValue(Builder b) {
    this.name = b.name;
    this.url = b.url;
    this.title = b.title;
    this.description = b.description;
    this.media = b.media;
    this.priority = b.priority;
    this.label = b.label;
    this.placement = b.placement;
  }

  @Override public String name() { return name; }
  @Override public String url() { return url; }
  @Override public String title() { return title; }
  @Override public String description() { return description; }
  @Override public Media media() { return media; }
  @Override public int priority() { return priority; }
  @Override public String label() { return label; }
  @Override public Placement placement() { return placement; }

  /**
   * Returns a new Builder on each call; calling build on it gives a separate MessageValue.
   */
  @Override
  public Builder toBuilder() {
    Builder b = new Builder();
    b.name = name;
    b.url = url;
    b.title = title;
    b.description = description;
    b.media = media;
    b.priority = priority;
    b.label = label;
    b.placement = placement;
    return b;
  }

  /**
   * Accepts any Message, not only MessageValue, and reads the other side through its accessors.
   * Objects.equals makes two null fields match.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Message)) {
      return false;
    }
    Message m = (Message) o;
    return Objects.equals(name, m.name()) && Objects.equals(url, m.url()) && Objects.equals(title, m.title())
        && Objects.equals(description, m.description()) && Objects.equals(media, m.media())
        && priority == m.priority() && Objects.equals(label, m.label()) && Objects.equals(placement, m.placement());
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, url, title, description, media, priority, label, placement);
  }

  /**
   * Nothing checks for unset fields, so a field never assigned builds as null, or 0 for priority.
   */
  static final class Builder extends Message.MessageBuilder {
    String name;
    String url;
    String title;
    String description;
    Media media;
    int priority;
    String label;
    Placement placement;

    @Override
    public Message build() {
      return new MessageValue(this);
    }
  }
}
