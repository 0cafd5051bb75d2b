/*
 * Stand-in for the Umeng share SDK's switches, which no registry reached here serves.
 */
package com.umeng.socialize;

public class Config {
    /** Logs what the stand-in does when true. */
    public static boolean DEBUG = false;
}
