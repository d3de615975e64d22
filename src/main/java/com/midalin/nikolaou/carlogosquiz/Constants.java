/*
 * Mutable static fields hold game values; the result screen reads the guess total and time.
 */
package com.midalin.nikolaou.carlogosquiz;

public class Constants {
    public static String USERNAME;
    public static int TOTAL_GUESSES;
    public static float TIME;
}
