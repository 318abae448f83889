/*
 * Holds the publisher id as a shared static that FtWallSdk writes.
 */
package com.brarelix.sdk.wall;

public final class PublisherConfig {
    // 发布者ID
    public static String publisherId;
    
}
