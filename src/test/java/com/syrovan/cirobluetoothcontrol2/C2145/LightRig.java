package com.syrovan.cirobluetoothcontrol2.C2145;

import android.widget.ListView;

import com.syrovan.cirobluetoothcontrol2.AppRig;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import java.util.HashMap;
import java.util.Map;

/**
 * The app started as a user starts it (see AppRig), with stand-in lights in range. As a @Rule it is closed
 * after each test.
 */
class LightRig extends AppRig {
    private final Map<FakeLight, String> addresses = new HashMap<>();

    LightRig() {
        launch();
    }

    /** A light in range; when bound, this phone is already among its bound phones. */
    FakeLight light(int product, String name, String password, boolean bound) {
        String address = String.format("00:11:22:33:44:%02X", addresses.size() + 1);
        FakeLight l = new FakeLight(name, address, product, 20, password);
        addresses.put(l, address);
        if (bound) l.boundPhones.add(phoneId());
        return l;
    }

    String phoneId() {
        return Tool.GetDeivceID(context);
    }

    /** Taps the light's row on the main list. */
    C2145 open(FakeLight l) {
        until("the light's row", () -> row(l) >= 0);
        ListView lv = top().findViewById(R.id.lv_products);
        int n = row(l);
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
        pump(50);
        return (C2145) top();
    }

    /** Opens a light this phone is bound to and waits until its state and password fill the screen. */
    C2145 openReady(FakeLight l) {
        return ready(open(l), l);
    }

    C2145 ready(C2145 c, FakeLight l) {
        until("the state record", () -> c.ConnectingDialog != null && !c.ConnectingDialog.isShowing()
                && text(c, R.id.tv_c2145password).equals(l.password));
        return c;
    }

    DeviceInfo listed(FakeLight l) {
        int n = row(l);
        return n < 0 ? null : app.Mydevices.get(n);
    }

    private int row(FakeLight l) {
        for (int i = 0; i < app.Mydevices.size(); i++)
            if (app.Mydevices.get(i).devicemac.equals(addresses.get(l))) return i;
        return -1;
    }
}
