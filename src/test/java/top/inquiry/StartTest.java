/*
 * Robolectric tests of the start path and the main screen's tabs. They cover the splash timing,
 * the splash routing by the isFirst preference and the stored user id, the three-page guide, and
 * sign-in success and refusal. They also cover the density conversion and tab switching, where
 * only the chosen one of the four tab pages stays visible.
 */
package top.inquiry;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import top.inquiry.activity.LoginActivity;
import top.inquiry.activity.LogoActivity;
import top.inquiry.activity.MainActivity;
import top.inquiry.activity.YinDaoActivity;
import top.inquiry.fragment.DoctorFragment;
import top.inquiry.fragment.MineFragment;
import top.inquiry.util.DensityUtil;
import top.inquiry.util.GlobalMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: splash, guide, sign-in. */
public class StartTest extends AppTestBase {

    /**
     * The application context reads and writes the preferences that decide the splash's route.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheGuideThenTheLogin() {
        LogoActivity splash = start(LogoActivity.class);
        // The splash waits about three seconds: nothing has started at 2.9 s, and 0.2 s later the
        // guide opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        YinDaoActivity guide = follow(splash, YinDaoActivity.class);

        ViewPager pager = guide.findViewById(R.id.viewPager);
        View ok = guide.findViewById(R.id.btn_ok);
        // The ok button shows only on the last of the three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, ok.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, ok.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        waitStarted(guide, LoginActivity.class);
        // Finishing the guide writes isFirst as false, so later starts skip the guide.
        assertFalse(GlobalMethod.getPreferences(app, "isFirst", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartsGoToTheLoginOrTheMainScreen() {
        // With isFirst false and no stored user, the splash goes to the login.
        GlobalMethod.savePreference(app, "isFirst", false);
        LogoActivity splash = start(LogoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitStarted(splash, LoginActivity.class);

        // A stored user id sends the splash to the main screen instead.
        MyApplication.setUser_ID("1");
        splash = start(LogoActivity.class);
        click(splash, R.id.iv_logo); // a tap goes at once
        waitStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInSavesTheUserAndOpensTheMainScreen() {
        String id = signIn("13800000001", "123456");
        assertEquals("1", id);
        // Sign-in stores the doctor flag, the phone number and the avatar in preferences; only
        // whether the avatar is empty is compared.
        assertEquals("2", GlobalMethod.getPreferences(app, "is_doctor"));
        assertEquals("13800000001", GlobalMethod.getPreferences(app, "phone"));
        assertEquals(server.state().userById("1").getString("thumb").isEmpty(),
                GlobalMethod.getPreferences(app, "thumb").isEmpty());
    }

    @Test
    public void signInRefusesAWrongPasswordOrAShortPhone() {
        LoginActivity login = start(LoginActivity.class);
        // A ten-digit phone is refused locally with 请输入账号, and nothing is sent.
        type(login, R.id.edt_phone, "1380000000");
        type(login, R.id.edt_psw, "123456");
        click(login, R.id.btn_ok);
        assertEquals("请输入账号", toast());
        assertTrue(server.received().isEmpty());

        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_psw, "wrong");
        click(login, R.id.btn_ok);
        waitToast("手机号或密码错误");
        // A wrong password reaches the server as a single login request, and the user id stays
        // empty.
        assertEquals("User.login", server.received().get(0));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", MyApplication.getUser_ID());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dipsAndPixelsConvertBothWays() {
        // hdpi has a density of 1.5, so 10 dp is 15 px and 15 px is 10 dp.
        assertEquals(15, DensityUtil.dip2px(app, 10));
        assertEquals(10, DensityUtil.px2dip(app, 15));
    }

    @Test
    public void theMainScreenSwitchesBetweenItsFourTabs() {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        // the tab pages come first; the doctors tab's pager adds its own two pages after them
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        int count = added.size();
        // Only the first four fragments are the tab pages.
        List<Fragment> pages = added.subList(0, 4);
        int[] tabs = {R.id.rbtn_doctor, R.id.rbtn_ask, R.id.rbtn_reply, R.id.rbtn_mine};
        for (int tab = 0; tab < tabs.length; tab++) {
            click(main, tabs[tab]);
            shadowOf(Looper.getMainLooper()).idle();
            for (int page = 0; page < pages.size(); page++) {
                // After each tap, every page except the chosen one is hidden.
                assertEquals(page != tab, pages.get(page).isHidden());
            }
        }
        assertTrue(pages.get(0) instanceof DoctorFragment);
        assertTrue(pages.get(3) instanceof MineFragment);
        // Switching tabs adds no fragments, so the count is unchanged.
        assertEquals(count, main.getSupportFragmentManager().getFragments().size());
    }
}
