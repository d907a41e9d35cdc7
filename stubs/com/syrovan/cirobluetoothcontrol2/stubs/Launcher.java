// Stands in for Android's launcher, its activity stack and the user's fingers: it installs the Host and the
// stand-in devices, launches MainActivity, allows the permissions the app asks for, then reads user actions
// from standard input, one a line, until the input ends:
//   tap <id> | click <text> | row <N> | text <id> <text> | pick <id> <N> | seek <id> <N> | back | wait <ms> | screen
//   | shot <file.png> | overcurrent
// <id> is an R.id name on the top activity or showing dialog, <text> the text a control shows there; N counts from 0.
// A finger works only shown, enabled controls, and tap and click press the view while it clicks. overcurrent: the
// product-12 light reports an over-current.
package com.syrovan.cirobluetoothcontrol2.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.PermissionTipDialog;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ReSpinner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One started activity and the request code it was started with (-1: none). */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
        Activity get() { return controller.get(); }
    }

    private final List<Entry> stack = new ArrayList<>();
    private static FakeLight underSeat;

    @Test
    public void session() throws Exception {
        Host.install();
        UpdateServer.start();
        installDevices();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        stack.add(new Entry(Robolectric.buildActivity(MainActivity.class, launch).setup(), -1));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                act(line.split(" ", 3));
            } catch (IllegalArgumentException e) {
                System.out.println("error: " + e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        }
        if (stack.isEmpty()) System.out.println("(the app has ended)");
    }

    /** The stand-in devices within radio range. */
    static void installDevices() {
        new FakeLight("Trunk Light", "C2:14:50:00:00:01", 1, 5, "1234");
        underSeat = new FakeLight("Under-Seat", "C2:14:50:00:00:12", 12, 5, "1234");
        FakeController.commander();
    }

    private void act(String[] a) throws Exception {
        switch (a[0]) {
            case "tap": press(usable(a[1])); break;
            case "click": {
                String text = a.length > 2 ? a[1] + " " + a[2] : a[1];
                View v = labelled(root(), text);
                if (v == null) throw new IllegalArgumentException("nothing to tap shows " + text);
                press(v);
                break;
            }
            case "row": {
                ListView lv = first(root(), ListView.class);
                if (lv == null) throw new IllegalArgumentException("no list on this screen");
                int n = Integer.parseInt(a[1]);
                // Only the item click is delivered, without the press and touch events a finger on
                // a real list would cause first.
                lv.performItemClick(lv.getChildAt(n - lv.getFirstVisiblePosition()), n, lv.getItemIdAtPosition(n));
                break;
            }
            case "text": ((TextView) usable(a[1])).setText(a.length > 2 ? a[2] : ""); break;
            case "pick": {
                View v = usable(a[1]);
                if (v instanceof ReSpinner) ((ReSpinner) v).IsClick = true; // a finger on the spinner sets it
                ((AbsSpinner) v).setSelection(Integer.parseInt(a[2]));
                break;
            }
            case "seek": {
                SeekBar sb = (SeekBar) usable(a[1]);
                SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
                if (l != null) l.onStartTrackingTouch(sb);
                // A finger dragging on Android usually reports several progress steps between
                // start and stop tracking; here a single jump straight to the target value is
                // reported.
                sb.setProgress(Integer.parseInt(a[2]));
                if (l != null) l.onStopTrackingTouch(sb);
                break;
            }
            case "back": {
                Dialog d = dialog();
                if (d != null) d.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "overcurrent": underSeat.raiseOverCurrent(); break;
            case "wait": pump(Long.parseLong(a[1])); return;
            case "screen": screen(); return;
            case "shot": shot(a[1]); return;
            default: System.out.println("unknown action: " + a[0]);
        }
        pump(300);
    }

    private void pump(long ms) {
        for (long t = 0; t < ms && !stack.isEmpty(); t += 50) {
            Host.pump(50);
            settle();
        }
    }

    /** What Android does between the user's actions: starts and finishes activities, asks for permissions. */
    private void settle() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (!e.get().isFinishing()) continue;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && activityOf(d) == e.get()) d.dismiss();//its windows go with it
                }
                // Unlike Android, which resumes the activity below before it stops and destroys
                // the finished one, the finishing activity is stopped and destroyed here before
                // the one beneath it restarts and resumes.
                if (wasTop) e.controller.pause();
                e.controller.stop().destroy();
                System.out.println("(closed " + e.get().getClass().getSimpleName() + ")");
                if (i > 0 && e.requestCode >= 0) {
                    ShadowActivity s = shadowOf(e.get());
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
                }
                if (wasTop && i > 0) stack.get(i - 1).controller.restart().resume();
                changed = true;
            }
            if (stack.isEmpty()) return;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                Class<? extends Activity> cls = activityClass(intent);
                // Permission request intents are dropped here rather than showing the system
                // permission screen; the answer comes from Host.grantRequestedPermissions further
                // down in the same pass.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
                if (cls == null) {
                    // Android would open the matching activity of another app for such an intent;
                    // here the intent is only printed and nothing starts.
                    System.out.println("(started outside the app: " + intent + ")");
                    continue;
                }
                Entry below = stack.get(stack.size() - 1);
                below.controller.pause();
                stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), started.requestCode));
                below.controller.stop();
                System.out.println("(opened " + cls.getSimpleName() + ")");
                changed = true;
            }
            Dialog d = dialog();
            if (d instanceof PermissionTipDialog) {
                // A user may refuse or dismiss this tip dialog on Android, but here its OK button
                // is always pressed as soon as the dialog shows.
                d.findViewById(R.id.bt_ok).performClick();
                changed = true;
            }
            // Every requested permission is granted, where Android would let the user deny some or
            // all of them.
            if (Host.grantRequestedPermissions(top())) {
                System.out.println("(permissions allowed)");
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the top activity, if any (a closed activity's dialogs went with its window). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Activity a = activityOf(d);
            if (d.isShowing() && (a == null || a == top())) return d;
        }
        return null;
    }

    /** The activity a dialog belongs to: its owner, or the activity its context wraps. */
    private static Activity activityOf(Dialog d) {
        if (d.getOwnerActivity() != null) return d.getOwnerActivity();
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idname) throws Exception {
        int id;
        try {
            id = R.id.class.getField(idname).getInt(null);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("R.id has no " + idname);
        }
        View v = root().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idname + " on this screen");
        return v;
    }

    /** The view with that id, if a finger can work it. */
    private View usable(String idname) throws Exception {
        View v = find(idname);
        if (!v.isShown()) throw new IllegalArgumentException(idname + " is not shown");
        if (!v.isEnabled()) throw new IllegalArgumentException(idname + " is not enabled");
        return v;
    }

    /** The first shown TextView under v showing that text, or its nearest clickable parent, if clickable and enabled. */
    private static View labelled(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            if (c.isClickable() && c.isEnabled()) return c;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = labelled(((ViewGroup) v).getChildAt(i), text);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** A finger's tap: the view is pressed while it clicks, then let go. */
    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void screen() {
        Dialog d = dialog();
        System.out.println("== " + top().getClass().getSimpleName() + (d != null ? " / " + d.getClass().getSimpleName() : ""));
        texts(root());
    }

    private static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof SeekBar) {
            System.out.println("[" + ((SeekBar) v).getProgress() + "/" + ((SeekBar) v).getMax() + "]");
        } else if (v instanceof Checkable) {
            String id = v.getId() != View.NO_ID ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
            System.out.println((((Checkable) v).isChecked() ? "[x]" : "[ ]") + id + (text.length() > 0 ? " " + text : ""));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (v instanceof ListView) System.out.println("-- row " + (((ListView) v).getFirstVisiblePosition() + i));
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void shot(String file) throws Exception {
        View a = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(a.getWidth(), a.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        a.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View v = d.getWindow().getDecorView();
            canvas.drawColor(0x4D000000);
            // A dialog is drawn centred over the activity behind a fixed dim, rather than at the
            // position and dim amount its window attributes would give on Android.
            canvas.translate((a.getWidth() - v.getWidth()) / 2f, (a.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
        }
        file = Paths.get(System.getProperty("launcher.dir", "")).resolve(file).toString();//from where the start was run
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
