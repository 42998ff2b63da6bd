/*
 * Robolectric tests for the main screen's mine tab and each screen it opens, run against the test
 * server held in the inherited server field. Each test signs in, taps views and waits for a popup,
 * a toast or a started activity. It then checks both what the screens show and what the server
 * recorded through server.received() and server.state(). Several checks compare server.received()
 * before and after a tap to prove a refusal sent nothing. The helpers at the end read views
 * generically: rows flattens list rows into "|"-joined text, showing and waitPopup find the
 * current popup, and choose opens a row's popup and picks a name. post sends form requests
 * straight to the server to set up registrations, payments and withdrawal details.
 */
package top.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.inquiry.activity.*;
import top.inquiry.adapter.MingXiAdapter;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.MingXiInfo;
import top.inquiry.fragment.MineFragment;
import top.inquiry.util.GlobalMethod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The mine page and its screens: profile, specialties, certification, wallet, account and withdrawal details. */
public class MinePageTest extends AppTestBase {

    @Test
    public void minePageShowsUserAndRows() {
        // minePage signs in with the password 123456 and returns only once the user's name shows,
        // so the mine view read below is already filled.
        ActivityController<MainActivity> main = minePage("13800000001", "张明");
        View mine = mine(main.get());
        // no avatar on file: the default head
        assertEquals(R.drawable.head, shadowOf(((ImageView) mine.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());

        mine.findViewById(R.id.tv_mine_editinfo).performClick();
        // waitStarted hands back the started intent; its doctor extra carries the signed-in user's
        // id, which is "1" for this phone number.
        Intent edit = waitStarted(main.get(), EditInfoActivity.class);
        assertEquals("1", ((DoctorInfo) edit.getSerializableExtra("doctor")).getId());
        // rows and screens are parallel arrays: the i-th row must open the i-th screen, and the
        // wallet row opens the password screen first.
        int[] rows = {R.id.tv_mine_shanchang, R.id.tv_mine_renzheng, R.id.tv_mine_wallet, R.id.tv_mine_remind,
                R.id.tv_mine_changepsw, R.id.tv_mine_feedback, R.id.tv_mine_about};
        Class<?>[] screens = {ShanChangActivity.class, RenZhengActivity.class, PasswordActivity.class,
                RemindActivity.class, ChangePswActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            waitStarted(main.get(), screens[i]);
        }
    }

    @Test
    public void editProfileSavesPicks() throws IOException {
        ActivityController<MainActivity> main = minePage("13800000002", "李华");
        View mine = mine(main.get());
        mine.findViewById(R.id.tv_mine_editinfo).performClick();
        EditInfoActivity edit = follow(main.get(), EditInfoActivity.class);
        // User 2's saved profile shows on open: province and city are both 上海市, the hospital,
        // office and title are filled, and the female button is checked.
        assertEquals("上海市", label(edit, R.id.ll_sheng));
        assertEquals("上海市", label(edit, R.id.ll_shi));
        assertEquals("上海第一人民医院", label(edit, R.id.ll_yiyuan));
        assertEquals("消化内科", label(edit, R.id.ll_keshi));
        assertEquals("副主任医师", label(edit, R.id.ll_zhicheng));
        assertTrue(((RadioButton) edit.findViewById(R.id.rbtn_nv)).isChecked());

        // the city list opens once the address list is in, with the saved province's cities
        waitFor("city list", () -> {
            // The tap is retried inside waitFor because before the address list arrives a tap on
            // the city row opens nothing.
            click(edit, R.id.ll_shi);
            return showing() != null;
        });
        assertEquals(Arrays.asList("上海市"), items(showing()));
        showing().dismiss();
        // Picking a new province resets both the city and the hospital labels to their prompts.
        choose(edit, R.id.ll_sheng, "广东省");
        assertEquals("请选择城市", label(edit, R.id.ll_shi));
        assertEquals("请选择医院", label(edit, R.id.ll_yiyuan));
        choose(edit, R.id.ll_shi, "广州市");
        choose(edit, R.id.ll_yiyuan, "广州市人民医院");
        choose(edit, R.id.ll_shi, "深圳市"); // a new city: its hospital is asked again
        assertEquals("请选择医院", label(edit, R.id.ll_yiyuan));
        // With the hospital reset, the save is refused by a toast and no upload request reaches
        // the server.
        click(edit, R.id.btn_ok);
        assertEquals("请选择您所在的医院", toast());
        assertFalse(server.received().contains("User.information_uploade"));
        // The hospital popup is opened by hand here instead of through choose, so its items can be
        // checked against the chosen city.
        click(edit, R.id.ll_yiyuan);
        PopupWindow hospitals = waitPopup();
        assertEquals(Arrays.asList("深圳市人民医院"), items(hospitals)); // the hospitals of the chosen city
        pick(hospitals, "深圳市人民医院");
        choose(edit, R.id.ll_keshi, "骨科");
        choose(edit, R.id.ll_zhicheng, "主任医师");
        assertEquals("深圳市人民医院", label(edit, R.id.ll_yiyuan));
        click(edit, R.id.rbtn_nan);
        // picture makes a test image file, and pickImages hands it to the screen as the picked
        // avatar after the head tap.
        File head = picture("head.png");
        click(edit, R.id.iv_head);
        pickImages(edit, head);
        click(edit, R.id.btn_ok);
        waitToast("保存成功");

        // The server keeps ids rather than names: 广东省 is 44, 深圳市 is 4403, the hospital 6, the
        // office 4, the title 1 in biaoqian, and the male button gives sex 1.
        JSONObject u = server.state().userById("2");
        assertEquals(Arrays.asList("44", "4403", "6", "4", "1", "1"), Arrays.asList(u.getString("province_id"),
                u.getString("city_id"), u.getString("hospital_id"), u.getString("office_id"),
                u.getString("biaoqian"), u.getString("sex")));
        // The uploaded avatar must match the picked file byte for byte under the thumb name the
        // user record now holds.
        assertStored(head, u.getString("thumb"));

        // back on the mine page the avatar comes from the server
        main.pause().resume();
        ImageView avatar = mine.findViewById(R.id.iv_head);
        waitFor("avatar", () -> loaded(avatar));
        // The doctor details page for user 2 must show the newly saved hospital, office, title and
        // avatar, each loaded from the server.
        DoctorDetailsActivity page = start(DoctorDetailsActivity.class, doctorPage("2"));
        waitFor("details", () -> "深圳市人民医院".equals(text(page, R.id.tv_hospital)));
        assertEquals("骨科", text(page, R.id.tv_keshi));
        assertEquals("主任医师", text(page, R.id.tv_title_doctor));
        ImageView pageHead = page.findViewById(R.id.iv_head);
        waitFor("details avatar", () -> loaded(pageHead));
    }

    @Test
    public void editProfileMissingPicks() {
        signIn("13800000004", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class);
        intent.putExtra("doctor", new DoctorInfo()); // a profile with nothing saved yet
        EditInfoActivity edit = start(EditInfoActivity.class, intent);
        long end = System.currentTimeMillis() + 1000; // the address list arrives meanwhile
        waitFor("a second of taps", () -> {
            click(edit, R.id.ll_shi); // no province yet: nothing opens
            return System.currentTimeMillis() > end;
        });
        // The address list has been requested by now, yet no popup opened because no province was
        // chosen.
        assertTrue(server.received().contains("View.getaddress"));
        assertNull(showing());
        // toasts, rows and names are parallel arrays. Each save is refused with the prompt for the
        // first empty field, and then that field is filled, so the five prompts must come in
        // exactly this order.
        String[] toasts = {"请选择您所在的省份", "请选择您所在的市", "请选择您所在的医院", "请选择您所在的科室", "请选择您的职称"};
        int[] rows = {R.id.ll_sheng, R.id.ll_shi, R.id.ll_yiyuan, R.id.ll_keshi, R.id.ll_zhicheng};
        String[] names = {"北京市", "北京市", "北京中医医院", "儿科", "住院医师"};
        for (int i = 0; i < rows.length; i++) {
            click(edit, R.id.btn_ok);
            assertEquals(toasts[i], toast());
            assertFalse(server.received().contains("User.information_uploade"));
            choose(edit, rows[i], names[i]);
        }
        click(edit, R.id.btn_ok);
        waitToast("保存成功");
        JSONObject u = server.state().userById("4");
        // The picks are stored as ids: 北京中医医院 becomes hospital 2 and 儿科 becomes office 3.
        assertEquals("2", u.getString("hospital_id"));
        assertEquals("3", u.getString("office_id"));
        assertEquals("", u.getString("thumb")); // no new avatar, none sent
    }

    @Test
    public void specialtiesSaveAndFilter() {
        ActivityController<MainActivity> main = minePage("13800000001", "张明");
        mine(main.get()).findViewById(R.id.tv_mine_shanchang).performClick();
        ShanChangActivity page = follow(main.get(), ShanChangActivity.class);
        ViewGroup root = page.findViewById(R.id.ll_root);
        // Four category rows and a non-empty history field mean both the category list and the
        // saved profile have arrived.
        waitFor("specialties", () -> root.getChildCount() == 4 && !text(page, R.id.edt_lvli).isEmpty());
        assertEquals("高血压、冠心病的诊治", text(page, R.id.edt_zhuanchang));
        assertEquals("从事心内科临床工作二十年。", text(page, R.id.edt_lvli));

        // expand returns the category's chip area only while it is visible; selected reads a chip
        // as chosen when its text is white.
        ViewGroup heart = expand(root, "心血管疾病");
        assertTrue(selected(chip(heart, "高血压")));
        assertTrue(selected(chip(heart, "冠心病")));
        assertFalse(selected(chip(heart, "心律失常")));
        // A tap toggles a chip, so 高血压 is dropped and 心律失常 is added.
        chip(heart, "高血压").performClick();
        chip(heart, "心律失常").performClick();
        assertFalse(selected(chip(heart, "高血压")));
        assertTrue(selected(chip(heart, "心律失常")));
        // folding and opening again keeps the choice
        assertNull(expand(root, "心血管疾病"));
        heart = expand(root, "心血管疾病");
        assertFalse(selected(chip(heart, "高血压")));
        assertTrue(selected(chip(heart, "冠心病")));
        chip(expand(root, "骨科疾病"), "骨折").performClick();

        // both texts are needed; nothing is sent without them
        type(page, R.id.edt_zhuanchang, "  ");
        // Whitespace alone counts as empty, so the specialty prompt is shown.
        click(page, R.id.btn_ok);
        assertEquals("请输入您的专长", toast());
        type(page, R.id.edt_zhuanchang, "心衰、骨折康复");
        type(page, R.id.edt_lvli, "");
        click(page, R.id.btn_ok);
        assertEquals("请输入您的履历", toast());
        // Neither refused tap sent the save request.
        assertFalse(server.received().contains("View.savesick"));
        type(page, R.id.edt_lvli, "二十年临床。");
        click(page, R.id.btn_ok);
        waitToast("保存成功");
        // A successful save also closes the screen.
        assertTrue(page.isFinishing());
        JSONObject u = server.state().userById("1");
        assertEquals("心衰、骨折康复", u.getString("description"));
        assertEquals("二十年临床。", u.getString("content"));
        // Three ids are saved, one for each selected illness: 冠心病, 心律失常 and 骨折.
        assertEquals(Arrays.asList("102", "103", "402"), u.getJSONArray("sick_ids").toJavaList(String.class));
        // saving the texts alone keeps the illnesses of the categories left shut
        mine(main.get()).findViewById(R.id.tv_mine_shanchang).performClick();
        ShanChangActivity again = follow(main.get(), ShanChangActivity.class);
        waitFor("the saved texts", () -> text(again, R.id.edt_lvli).equals("二十年临床。"));
        // Saving without opening any category must still send the same three ids.
        click(again, R.id.btn_ok);
        waitFor("the second save", again::isFinishing);
        assertEquals(Arrays.asList("102", "103", "402"),
                server.state().userById("1").getJSONArray("sick_ids").toJavaList(String.class));

        // the doctors' filter now finds him under 骨折, no longer under 高血压
        main.get().findViewById(R.id.rbtn_doctor).performClick();
        ListView doctors = main.get().findViewById(R.id.lv_special);
        // filter opens the filter popup on the doctors tab and taps the illness by its text.
        filter(main.get(), "骨折");
        // 赵强 is another doctor who is expected under both illnesses; 张明 now appears only under 骨折.
        waitFor("骨折 doctors", () -> has(rows(doctors), "张明") && has(rows(doctors), "赵强"));
        filter(main.get(), "高血压");
        waitFor("高血压 doctors", () -> has(rows(doctors), "赵强") && !has(rows(doctors), "张明"));
    }

    // short test names: xUtils hashes its cache lock files so that long paths (Robolectric's temp
    // folder holds the test name) share one lock, and two pictures loading at once then fail
    @Test
    public void certifyThenConsult() throws IOException {
        String phone = "13900000009";
        // The verification code comes back in the send reply and is passed on to register this new
        // phone number.
        String code = post("service", "SendOut.send", "phone", phone).getJSONObject("arr").getString("code");
        String id = post("service", "User.register", "username", "新医生", "code", code, "password", "654321",
                "pwd", "654321", "phone", phone, "thumb", "x", "status", "2").getString("id");
        signIn(phone, "654321");
        // not certified: a doctor's page sends to the certification
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class, doctorPage("1"));
        // An uncertified user who opens a doctor's page gets this toast and is sent to
        // certification.
        assertEquals("认证后方可参与会诊", toast());
        RenZhengActivity page = follow(details, RenZhengActivity.class);
        // The form is used only after the price has loaded.
        waitFor("price", () -> "99/次".equals(text(page, R.id.tv_price)));

        // Missing photos are refused in order, the badge first and then the licence, and neither
        // refusal sends the save request.
        click(page, R.id.btn_ok);
        assertEquals("请选择工牌照。", toast());
        File badge = picture("badge.png");
        File licence = picture("licence.png");
        click(page, R.id.ll_head);
        pickImages(page, badge);
        click(page, R.id.btn_ok);
        assertEquals("请选择从医资格证。", toast());
        assertFalse(server.received().contains("renzheng.saverenzheng"));
        click(page, R.id.ll_zige);
        pickImages(page, licence);
        click(page, R.id.btn_ok);
        waitToast("认证成功");
        // Certification sets is_doctor to "2" and stores both photos under the names kept in the
        // user record.
        JSONObject u = server.state().userById(id);
        assertEquals("2", u.getString("is_doctor"));
        assertStored(badge, u.getString("work_thumb"));
        assertStored(licence, u.getString("zigezheng"));

        // the saved photos come back on the next visit
        RenZhengActivity again = start(RenZhengActivity.class);
        ImageView shownBadge = again.findViewById(R.id.iv_head);
        ImageView shownLicence = again.findViewById(R.id.iv_zige);
        waitFor("saved photos", () -> loaded(shownBadge) && loaded(shownLicence));

        // Signing in again stores is_doctor "2", and with that flag the details page no longer
        // redirects.
        signIn(phone, "654321");
        assertEquals("2", GlobalMethod.getPreferences(RuntimeEnvironment.getApplication(), "is_doctor"));
        DoctorDetailsActivity consult = start(DoctorDetailsActivity.class, doctorPage("1"));
        assertNull(shadowOf(consult).getNextStartedActivity());
        waitFor("doctor", () -> "张明".equals(text(consult, R.id.tv_name)));
        click(consult, R.id.btn_tuwen);
        waitStarted(consult, BingLiActivity.class);
    }

    @Test
    public void walletAndWithdrawal() {
        // a paid consultation from 李华 gives 张明 a balance
        String order = post("service", "order.order", "buyer_id", "2", "seller_id", "1", "order_amount", "100",
                "order_amount_status", "1", "user_name", "病人").getString("id");
        // setPayments takes a predicate on order ids; only this order counts as paid, so checkpay
        // reports status 2.
        server.setPayments(order::equals);
        assertEquals("2", post("service", "Order.checkpay", "id", order).getString("status"));

        ActivityController<MainActivity> main = minePage("13800000001", "张明");
        mine(main.get()).findViewById(R.id.tv_mine_wallet).performClick();
        PasswordActivity password = follow(main.get(), PasswordActivity.class);
        // The request count taken before the tap shows that an empty password is refused locally.
        int before = server.received().size();
        click(password, R.id.btn_ok);
        assertEquals("请输入密码", toast());
        assertEquals(before, server.received().size());
        type(password, R.id.edt_psw, "654321");
        click(password, R.id.btn_ok);
        // 654321 is wrong for this wallet while 123456 is right; a wrong password starts no
        // screen.
        waitToast("密码不正确，请重新输入");
        assertNull(shadowOf(password).getNextStartedActivity());
        type(password, R.id.edt_psw, "123456");
        click(password, R.id.btn_ok);
        WalletActivity wallet = follow(password, WalletActivity.class);
        // The password screen closes once the wallet opens.
        assertTrue(password.isFinishing());
        assertEquals("¥100", text(wallet, R.id.tv_balances));
        // The withdrawal-details link is underlined through its paint flags.
        assertTrue((((TextView) wallet.findViewById(R.id.tv_information)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // no withdrawal details yet
        click(wallet, R.id.btn_ok);
        waitToast("请先填写提现信息");
        click(wallet, R.id.tv_information);
        waitStarted(wallet, InformationActivity.class);
        // The details are saved straight to the server; the information screen above was only
        // checked to open.
        post("service", "Zige.savetixian", "id", "1", "membername", "张明", "card", "110101198001010011",
                "bankcard", "6222000011112222", "bank_id", "1");
        click(wallet, R.id.btn_ok);
        // The withdrawal takes the whole balance, so 100 becomes 0 and a second try reports an
        // insufficient balance.
        waitToast("提现申请已提交");
        assertEquals("0", server.state().userById("1").getString("balance"));
        click(wallet, R.id.btn_ok);
        waitToast("余额不足");

        click(wallet, R.id.tv_right);
        MingXiActivity rows = follow(wallet, MingXiActivity.class);
        ListView list = rows.findViewById(R.id.lv_mingxi);
        waitFor("account rows", () -> list.getAdapter().getCount() == 2);
        // newest first: the withdrawal, then the income; each with its time
        assertTrue(rows(list).get(0), rows(list).get(0).matches("中国工商银行\\|\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d\\|¥100"));
        assertTrue(rows(list).get(1), rows(list).get(1).matches("李华\\|.+\\|¥100"));
    }

    @Test
    public void aRecycledAccountRowKeepsNoOldTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MingXiInfo dated = new MingXiInfo();
        MingXiInfo undated = new MingXiInfo();
        for (MingXiInfo info : new MingXiInfo[]{dated, undated}) {
            info.setUsername("李华");
            info.setJine("100");
            info.setStatus("1");
            // Both rows start with a blank time, and only the first then gets a real one.
            info.setTime(" ");
        }
        dated.setTime("1500000000");
        MingXiAdapter adapter = new MingXiAdapter(activity, Arrays.asList(dated, undated));
        // The first row's view is passed as convertView for the second, so the adapter must clear
        // the time text the dated row left behind.
        View row = adapter.getView(1, adapter.getView(0, null, new ListView(activity)), new ListView(activity));
        assertEquals("", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void withdrawalDetails() {
        // User 3 has no withdrawal details yet, so opening the screen toasts the fill prompt.
        signIn("13800000003", "123456");
        InformationActivity page = start(InformationActivity.class);
        waitToast("请填写提现信息");
        int before = server.received().size();
        click(page, R.id.btn_ok);
        assertEquals("请输入您的姓名", toast());
        type(page, R.id.tv_name, "王芳");
        type(page, R.id.tv_number, "44010119900101002"); // 17 long
        click(page, R.id.btn_ok);
        assertEquals("请输入您的身份证号码", toast());
        // The 17-character number was refused and this 18-character one passes.
        type(page, R.id.tv_number, "440101199001010021");
        click(page, R.id.btn_ok);
        assertEquals("请输入您的银行卡号", toast());
        type(page, R.id.tv_card, "6217000011112222");
        click(page, R.id.btn_ok);
        assertEquals("请输入您的银行", toast());
        // None of the four refusals reached the server.
        assertEquals(before, server.received().size());

        click(page, R.id.ll_bank);
        PopupWindow banks = waitPopup();
        // Four banks are listed in this order, and picking the second stores bank_id 2.
        assertEquals(Arrays.asList("中国工商银行", "中国建设银行", "中国农业银行", "中国银行"), items(banks));
        pick(banks, "中国建设银行");
        assertEquals("中国建设银行", label(page, R.id.ll_bank));
        click(page, R.id.btn_ok);
        waitToast("保存成功");
        JSONObject t = server.state().userById("3").getJSONObject("tixian");
        assertEquals(Arrays.asList("王芳", "440101199001010021", "6217000011112222", "2"), Arrays.asList(
                t.getString("membername"), t.getString("card"), t.getString("bankcard"), t.getString("bank_id")));

        InformationActivity again = start(InformationActivity.class);
        // A second visit loads the saved details and toasts 获取成功.
        waitToast("获取成功");
        assertEquals("王芳", text(again, R.id.tv_name));
        assertEquals("440101199001010021", text(again, R.id.tv_number));
        assertEquals("6217000011112222", text(again, R.id.tv_card));
        assertEquals("中国建设银行", label(again, R.id.ll_bank));
        // saved again as shown: the bank comes from the saved details
        type(again, R.id.tv_card, "6217000099998888");
        click(again, R.id.btn_ok);
        waitToast("保存成功");
        t = server.state().userById("3").getJSONObject("tixian");
        assertEquals(Arrays.asList("6217000099998888", "2"), Arrays.asList(t.getString("bankcard"), t.getString("bank_id")));
    }

    // ---- helpers ----

    /** Signs in, opens the main screen on its mine tab and waits for the user's name. */
    private ActivityController<MainActivity> minePage(String phone, String name) {
        signIn(phone, "123456");
        // setup runs the create, start and resume steps before the mine tab is tapped.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.rbtn_mine);
        TextView shown = mine(main.get()).findViewById(R.id.tv_name);
        // waitFor polls until the condition holds; the shown name proves the profile request has
        // been answered.
        waitFor("name", () -> name.equals(shown.getText().toString()));
        return main;
    }

    private void assertStored(File picked, String name) throws IOException {
        // server.storeDir() is where uploads are written; name is the stored file name from the
        // user record.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(server.storeDir().resolve(name)));
    }

    private static View mine(MainActivity main) {
        // The mine page is found among the fragments the main screen has added, and the test fails
        // if none is there.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine page");
    }

    private static Intent doctorPage(String id) {
        // Only the id is set; the details page fetches the rest, as the waits on its texts show.
        DoctorInfo doctor = new DoctorInfo();
        doctor.setId(id);
        return new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class).putExtra("doctor", doctor);
    }

    /** True once the view shows the blue test picture, loaded from the server (not a resource or a loading stand-in). */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // A drawable built from a resource has a resource id other than -1, so the default head
        // and any placeholder are refused.
        if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() != -1) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is checked, and it must be pure blue.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.BLUE;
    }

    private static PopupWindow showing() {
        // Robolectric keeps the most recent popup; a dismissed one counts as none.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private PopupWindow waitPopup() {
        waitFor("a popup", () -> showing() != null);
        return showing();
    }

    private static List<String> items(PopupWindow p) {
        // Every list popup here holds its rows in a list view with the id lv_list.
        return rows(p.getContentView().findViewById(R.id.lv_list));
    }

    /** Each row of a list as the texts it shows, joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Each row view is built fresh with no convertView, so no text from an earlier row can
            // carry over.
            texts(list.getAdapter().getView(i, null, list), row);
            // texts puts "|" before every text, so the first character is dropped. For example,
            // "李华" and "100" give "|李华|100", stored as "李华|100". Math.min keeps a row with no
            // texts from failing.
            rows.add(row.substring(Math.min(1, row.length())));
        }
        return rows;
    }

    private static void texts(View v, StringBuilder out) {
        // The walk is depth first: any TextView, buttons included, adds its text, and other
        // containers are walked child by child.
        if (v instanceof TextView) {
            out.append('|').append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void pick(PopupWindow p, String name) {
        ListView list = p.getContentView().findViewById(R.id.lv_list);
        // indexOf finds the first row equal to the name, and the assertion fails with the name as
        // its message if there is none.
        int i = items(p).indexOf(name);
        assertNotEquals(name, -1, i);
        // The position and the id are both the index, and the view is null. The popup must be
        // closed after the pick.
        list.performItemClick(null, i, i);
        assertFalse(p.isShowing());
    }

    /** Opens a row's list (fetched or kept) and picks the name. */
    private void choose(android.app.Activity a, int row, String name) {
        click(a, row);
        // The popup may be fetched or kept, so choose waits for it. After the pick, the row's
        // label must show the chosen name.
        pick(waitPopup(), name);
        assertEquals(name, label(a, row));
    }

    /** Taps a category of the specialties screen; returns its chip area. */
    private static ViewGroup expand(ViewGroup root, String category) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View row = root.getChildAt(i);
            // Each child of root is one category row, and the first row holding the category's
            // text is the one tapped.
            if (find(row, TextView.class, category) != null) {
                row.findViewById(R.id.ll_sick).performClick();
                ViewGroup flow = row.findViewById(R.id.fl_sicklist);
                // null means the tap left the chip area hidden, that is, it folded the category.
                return flow.getVisibility() == View.VISIBLE ? flow : null;
            }
        }
        throw new AssertionError("no category " + category);
    }

