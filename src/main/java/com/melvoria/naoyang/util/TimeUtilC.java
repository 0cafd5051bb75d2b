/*
 * Declares a public class with no declared fields or methods.
 */
package com.melvoria.naoyang.util;

public class TimeUtilC {
}
