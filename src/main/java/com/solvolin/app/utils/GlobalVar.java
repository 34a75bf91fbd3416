/*
 * Process-wide change flags shared through static fields; both start false.
 */
package com.solvolin.app.utils;

public class GlobalVar {
    public static boolean collectionChanged = false;
    public static boolean orderChanged = false;
}
