package com.syrovan.cirobluetoothcontrol2.C2419;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ReSpinner;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeController;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a user starts it (permissions held, Bluetooth and GPS on) with the start's stand-in
 * controller in range. Activities the app starts are built and stacked, finished ones destroyed and their
 * results delivered, as Android would between the user's actions.
 */
class ControllerRig {
    final Application context = RuntimeEnvironment.getApplication();
    final Myaplication app;
    final FakeController controller;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    /** bound: this phone is already among the controller's bound phones. */
    ControllerRig(boolean bound) {
        Host.install();
        controller = FakeController.commander();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (bound) controller.boundPhones.add(Tool.GetDeivceID(context));
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        codes.add(-1);
        app = Myaplication.getInstance();
        until("the service", () -> app.mCiroLightService2 != null);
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

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing on top, or null. */
    Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Waits for a dialog of the type, types text into its edit box if given, and taps button id. */
    void answer(Class<? extends Dialog> type, String typed, int id) {
        until(type.getSimpleName(), () -> type.isInstance(dialog()));
        Dialog d = dialog();
        if (typed != null) ((EditText) d.findViewById(R.id.et_dialogeditText)).setText(typed);
        d.findViewById(id).performClick();
        pump(50);
    }

    /** A finger on the spinner (ReSpinner then lets its choice be sent), then the choice. */
    void pick(Activity a, int id, int position) {
        ReSpinner s = a.findViewById(id);
        s.IsClick = true;
        s.setSelection(position);
        pump(50);
    }

    /** Drags the bar to progress and lets go. */
    void seek(Activity a, int id, int progress) {
        SeekBar sb = a.findViewById(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        sb.setProgress(progress);
        l.onStopTrackingTouch(sb);
        pump(50);
    }

    /** Flips a switch with a finger (pressed while it changes). */
    void flip(Activity a, int id) {
        CompoundButton b = a.findViewById(id);
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
        pump(50);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " (lights listed: " + lights() + ")");
            pump(50);
        }
    }

    void pump(long ms) {
        for (long t = 0; t < ms; t += 50) {
            Host.pump(50);
            settle();
        }
    }

    /** Starts what the app started and closes what it finished, passing results back. */
    private void settle() {
        for (int i = stack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            int code = codes.remove(i);
            if (wasTop) c.pause();
            c.stop().destroy();
            ShadowActivity s = shadowOf(c.get());
            if (code >= 0) shadowOf(stack.get(i - 1).get()).callOnActivityResult(code, s.getResultCode(), s.getResultIntent());
            if (wasTop) stack.get(i - 1).restart().resume();
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.pause();
                stack.add(Robolectric.buildActivity(cls, intent).setup());
                codes.add(started.requestCode);
                below.stop();
            } catch (Exception e) {
                // started outside the app: nothing to stack
            }
        }
    }

    /** Closes what is still open, so no screen thread or receiver outlives the test. */
    void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            try { c.pause(); } catch (RuntimeException e) { /* already paused */ }
            try { c.stop(); } catch (RuntimeException e) { /* already stopped */ }
            c.destroy();
        }
        app.iscantranslatedata = false;
        Host.pump(100);
    }
}
