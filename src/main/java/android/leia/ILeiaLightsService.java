package android.leia;

/**
 * Compile-time surface for the platform's lights service interface, handed to LeiaManager; the
 * device provides the real one.
 */
public interface ILeiaLightsService {
}
