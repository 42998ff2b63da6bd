/*
 * Drives the account screens through their real layouts against the replacement server that
 * AppTestBase starts fresh for each test. Each test then checks three places: the toasts and views
 * the user sees, the requests and records the server holds, and what the app kept in MyApplication
 * and its preferences. Most tests reach a screen the way a user does, through login or the mine
 * tab, and open each started intent with follow. Success paths wait on the main looper for the
 * server's answer. Refusals the screen makes itself are asserted at once, together with an empty
 * request log on the server.
 */
package top.inquiry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import top.inquiry.activity.AboutActivity;
import top.inquiry.activity.ChangePswActivity;
import top.inquiry.activity.FeedbackActivity;
import top.inquiry.activity.FindPswActivity;
import top.inquiry.activity.LoginActivity;
import top.inquiry.activity.MainActivity;
import top.inquiry.activity.RegisterActivity;
import top.inquiry.activity.RegisterNextActivity;
import top.inquiry.activity.XieYiActivity;
import top.inquiry.util.GlobalMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering (both steps), finding and changing the password, feedback, about and the agreements. */
public class AccountTest extends AppTestBase {

    /**
     * A phone number that has no account among the server's preloaded users, so registering with
     * it creates a new one.
     */
    private static final String PHONE = "13900000009";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerWithTheSentCodeSavesTheUserAndOpensStepTwo() {
        RegisterActivity reg = openRegister();
        type(reg, R.id.edt_phone, PHONE);
        click(reg, R.id.btn_code);
        // The code field is expected to fill with the code the server recorded for this phone, so
        // the test waits until the two match.
        waitFor("the code", () -> text(reg, R.id.edt_code).equals(server.state().code(PHONE)));
        waitToast("验证码已发送");
        Button code = reg.findViewById(R.id.btn_code);
        assertFalse(code.isEnabled());
        // The countdown may already have ticked once, so both 60 and 59 are accepted; 30 seconds
        // of virtual time later it reads 30 or 29.
        assertTrue(code.getText().toString(), code.getText().toString().matches("重新获取(59|60)S"));
        idle(Duration.ofSeconds(30));
        assertTrue(code.getText().toString(), code.getText().toString().matches("重新获取(29|30)S"));
        // Another 31 seconds brings the total to 61, past the 60 second countdown, so the button
        // is back to its plain label and enabled.
        idle(Duration.ofSeconds(31));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isEnabled());

        click(reg, R.id.tv_xieyi);
        assertEquals("注册协议", text(follow(reg, XieYiActivity.class), R.id.tv_title));

