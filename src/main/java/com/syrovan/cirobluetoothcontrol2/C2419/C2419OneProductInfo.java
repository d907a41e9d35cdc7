/*
 * Groups product records under one display name and update flag; the adapter draws one row for
 * each.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import java.util.ArrayList;
import java.util.List;

public class C2419OneProductInfo {
   public List<C2419ProductData> C2419ProductInfo =new ArrayList<>();
    public int HardwareVersion = 0;
    public boolean ishaveupdate=false;
    public String DisplayName;
}
