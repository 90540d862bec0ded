// Stand-in for the Android device: drives the app under Robolectric (touch, keyboard, location) and
// reads the screen. The app's own classes do the rest.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.zalrivik.prochaintrain.MainActivity;

/**
 * Unlike a device, time on the main looper moves only when settle() idles it, 700 ms per pass, and
 * settle() gives up after four quiet passes or 8 s of real time, whichever comes first.
 */
public final class Host {
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Toasts and hand-offs outside the app since the last action, shown after the screen's texts. */
    private final List<String> notes = new ArrayList<>();
    private int toasts = ShadowToast.shownToastCount();
    /** The app's background work runs on plain new Thread(...), so named "Thread-N"; these were there before. */
    private final List<Thread> oldThreads = appThreads();

    public Host start() {
        notes.clear();
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        return this;
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** Runs posted work and background threads' results until the screen is quiet, then follows activity changes. */
    public void settle() {
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean moved = follow();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                notes.add("(toast) " + ShadowToast.getTextOfLatestToast());
            }
            quiet = busy || moved || !appThreads().isEmpty() ? 0 : quiet + 1;
        }
    }

    private List<Thread> appThreads() {
        List<Thread> out = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().matches("Thread-\\d+") && (oldThreads == null || !oldThreads.contains(t))) out.add(t);
        }
        return out;
    }

    private boolean follow() {
        boolean moved = false;
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // Not one of the app's screens: the permission dialog is answered with the current
            // grants (refused unless location() granted them); anything else (browser...) is noted.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(current()).getLastRequestedPermission();
            // Unlike the system dialog, which waits for the user, this answers the request at once
            // with the permissions already held.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && req != null) {
                int[] grants = new int[req.requestedPermissions.length];
                for (int i = 0; i < grants.length; i++) grants[i] = current().checkSelfPermission(req.requestedPermissions[i]);
                notes.add("(permission asked: " + String.join(", ", req.requestedPermissions).replace("android.permission.", "")
                    + (grants.length > 0 && grants[0] == 0 ? " - granted)" : " - refused; `location` grants it)"));
                current().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, grants);
            } else {
                notes.add("(leaves the app: " + next.getAction() + " " + (next.getData() == null ? "" : next.getData()) + ")");
            }
            return true;
        }
        if (next != null) {
            moved = true;
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (ActivityController<? extends Activity> c : stack) {
                    if (c.get().getClass().getName().equals(next.getComponent().getClassName())) {
                        while (stack.peek() != c) pop();
                        c.newIntent(next).resume();
                        return true;
                    }
                }
            }
            stack.peek().pause().stop();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        while (current().isFinishing()) {
            moved = true;
            pop();
            if (stack.isEmpty()) {
                stack.push(Robolectric.buildActivity(MainActivity.class).setup());
            } else {
                stack.peek().restart().resume();
            }
        }
        return moved;
    }

    private void pop() {
        ActivityController<? extends Activity> c = stack.pop();
        if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    private View screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    /** Touches the first visible view showing this text or description: exact match first, then contained. */
    public void click(String text) {
        notes.clear();
        for (boolean exact : new boolean[] {true, false}) {
            View v = find(screen(), text, exact);
            if (v != null) {
                ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
                // A list row without its own click listener gets performItemClick, as a tap on an
                // AdapterView row would, instead of a click on the view.
                if (!v.isClickable() && parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else {
                    while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                    v.performClick();
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + texts());
    }

    private View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        String label = v instanceof TextView && !(v instanceof EditText) ? String.valueOf(((TextView) v).getText())
            : v.getContentDescription() != null ? v.getContentDescription().toString() : null;
        if (label != null && (exact ? label.trim().equals(text) : label.toLowerCase().contains(text.toLowerCase()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the focused field, else the first visible one. */
    public void type(String text) {
        notes.clear();
        View root = screen();
        View focused = root.findFocus();
        EditText field = focused instanceof EditText ? (EditText) focused : firstField(root);
        if (field == null) throw new AssertionError("no text field on screen: " + texts());
        // Unlike typing on a device, setText puts in the whole text at once, so a TextWatcher sees
        // one change instead of one per key, and the field does not need focus.
        field.setText(text);
        settle();
    }

    private EditText firstField(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void back() {
        notes.clear();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        else current().onBackPressed();
        settle();
    }

    /** Location on, at this point, with the permissions granted. */
    public void location(double lat, double lon) {
        LocationManager lm = locationManager(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
        settle();
    }

    public void locationOff() {
        locationManager(false);
        settle();
    }

    private LocationManager locationManager(boolean on) {
        notes.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return lm;
    }

    /** The app as after a restart of its process: every screen closed, MainActivity started anew. */
    public void restartApp() {
        // Unlike a real process restart, static fields keep their values, since the JVM stays the
        // same.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        while (!stack.isEmpty()) pop();
        start();
    }

    /** Visible texts of the current screen, in view order; buttons without text as [description], fields as <text>. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(screen(), out);
        out.addAll(notes);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.add("<" + (e.length() > 0 ? e.getText() : e.getHint() == null ? "" : e.getHint()) + ">");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageButton && v.getContentDescription() != null) {
            out.add("[" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
