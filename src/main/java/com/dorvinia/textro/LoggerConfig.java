/*
 * Exposes a single constant flag, ON, which is fixed at true.
 */
package com.dorvinia.textro;

//enable logging
public class LoggerConfig {
    public static final boolean ON = true;
}
