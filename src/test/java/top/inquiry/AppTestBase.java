package top.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubs.server.StubServer;
import top.inquiry.activity.LoginActivity;
import top.inquiry.activity.MainActivity;
import top.inquiry.util.Param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh replacement server, with the app pointed at it, and drives the
 * screens as a user would: type, click, wait for the server's answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Param.Url.ROOT = server.url();
        // Robolectric keeps static fields between tests: xUtils' first Application and the cached user id.
        setStatic(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        setStatic(MyApplication.class, "User_ID", "");
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a path that the server answers with 404. */
    protected void serverFails() {
        Param.Url.ROOT = server.url() + "/missing";
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper (where xUtils answers) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until {@code from} starts an activity of {@code cls} and returns the intent it used. */
    protected Intent waitStarted(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen that {@code from} started, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(cls, waitStarted(from, cls));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a picker row: its first child. */
    protected static String label(Activity activity, int row) {
        return ((TextView) ((ViewGroup) activity.findViewById(row)).getChildAt(0)).getText().toString();
    }

    /** A small picture in the device's Pictures folder, where the image picker looks. */
    protected File picture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** Answers the image picker that {@code from} opened: ticks the pictures, presses 完成. */
    protected void pickImages(Activity from, File... pictures) {
        Intent request = waitStarted(from, MultiImageSelectorActivity.class);
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, request);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        for (File file : pictures) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (file.getAbsolutePath().equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        find(picker.getWindow().getDecorView(), Button.class, "完成").performClick();
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The first view of the type (with the text, if given) in the tree. */
    protected static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in through the login screen; returns the user id the app saved. */
    protected String signIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_psw, password);
        click(login, R.id.btn_ok);
        waitStarted(login, MainActivity.class);
        assertEquals(server.state().userByPhone(phone).getString("id"), MyApplication.getUser_ID());
        return MyApplication.getUser_ID();
    }
}
