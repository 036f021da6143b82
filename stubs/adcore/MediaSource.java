/*
 * Stand-in for the ads SDK's media content that nativeads.MediaView is handed.
 */
package adcore;

public interface MediaSource {
}
