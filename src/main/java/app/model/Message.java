/*
 * Holds an immutable description of a message: its text fields, media with thumbnails, a priority
 * and label, and an optional placement tree of settings, geo limits, targeting, a token and items
 * whose configs nest rule sets. Each type is an AutoValue class, so it declares only abstract
 * accessors and generated code supplies the implementations. Values change only through builders.
 * copyWith takes the message's builder, rebuilds its placement with a new expiry, enabled flag and
 * optional token, then builds a fresh message and leaves the original untouched. Lists are held as
 * UnmodifiableList.
 */
package app.model;

import com.google.auto.value.AutoValue;

import java.nio.charset.Charset;

@AutoValue abstract public class Message {
  /**
   * UTF-8 is a charset that every Java platform must support, so this lookup cannot fail when the
   * class is initialised.
   */
  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Returns a new message that equals this one except inside the placement. When placement() is
   * null, all three arguments are ignored and the result matches a plain copy. Example:
   * copyWith(5000L, false, null) on a message with a placement yields one whose placement expires
   * at 5000, is disabled and keeps its old token.
   */
  public Message copyWith(final long newExpiresAt, final boolean enabled, final String token) {
    MessageBuilder messageBuilder = this.toBuilder();
    Placement currentPlacement = placement();
    if (currentPlacement != null) {
      Placement.PlacementBuilder placementBuilder = currentPlacement.toBuilder();
      // the generated builders are filled through their fields
      PlacementValue.Builder placementFields = (PlacementValue.Builder) placementBuilder;
      // The long is boxed into the Long expiresAt property, so a placement rebuilt here never
      // carries a null expiry.
      placementFields.expiresAt = newExpiresAt;
      placementFields.enabled = enabled;
      // Only a non-null token replaces the current one. A null token keeps whatever the copied
      // builder already holds.
      if (token != null) {
        placementFields.token = new TokenValue(token, null);
        // built and discarded here; the placement is built again below
        placementFields.build();
      }
      ((MessageValue.Builder) messageBuilder).placement = placementBuilder.build();
    }
    return messageBuilder.build();
  }

  public abstract String name();
  public abstract String url();
  public abstract String title();
  public abstract String description();
  public abstract Media media();
  public abstract int priority();
  public abstract String label();
  /**
   * May be null, and copyWith checks it before touching any placement field.
   */
  public abstract Placement placement();
  /**
   * Starts a builder filled with this message's values. copyWith relies on it to keep every field
   * it does not set.
   */
  public abstract MessageBuilder toBuilder();

  @AutoValue.Builder public static abstract class MessageBuilder {
    public abstract Message build();
  }

  /**
   * Groups everything that decides where and how long the message shows: client settings, geo
   * limits, targeting, expiry, timeout, token, enabled flag and the placement items.
   */
  @AutoValue public static abstract class Placement {
    public abstract Settings settings();
    public abstract Geo geo();
    /**
     * Boxed, unlike timeoutMillis, so it can hold a value that copyWith replaces with a non-null
     * one.
     */
    public abstract Long expiresAt();
    public abstract UnmodifiableList<PlacementItem> items();
    public abstract String name();
    public abstract int count();
    public abstract String id();
    public abstract Targeting targeting();
    public abstract long timeoutMillis();
    public abstract Token token();
    public abstract boolean enabled();
    public abstract PlacementBuilder toBuilder();

    @AutoValue public static abstract class PlacementItem {
      public abstract ItemConfig config();
      public abstract ItemStats stats();
      public abstract ItemMeta meta();
      public abstract long createdAt();
      public abstract String title();

      @AutoValue public static abstract class ItemMeta {
        public abstract String key();
      }
      @AutoValue public static abstract class ItemStats {
        public abstract Double score();
        public abstract int impressions();
        public abstract long lastShownAt();
        public abstract int clicks();
        public abstract long lastClickedAt();
        public abstract boolean pinned();

        @AutoValue.Builder public static abstract class ItemStatsBuilder {
        }
      }
      @AutoValue public static abstract class ItemConfig {
        public abstract Boolean active();
        public abstract UnmodifiableList<StringPair> pairs();
        public abstract ItemConfigSet set();
        public abstract int order();

        @AutoValue.Builder public static abstract class ItemConfigBuilder {
        }

        @AutoValue public static abstract class ItemConfigSet {

          public abstract UnmodifiableList<ItemConfigSetEntry> entries();
          public abstract ItemConfigSetNode node();
          public abstract ItemConfigSetMeta meta();
          public abstract UnmodifiableList<ItemConfigRule> rules();

          @AutoValue public static abstract class ItemConfigSetEntry {

            public abstract long start();
            public abstract String label();
            public abstract long end();
            public abstract String note();
          }

          @AutoValue public static abstract class ItemConfigSetMeta {
            public abstract long version();
            public abstract String owner();
            public abstract String source();
          }

          /**
           * parent has the same type, so nodes form a chain toward a root, with depth and path
           * describing the position. children holds rule entries rather than further nodes.
           */
          @AutoValue public static abstract class ItemConfigSetNode {
            public abstract ItemConfigSetNode parent();
            public abstract UnmodifiableList<ItemConfigRule.ItemConfigRuleEntry> children();
            public abstract int depth();
            public abstract String slug();
            public abstract String path();
          }

          @AutoValue public static abstract class ItemConfigRule {

            public abstract UnmodifiableList<ItemConfigRuleEntry> conditions();
            public abstract int priority();
            public abstract String expression();

            @AutoValue public static abstract class ItemConfigRuleEntry {
              public abstract String value();
              public abstract int operator();
              public abstract long min();
              public abstract long max();
              public abstract String field();

              @AutoValue.Builder public static abstract class ItemConfigRuleEntryBuilder {
              }
            }
          }
        }
      }
    }

    @AutoValue public static abstract class Geo {
      public abstract int accuracy();
      public abstract int minZoom();
      public abstract long updatedAt();
      public abstract String country();
      public abstract String region();
      public abstract String city();
      public abstract long radiusMeters();
      public abstract int maxZoom();
      public abstract boolean enabled();

      @AutoValue.Builder public static abstract class GeoBuilder {
      }
    }

    @AutoValue public static abstract class Targeting {
      public abstract String audience();
      public abstract int minAge();
      public abstract String gender();
      public abstract boolean adult();
    }

    @AutoValue public static abstract class Settings {
      public abstract String locale();
      public abstract String appVersion();
      public abstract String appId();
      public abstract String userAgent();
      public abstract String host();
      public abstract Version version();
      public abstract String platform();

      @AutoValue public static abstract class Version {
        public abstract String code();
      }
    }

    @AutoValue public static abstract class Token {

      public abstract String value();
    }

    @AutoValue.Builder public static abstract class PlacementBuilder {
      public abstract Placement build();
    }
  }

  /**
   * Holds the two strings stored in each element of ItemConfig.pairs.
   */
  @AutoValue public static abstract class StringPair {

    public abstract String second();
    public abstract String first();
  }

  @AutoValue public static abstract class Media {
    public abstract UnmodifiableList<Thumbnail> thumbnails();
    public abstract String caption();

    @AutoValue public static abstract class Thumbnail {

      public abstract byte[] data();
      public abstract String mimeType();
    }
  }
}
