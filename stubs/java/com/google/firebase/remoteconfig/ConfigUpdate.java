package com.google.firebase.remoteconfig;

/**
 * Stand-in for a Remote Config real-time update. Without a server no update ever arrives, so
 * nothing creates one; listeners only name the type.
 */
public abstract class ConfigUpdate {
}
