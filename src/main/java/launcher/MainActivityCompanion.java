/*
 * Companion holder of MainActivity; its constants live on MainActivity itself.
 */
package launcher;

public final class MainActivityCompanion {
}
