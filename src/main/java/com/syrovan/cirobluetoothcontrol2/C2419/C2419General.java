/*
 * Integer constants fall into three groups: light kinds 0 to 4, product codes 1 to 11 plus C9999
 * as 255, and two color pairs, 1 and 2. The groups reuse the same numbers, so a value only has
 * meaning once you know which group it belongs to.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

public class C2419General {
    public static final int SingleRed = 0;
    public static final int LeftRightTurnLight = 1;
    public static final int LeftTurnLight = 2;
    public static final int RightTurnLight = 3;
        public static final int TailLight=4;
    public static final int C2402 = 1;
    public static final int C2403 = 2;
    public static final int C2407 = 3;
    public static final int C2446 = 4;
    public static final int C24022 = 5;
    public static final int C24023 = 6;
    public static final int C2403B = 7;
    public static final int C1000 = 8;
    public static final int C2411 = 9;
    public static final int C2406 = 10;
    public static final int C2411B = 11;


    public static final int RedYellow = 1;
    public static final int WhiteYellow = 2;


    public static final int C9999 = 255;
}
