package com.syrovan.cirobluetoothcontrol2.C2145;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ReSpinner;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a user starts it (permissions held, Bluetooth and GPS on), with stand-in lights in range.
 * Activities the app starts are built and stacked, finished ones are destroyed and their results delivered, as
 * Android would between the user's actions.
 */
class LightRig {
    final Application context = RuntimeEnvironment.getApplication();
    final Myaplication app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final Map<FakeLight, String> addresses = new HashMap<>();

    LightRig() {
        Host.install();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        codes.add(-1);
        app = Myaplication.getInstance();
        until("the service", () -> app.mCiroLightService2 != null);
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

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing on top, or null. */
    Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    void tap(Dialog d, int id) {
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
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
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
                // started outside the app (web pages): nothing to stack
            }
        }
    }

    /** Closes what is still open, so no screen thread outlives the test. */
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
