package config;

/**
 * The configuration a state holder carries; a type with no members.
 */
public interface HolderConfig {
}
