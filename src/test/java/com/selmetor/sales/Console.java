package com.selmetor.sales;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.navigation.NavigationView;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's console (`bash start`): the phone's stand-in. It launches the manifest's launcher Activity
 * against the backend stand-in, reads one command a line from standard input and prints the screen after each
 * (commands: README). A phone that granted the app's permissions and has a fixed position (Mumbai).
 * Runs only with -Dconsole (the start script sets it); under `mvn test` it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CityGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console extends AppTest {
    static {
        try {
            new TlsWarmupListener().testRunStarted(null);   // before Robolectric puts Conscrypt first
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** An Activity on the back stack, the Intent that started it and who waits for its result (code -1: nobody). */
    private static final class Screen {
        final ActivityController<? extends Activity> c; final Intent intent; final int requestCode; final Activity caller;

        Screen(ActivityController<? extends Activity> c, Intent intent, int requestCode, Activity caller) {
            this.c = c; this.intent = intent; this.requestCode = requestCode; this.caller = caller;
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private ShadowActivity.IntentForResult pending;   // a request for a file, to an app outside
    private Activity pendingFrom;
    private int toasts;

    @Test
    public void run() throws Exception {
        if (System.getProperty("console") == null) return;
        app = RuntimeEnvironment.getApplication();
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        if (perms != null) shadowOf(app).grantPermissions(perms);
        ResolveInfo camera = new ResolveInfo();   // a camera app: the app's photo requests go out to it (pick FILE)
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, here(provider));
        }
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewActivity");   // a PDF viewer app
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher != null ? launcher.activityInfo.name : "com.selmetor.sales.activities.SplashActivity");
        System.out.println();
        step(() -> launch(main, main.getComponent(), -1));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].equals("quit")) break;
            step(() -> command(w[0], w.length > 1 ? w[1] : ""));
        }
        if (stack.isEmpty()) System.out.println("(the app has closed)");
    }

    /** A fix at the phone's fixed position (Mumbai). */
    private static Location here(String provider) {
        Location l = new Location(provider);
        l.setLatitude(19.0760); l.setLongitude(72.8777); l.setAccuracy(10); l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Runs a command, lets the app settle (a step of the user takes a second: the clock moves on, animations end)
     * and prints the screen. An exception of the app is printed, not fatal.
     */
    private void step(Step s) {
        try {
            s.run();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
            if (!stack.isEmpty()) print();
        } catch (Throwable e) {
            System.out.println("crash: " + e);
            e.printStackTrace();
        }
        System.out.flush();
    }

    private void command(String cmd, String arg) throws Exception {
        String[] a = arg.split("\\s+");
        switch (cmd) {
            case "tap":
                if (a.length == 2 && a[1].matches("\\d+")) tapRow(a[0], Integer.parseInt(a[1]));
                else tap(arg);
                break;
            case "type":
                View v = find(root(), a[0], false);
                if (!(v instanceof TextView)) {
                    System.out.println("no text field " + a[0] + " on screen");
                    break;
                }
                v.requestFocus();   // as touching the field does (the focus listener of launch() follows it)
                ((TextView) v).setError(null);   // as typing does
                ((TextView) v).setText(arg.contains(" ") ? arg.substring(arg.indexOf(' ') + 1) : "");
                break;
            case "back":
                Dialog d = dialog();
                if (d != null) d.onBackPressed();   // cancels it when it is cancelable
                else if (pending != null) answer(Activity.RESULT_CANCELED, null);
                else top().onBackPressed();
                break;
            case "wait":   // ~2 s for network answers (delivered on the main looper) and timers
                for (int i = 0; i < 40; i++) {
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                    settle();
                }
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                        .simulateLocation(here(LocationManager.GPS_PROVIDER));
                break;
            case "scroll":   // brings row N of the list into view, as a swipe does
                View list = find(root(), a[0], false);
                if ((list instanceof RecyclerView || list instanceof AbsListView) && a.length == 2 && a[1].matches("\\d+")) {
                    row((ViewGroup) list, Integer.parseInt(a[1]));
                } else {
                    System.out.println("no list " + a[0] + " on screen");
                }
                break;
            case "pick": pick(arg); break;
            case "shot": shot(arg); break;
            case "start":   // as the host would: a registered Activity with string extras
                Intent i = new Intent().setClassName(app, a[0].contains(".") ? a[0] : "com.selmetor.sales.activities." + a[0]);
                for (int k = 1; k < a.length; k++) {
                    i.putExtra(a[k].split("=", 2)[0], a[k].contains("=") ? a[k].split("=", 2)[1] : "");
                }
                top().startActivity(i);
                break;
            default: System.out.println("unknown command " + cmd + " (tap, type, back, wait, scroll, pick, shot, start, quit)");
        }
    }

    // ---- the back stack ----

    private Activity top() {
        return stack.get(stack.size() - 1).c.get();
    }

    /** Puts the Activity on top; the Intent stays as the app sent it (its request code is found by it). */
    private void launch(Intent intent, ComponentName cn, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.c.pause();
        try {
            stack.add(new Screen(Robolectric.buildActivity(cls, new Intent(intent).setComponent(cn)).setup(), intent,
                    requestCode, below == null ? null : below.c.get()));
        } catch (RuntimeException e) {
            if (below != null) below.c.resume();
            throw e;
        }
        if (below != null) below.c.stop();
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;   // Android ignores CLEAR_TASK alone
        if ((intent.getFlags() & cleared) == cleared) {   // a new, cleared task: the screens below end, as on a phone
            for (Screen s : stack.subList(0, stack.size() - 1)) s.c.get().finish();
        }
        Activity a = top();   // the app moves focus too (requestFocus): getCurrentFocus() follows it, as on a phone
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(a).setCurrentFocus(now));
    }

    /** Idles the main looper and follows what the app started, finished or asked, until nothing changes. */
    private void settle() throws Exception {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            for (View v : all(top().getWindow().getDecorView(), false)) v.computeScroll();   // as a frame does
            shadowOf(getMainLooper()).idle();
            changed = false;
            ShadowActivity.PermissionsRequest req = shadowOf(top()).getLastRequestedPermission();
            if (req != null && answered.add(req)) {   // granted, as on a phone that granted them before
                top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                        new int[req.requestedPermissions.length]);
                changed = true;
            }
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                shadowOf(app).getNextStartedActivity();   // the same start, in the other list
                changed = true;
                ComponentName cn = r.intent.getComponent();
                ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(r.intent, 0) : null;
                if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                    continue;   // answered above
                } else if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                    launch(r.intent, cn, r.requestCode);
                } else if (r.requestCode >= 0) {
                    pending = r;
                    pendingFrom = top();
                } else {
                    System.out.println("(opened outside the app: " + r.intent + ")");
                }
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.c.get().isFinishing()) {
                    finish(s);
                    changed = true;
                }
            }
        }
    }

    /** Takes a finished Activity off the stack, hands its result to its caller and resumes the one below. */
    private void finish(Screen s) {
        boolean wasTop = s == stack.get(stack.size() - 1);
        stack.remove(s);
        Screen below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (wasTop) s.c.pause();
        if (below != null) below.c.restart();
        if (s.requestCode >= 0 && s.caller != null && !s.caller.isFinishing()) {
            ShadowActivity done = shadowOf(s.c.get());
            shadowOf(s.caller).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
        }
        if (below != null) below.c.resume();
        if (wasTop) s.c.stop();
        s.c.destroy();
    }

    // ---- touches and files ----

    /** A view by id name or text, else a drawer or options menu item by id. */
    private void tap(String name) {
        View v = find(root(), name, true);
        int id = name.equals("home") ? android.R.id.home : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (v != null) {
            click(v);
            return;
        }
        if (id != 0 && dialog() == null) {
            for (View n : all(top().getWindow().getDecorView(), false)) {
                MenuItem item = n instanceof NavigationView ? ((NavigationView) n).getMenu().findItem(id) : null;
                if (item != null && item.isVisible()) {
                    ((NavigationView) n).getMenu().performIdentifierAction(id, 0);   // its listener, as a touch does
                    return;
                }
            }
            Menu menu = optionsMenu();
            MenuItem item = menu.findItem(id) != null || id != android.R.id.home ? menu.findItem(id) : menu.add(0, id, 0, "up");
            if (item != null && item.isVisible()) {
                top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        System.out.println("no " + name + " on screen");
    }

    /** A touch: the nearest clickable view from v up, or the list row it is in. */
    private static void click(View v) {
        long t = android.os.SystemClock.uptimeMillis();   // the finger goes down on v first: touch listeners see it
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                if (p.isEnabled()) p.performClick();
                else System.out.println("(disabled)");
                return;
            }
            if (p.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
    }

    /** Row n of the list with that id, or the view with that id in row n of a list; a spinner's item n. */
    private void tapRow(String name, int n) {
        for (View v : all(root(), true)) {
            if (v instanceof AbsSpinner && name.equals(name(v))) {
                ((AbsSpinner) v).setSelection(n);
                return;
            }
            View row = v instanceof RecyclerView || v instanceof AbsListView ? row((ViewGroup) v, n) : null;
            View target = row == null ? null : name.equals(name(v)) ? row : find(row, name, false);
            if (target != null) {
                click(target);
                return;
            }
        }
        System.out.println("no " + name + " in row " + n + " on screen");
    }

    /** Row n of a list, scrolled into view when it is not laid out. */
    private View row(ViewGroup list, int n) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) if (position(list, i) == n) return list.getChildAt(i);
            if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(n);
            else ((AbsListView) list).setSelection(n);
            layout(list.getRootView(), dialog() == null);
        }
        return null;
    }

    private static int position(ViewGroup list, int child) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(list.getChildAt(child))
                : ((AbsListView) list).getFirstVisiblePosition() + child;
    }

    /** Answers the pending request for a picture, document or camera shot with the file. */
    private void pick(String path) throws Exception {
        File f = new File(path).getAbsoluteFile();
        if (pending == null && f.isFile()) {   // no request out: a camera on screen takes the shot
            for (View v : all(root(), true)) {
                if (v instanceof com.otaliastudios.cameraview.CameraView) {
                    com.otaliastudios.cameraview.PictureFeed.deliver((com.otaliastudios.cameraview.CameraView) v, Files.readAllBytes(f.toPath()));
                    return;
                }
            }
        }
        if (pending == null || !f.isFile()) {
            System.out.println(pending == null ? "nothing asks for a file" : "no file " + path);
            return;
        }
        Uri out = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {   // a camera writes its shot where it was asked to
            try (OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                    : app.getContentResolver().openOutputStream(out)) {
                Files.copy(f.toPath(), o);
            }
        }
        Uri picked = Uri.fromFile(f);
        if (out == null && f.getName().matches("(?i).*\\.(jpe?g|png)")) {   // a gallery answers with a media-store Uri
            picked = Uri.parse("content://media/external/images/media/1");
            android.content.ContentProvider gallery = new android.content.ContentProvider() {
                @Override public boolean onCreate() { return true; }
                @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                    android.database.MatrixCursor row = new android.database.MatrixCursor(
                            new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
                    row.addRow(new Object[] {f.getPath(), f.getName()});
                    return row;
                }
                @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
                    return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
                }
                @Override public String getType(Uri uri) { return "image/jpeg"; }
                @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
                @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
                @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
            };
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = "media";
            gallery.attachInfo(app, info);   // as the system does: its context and authority (openInputStream checks them)
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", gallery);
        }
        Intent data = new Intent().setData(out != null ? out : picked);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pending.intent.getAction()) && out == null) {
            data.putExtra("data", BitmapFactory.decodeFile(f.getPath()));
        }
        answer(Activity.RESULT_OK, data);
    }

    private void answer(int resultCode, Intent data) {
        Intent request = pending.intent;
        pending = null;
        shadowOf(pendingFrom).receiveResult(request, resultCode, data);
    }

    private void shot(String path) throws Exception {
        View decor = top().getWindow().getDecorView();
        layout(decor, true);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            layout(dv, false);
            canvas.drawColor(0x99000000);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream o = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("(saved " + path + ")");
    }

    // ---- what is on screen ----

    /** The dialog or bottom sheet showing over the top Activity, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && (!(c instanceof Activity) || c == top())) return shown.get(i);
        }
        return null;
    }

    /** Where a touch lands, laid out: the dialog's content if one shows, else the Activity's. */
    private View root() {
        Dialog d = dialog();
        View root = (d != null ? d.getWindow() : top().getWindow()).getDecorView();
        layout(root, d == null);
        return root.findViewById(android.R.id.content);
    }

    /** Lays a window out at the screen's size (fill) or within it. */
    private void layout(View root, boolean fill) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, mode),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** A visible view under root by id name, or else (byText) a text view by its text. */
    private static View find(View root, String name, boolean byText) {
        List<View> views = all(root, true);
        for (View v : views) if (name.equals(name(v))) return v;
        for (View v : byText && !name.isEmpty() ? views : Collections.<View>emptyList()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(name)) return v;
        }
        return null;
    }

    /** The (visible) views under v, in order; a NavigationView's menu is read through its Menu, not its views. */
    private static List<View> all(View v, boolean visible) {
        List<View> into = new ArrayList<>();
        if (v == null || visible && v.getVisibility() != View.VISIBLE) return into;
        into.add(v);
        for (int i = 0; v instanceof ViewGroup && !(v instanceof NavigationView) && i < ((ViewGroup) v).getChildCount(); i++) {
            into.addAll(all(((ViewGroup) v).getChildAt(i), visible));
        }
        return into;
    }

    /** The id name of a view: dialog buttons are positive/negative/neutral, a toolbar's up or drawer button home. */
    private static String name(View v) {
        int id = v.getId();
        if (id == android.R.id.button1 || id == android.R.id.button2 || id == android.R.id.button3) {
            return id == android.R.id.button1 ? "positive" : id == android.R.id.button2 ? "negative" : "neutral";
        }
        boolean up = v instanceof ImageButton && v.getParent() instanceof Toolbar
                && ((ImageButton) v).getDrawable() == ((Toolbar) v.getParent()).getNavigationIcon();
        return id == View.NO_ID ? (up ? "home" : null) : entry(id);
    }

    private static String entry(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;   // an id made at run time
        }
    }

    /** The options menu as the app makes it now (its Activity and Fragments). */
    private Menu optionsMenu() {
        Activity a = top();
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** The shown items of a menu: id name and title. */
    private static String items(Menu menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            String shown = item.getItemId() != 0 ? entry(item.getItemId()) + " \"" + item.getTitle() + "\"" : "";
            if (item.hasSubMenu()) shown += (shown.isEmpty() ? "" : ", ") + items(item.getSubMenu());
            out.append(out.length() > 0 && !shown.isEmpty() ? ", " : "").append(shown);
        }
        return out.toString();
    }

    /** The Activity on top and its Fragments, then its views, or the dialog over it. */
    private void print() {
        Activity a = top();
        StringBuilder out = new StringBuilder("== ").append(a.getClass().getSimpleName());
        List<String> fragments = new ArrayList<>();
        if (a instanceof FragmentActivity) fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), fragments);
        out.append(fragments.isEmpty() ? "" : " " + fragments).append(" \"").append(a.getTitle()).append("\"\n");
        if (ShadowToast.shownToastCount() > toasts) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toasts = ShadowToast.shownToastCount();
        Dialog d = dialog();
        if (d != null) out.append("-- ").append(d.getClass().getSimpleName()).append('\n');   // the Activity is behind it
        dump(root(), "  ", out);
        String options = d == null ? items(optionsMenu()) : "";
        if (!options.isEmpty()) out.append("  options menu: ").append(options).append('\n');
        if (pending != null) {
            String type = pending.intent.getType();
            out.append("(asks for a file: ").append(pending.intent.getAction()).append(type == null ? "" : " " + type)
                    .append(" -- pick FILE or back)\n");
        }
        System.out.print(out);
    }

    private static void fragments(List<Fragment> fs, List<String> names) {
        for (Fragment f : fs) {
            if (!f.isVisible()) continue;
            names.add(f.getClass().getSimpleName());
            fragments(f.getChildFragmentManager().getFragments(), names);
        }
    }

    /** One line a view worth a line (an id, a text, a list), what is inside it indented under it. */
    private static void dump(View v, String ind, StringBuilder out) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        boolean drawer = v.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) lp).gravity != Gravity.NO_GRAVITY;
        boolean closed = drawer && !((DrawerLayout) v.getParent()).isDrawerOpen(v);
        boolean list = v instanceof RecyclerView || v instanceof AbsListView;
        if (v.getVisibility() != View.VISIBLE && !closed) return;
        if (v.getParent() instanceof ViewPager) {   // only the page in view
            ViewPager pager = (ViewPager) v.getParent();
            if (v.getRight() <= pager.getScrollX() || v.getLeft() >= pager.getScrollX() + pager.getWidth()) return;
        }
        String n = name(v);
        StringBuilder line = new StringBuilder(n == null ? "" : n + " ").append(v.getClass().getSimpleName());
        boolean worth = n != null && (!(v instanceof ViewGroup) || v.isClickable()) || drawer || list || v instanceof AbsSpinner;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString(), hint = t.getHint() == null ? "" : t.getHint().toString();
            if (!text.isEmpty()) line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            else if (!hint.isEmpty()) line.append(" hint=\"").append(hint).append('"');
            if (t.getError() != null) line.append(" error=\"").append(t.getError()).append('"');
            if (v instanceof CompoundButton) line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            worth |= !text.isEmpty() || !hint.isEmpty();
        }
        if (list) {
            RecyclerView.Adapter<?> adapter = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
            int rows = adapter != null ? adapter.getItemCount() : v instanceof AbsListView ? ((AbsListView) v).getCount() : 0;
            line.append(" (").append(rows).append(" rows)");
        }
        if (v instanceof AbsSpinner) {
            AbsSpinner s = (AbsSpinner) v;
            line.append(" selected=").append(s.getSelectedItemPosition()).append(':');
            for (int i = 0; i < s.getCount(); i++) {
                View item = s.getAdapter().getDropDownView(i, null, s);
                Object text = item instanceof TextView ? ((TextView) item).getText() : s.getItemAtPosition(i);
                line.append(' ').append(i).append(" \"").append(text).append('"');
            }
        }
        if (v instanceof android.webkit.WebView) {
            line.append(" url=").append(((android.webkit.WebView) v).getUrl());
            worth = true;
        }
        if (v instanceof NavigationView) line.append(" menu: ").append(items(((NavigationView) v).getMenu()));
        line.append(closed ? " (closed)" : "").append(v.isEnabled() ? "" : " (disabled)");
        if (worth) {
            out.append(ind).append(line).append('\n');
            ind += "  ";
        }
        if (closed || v instanceof AdapterView && !list || !(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        if (v instanceof NavigationView) {
            for (int i = 0; i < ((NavigationView) v).getHeaderCount(); i++) dump(((NavigationView) v).getHeaderView(i), ind, out);
            return;
        }
        for (int i = 0; i < g.getChildCount(); i++) {
            if (list) out.append(ind).append("row ").append(position(g, i)).append(":\n");
            dump(g.getChildAt(i), list ? ind + "  " : ind, out);
        }
    }
}
