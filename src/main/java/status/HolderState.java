package status;

/**
 * The state a state holder carries; a type with no members.
 */
public interface HolderState {
}
