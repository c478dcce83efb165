package onecity.ocecar.com.onecity_ecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NetworkDispatcher;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.greenrobot.eventbus.EventBus;

import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import standin.BackendServer;

/** Plays Android's part for the tests and the start command: launches the app from its manifest and follows the activities it starts. */
public final class AppHost {
    private static final String[] SINGLETONS = {
            "onecity.ocecar.com.onecity_ecar.server.APIUtils",
            "onecity.ocecar.com.onecity_ecar.util.SaveUtil",
            "onecity.ocecar.com.onecity_ecar.util.DaoUtil",
            "onecity.ocecar.com.onecity_ecar.util.Utils",
            "onecity.ocecar.com.onecity_ecar.server.HttpUtil",
            "onecity.ocecar.com.onecity_ecar.util.mediaandvibrator.MediaAndVibrator",
            // an image load an earlier test left unfinished would hold later loads of its picture
            "com.bumptech.glide.Glide"};

    private AppHost() {
    }

    /** Starts the backend stand-in with empty state, its pushes handed to the app's push service, and forgets what an earlier test left: its worker threads' work, the app's singletons and Glide's, event subscribers, started activities and toasts. */
    public static void fresh() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (busyWorker() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException leftOver) {
            // what an earlier test's worker posted belongs to that test
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ShadowToast.reset();
        BackendServer.start();
        BackendServer.reset();
        BackendServer.onPush(JPushInterface::pushNotification);
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A thread other than this one that runs the app's code and is not parked in a looper. */
    private static boolean busyWorker() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean app = false;
            boolean parked = false;
            for (StackTraceElement f : t.getValue()) {
                app |= f.getClassName().startsWith("onecity.ocecar");
                parked |= f.getClassName().equals("android.os.Looper");
            }
            if (t.getKey() != Thread.currentThread() && app && !parked) {
                return true;
            }
        }
        return false;
    }

    /** Whether a thread other than the main one is held in a looper of its own by a frame of the named class (a callback that never returns). */
    public static boolean parkedIn(String className) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean loop = false;
            for (StackTraceElement f : t.getValue()) {
                loop |= f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop");
                if (loop && f.getClassName().startsWith(className) && t.getKey() != Looper.getMainLooper().getThread()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Live network dispatcher threads of Volley request queues. */
    public static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app starts and starts it. */
    public static Activity next(long timeoutMs) {
        Intent[] started = new Intent[1];
        // the system's permission screens are skipped
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction()), timeoutMs);
        return start(started[0]);
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown on the activity's screen, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** POSTs a form to the backend stand-in, as another client of it would (set-up of a test's world). */
    public static String call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An account registered on the stand-in with the code it sent. */
    public static void register(String phone, String pwd) {
        call("/unify-api/sendVCode", "account=" + phone + "&type=1&us=100001");
        call("/unify-api/registryUser", "account=" + phone + "&pwd=" + Utils.getMd5String(pwd)
                + "&vCode=" + BackendServer.lastCode(phone) + "&us=100001");
    }

    /** The account's real name checked on the stand-in. */
    public static void verify(String phone) {
        String id = "11010519491231002";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        id += "10X98765432".charAt(sum % 11);
        call("/onecity-api/v1/idCardAuthrity", "account=" + phone + "&idcard=" + id + "&realname=" + "张三");
    }

    /** A track card bound to the account on the stand-in, at a reported position. */
    public static void bindTrackCard(String phone, String mac, String nickname, double lat, double lng) {
        call("/onecity-api/v2/tranceBinding", "account=" + phone + "&mac=" + mac + "&nickname=" + nickname + "&carnumber=123");
        call("/device/report", "mac=" + mac + "&latitude=" + lat + "&longitude=" + lng + "&time=" + System.currentTimeMillis());
    }

    /** Starts the app as a user who logged in before (name and password saved) and returns the main map it reaches. */
    public static MainMapActivity startLoggedIn(String phone, String pwd) {
        SaveUtil save = SaveUtil.getInstance(RuntimeEnvironment.getApplication());
        save.putBoolean("has_guide", true);
        save.putString("userName", phone);
        save.putString("userPasswordMW", pwd);
        launch();
        Activity next = next(15000);
        if (!(next instanceof MainMapActivity)) {
            throw new AssertionError("reached " + next.getClass().getSimpleName());
        }
        return (MainMapActivity) next;
    }
}
