// Stands in for a C2145-family light (product numbers 1-19 and 0xFF): a plain peripheral that answers the
// one-byte-length frames "14 41 LEN ADDR_H ADDR_L CMD ..." from its own settings, pairs phones with a password
// and a list of bound phone ids, and keeps every setting it is sent for its next state record.
package com.syrovan.cirobluetoothcontrol2.stubs;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;

import java.util.HashSet;
import java.util.Set;

public class FakeLight extends FakeBleDevice {
    public String password;
    public final Set<String> boundPhones = new HashSet<>();//bound phone ids, 32 lower-case hex digits
    private int pcbVersion = 3;
    private int runAnimNumber;
    public int voltage = 125;//tenths of a volt
    public int powerUpAnim, workMode, brakeFlashNumber, brakeInterval, burstMode, burstDelay, burstSpeed, brakeAnim;
    public int runBrightness, runAnim, runAnimDelay, runAnimInterval, brakeFrequency, currentProtect;
    public int runAnimSpeed, runAnimBri, previewMode = -1;
    public int[] runAnimGroup = new int[0];
    private final String factoryPassword;

    public FakeLight(String name, String address, int productNumber, int firmwareVersion, String password) {
        super(name, address, productNumber, firmwareVersion);
        this.password = factoryPassword = password;
        defaults();
    }

    /** Factory settings (the rows the app's Reset screen lists). */
    private void defaults() {
        int p = productNumber;
        boolean small = p == 9 || p == 10 || p == 12 || p == 14;
        password = factoryPassword;
        boundPhones.clear();
        powerUpAnim = 1;
        workMode = (Tool.IsSameC2237(p) ? 2 : 1) | (Tool.IsTwoColorProduct(p) ? 0x40 : 0);
        brakeFlashNumber = 3;
        brakeInterval = 2;
        burstMode = 1;
        burstDelay = 3;
        burstSpeed = 5;
        brakeAnim = 1;
        runBrightness = Tool.GetResetDefaultRunBrightness(p);
        runAnimNumber = small ? 0 : 8;
        runAnim = 0x20;//off, group way
        runAnimDelay = 2;
        runAnimInterval = 1;
        runAnimGroup = new int[]{1, 2, 3};
        brakeFrequency = 5;
        currentProtect = p == 12 ? 0x80 : 0;
        runAnimSpeed = 5;
        runAnimBri = 10;
    }

    @Override
    protected void installed(int version) {
        pcbVersion = version;
    }

    /** The light reports an over-current (0x25 with 1), as product 12 does when its output is overloaded. */
    public void raiseOverCurrent() {
        reply(frame(0x25, 1));
    }

    @Override
    protected synchronized void onFrame(byte[] f) {
        int addr = (f[3] & 0xFF) << 8 | (f[4] & 0xFF);
        if (addr != 0 && addr != productNumber) return;
        int[] d = new int[f.length];
        for (int i = 0; i < f.length; i++) d[i] = f[i] & 0xFF;
        switch (d[5]) {
            case 0xF0: {
                String id = text(f, true);
                if (boundPhones.contains(id)) reply(frame(0xF3));
                else reply(frame(0xF2, counted(password)));
                break;
            }
            case 0xF1: {
                String id = text(f, true);
                if (id.length() == 32) {
                    boundPhones.add(id);
                    reply(frame(0xF3));
                } else {
                    reply(frame(0xF4));
                }
                break;
            }
            case 0x09: case 0x20: reply(stateRecord(d[5])); break;
            case 0x0A: reply(frame(0x0A, voltage >> 8, voltage & 0xFF)); break;
            case 0xF8: reply(frame(0xF8, counted(password))); break;
            case 0x01: powerUpAnim = d[6]; break;
            case 0x02: workMode = d[6]; break;
            case 0x03: runBrightness = d[6]; break;
            case 0x04: burstMode = d[6]; burstDelay = d[7]; burstSpeed = d[8]; break;
            case 0x05: brakeAnim = d[6]; brakeFlashNumber = d[7]; brakeInterval = d[8]; break;
            case 0x21: case 0x22:
                runAnim = d[6]; runAnimDelay = d[7]; runAnimInterval = d[8];
                runAnimGroup = slots(d, 10, Math.min(d[9], 20));
                break;
            case 0x23: previewMode = d[6]; break;
            case 0x24: brakeFrequency = d[6]; break;
            case 0x25: currentProtect = d[6]; break;
            case 0x26: runAnimSpeed = d[6]; break;
            case 0x27: runAnimBri = d[6]; break;
            case 0xE0://paste: the settings in the order the app's copy buffer holds them
                powerUpAnim = d[6]; runBrightness = d[7]; runAnim = d[8]; runAnimDelay = d[9]; runAnimInterval = d[10];
                runAnimSpeed = d[11]; runAnimBri = d[12]; runAnimGroup = slots(d, 14, Math.min(d[13], 20));
                workMode = d[34]; brakeAnim = d[35]; brakeInterval = d[36]; brakeFrequency = d[37];
                brakeFlashNumber = d[38]; burstMode = d[39]; burstDelay = d[40]; burstSpeed = d[41]; currentProtect = d[42];
                break;
            case 0xF9: boundPhones.remove(text(f, true)); break;
            case 0xFA: boundPhones.clear(); break;
            case 0xFB: password = text(f, false); break;
            case 0xFC: rename(text(f, false)); break;
            case 0xFD: defaults(); rename(Tool.GetResetDefaultBlueToothName(productNumber)); break;
        }
    }

    /** The full 52-byte state record (LEN 49), at the offsets the app parses. */
    private byte[] stateRecord(int cmd) {
        int start = Tool.GetStartAnimNumber(productNumber), turn = Tool.GetTurnModeNumber(productNumber);
        int brake = Tool.GetBrakeAnimNumber(productNumber), burst = Tool.GetBurstAnimNumber(productNumber);
        int flags = (Tool.IsTwoColorProduct(productNumber) ? 0x90 : 0) | (Tool.IsRunBrightnessCanSet(productNumber) ? 0x40 : 0)
                | (Tool.NewButNotTurnFlash(productNumber) ? 0 : 0x20);
        int[] v = new int[46];
        int[] head = {pcbVersion, voltage >> 8, voltage & 0xFF, powerUpAnim, workMode, brakeFlashNumber, brakeInterval,
                burstMode, burstDelay, burstSpeed, brakeAnim, runBrightness, (start & 0x0F) << 4 | turn, brake << 4 | burst,
                start, turn, runAnimNumber, flags, runAnim, runAnimDelay, runAnimInterval, runAnimGroup.length};
        System.arraycopy(head, 0, v, 0, head.length);
        System.arraycopy(runAnimGroup, 0, v, 22, runAnimGroup.length);
        v[42] = brakeFrequency;
        v[43] = currentProtect;
        v[44] = runAnimSpeed;
        v[45] = runAnimBri;
        return frame(cmd, v);
    }

    /** 14 41 LEN ADDR_H ADDR_L CMD payload, the address being this light's product number. */
    private byte[] frame(int cmd, int... payload) {
        byte[] b = new byte[6 + payload.length];
        b[0] = 0x14;
        b[1] = 0x41;
        b[2] = (byte) (3 + payload.length);
        b[3] = (byte) (productNumber >> 8);
        b[4] = (byte) productNumber;
        b[5] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) b[6 + i] = (byte) payload[i];
        return b;
    }

    private static int[] slots(int[] d, int from, int n) {
        int[] g = new int[n];
        System.arraycopy(d, from, g, 0, n);
        return g;
    }
}
