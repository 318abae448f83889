package cn.ralvotor.ad.config;

/**
 * Settings the host application may change before ads are made.
 */
public class AdConfig {

    /** The text ads' colour; 0 leaves them white. */
    public static int textColor = 0;
}