    private static TextView chip(ViewGroup flow, String name) {
        return find(flow, TextView.class, name);
    }

    private static boolean selected(TextView chip) {
        // Selection is read only from the text colour: white means chosen.
        return chip.getCurrentTextColor() == Color.WHITE;
    }

    /** Chooses an illness in the doctors' filter. */
    private void filter(MainActivity main, String illness) {
        click(main, R.id.iv_shuaixuan);
        PopupWindow popup = waitPopup();
        // The illness is searched for anywhere in the popup's content, and the popup must close
        // after the tap.
        find(popup.getContentView(), TextView.class, illness).performClick();
        assertFalse(popup.isShowing());
    }

    private static boolean has(List<String> rows, String text) {
        // contains is used rather than equals because each row joins several texts with "|".
        return rows.stream().anyMatch(r -> r.contains(text));
    }

    /** Posts a form straight to the server, as the app would; returns the reply's data. */
    private JSONObject post(String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // fields alternate name and value; an odd count makes fields[i + 1] run past the end
            // of the array.
            for (int i = 0; i < fields.length; i += 2) {
                // Names and values are URL-encoded as UTF-8, so the Chinese values reach the
                // server intact.
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            byte[] reply = c.getInputStream().readAllBytes();
            // The reply is a JSON object whose data part holds code, msg and the payload.
            JSONObject data = JSON.parseObject(new String(reply, StandardCharsets.UTF_8)).getJSONObject("data");
            // Any code other than "0" fails the test, with msg as the message.
            assertEquals(data.getString("msg"), "0", data.getString("code"));
            return data;
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers, lambdas included, need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }
}
