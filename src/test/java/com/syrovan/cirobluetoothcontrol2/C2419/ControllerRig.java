package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.syrovan.cirobluetoothcontrol2.AppRig;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeController;

/** The app started as a user starts it (see AppRig) with the start's stand-in controller in range. */
class ControllerRig extends AppRig {
    final FakeController controller;

    /** bound: this phone is already among the controller's bound phones. */
    ControllerRig(boolean bound) {
        controller = FakeController.commander();
        if (bound) controller.boundPhones.add(Tool.GetDeivceID(context));
        launch();
    }

    /** Taps the controller's row on the main list. */
    C2419 open() {
        until("the controller's row", () -> row() >= 0);
        ListView lv = top().findViewById(R.id.lv_products);
        int n = row();
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
        pump(50);
        return (C2419) top();
    }

    /** Opens the bound controller and waits until the CAN scan has listed its lights. */
    C2419 openReady() {
        C2419 c = open();
        untilListed(c, controller.lights.size());
        return c;
    }

    /**
     * Waits until a CAN scan of the controller screen has listed n lights. The app gives each light about
     * 0.3 s (and one retry) to answer, which a busy machine can miss; a scan that ends short is then run
     * again, as a user would tap Search.
     */
    void untilListed(C2419 c, int n) {
        until("the light list", () -> {
            if (c.scanflag || c.ConnectingDialog == null || c.ConnectingDialog.isShowing()) return false;
            if (lights() == n) return true;
            c.SearchForDevicesClick(null);
            return false;
        });
    }

    /** Taps group row n of the controller screen and waits until the light screen shows the light's state. */
    C2419Light openLight(C2419 c, int n) {
        ListView lv = c.findViewById(R.id.lv_c2419products);
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
        pump(50);
        C2419Light l = (C2419Light) top();
        until("the light's state", () -> l.ConnectingDialog != null && !l.ConnectingDialog.isShowing());
        return l;
    }

    int lights() {
        int n = 0;
        for (C2419OneProductInfo g : app.mC2419ProductAllInfo) n += g.C2419ProductInfo.size();
        return n;
    }

    /** The group of hardware version hw on the controller screen. */
    C2419OneProductInfo group(int hw) {
        int n = C2419Tool.GetProductPosition(app.mC2419ProductAllInfo, hw);
        return n < 0 ? null : app.mC2419ProductAllInfo.get(n);
    }

    /** The controller's name on the main list, or null while it is not listed. */
    String listedName() {
        int n = row();
        return n < 0 ? null : app.Mydevices.get(n).devicename;
    }

    private int row() {
        for (int i = 0; i < app.Mydevices.size(); i++)
            if (app.Mydevices.get(i).devicemac.equals("C2:41:90:00:00:20")) return i;
        return -1;
    }

    /** Waits for a dialog of the type, types text into its edit box if given, and taps button id. */
    void answer(Class<? extends Dialog> type, String typed, int id) {
        until(type.getSimpleName(), () -> type.isInstance(dialog()));
        Dialog d = dialog();
        if (typed != null) ((EditText) d.findViewById(R.id.et_dialogeditText)).setText(typed);
        tap(d, id);
    }

    @Override
    protected String progress() {
        return " (lights listed: " + lights() + ")";
    }
}