        fill(reg, "张三", "abc123", "abc123", true);
        waitStarted(reg, RegisterNextActivity.class);
        waitToast("注册成功");
        assertTrue(reg.isFinishing());
        JSONObject user = server.state().userByPhone(PHONE);
        // The server starts with four users, so the new account gets id 5.
        assertEquals("5", user.getString("id"));
        assertEquals("张三", user.getString("username"));
        assertEquals("abc123", user.getString("password"));
        assertEquals("1", user.getString("is_doctor"));
        // The new id is cached in MyApplication, and the phone and password are kept in the
        // preferences.
        assertEquals("5", MyApplication.getUser_ID());
        assertEquals(PHONE, GlobalMethod.getPreferences(app, "phone"));
        assertEquals("abc123", GlobalMethod.getPreferences(app, "password"));
    }

    @Test
    public void registerNamesEachMissingFieldAndShowsTheServersRefusals() {
        RegisterActivity reg = openRegister();
        // Ten digits, one short of a valid number: the code button refuses it locally and stays
        // enabled.
        type(reg, R.id.edt_phone, "1390000000");
        click(reg, R.id.btn_code);
        assertEquals("请正确输入手机号", toast());
        assertTrue(((Button) reg.findViewById(R.id.btn_code)).isEnabled());
        // Each fill taps submit, and the form names the first field still wrong, in this order:
        // phone, code, name, matching passwords, agreement.
        fill(reg, "", "", "", false);
        assertEquals("请正确输入手机号", toast());
        type(reg, R.id.edt_phone, PHONE);
        fill(reg, "", "", "", false);
        assertEquals("请正确输入验证码", toast());
        type(reg, R.id.edt_code, "123456");
        fill(reg, "", "", "", false);
        assertEquals("请输入姓名", toast());
        fill(reg, "张三", "abc123", "abc124", false);
        assertEquals("两次输入密码不一致", toast());
        fill(reg, "张三", "abc123", "abc123", false);
        assertEquals("请同意注册协议", toast());
        // Every refusal so far came from the screen itself, so no request reached the server.
        assertTrue(server.received().isEmpty());

        // a code other than the one sent
        click(reg, R.id.btn_code);
        waitFor("the code", () -> text(reg, R.id.edt_code).equals(server.state().code(PHONE)));
        String sent = text(reg, R.id.edt_code);
        // Swaps the last digit for one that surely differs: 123450 becomes 123451, and 123456
        // becomes 123450.
        type(reg, R.id.edt_code, sent.substring(0, 5) + (sent.endsWith("0") ? "1" : "0"));
        fill(reg, "张三", "abc123", "abc123", true);
        waitToast("验证码错误");
        assertNull(server.state().userByPhone(PHONE));

        // a phone already registered
        type(reg, R.id.edt_phone, "13800000001");
        // The code sent for the other phone is typed in; the expected answer is the
        // duplicate-number refusal.
        type(reg, R.id.edt_code, sent);
        fill(reg, "张三", "abc123", "abc123", true);
        waitToast("该手机号已注册");
        // Still only the four preloaded users, and the existing account's password is untouched.
        assertEquals(4, server.state().users().size());
        assertEquals("123456", server.state().userById("1").getString("password"));
        assertNull(shadowOf(reg).getNextStartedActivity());
        // No one is signed in: the id keeps the empty value AppTestBase resets it to.
        assertEquals("", MyApplication.getUser_ID());
    }

    @Test
    public void stepTwoPicksFromTheServersListsAndUploadsTheBadge() {
        RegisterActivity reg = openRegister();
        type(reg, R.id.edt_phone, PHONE);
        click(reg, R.id.btn_code);
        // Six digits in the field are enough to know the code has arrived.
        waitFor("the code", () -> text(reg, R.id.edt_code).length() == 6);
        fill(reg, "张三", "abc123", "abc123", true);
        RegisterNextActivity next = follow(reg, RegisterNextActivity.class);
        // The id of the account just created, read before step two sends anything.
        String id = MyApplication.getUser_ID();

        pick(next, R.id.ll_sheng, "广东省");
        pick(next, R.id.ll_shi, "深圳市");
        pick(next, R.id.ll_yiyuan, "深圳市人民医院");
        pick(next, R.id.ll_sheng, "北京市"); // another province: its city and hospital are asked again
        assertEquals("请选择城市", label(next, R.id.ll_shi));
        assertEquals("请选择医院", label(next, R.id.ll_yiyuan));
        click(next, R.id.ll_yiyuan);
        // The hospital row refuses to open until a city is chosen again.
        assertEquals("请先选择城市", toast());
        pick(next, R.id.ll_shi, "北京市");
        pick(next, R.id.ll_yiyuan, "北京中医医院");
        // The latest popup is the hospital list just used, and it holds only the new city's
        // hospitals.
        assertNull(find(shadowOf(app).getLatestPopupWindow().getContentView(), TextView.class, "深圳市人民医院"));
        pick(next, R.id.ll_keshi, "儿科");
        pick(next, R.id.ll_zhicheng, "主治医师");
        click(next, R.id.btn_ok);
        // Without a badge photo the form is refused locally, and nothing is uploaded.
        assertEquals("请选择工牌照。", toast());
        assertFalse(server.received().contains("User.information_uploade"));

        // An 8 by 8 pixel PNG, so the width check below tells the picked photo apart from whatever
        // the view showed before.
        File photo = picture("badge.png");
        ImageView head = next.findViewById(R.id.iv_head);
        click(next, R.id.ll_head);
        pickImages(next, photo);
        waitFor("the 8 px badge shown", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);

        click(next, R.id.btn_ok);
        waitStarted(next, MainActivity.class);
        assertTrue(next.isFinishing());
        int n = server.received().size();
        // The profile upload and the certification request are the last two requests, in that
        // order.
        assertEquals(Arrays.asList("User.information_uploade", "renzheng.saverenzheng"),
                server.received().subList(n - 2, n));
        JSONObject user = server.state().userById(id);
        // The province, city, hospital and department fields hold the server's ids for the entries
        // picked above.
        assertEquals("11", user.getString("province_id"));
        assertEquals("1101", user.getString("city_id"));
        assertEquals("2", user.getString("hospital_id"));
        assertEquals("3", user.getString("office_id"));
        assertEquals("3", user.getString("biaoqian"));
        assertEquals("1", user.getString("sex"));
        assertEquals("1", user.getString("is_doctor")); // a badge alone does not certify
        // The file the server stored under work_thumb has exactly the photo's bytes.
        assertArrayEquals(read(photo), read(server.storeDir().resolve(user.getString("work_thumb")).toFile()));
    }

    @Test
    public void stepTwoAsksForACityBeforeTheHospitalsAndCanBeSkipped() {
        // Opened directly, without registering first, so no user id is set.
        RegisterNextActivity next = start(RegisterNextActivity.class);
        click(next, R.id.ll_yiyuan);
        assertEquals("请先选择城市", toast());
        click(next, R.id.ll_shi); // no province yet: nothing opens
        // No popup has been shown in this test at all, so the latest one is still null.
        assertNull(shadowOf(app).getLatestPopupWindow());
        // Neither refusal contacted the server.
        assertTrue(server.received().isEmpty());

        assertEquals("跳过", text(next, R.id.tv_right));
        click(next, R.id.tv_right);
        waitStarted(next, MainActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void findPasswordSavesTheNewOneAndTheLoginSignsInWithIt() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        // The intent is kept so that the login screen can later be handed its result, as if the
        // password screen had returned.
        Intent request = waitStarted(login, FindPswActivity.class);
        FindPswActivity find = start(FindPswActivity.class, request);
        type(find, R.id.edt_phone, "13800000002");
        click(find, R.id.btn_code);
        waitFor("the code", () -> text(find, R.id.edt_code).equals(server.state().code("13800000002")));
        type(find, R.id.edt_psw, "neu789");
        type(find, R.id.edt_psw_new, "neu789");
        click(find, R.id.btn_ok);
        waitToast("密码已重置");
        assertTrue(find.isFinishing());
        // User 2's password on the server is now the new one.
        assertEquals("neu789", server.state().userById("2").getString("password"));

        // Delivers RESULT_CANCELED with no data, which is what a finished screen gives when it
        // sets no result; the login fields are still expected to hold the phone and the new
        // password.
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("13800000002", text(login, R.id.edt_phone));
        assertEquals("neu789", text(login, R.id.edt_psw));
        click(login, R.id.btn_ok);
        waitStarted(login, MainActivity.class);
        // Signing in with the new password gives user 2's id.
        assertEquals("2", MyApplication.getUser_ID());
    }

    @Test
    public void findPasswordRefusesAWrongCodeOrAnUnknownPhone() {
        FindPswActivity find = start(FindPswActivity.class);
        type(find, R.id.edt_phone, "13800000002");
        click(find, R.id.btn_code);
        waitFor("the code", () -> text(find, R.id.edt_code).equals(server.state().code("13800000002")));
        String sent = text(find, R.id.edt_code);
        // The same one-digit change as in registration, so the code is surely wrong.
        type(find, R.id.edt_code, sent.substring(0, 5) + (sent.endsWith("0") ? "1" : "0"));
        type(find, R.id.edt_psw, "neu789");
        type(find, R.id.edt_psw_new, "neu789");
        click(find, R.id.btn_ok);
        waitToast("验证码错误");
        assertFalse(find.isFinishing());
        // The preloaded password is left as it was.
        assertEquals("123456", server.state().userById("2").getString("password"));

        // A phone with no account, given the code that was sent to the other phone.
        type(find, R.id.edt_phone, PHONE);
        type(find, R.id.edt_code, sent);
        click(find, R.id.btn_ok);
        waitToast("该手机号未注册");
        assertFalse(find.isFinishing());
        // The password preference is still empty after both refusals.
        assertEquals("", GlobalMethod.getPreferences(app, "password"));
    }

    @Test
    public void changePasswordFromTheMinePageSavesTheNewOne() {
        // fromMine signs in as user 2 with password 123456, which is the old password typed below.
        ChangePswActivity change = fromMine(R.id.tv_mine_changepsw, ChangePswActivity.class);
        assertEquals("修改密码", text(change, R.id.tv_title));
        type(change, R.id.edt_psw_old, "123456");
        type(change, R.id.edt_psw, "neu789");
        type(change, R.id.edt_psw_new, "neu789");
        click(change, R.id.btn_ok);
        waitToast("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("neu789", server.state().userById("2").getString("password"));
        // Both the server and the stored preference now hold the new password.
        assertEquals("neu789", GlobalMethod.getPreferences(app, "password"));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneOrDifferentNewOnes() {
        // Sets the signed-in id directly instead of going through login, so no request comes
        // before the ones checked below.
        MyApplication.setUser_ID("2");
        ChangePswActivity change = start(ChangePswActivity.class);
        type(change, R.id.edt_psw_old, "123456");
        type(change, R.id.edt_psw, "neu789");
        type(change, R.id.edt_psw_new, "neu788");
        click(change, R.id.btn_ok);
        assertEquals("两次输入密码不一致", toast());
        // The mismatch is caught on the screen before any request is sent.
        assertTrue(server.received().isEmpty());

        // A wrong old password with matching new ones, so this time the server answers.
        type(change, R.id.edt_psw_old, "wrong1");
        type(change, R.id.edt_psw_new, "neu789");
        click(change, R.id.btn_ok);
        waitToast("原密码错误");
        assertFalse(change.isFinishing());
        assertEquals("123456", server.state().userById("2").getString("password"));

        type(change, R.id.edt_psw_old, "123456");
        // Only the old password is corrected; with the root URL pointed at a 404 path the request
        // fails, and the screen reports it and stays open.
        serverFails();
        click(change, R.id.btn_ok);
        waitToast("上传失败，请重试。");
        assertFalse(change.isFinishing());
    }

    @Test
    public void feedbackFromTheMinePageIsStored() {
        FeedbackActivity feedback = fromMine(R.id.tv_mine_feedback, FeedbackActivity.class);
        type(feedback, R.id.edt_content, "希望增加夜间模式");
        click(feedback, R.id.btn_ok);
        waitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // Exactly one entry, tied to the signed-in user 2.
        assertEquals(1, server.state().feedback().size());
        JSONObject f = server.state().feedback().get(0);
        assertEquals("2", f.getString("user_id"));
        assertEquals("希望增加夜间模式", f.getString("content"));
    }

    @Test
    public void emptyFeedbackSendsNothing() {
        MyApplication.setUser_ID("2");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Spaces alone count as empty.
        type(feedback, R.id.edt_content, "   ");
        click(feedback, R.id.btn_ok);
        assertEquals("请输入您的意见", toast());
        assertFalse(feedback.isFinishing());
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void aboutOpensTheLicenceAndTheDialer() {
        AboutActivity about = fromMine(R.id.tv_mine_about, AboutActivity.class);
        click(about, R.id.tv_xieyi);
        XieYiActivity xieyi = follow(about, XieYiActivity.class);
        assertEquals("许可协议", text(xieyi, R.id.tv_title));
        // The licence page is loaded into the web view, and only the end of its address is
        // checked.
        String url = shadowOf((WebView) xieyi.findViewById(R.id.web_xieyi)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("a=state"));

        click(about, R.id.tv_dianhua);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; the about screen stays
        // open.
        assertEquals("tel:4000000000", dial.getDataString());
        assertFalse(about.isFinishing());
    }

    @Test
    public void theConsentPageHasItsOwnTitleAndPage() {
        // The type extra type_zhifu switches the agreement screen to the consent title and page.
        Intent intent = new Intent(app, XieYiActivity.class).putExtra("type", "type_zhifu");
        XieYiActivity xieyi = start(XieYiActivity.class, intent);
        assertEquals("安和同意函", text(xieyi, R.id.tv_title));
        String url = shadowOf((WebView) xieyi.findViewById(R.id.web_xieyi)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("a=tongyi"));
    }

    // ---- helpers ----

    private RegisterActivity openRegister() {
        // Registration is reached through the login screen's link, as a user would reach it.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        return follow(login, RegisterActivity.class);
    }

    /**
     * Fills the rest of the registration form, sets the agreement box and taps submit; the phone
     * and code fields keep whatever was typed before.
     */
    private void fill(RegisterActivity reg, String name, String psw, String again, boolean agree) {
        type(reg, R.id.edt_name, name);
        type(reg, R.id.edt_psw, psw);
        type(reg, R.id.edt_psw_new, again);
        ((CheckBox) reg.findViewById(R.id.cb_xieyi)).setChecked(agree);
        click(reg, R.id.btn_ok);
    }

    /** Signs in as doctor 2, opens the mine tab and taps the row. */
    private <T extends Activity> T fromMine(int row, Class<T> cls) {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rbtn_mine);
        // Runs the work posted by the tab switch, so the mine page's rows exist before one is
        // tapped.
        idle(Duration.ZERO);
        click(main, row);
        return follow(main, cls);
    }

    /** Taps a row of step two, waits for its list, checks the arrow, and picks the entry. */
    private void pick(Activity screen, int row, String name) {
        LinearLayout layout = screen.findViewById(row);
        // The popup shown before the tap, so a newly opened list can be told apart from an old
        // one.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        layout.performClick();
        waitFor("the list for " + name, () -> shadowOf(app).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the list is open the row's arrow shows topmore; once an entry is picked it shows
        // bottommore again.
        assertEquals(R.drawable.topmore, arrow(layout));
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        int at = -1;
        // Searches every entry's view for the name; if the name occurs twice, the last entry wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), TextView.class, name) != null) {
                at = i;
            }
        }
        assertNotEquals(name + " listed", -1, at);
        // Taps the entry, which should close the popup and write the name into the row.
        list.performItemClick(null, at, at);
        assertFalse(popup.isShowing());
        assertEquals(name, label(screen, row));
        assertEquals(R.drawable.bottommore, arrow(layout));
    }

    private static int arrow(LinearLayout row) {
        // The arrow is the row's second child, and its drawable records the resource it was made
        // from.
        return shadowOf(((ImageView) row.getChildAt(1)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(Duration time) {
        // Moves the main looper's virtual clock forward, running every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
