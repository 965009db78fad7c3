/*
 * Companion holder of SplashActivity; its constants live on SplashActivity itself.
 */
package launcher;

public final class SplashActivityCompanion {
}
