package app.state;

/**
 * The owner a {@link DefaultStateHolder} is made for; a type with no members.
 */
public interface StateOwner {
}
