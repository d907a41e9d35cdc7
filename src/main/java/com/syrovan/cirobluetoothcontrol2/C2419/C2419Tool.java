/*
 * Static helpers that turn a light's numeric hardware version into product facts, such as a
 * product string, an image, default settings and feature flags. They also compare firmware
 * versions from a parsed update list with those of known lights. Most methods are separate switch
 * tables with a fallback for unrecognised versions. The update checks combine
 * GetProductJiZhongNumber, which links a hardware version to update entries by product string,
 * with GetProductPosition, which finds the stored group of lights for that version. No state is
 * kept between calls.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.R;

import java.util.List;

public class C2419Tool {


    /**
     * Returns true when the update list has a firmware version for this hardware version that is
     * newer than at least one light in the matching group. For example, an update version of 8
     * against lights at 7 and 8 returns true, and against lights at 8 and 9 it returns false.
     */
    public static boolean C2419LightCheckIsUpdate(List<XmlInfoData> xmlinfo, List<C2419OneProductInfo> listemp, int hardwareversion) {
        if (xmlinfo.size() > 0) {
            int xmlFirmwareVersion = -1;
            for (int xmlindex = 0; xmlindex < xmlinfo.size(); xmlindex++) {
                // Later matches overwrite earlier ones, so the last matching entry decides the
                // version.
                if (GetProductJiZhongNumber(hardwareversion).equals(xmlinfo.get(xmlindex).product)) {
                    xmlFirmwareVersion = xmlinfo.get(xmlindex).firmwareversion;
                }
            }
            // A value still at -1 means no entry matched, so the result is false.
            if (xmlFirmwareVersion >= 0) {
                int pos = GetProductPosition(listemp, hardwareversion);
                if (pos >= 0) {
                    for (int lightindex = 0; lightindex < listemp.get(pos).C2419ProductInfo.size(); lightindex++) {
                        if (xmlFirmwareVersion > listemp.get(pos).C2419ProductInfo.get(lightindex).FirmwareVersion) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a new XmlInfoData with the fields of the first matching entry, or null when the list
     * is empty or nothing matches. C2419LightCheckIsUpdate uses the last match instead.
     */
    public static XmlInfoData GetOneXmlInfoDataByhardwareversion(List<XmlInfoData> xmlinfo, int hardwareversion) {
        if (xmlinfo.size() > 0) {
            for (int xmlindex = 0; xmlindex < xmlinfo.size(); xmlindex++) {
                if (GetProductJiZhongNumber(hardwareversion).equals(xmlinfo.get(xmlindex).product)) {
                    XmlInfoData xmlinfodata = new XmlInfoData();
                    xmlinfodata.product = xmlinfo.get(xmlindex).product;
                    xmlinfodata.filename = xmlinfo.get(xmlindex).filename;
                    xmlinfodata.filepath = xmlinfo.get(xmlindex).filepath;
                    xmlinfodata.firmwareversion = xmlinfo.get(xmlindex).firmwareversion;
                    xmlinfodata.content = xmlinfo.get(xmlindex).content;
                    xmlinfodata.date = xmlinfo.get(xmlindex).date;
                    return xmlinfodata;
                }
            }
        }
        return null;
    }

    /**
     * Identifies each group by its first element's HardwareVersion and skips empty groups. It
     * returns the first matching index, or -1 for a null list, an empty list or no match.
     */
    public static int GetProductPosition(List<C2419OneProductInfo> listemp, int hardwareversion) {
        if (listemp == null) {
            return -1;
        }

        int position = -1;
        for (int i = 0; i < listemp.size(); i++) {
            if (listemp.get(i).C2419ProductInfo.size() > 0 && hardwareversion == listemp.get(i).C2419ProductInfo.get(0).HardwareVersion) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Gives the product string used to match update entries. Versions 5 and 6 get strings of their
     * own even though they share an image and flags with 1. An unrecognised version gives the
     * literal "NULL".
     */
    public static String GetProductJiZhongNumber(int HardwareVersion) {
        String ProductName = "NULL";

        switch (HardwareVersion) {
            case 1://C2402M
                ProductName = "C2402";
                break;
            case 5:
                ProductName = "C24022";
                break;
            case 6:
                ProductName = "C24023";
                break;
            case 2://C2403M
                ProductName = "C2403";
                break;
            case 7:
                ProductName = "C2403B";
                break;
            case 3://C2407M
                ProductName = "C2407";
                break;
            case 4://C2446M
                ProductName = "C2446";
                break;
            //新版的
            case 9://C2411M
                ProductName = "C2411";
                break;
            case 11://C2411BM
                ProductName = "C2411B";
                break;
            case 10://C2406M
                ProductName = "C2406";
                break;
            case 255://C9999M
                ProductName = "C9999";
                break;

            default:
                break;

        }
        return ProductName;
    }

    /**
     * Versions 1, 5 and 6 share one image and 9 and 11 share another. Any unrecognised version
     * keeps the first default image.
     */
    public static int GetProductImageId(int HardwareVersion) {

        int imageid = R.mipmap.c2145;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
                imageid = R.mipmap.c2402;
                break;
            case 2:
            case 7:
                imageid = R.mipmap.c2403;
                break;
            case 3:
                imageid = R.mipmap.c2407;
                break;
            case 4:
                imageid = R.mipmap.c2446;
                break;
            case 9:
            case 11:
                imageid = R.mipmap.c2411;
                break;
            case 10:
                imageid = R.mipmap.c2406;
                break;
            case 255:
                imageid = R.mipmap.c2236;
                break;
            default:
                break;

        }
        return imageid;
    }

    /**
     * True for 1, 2, 5, 6, 7, 9 and 11. False for 3, 4, 10, 255 and any unrecognised value.
     */
    public static boolean IsLeftRightBIN(int HardwareVersion) {

        boolean canchange = false;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
            case 2:
            case 7:
            case 9:
            case 11:
                canchange = true;
                break;
            default:
                break;
        }
        return canchange;
    }

    /**
     * True when any light in any group has this id. A null listemp throws on size().
     */
    public static boolean CheckIsGetComleteInfo(List<C2419OneProductInfo> listemp, long id) {

        for (int i = 0; i < listemp.size(); i++) {
            for (int j = 0; j < listemp.get(i).C2419ProductInfo.size(); j++) {
                if (id == listemp.get(i).C2419ProductInfo.get(j).id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for every listed version except 255.
     */
    public static boolean IsTwoColorProduct(int HardwareVersion) {

        boolean mTwoColorProduct = false;
        switch (HardwareVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                mTwoColorProduct = true;
                break;
            default:
                break;
        }
        return mTwoColorProduct;
    }


    /**
     * True when no light from findpindex onward is older than the update's version. For example, a
     * version of 8 against lights 8 and 9 is final, but against 8 and 7 it is not. Entries before
     * findpindex are ignored, and findulistindex must be a valid index or get throws.
     */
    public static boolean CheckIsFinalUpdateProduct(XmlInfoData xmlinfodata, List<C2419OneProductInfo> listemp, int findulistindex, int findpindex) {
        int version = xmlinfodata.firmwareversion;

        boolean checkisfinal = true;
        C2419OneProductInfo cinfo = listemp.get(findulistindex);

        for (int i = findpindex; i < cinfo.C2419ProductInfo.size(); i++) {
            if (version > cinfo.C2419ProductInfo.get(i).FirmwareVersion) {
                checkisfinal = false;
                break;
            }
        }
        return checkisfinal;
    }

    /**
     * True only for 2, 3, 4 and 7; the starting value true is overwritten in every branch.
     */
    public static boolean IsNeedRunColorSelect(int HardwareVersion) {

        boolean isneed = true;
        switch (HardwareVersion) {
            case 2:
            case 7:
            case 3:
            case 4:
                isneed = true;
                break;
            default:
                isneed = false;
                break;
        }
        return isneed;
    }

    /**
     * True for 1, 5, 6, 9, 10 and 11, so among the listed versions only 255 is true for neither
     * this nor IsNeedRunColorSelect.
     */
    public static boolean IsNeedTurnColorSelect(int HardwareVersion) {
        boolean isneed = true;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
                isneed = true;
                break;
            default:
                isneed = false;
                break;
        }
        return isneed;
    }

    /**
     * Uses the same set as IsNeedRunColorSelect: 2, 3, 4 and 7.
     */
    public static boolean IsCanAdjustTemperature(int HardwareVersion) {
        boolean isneed = true;
        switch (HardwareVersion) {
            case 2:
            case 7:
            case 3:
            case 4:
                isneed = true;
                break;
            default:
                isneed = false;
                break;
        }
        return isneed;
    }

    /**
     * Returns 1 for the turn-colour-select set, 2 for 2, 3, 4 and 7, and 0 otherwise, including
     * for 255.
     */
    public static int GetStartColor(int HardwareVersion) {
        int startColor = 1;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
                startColor = 1;
                break;
            case 2:
            case 7:
            case 3:
            case 4:
                startColor = 2;
                break;
            default:
                startColor = 0;
                break;
        }
        return startColor;
    }

    /**
     * Returns 2 for 2, 3, 4 and 7 and 0 otherwise; the starting value 1 is never returned.
     */
    public static int GetRunColor(int HardwareVersion) {
        int runColor = 1;
        switch (HardwareVersion) {
            case 2:
            case 7:
            case 3:
            case 4:
                runColor = 2;
                break;
            default:
                runColor = 0;
                break;
        }
        return runColor;
    }

    /**
     * Two branches give 1, for 1, 5 and 6 and for 9, 10 and 11. Versions 2, 3, 4 and 7 give 2 and
     * anything else gives 0, which matches GetStartColor for every input.
     */
    public static int GetTurnColor(int HardwareVersion) {
        int turncolor = 0;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
                turncolor = 1;
                break;
            case 2:
            case 7:
            case 3:
            case 4:
                turncolor = 2;
                break;
            case 9:
            case 10:
            case 11:
                turncolor = 1;
                break;
            default:
                turncolor = 0;
                break;
        }
        return turncolor;
    }

    /**
     * True for all eleven listed values including 255, and false only for unrecognised versions.
     */
    public static boolean IsRunBrightnessCanSet(int HardwareVersion) {
        boolean canset = true;
        switch (HardwareVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 255:
                canset = true;
                break;
            default:
                canset = false;
                break;
        }
        return canset;
    }

    /**
     * Replaces a stored name with the default display name only when an older firmware still
     * reports the plain product string. For any other case oldstr comes back unchanged. For
     * versions 2, 3, 4 and 7, oldstr must not be null, because equals is called on it.
     */
    public static String IsNeedChangeName(int HardwareVersion, int firmwareversion, String oldstr) {

        String newstr = oldstr;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
                break;
            case 2:
            case 7:
                // Worked example: version 2 at firmware 6 with the stored name "C2403" gets the
                // default display name, while firmware 7 keeps "C2403". Versions 3 and 4 use a
                // firmware limit of 5 instead.
                if (firmwareversion <= 6 && oldstr.equals("C2403")) {
                    newstr = GetDefaultDisplayNameByHardwareVersion(HardwareVersion);
                }
                break;
            case 3:
                if (firmwareversion <= 5 && oldstr.equals("C2407")) {
                    newstr = GetDefaultDisplayNameByHardwareVersion(HardwareVersion);
                }
                break;
            case 4:
                if (firmwareversion <= 5 && oldstr.equals("C2446")) {
                    newstr = GetDefaultDisplayNameByHardwareVersion(HardwareVersion);
                }
                break;

            default:
                break;

        }
        return newstr;
    }

    /**
     * Uses the same set as IsTwoColorProduct: every listed version except 255.
     */
    public static boolean IsHaveTurn(int HardwareVersion) {
        boolean isHaveDevice = false;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
            case 2:
            case 7:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:

                isHaveDevice = true;
                break;
            default:
                isHaveDevice = false;
                break;
        }
        return isHaveDevice;
    }

    /**
     * True for the ten versions of IsHaveTurn plus 255.
     */
    public static boolean IsMyProduct(int HardwareVersion) {
        boolean ismy = false;
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
            case 2:
            case 7:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
                ismy = true;
                break;
            case 255:
                ismy = true;
                break;
            default:
                break;
        }
        return ismy;
    }

    /**
     * Returns 2 for 1, 2, 4, 5, 6 and 7, and 5 for 3. Versions 9, 10, 11, 255 and unrecognised
     * values get 1.
     */
    public static int DefaultTurnMode(int HardwareVersion) {
        int turnDefaultMode = 1;
        switch (HardwareVersion) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                turnDefaultMode = 2;
                break;
            case 3:
                turnDefaultMode = 5;
                break;
            default:
                turnDefaultMode = 1;
                break;
        }
        return turnDefaultMode;
    }

    /**
     * Versions 1 to 7 and 10 give 1. Versions 9 and 11 fall to the default of 0 along with 255.
     */
    public static int DefaultTurnColor(int HardwareVersion) {
        int turnDefaultColor = 0;
        switch (HardwareVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
                turnDefaultColor = 1;
                break;

            default:
                turnDefaultColor = 0;
                break;
        }
        return turnDefaultColor;
    }

    /**
     * The switch has only a default branch, so it returns false for every input.
     */
    public static boolean NewButNotTurnFlash(int HardwareVersion) {

        boolean notturnflash = false;
        switch (HardwareVersion) {
            default:
                notturnflash = false;
                break;
        }
        return notturnflash;
    }

    /**
     * False only for 2, 3, 4 and 7, and true for any other value including unrecognised ones.
     */
    public static boolean IsHaveBrakeFunction(int HardwareVersion) {
        boolean ishave = true;
        switch (HardwareVersion) {
            case 2:
            case 7:
            case 3:
            case 4:
                ishave = false;
                break;
            default:
                ishave = true;
                break;
        }
        return ishave;
    }

    /**
     * Returns 2 for 9, 10 and 11, and 1 for everything else.
     */
    public static int GetBrakeAnimWay(int HardwareVersion) {
        int way = 1;
        switch (HardwareVersion) {
            case 9:
            case 11:
            case 10:
                way = 2;
                break;
            default:
                way = 1;
                break;
        }
        return way;
    }


    /**
     * Version 255 and any unrecognised value get the generic default name.
     */
    public static String GetDefaultDisplayNameByHardwareVersion(int HardwareVersion) {
        String productnameinfoString = "Ciro Light";
        switch (HardwareVersion) {
            case 1:
            case 5:
            case 6:
                productnameinfoString = "C2402";
                break;
            case 2:
            case 7:
                productnameinfoString = "Quill Fairing Lights";
                break;
            case 9:
            case 11:
                productnameinfoString = "C2411";
                break;
            case 10:
                productnameinfoString = "C2406";
                break;
            case 3:
                productnameinfoString = "Vent Light Batwing";
                break;
            case 4:
                productnameinfoString = "Vent Light RG";
                break;
            default:
                productnameinfoString = "Ciro Light";
                break;
        }
        return productnameinfoString;
    }

    /**
     * Returns 20 for 2, 3, 4 and 7, and 7 for any other value.
     */
    public static int GetDefaultRunBrightness(int HardwareVersion) {
        int brightness = 7;
        switch (HardwareVersion) {
            case 2:
            case 3:
            case 4:
            case 7:
                brightness = 20;
                break;
            default:
                brightness = 7;
                break;
        }
        return brightness;
    }

    /**
     * True for every listed version except 255.
     */
    public static boolean IsCanRunBreathe(int HardwareVersion) {

        boolean canrunbreathe = false;
        switch (HardwareVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                canrunbreathe = true;
                break;
            default:
                canrunbreathe = false;
                break;
        }
        return canrunbreathe;
    }

}
