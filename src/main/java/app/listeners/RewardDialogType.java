/*
 * Kinds of reward dialog; WATERMARK is the only value.
 */
package app.listeners;

public enum  RewardDialogType {
    WATERMARK
}
