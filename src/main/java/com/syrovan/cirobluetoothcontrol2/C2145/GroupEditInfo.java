/*
 * Holds one group entry's animation mode number, zero until set.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

public class GroupEditInfo {
    public int animmode=0;
    public GroupEditInfo(){}
}
