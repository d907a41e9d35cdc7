package com.syrovan.cirobluetoothcontrol2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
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
 * The app started as a user starts it (permissions held, Bluetooth and GPS on). Activities the app starts are
 * built and stacked, finished ones are destroyed and their results delivered, as Android would between the
 * user's actions. Subclasses put their stand-ins in range, then call launch(). As a JUnit rule it closes
 * itself after the test.
 */
public abstract class AppRig implements TestRule {
    public final Application context = RuntimeEnvironment.getApplication();
    public Myaplication app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    protected AppRig() {
        Host.install();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the main screen and waits until it has the service. */
    protected void launch() {
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        codes.add(-1);
        app = Myaplication.getInstance();
        until("the service", () -> app.mCiroLightService2 != null);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    public void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        pump(50);
    }

    /** A finger on the spinner (ReSpinner then lets its choice be sent), then the choice. */
    public void pick(Activity a, int id, int position) {
        ReSpinner s = a.findViewById(id);
        s.IsClick = true;
        s.setSelection(position);
        pump(50);
    }

    /** Drags the bar to progress and lets go. */
    public void seek(Activity a, int id, int progress) {
        SeekBar sb = a.findViewById(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        sb.setProgress(progress);
        l.onStopTrackingTouch(sb);
        pump(50);
    }

    /** Flips a switch with a finger (pressed while it changes). */
    public void flip(Activity a, int id) {
        CompoundButton b = a.findViewById(id);
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
        pump(50);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + progress());
            pump(50);
        }
    }

    /** Added to a time-out's message: what the rig has seen so far. */
    protected String progress() {
        return "";
    }

    public void pump(long ms) {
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

    /** Closes what is still open, so no screen thread or receiver outlives the test. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            try { c.pause(); } catch (RuntimeException e) { /* already paused */ }
            try { c.stop(); } catch (RuntimeException e) { /* already stopped */ }
            c.destroy();
        }
        app.iscantranslatedata = false;
        Host.pump(100);
    }

    /** As a @Rule: the test runs, then the rig is closed, as an @After would. */
    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    close();
                }
            }
        };
    }
}
