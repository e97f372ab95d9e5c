package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's reason that a player could not start.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
