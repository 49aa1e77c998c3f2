package com.qualarex.brucezh.lawyerenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs in-process and the app's base addresses point
 * at it; helpers wait for replies on the main looper, follow started screens and sign a company in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Phone and password of the company that the stand-in's seed holds. */
    protected static final String SEED_PHONE = "13800000000";
    protected static final String SEED_PASSWORD = "abc12345";

    private static final AtomicInteger PHONES = new AtomicInteger();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS).build();

    protected static final String SERVER = startServer();

    private static String startServer() {
        // The app reads its addresses when its classes load, so they are set before any test runs.
        try {
            String base = BackendServer.baseUrl();
            if (base == null) {
                base = BackendServer.start();
            }
            System.setProperty("app.domain", base);
            System.setProperty("app.reply.domain", base);
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void idleAfterTest() {
        // ButterKnife's click debouncing is reset by a posted runnable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive on okhttp's threads). */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Lets the main looper's clock run on (the app's delayed posts). */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for the screen that the activity starts next, and brings it up with that intent. */
    protected <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor("a screen started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                // a permission prompt is no screen of the app's
                while (started[0] != null && started[0].getComponent() == null
                        && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction())) {
                    started[0] = shadowOf(from).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        assertNotNull("started " + started[0], started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context(), type));
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list as the user does, on the view its adapter makes for it. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A drag on a pull-to-refresh layout, from y0 to y1. */
    protected static void drag(View ptr, float y0, float y1) {
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y0, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y1, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The stand-in's stored row of the table whose key holds the value. */
    protected static JsonObject row(String table, String key, String value) {
        for (JsonObject o : BackendServer.store().rows(table)) {
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no " + table + " with " + key + " " + value);
    }

    /** A gallery picture: the media provider's row (its path) and its bytes. */
    protected static Uri galleryPicture(Activity screen, final File file) {
        Uri uri = Uri.parse("content://gallery.test/images/" + System.nanoTime());
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return file.getPath();
            }

            @Override
            public void close() {
            }
        });
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** A phone number that no test used before. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() + (System.nanoTime() % 1000) * 10000);
    }

    /** Registers a new company on the stand-in as the register screen does; returns its phone. */
    protected static String registerCompany(String password) {
        String phone = newPhone();
        call("GET", "api/users/requestcode?phoneNumber=" + phone, null);
        call("POST", "api/users/Register", new FormBody.Builder()
                .add("PhoneNumber", phone).add("Code", BackendServer.codeFor(phone))
                .add("Username", "测试企业" + phone.substring(7)).add("Password", password).build());
        return phone;
    }

    /** Signs the company in and stores what the login screen stores; returns the bearer header. */
    protected String signIn(String phone, String password) {
        String token = call("POST", "token", new FormBody.Builder().add("username", phone)
                .add("password", password).add("grant_type", "password").build())
                .getAsJsonObject().get("access_token").getAsString();
        String bearer = "Bearer " + token;
        JsonElement info = call(bearer, "GET", "api/Companies/UserInfo", null);
        UtilSP.put(context(), "access_token", bearer);
        UtilSP.put(context(), "Id", info.getAsJsonObject().get("Id").getAsString());
        UtilSP.put(context(), "login_user_id", info.getAsJsonObject().get("MemberId").getAsString());
        return bearer;
    }

    protected static JsonElement call(String method, String path, RequestBody body) {
        return call(null, method, path, body);
    }

    /** A request straight to the stand-in, for setting up and reading its state. */
    protected static JsonElement call(String bearer, String method, String path, RequestBody body) {
        Request.Builder request = new Request.Builder().url(SERVER + path).method(method, body);
        if (bearer != null) {
            request.header("Authorization", bearer);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new AssertionError(method + " " + path + ": " + response.code() + " " + text);
            }
            return new JsonParser().parse(text.isEmpty() ? "null" : text);
        } catch (IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    protected static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }
}
