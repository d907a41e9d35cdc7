// Stands in for the Android system around the app: it binds CiroLightService2 for bindService, has Bluetooth
// and location (GPS) switched on, answers permission requests as a user tapping Allow, runs the services the app
// starts (Nordic DFU's), and lets time pass.
package com.syrovan.cirobluetoothcontrol2.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static ServiceController<CiroLightService2> running;

    /** Bluetooth on, GPS on, and bindService of CiroLightService2 hands over the real service's binder. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, CiroLightService2.class);
        uninstall();
        running = Robolectric.buildService(CiroLightService2.class, intent).create();
        CiroLightService2 service = running.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CiroLightService2.class), service.onBind(intent));
    }

    /** Ends the service of an earlier install, as the end of the app's process would. */
    public static void uninstall() {
        if (running != null) running.destroy();
        running = null;
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** Answers the activity's pending permission request as a user tapping Allow; false if none is pending. */
    public static boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // the answer comes back as the system's permission screen returns it, so the activity takes the next request
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, data);
        return true;
    }

    private static final List<ServiceController<? extends Service>> started = new ArrayList<>();
    private static int startId;

    /**
     * Runs the services the app started as Android would: each is created and handed its intent (an IntentService
     * handles it on its own thread), and destroyed once it has stopped itself.
     */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                continue;//not the app's
            }
            if (cls == CiroLightService2.class) continue;//Robolectric lists it as bindService asks for it; install() runs it
            started.add(Robolectric.buildService(cls, intent).create().startCommand(0, ++startId));
        }
        started.removeIf(c -> {
            if (!shadowOf(c.get()).isStoppedBySelf()) return false;
            c.destroy();
            return true;
        });
    }

    /** Lets ms of real time pass, keeping Robolectric's clock and main looper in step with it. */
    public static void pump(long ms) {
        long start = System.nanoTime();
        long done = 0;
        while (done < ms) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = Math.min(ms, (System.nanoTime() - start) / 1_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
            runStartedServices();
        }
    }
}
