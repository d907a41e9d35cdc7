// Stands in for a C2419/C24191 "COMMANDER" controller (products 20/22) with CAN lights behind it: a plain
// peripheral that answers the two-byte-length frames "14 41 LEN_H LEN_L SUB CMD ..." from its own state, pairs
// phones with a password and a set of bound phone ids, and keeps each light type's settings (one record per
// hardware version, as the light setting frames carry no light id) for that type's next state record.
package com.syrovan.cirobluetoothcontrol2.stubs;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419Tool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FakeController extends FakeBleDevice {
    /** One CAN light behind the controller. */
    public static class Light {
        public final long id;
        private final int hardware;
        private int firmware;
        public String name;
        private final int side;//light type: 2 left, 3 right, 0 single
        private final int voltage = 126;//tenths of a volt
        public boolean bootloader;

        public Light(long id, int hardware, int firmware, String name, int side) {
            this.id = id;
            this.hardware = hardware;
            this.firmware = firmware;
            this.name = name;
            this.side = side;
        }
    }

    public static final int DEFAULT_THRESHOLD = 100;
    public String password;
    public final Set<String> boundPhones = new HashSet<>();//bound phone ids, 32 lower-case hex digits
    private final int hardwareVersion = 1;
    private final int battery = 128;//tenths of a volt
    public int brakeVolt = 0;//tenths of a volt
    public int brakeThreshold = DEFAULT_THRESHOLD;
    public int acc = 5, accTime = 2;//acc: sensitivity, | 0x80 when the function is on
    public int[] accel = {12, -20, 1010};
    public int previewMode = -1;
    public final List<Light> lights = new ArrayList<>();
    private final Map<Integer, int[]> types = new HashMap<>();//0x6D record (bytes 0..58) per hardware version
    private final String factoryPassword;

    public FakeController(String name, String address, int productNumber, int firmwareVersion, String password) {
        super(name, address, productNumber, firmwareVersion);
        this.password = factoryPassword = password;
    }

    /** The start's set-up: a left and a right C2402 (hardware 1) and one C2403 (hardware 2), so two groups. */
    public static FakeController commander() {
        FakeController c = new FakeController("COMMANDER", "C2:41:90:00:00:20", 20, 6, "1234");
        c.add(new Light(0x01000001L, 1, 3, "C2402", 2));
        c.add(new Light(0x01000002L, 1, 3, "C2402", 3));
        c.add(new Light(0x02000003L, 2, 4, "Quill Fairing Lights", 0));
        return c;
    }

    public synchronized void add(Light l) {
        lights.add(l);
        if (!types.containsKey(l.hardware)) types.put(l.hardware, defaults(l.hardware));
    }

    /** Byte i of the state record the lights of hardware version hw report (see C2419Light.doit case 109). */
    public synchronized int setting(int hw, int i) {
        return types.get(hw)[i];
    }

    public synchronized Light light(long id) {
        for (Light l : lights) if (l.id == id) return l;
        return null;
    }

    /** Factory settings of a light type (what C2419LightReset lists). */
    private static int[] defaults(int hw) {
        int[] r = new int[59];
        r[10] = 4;//start animations: none, 1..3
        r[11] = 1;
        r[12] = C2419Tool.GetDefaultRunBrightness(hw);
        r[13] = 8;//run animations
        r[14] = 0x20;//off, group way
        r[15] = 3;
        r[16] = 1; r[17] = 2; r[18] = 3;
        r[36] = 3; r[37] = 2; r[38] = 5; r[39] = 10;
        r[40] = 5;//turn modes
        r[41] = C2419Tool.DefaultTurnMode(hw) | (C2419Tool.DefaultTurnColor(hw) == 1 ? 0x40 : 0);
        r[42] = C2419Tool.GetBrakeAnimWay(hw) == 2 ? 6 : 4;//brake animations: none, 1..
        r[43] = 1; r[44] = 5; r[45] = 3; r[46] = 2; r[47] = 5;
        r[48] = 4;//burst animations
        r[49] = 1; r[50] = 3; r[51] = 5;
        r[53] = 10; r[54] = 10; r[55] = 20;
        r[56] = 5; r[57] = 20; r[58] = 80;//breathe off, speed 5, 20..80 %
        return r;
    }

    @Override
    protected synchronized void onFrame(byte[] f) {
        int[] d = new int[f.length];
        for (int i = 0; i < f.length; i++) d[i] = f[i] & 0xFF;
        int[] t = types.get(d[4]);//light settings carry the hardware version in byte 4
        Light l = f.length >= 10 ? light((long) d[6] << 24 | d[7] << 16 | d[8] << 8 | d[9]) : null;
        switch (d[5]) {
            //pairing and administration
            case 0xF0: reply(boundPhones.contains(text(f, true)) ? frame(0, 0xF3) : frame(0, 0xF2, counted(password))); break;
            case 0xF1: {
                String id = text(f, true);
                if (id.length() == 32) boundPhones.add(id);
                reply(frame(0, id.length() == 32 ? 0xF3 : 0xF4));
                break;
            }
            case 0xF8: reply(frame(0, 0xF8, counted(password))); break;
            case 0xF9: boundPhones.remove(text(f, true)); break;
            case 0xFA: boundPhones.clear(); break;
            case 0xFB: password = text(f, false); break;
            case 0xFC: rename(text(f, false)); break;
            case 0xFD:
                password = factoryPassword;
                boundPhones.clear();
                brakeThreshold = DEFAULT_THRESHOLD;
                rename(Tool.GetResetDefaultBlueToothName(productNumber));
                break;
            //the controller itself
            case 0x20: reply(frame(0, 0x20, hardwareVersion, firmwareVersion, battery >> 8, battery & 0xFF, brakeThreshold, acc, accTime)); break;
            case 0x0A: reply(frame(0, 0x0A, battery >> 8, battery & 0xFF, brakeVolt)); break;
            case 0x00: reply(frame(0, 0x00, accel[0] >> 8 & 0xFF, accel[0] & 0xFF, accel[1] >> 8 & 0xFF, accel[1] & 0xFF, accel[2] >> 8 & 0xFF, accel[2] & 0xFF)); break;
            case 0x01: brakeThreshold = d[6]; break;
            case 0x02: acc = d[6]; accTime = d[7]; break;
            //the lights behind it
            case 0x7B: {
                int[] v = new int[1 + 4 * lights.size()];
                v[0] = lights.size();
                for (int i = 0; i < lights.size(); i++) putId(v, 1 + 4 * i, lights.get(i).id);
                reply(frame(0, 0x7B, v));
                break;
            }
            case 0x67: if (l != null) reply(info(l)); break;
            case 0x6D: if (l != null) reply(state(l)); break;
            case 0x6E: if (l != null) reply(frame(0, 0x6E, l.voltage >> 8, l.voltage & 0xFF)); break;
            case 0x74: if (t != null) for (Light x : lights) if (x.hardware == d[4]) x.name = text(f, false); break;
            case 0x75:
                if (t == null) break;
                types.put(d[4], defaults(d[4]));
                for (Light x : lights) if (x.hardware == d[4]) x.name = C2419Tool.GetDefaultDisplayNameByHardwareVersion(x.hardware);
                break;
            case 0x78: previewMode = d[6]; break;
            case 0x60: case 0x61: case 0x62: case 0x63: iap(f); break;//a light's firmware, see the IAP part below
            default: if (t != null) store(t, d); break;//light-type settings
        }
    }

    /** A light-type setting frame (0x6F..0x7A, 0x7D..0x7F, 0x90) into the bytes of the state record it shows in. */
    private static void store(int[] t, int[] d) {
        switch (d[5]) {
            case 0x6F: t[11] = d[6]; break;
            case 0x76: t[12] = d[6]; break;
            case 0x70: case 0x77://run animation block: switch|way|mode, delay, interval, count, 20 slots, speed, bri
                t[14] = d[6]; t[36] = d[7]; t[37] = d[8]; t[15] = d[9];
                System.arraycopy(d, 10, t, 16, 20);
                t[38] = d[30]; t[39] = d[31];
                if ((d[6] & 0x80) != 0) t[56] &= 0x7F;//run animation on ends breathing
                break;
            case 0x79: t[38] = d[6]; break;
            case 0x7A: t[39] = d[6]; break;
            case 0x71: t[41] = d[6]; break;
            case 0x72: t[43] = d[6]; t[45] = d[7]; t[46] = d[8]; t[47] = d[9]; break;
            case 0x73: t[49] = d[6]; t[50] = d[7]; t[51] = d[8]; break;
            case 0x7D: t[52] = d[6] == 1 ? 0x80 : 0; break;
            case 0x7E: t[53] = d[6]; t[54] = d[7]; break;
            case 0x7F: t[55] = d[6]; break;
            case 0x90://breathing on ends the run animation
                t[56] = d[6]; t[57] = d[7]; t[58] = d[8];
                if ((d[6] & 0x80) != 0) t[14] &= 0x7F;
                break;
        }
    }

    /** 0x67 reply, 46 bytes: chip<<4|side, 67, hw, fw, demo<<4|boot, name length, name (32 bytes), id. */
    private byte[] info(Light l) {
        byte[] n = l.name.getBytes(StandardCharsets.UTF_8);
        int[] v = new int[40];
        v[0] = l.hardware;
        v[1] = l.firmware;
        v[2] = l.bootloader ? 1 : 0;
        v[3] = Math.min(n.length, 32);
        for (int i = 0; i < v[3]; i++) v[4 + i] = n[i] & 0xFF;
        putId(v, 36, l.id);
        return frame(0x10 | l.side, 0x67, v);
    }

    /** 0x6D reply, 59 bytes: the light type's record with this light's hardware and firmware version. */
    private byte[] state(Light l) {
        int[] r = types.get(l.hardware).clone();
        r[6] = l.hardware;
        r[7] = l.firmware;
        int[] v = new int[53];
        System.arraycopy(r, 6, v, 0, 53);
        return frame(0x10 | l.side, 0x6D, v);
    }

    /** 14 41 LEN_H LEN_L SUB CMD payload */
    private static byte[] frame(int sub, int cmd, int... payload) {
        byte[] b = new byte[6 + payload.length];
        b[0] = 0x14;
        b[1] = 0x41;
        b[2] = (byte) ((2 + payload.length) >> 8);
        b[3] = (byte) (2 + payload.length);
        b[4] = (byte) sub;
        b[5] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) b[6 + i] = (byte) payload[i];
        return b;
    }

    private static void putId(int[] v, int at, long id) {
        for (int i = 0; i < 4; i++) v[at + i] = (int) (id >> (24 - 8 * i)) & 0xFF;
    }

    // ---- AT32 IAP: a light's firmware written page by page through the controller (C2419AT32IapManager) ----

    /** The image each light was last written with, by light id: the pages as received, 0xFF padding included. */
    public final Map<Long, byte[]> flashed = new HashMap<>();
    /** Pages the radio link garbles from now on: a byte changes on the way, so the page's checksum fails. */
    public int garblePages;
    private final List<byte[]> iapPages = new ArrayList<>();
    private long iapLight = -1;

    /**
     * 0x60 enter (id), 0x61 start (id), 0x62 page (serial, 2048 bytes, sum of serial and data, id), 0x63 finish (id),
     * each acknowledged with 0x64 or refused with 0x65. After the finish the light runs the new image and reports
     * the version it carries (the vector table's first reserved word, offset 0x1C).
     */
    private void iap(byte[] f) {
        int n = f.length;
        long id = (f[n - 4] & 0xFFL) << 24 | (f[n - 3] & 0xFF) << 16 | (f[n - 2] & 0xFF) << 8 | (f[n - 1] & 0xFF);
        Light l = light(id);
        boolean ok = l != null && (f[5] == 0x60 || id == iapLight);
        if (ok && f[5] == 0x60) {
            iapLight = id;
        } else if (ok && f[5] == 0x61) {
            iapPages.clear();
        } else if (ok && f[5] == 0x62) {
            if (garblePages > 0) {
                garblePages--;
                f[10] ^= 0x55;
            }
            byte sum = 0;
            for (int i = 6; i < n - 5; i++) sum += f[i];
            int serial = (f[6] & 0xFF) << 24 | (f[7] & 0xFF) << 16 | (f[8] & 0xFF) << 8 | (f[9] & 0xFF);
            ok = n == 2063 && sum == f[n - 5] && serial == iapPages.size();
            if (ok) iapPages.add(Arrays.copyOfRange(f, 10, n - 5));
        } else if (ok && f[5] == 0x63) {
            ok = !iapPages.isEmpty();
            if (ok) {
                byte[] image = new byte[iapPages.size() * 2048];
                for (int i = 0; i < iapPages.size(); i++) System.arraycopy(iapPages.get(i), 0, image, i * 2048, 2048);
                flashed.put(id, image);
                l.firmware = image[0x1C] & 0xFF;
                l.bootloader = false;
                iapLight = -1;
            }
        }
        reply(frame(0, ok ? 0x64 : 0x65));
    }
}
