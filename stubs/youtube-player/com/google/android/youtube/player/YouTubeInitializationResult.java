// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry
// serves. The stand-in player never fails, so it has no values.
package com.google.android.youtube.player;

/**
 * No constants, unlike the library's enum of failure reasons.
 */
public enum YouTubeInitializationResult {
}
