package com.dorvinia.textro.textureutils;

/**
 * Configuration that can be used for logging
 */
public class LoggerConfig {

    /**
     * Logger Configuration OFF/ON
     */
    public static final boolean ON = true;
}
