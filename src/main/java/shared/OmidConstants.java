package shared;

/**
 * Shared values of the OMID log helper.
 */
public final class OmidConstants {
    public static int mode;
}
