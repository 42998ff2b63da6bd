/*
 * Robolectric tests that sign a user in, start the doctor screens against the in-process fake
 * server held in `server`, and check what they show and request. Each test can change the server's
 * user records first, then waits for lists to fill, because loads finish asynchronously. It then
 * drives the UI through the helpers at the bottom, which dispatch raw touch events and idle the
 * main looper. Assertions read the visible rows, the popup and dialog, toasts, the request names
 * the server recorded, and the intents the activities started. The row helpers scroll and lay out
 * the list before reading a child, since only on-screen rows exist as views.
 */
package top.inquiry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import top.inquiry.activity.BingLiActivity;
import top.inquiry.activity.DoctorDetailsActivity;
import top.inquiry.activity.MainActivity;
import top.inquiry.activity.RenZhengActivity;
import top.inquiry.activity.SearchActivity;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.fragment.HospitalFragment;
import top.inquiry.fragment.SpecialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a doctor: the doctors tab, the illness filter, hospitals, search, the details and the ask dialog. */
public class FindDoctorTest extends AppTestBase {

    @Test
    public void theDoctorsTabPagesTheCertifiedDoctorsAndRefreshes() {
        // Adds nine clones of 赵强 (ids 10 to 18), giving 13 users who could be listed, so the list
        // needs a second page.
        addDoctors(9);
        // Setting this flag on id 10 drops it from the list, leaving 4 + 8 = 12 doctors; the
        // expected counts below follow from that.
        server.state().userById("10").put("is_doctor", "1"); // 医生0 is not certified: 12 doctors listed
        signIn("13800000002", "123456"); // 李华
        MainActivity main = start(MainActivity.class);
        View layout = page(main, SpecialFragment.class).getView();
        ListView list = layout.findViewById(R.id.lv_special);
        // Position 0 is the search header, so a count of 11 is the header plus a first page of 10
        // doctors.
        waitFor("the first page", () -> list.getCount() == 11); // the search header and 10 doctors

        View zhang = row(list, 1);
        assertEquals("张明", text(zhang, R.id.tv_name));
        assertEquals("主任医师", text(zhang, R.id.tv_type));
        assertEquals("北京第一人民医院  心内科", text(zhang, R.id.tv_from));
        assertEquals("高血压、冠心病的诊治", text(zhang, R.id.tv_info));
        assertEquals("向他咨询", text(zhang, R.id.tv_ask));
        // The signed-in user (李华, row 2) gets an empty ask label.
        assertEquals("", text(row(list, 2), R.id.tv_ask)); // the user's own row
        View wang = row(list, 3);
        assertEquals("暂不接诊", text(wang, R.id.tv_ask));
        // Neither the not-accepting doctor nor the user's own row may open the ask dialog; the
        // null check after both taps covers both cases at once.
        tap(wang.findViewById(R.id.tv_ask));
        tap(row(list, 2).findViewById(R.id.tv_ask));
        assertNull(ShadowDialog.getLatestDialog());

        // Pulling up at the end loads page two: the remaining 2 doctors bring the count to 1 + 12
        // = 13, and 医生0 stays absent.
        pull(list, layout, false);
        waitFor("the second page", () -> list.getCount() == 13);
        assertEquals(Arrays.asList("张明", "李华", "王芳", "赵强", "医生1", "医生2", "医生3", "医生4", "医生5", "医生6",
                "医生7", "医生8"), names(list));

        pull(list, layout, true);
        waitFor("page 1 again", () -> list.getCount() == 11);
        // A pull down must replace the list, not append to it. `names` skips the header, so index
        // 9 is the tenth doctor: four named doctors, then 医生1 to 医生6.
        assertEquals("医生6", names(list).get(9));
        // The refresh header must go back from its loading text to its idle text once the load
        // ends.
        assertNull(find(layout, TextView.class, "正在刷新..."));
        assertTrue(find(layout, TextView.class, "下拉刷新").isShown());

        // the pager and the two radio buttons keep in step; the filter icon only on the doctors page
        ViewPager pager = main.findViewById(R.id.vp_doctor);
        View filter = main.findViewById(R.id.iv_shuaixuan);
        click(main, R.id.rbtn_yiyuan);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, filter.getVisibility());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_zhuanjia)).isChecked());
        assertEquals(View.VISIBLE, filter.getVisibility());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_yiyuan)).isChecked());
        click(main, R.id.rbtn_zhuanjia);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theFilterListsTheDoctorsOfAnIllness() {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ListView list = page(main, SpecialFragment.class).getView().findViewById(R.id.lv_special);
        // Four doctors plus the header.
        waitFor("the doctors", () -> list.getCount() == 5);

        click(main, R.id.iv_shuaixuan);
        // The popup is polled, since showing it may wait on the illness list request.
        waitFor("the filter", () -> popup() != null && popup().isShowing());
        assertEquals(Arrays.asList("全部", "高血压", "冠心病", "心律失常", "胃炎", "胃溃疡", "小儿肺炎", "小儿腹泻",
                "腰椎间盘突出", "骨折"), chips());
        chip("高血压").performClick();
        assertFalse(popup().isShowing());
        // Choosing 高血压 closes the popup at once and reloads with a filtered request, leaving the
        // header and two doctors.
        waitFor("the doctors of 高血压", () -> list.getCount() == 3);
        assertEquals(Arrays.asList("张明", "赵强"), names(list));
        assertEquals("Doctor.SearchSickDoctor", last());

        // Reopening must reuse the illnesses already loaded; the server should have seen the
        // illness request once only.
        click(main, R.id.iv_shuaixuan); // the illnesses are fetched once
        assertTrue(popup().isShowing());
        assertEquals(1, Collections.frequency(server.received(), "view.getzisick"));
        // The "全部" chip goes back to the unfiltered request and the full list of four.
        chip("全部").performClick();
        waitFor("all doctors", () -> list.getCount() == 5);
        assertEquals(Arrays.asList("张明", "李华", "王芳", "赵强"), names(list));
        assertEquals("Doctor.GetDoctorList", last());
    }

    @Test
    public void theHospitalsTabListsHospitalsWithTheirDoctors() {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rbtn_yiyuan);
        View layout = page(main, HospitalFragment.class).getView();
        ExpandableListView list = layout.findViewById(R.id.lv_hospital);
        // With every group collapsed, the count is the header plus one row per hospital; the
        // number in brackets is the hospital's doctor count.
        waitFor("the hospitals", () -> list.getCount() == 7);
        assertEquals("北京第一人民医院", text(row(list, 1), R.id.tv_name));
        assertEquals("(1)", text(row(list, 1), R.id.tv_size));
        assertEquals("北京中医医院", text(row(list, 2), R.id.tv_name));
        assertEquals("(0)", text(row(list, 2), R.id.tv_size));

        // Position 1 is the first hospital group, so clicking it expands it and puts its one
        // doctor at position 2.
        list.performItemClick(null, 1, 0); // 北京第一人民医院
        assertEquals("张明", text(row(list, 2), R.id.tv_name));
        // With group 0 open, position 4 is group 2 (header, group 0, its child, group 1, group 2).
        // Opening it collapses group 0, so 李华 ends up at position 4.
        list.performItemClick(null, 4, 0); // 上海第一人民医院 closes the first
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        assertEquals("李华", text(row(list, 4), R.id.tv_name));
        // Position 4 is now a doctor child row, and clicking it opens that doctor's details.
        list.performItemClick(null, 4, 0);
        assertEquals("2", doctor(waitStarted(main, DoctorDetailsActivity.class)).getId());

        list.performItemClick(null, 1, 0);
        tap(row(list, 2).findViewById(R.id.tv_ask)); // ask 张明 from his hospital
        dialogButton(R.id.btn_shipin).performClick();
        Intent form = waitStarted(main, BingLiActivity.class);
        assertEquals("1", doctor(form).getId());
        assertTrue(form.getBooleanExtra("is_shipin", false));

        // Position 0 is the search header, which opens the search screen.
        list.performItemClick(null, 0, 0);
        waitStarted(main, SearchActivity.class);

        list.performItemClick(null, 1, 0); // closes 北京第一人民医院
        // After the first group is collapsed again, moving 赵强's record to another hospital id
        // makes the second hospital row read (1) after a refresh. That shows the pull really
        // refetches.
        server.state().userById("4").put("hospital_id", "2");
        pull(list, layout, true);
        waitFor("the hospitals again", () -> "(1)".equals(text(row(list, 2), R.id.tv_size)));
        assertNull(find(layout, TextView.class, "正在刷新..."));
    }

    @Test
    public void searchListsTheMatchingDoctorsPaged() {
        addDoctors(9); // in 深圳市人民医院 like 赵强
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ListView doctors = page(main, SpecialFragment.class).getView().findViewById(R.id.lv_special);
        // 医生0 is certified in this test, so 13 doctors exist and page one shows the header plus
        // 10.
        waitFor("the doctors", () -> doctors.getCount() == 11);
        doctors.performItemClick(null, 0, 0);
        SearchActivity search = follow(main, SearchActivity.class);
        View layout = search.findViewById(R.id.pl_load);
        ListView list = search.findViewById(R.id.lv_list);

        // Records how many requests the server has seen, so the test can prove a blank keyword
        // sends nothing.
        int sent = server.received().size();
        // A keyword of spaces only must be refused with a toast before any request goes out.
        type(search, R.id.et_serch, "  ");
        click(search, R.id.tv_serch);
        assertEquals("请输入关键字", toast());
        assertEquals(sent, server.received().size());

        type(search, R.id.et_serch, "人民医院");
        click(search, R.id.tv_serch);
        // The search list has no header, so 10 rows are a full first page. Matching on the
        // hospital name takes the three named doctors outside 王芳 plus the nine clones of 赵强.
        waitFor("the first page", () -> list.getCount() == 10);
        assertEquals("获取成功", toast());
        assertEquals(Arrays.asList("张明", "李华", "赵强"), names(list).subList(0, 3));
        pull(list, layout, false);
        // The second page adds the last 2 of the 12 matches.
        waitFor("the second page", () -> list.getCount() == 12);
        assertEquals("医生8", names(list).get(11));
        pull(list, layout, true);
        waitFor("page 1 again", () -> list.getCount() == 10);
        assertNull(find(layout, TextView.class, "正在刷新..."));

        // Searches also match a doctor's specialty text and office, and each new search replaces
        // the previous results.
        type(search, R.id.et_serch, "胃溃疡"); // the specialty text
        click(search, R.id.tv_serch);
        waitFor("a new search", () -> list.getCount() == 1);
        assertEquals(Collections.singletonList("李华"), names(list));

        type(search, R.id.et_serch, "心内科"); // the office
        click(search, R.id.tv_serch);
        waitFor("张明", () -> names(list).equals(Collections.singletonList("张明")));
        tap(row(list, 0).findViewById(R.id.tv_ask));
        dialogButton(R.id.btn_tuwen).performClick();
        Intent form = waitStarted(search, BingLiActivity.class);
        assertEquals("1", doctor(form).getId());
        assertFalse(form.getBooleanExtra("is_shipin", true));
        list.performItemClick(null, 0, 0);
        assertEquals("1", doctor(waitStarted(search, DoctorDetailsActivity.class)).getId());
        // After the detail screen has been opened, pressing search must send a new request and
        // start no further activity.
        int searches = server.received().size();
        click(search, R.id.tv_serch); // searching again after a visit only searches
        waitFor("the search", () -> server.received().size() > searches);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void anEmptyKeywordPullUpEndsItsLoad() {
        signIn("13800000002", "123456");
        SearchActivity search = start(SearchActivity.class);
        View layout = search.findViewById(R.id.pl_load);
        ListView list = search.findViewById(R.id.lv_list);
        // A pull up with no keyword is refused with a toast but must still end the load.
        // Afterwards the loading footer is gone and the list is back at top 0.
        pull(list, layout, false);
        assertEquals("请输入关键字", toast());
        layout();
        assertNull(find(layout, TextView.class, "正在加载..."));
        assertEquals(0, list.getTop());

        type(search, R.id.et_serch, "心内科");
        click(search, R.id.tv_serch);
        waitFor("张明", () -> names(list).equals(Collections.singletonList("张明")));
        // A later real search must also leave the list in place.
        assertEquals(0, list.getTop());
    }

    @Test
    public void aFailedLoadSaysSoAndEndsItsPull() {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        View doctors = page(main, SpecialFragment.class).getView();
        ListView list = doctors.findViewById(R.id.lv_special);
        waitFor("the doctors", () -> list.getCount() == 5);
        click(main, R.id.rbtn_yiyuan);
        View hospitals = page(main, HospitalFragment.class).getView();
        // Both tabs load fully first, so the failures below come from the refreshes alone.
        waitFor("the hospitals", () -> ((ListView) hospitals.findViewById(R.id.lv_hospital)).getCount() == 7);
        // From here on the fake server fails requests. Each pull must show the failure toast and
        // still clear its loading header or footer.
        serverFails();
        pull(list, doctors, true);
        waitToast("获取失败，请重试。");
        assertNull(find(doctors, TextView.class, "正在刷新..."));
        // Resetting between pulls makes each waitToast see that pull's own toast rather than the
        // previous one.
        ShadowToast.reset();
        pull(hospitals.findViewById(R.id.lv_hospital), hospitals, true);
        waitToast("获取失败，请重试。");
        assertNull(find(hospitals, TextView.class, "正在刷新..."));

        SearchActivity search = start(SearchActivity.class);
        View layout = search.findViewById(R.id.pl_load);
        type(search, R.id.et_serch, "心内科");
        // The search screen gets a keyword but no search click, so the pull up itself sends the
        // failing request.
        ShadowToast.reset();
        pull(search.findViewById(R.id.lv_list), layout, false);
        waitToast("获取失败，请重试。");
        assertNull(find(layout, TextView.class, "正在加载..."));
    }

    @Test
    public void theDetailsShowTheProfileAndOpenTheCaseForm() throws Exception {
        // Puts a real picture in the server's file store and points 张明's thumb at it. The avatar
        // should then replace the default head drawable.
        Files.copy(picture("zhang.png").toPath(), server.storeDir().resolve("zhang.png"));
        server.state().userById("1").put("thumb", "zhang.png");
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ListView list = page(main, SpecialFragment.class).getView().findViewById(R.id.lv_special);
        waitFor("the doctors", () -> list.getCount() == 5);

        list.performItemClick(null, 1, 0);
        DoctorDetailsActivity details = follow(main, DoctorDetailsActivity.class);
        waitFor("the profile", () -> "张明".equals(text(details, R.id.tv_name)));
        assertEquals("专家详情", text(details, R.id.tv_title));
        assertEquals("主任医师", text(details, R.id.tv_title_doctor));
        assertEquals("北京第一人民医院", text(details, R.id.tv_hospital));
        assertEquals("心内科", text(details, R.id.tv_keshi));
        assertEquals("高血压、冠心病的诊治", text(details, R.id.tv_shanchang));
        assertEquals("从事心内科临床工作二十年。", text(details, R.id.tv_lvli));
        ImageView head = details.findViewById(R.id.iv_head);
        waitFor("the avatar", () -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head);
        Button video = details.findViewById(R.id.btn_shipin);
        assertEquals(View.VISIBLE, video.getVisibility());
        tap(video);
        Intent form = waitStarted(details, BingLiActivity.class);
        assertEquals("1", doctor(form).getId());
        assertTrue(form.getBooleanExtra("is_shipin", false));
        // Starting the case form from the details screen also finishes that screen.
        assertTrue(details.isFinishing());

        // Position 4 is 赵强, who has no thumb and no video offer. He keeps the default head
        // drawable, and only the text button works.
        DoctorDetailsActivity zhao = details(main, list, 4);
        waitFor("赵强", () -> "赵强".equals(text(zhao, R.id.tv_name)));
        assertEquals(R.drawable.head, shadowOf(((ImageView) zhao.findViewById(R.id.iv_head)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, zhao.findViewById(R.id.btn_shipin).getVisibility());
        tap(zhao.findViewById(R.id.btn_tuwen));
        form = waitStarted(zhao, BingLiActivity.class);
        assertEquals("4", doctor(form).getId());
        assertFalse(form.getBooleanExtra("is_shipin", true));

        // not accepting, or the user: both buttons greyed and dead
        for (int position : new int[]{3, 2}) {
            DoctorDetailsActivity d = details(main, list, position);
            waitFor("the profile", () -> !text(d, R.id.tv_name).isEmpty());
            for (int id : new int[]{R.id.btn_tuwen, R.id.btn_shipin}) {
                assertEquals(R.drawable.anniu, shadowOf(d.findViewById(id).getBackground()).getCreatedFromResId());
                tap(d.findViewById(id));
            }
            assertNull(shadowOf(d).getNextStartedActivity());
        }

        // Deleting 赵强's record makes the details request fail. The screen shows the not-found
        // toast and leaves the name empty.
        server.state().users().remove(server.state().userById("4"));
        DoctorDetailsActivity gone = details(main, list, 4);
        waitToast("医生不存在");
        assertEquals("", text(gone, R.id.tv_name));
    }

    @Test
    public void theAskDialogShowsThePricesAndOpensTheCaseForm() {
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ListView list = page(main, SpecialFragment.class).getView().findViewById(R.id.lv_special);
        waitFor("the doctors", () -> list.getCount() == 5);

        tap(row(list, 1).findViewById(R.id.tv_ask)); // 张明 offers video
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text line ends with a comma and a newline only when a video line follows; 赵强's text
        // line below has neither.
        assertEquals("该专家图文咨询费用为100元，\n", text(dialog.findViewById(R.id.tv_image)));
        assertEquals("视频会诊咨询费用为300元。", text(dialog.findViewById(R.id.tv_video)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_tuwen).getVisibility());
        dialogButton(R.id.btn_shipin).performClick();
        // Choosing a consultation dismisses the dialog before the case form starts.
        assertFalse(dialog.isShowing());
        Intent form = waitStarted(main, BingLiActivity.class);
        assertEquals("1", doctor(form).getId());
        assertTrue(form.getBooleanExtra("is_shipin", false));

        tap(row(list, 4).findViewById(R.id.tv_ask)); // 赵强 does not
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("该专家图文咨询费用为120元", text(dialog.findViewById(R.id.tv_image)));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_video).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_shipin).getVisibility());
        dialogButton(R.id.btn_tuwen).performClick();
        form = waitStarted(main, BingLiActivity.class);
        assertEquals("4", doctor(form).getId());
        assertFalse(form.getBooleanExtra("is_shipin", true));
    }

    @Test
    public void aUserNotCertifiedIsSentToCertification() {
        // Flags 赵强's own record and signs in as him. The list drops him, leaving the header plus
        // three doctors.
        server.state().userById("4").put("is_doctor", "1");
        signIn("13800000004", "123456"); // 赵强, not certified
        MainActivity main = start(MainActivity.class);
        ListView list = page(main, SpecialFragment.class).getView().findViewById(R.id.lv_special);
        waitFor("the doctors", () -> list.getCount() == 4);

        // Asking while not certified shows a toast and opens certification instead of the dialog.
        tap(row(list, 1).findViewById(R.id.tv_ask));
        assertEquals("认证后方可参与会诊", toast());
        waitStarted(main, RenZhengActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        // Opening details while not certified redirects at once: toast, certification screen, and
        // the details screen finishing.
        DoctorDetailsActivity details = details(main, list, 1);
        assertEquals("认证后方可参与会诊", toast());
        waitStarted(details, RenZhengActivity.class);
        assertTrue(details.isFinishing());
    }

    // ---- helpers ----

    /** n more certified doctors (医生0, 医生1, …, ids from 10) like 赵强. */
    private void addDoctors(int n) {
        // Each clone copies 赵强's record, including his hospital and his flags, then gets its own
        // id from 10, phone and name. The phone suffix is unique only while n stays at or below
        // 10.
        for (int i = 0; i < n; i++) {
            JSONObject u = server.state().userById("4").clone();
            u.put("id", String.valueOf(10 + i));
            u.put("phone", "1390000000" + i);
            u.put("username", "医生" + i);
            server.state().users().add(u);
        }
    }

    /**
     * Returns the first fragment of the given class the activity's fragment manager holds, and
     * fails the test if there is none.
     */
    private <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    private DoctorDetailsActivity details(MainActivity main, ListView list, int position) {
        // Clicking a doctor row opens the details screen, and `follow` returns that new activity.
        list.performItemClick(null, position, 0);
        return follow(main, DoctorDetailsActivity.class);
    }

    private static DoctorInfo doctor(Intent intent) {
        // Both the details and case-form intents carry the doctor as the serializable "doctor"
        // extra.
        return (DoctorInfo) intent.getSerializableExtra("doctor");
    }

    /** The row at a list position as shown on the screen (scrolled to it). */
    private static View row(ListView list, int position) {
        // Only laid-out rows exist as child views. Selecting scrolls the position on screen, and
        // the child index is taken relative to the first visible position.
        list.setSelection(position);
        layout();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The doctor names the list shows, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.tv_name);
            // Rows without a name view, such as the search header, are skipped, so index 0 is the
            // first doctor.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static PopupWindow popup() {
        // The most recent popup window created in the application, which is where the filter popup
        // is looked up.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> chips() {
        // The chip texts in child order, so order matters in the comparison.
        ViewGroup chips = popup().getContentView().findViewById(R.id.fl_sicklist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.add(text(chips.getChildAt(i)));
        }
        return names;
    }

    private static View chip(String name) {
        return find(popup().getContentView(), TextView.class, name);
    }

    private static Button dialogButton(int id) {
        // Asserts the latest dialog is still showing, so a button is never clicked on a dismissed
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private String last() {
        // The request name the server received most recently, used to tell the filtered and
        // unfiltered list requests apart.
        return server.received().get(server.received().size() - 1);
    }

    private static void layout() {
        // Lets 50 ms of main-looper time pass, so posted work, layout and delayed callbacks run
        // before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger's tap: a click only if the view takes clicks. */
    private static void tap(View v) {
        // Down and up share one down time and the point (1, 1). A view with no click handling
        // ignores the pair, which is how disabled buttons are tested.
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, 1);
        touch(v, t, MotionEvent.ACTION_UP, 1);
        layout();
    }

    /** Scrolls to the end (or the top) and pulls the list up (or down). */
    private static void pull(ListView list, View layout, boolean down) {
        // The list is scrolled to the edge first, since the pull layout starts a pull only at the
        // top or the end.
        list.setSelection(down ? 0 : list.getCount() - 1);
        layout();
        long t = SystemClock.uptimeMillis();
        // A pull down moves from y 100 to 500 and a pull up from 400 to 100, in 50 px steps. Each
        // drag is long enough to pass the pull threshold.
        int y = down ? 100 : 400;
        touch(layout, t, MotionEvent.ACTION_DOWN, y);
        while (down ? y < 500 : y > 100) {
            y += down ? 50 : -50;
            // All moves share the down time, so the layout sees a single gesture.
            touch(layout, t, MotionEvent.ACTION_MOVE, y);
        }
        // The release does not idle the looper; callers wait for the load themselves.
        touch(layout, t, MotionEvent.ACTION_UP, y);
    }

    private static void touch(View v, long downTime, int action, float y) {
        // A one-pointer event at x 1 and the given y, with the current time as event time.
        // Recycling returns it to the MotionEvent pool after dispatch.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
