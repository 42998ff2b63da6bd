/*
 * Drives the consultation screens end to end under Robolectric against the inherited stub server.
 * Each test seeds orders and replies by posting straight to the server through post, order and
 * fields, then signs in. It then opens activities and checks what the lists, detail, reply, image
 * and reminder screens show, and what the server stored afterwards. Input goes through synthetic
 * touch events built by touch and drag. Results are read back through view lookups (labels, shown,
 * dialogue), canvas shadows (strokes) and fastjson path queries over the server state (path).
 * Tests share the server and static state such as DialogUtil.commonDialog, which is cleared before
 * each one.
 */
package top.inquiry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import stubs.server.StubServer;
import top.inquiry.activity.*;
import top.inquiry.bean.*;
import top.inquiry.util.AudioManager;
import top.inquiry.util.CachePathUtil;
import top.inquiry.util.DialogUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Following and answering consultations: lists, detail, replies, image tools, reminders. */
public class ThreadTest extends AppTestBase {

    /**
     * The application context; it builds intents for activities started directly and locates the
     * cache directory the audio manager is fetched with.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // Robolectric keeps static fields: forget a dialog an earlier test left open
    @Before
    public void forgetDialogs() {
        DialogUtil.commonDialog = null;
    }

    /**
     * Seeds eleven orders with buyer 1 and one with seller 1, so the sent tab holds more than one
     * page of 10 while the received tab holds exactly one row.
     */
    @Test
    public void theTwoTabsListSentAndReceivedConsultations() throws Throwable {
        signIn("13800000001", "123456");
        for (int i = 1; i <= 11; i++) {
            order("1", "2", "患者" + i);
        }
        String received = order("4", "1", "孙丽");
        MainActivity main = start(MainActivity.class);
        ListView asked = tab(main, R.id.rbtn_ask);
        waitFor("the sent list", () -> asked.getCount() == 10);
        View row = rows(asked).get(0);
        // Row 0 is the newest order, the eleventh posted, at index 10 of the server's order list;
        // its time label is that order_time formatted as MM-dd.
        assertEquals("患者11 " + date("MM-dd", server.state().orders().get(10).getString("order_time")) + " 李华 上海第一人民医院",
                labels(row, R.id.tv_name, R.id.tv_time, R.id.tv_doctor, R.id.tv_hospital));
        // Sent rows hide the count label; the received row below shows it.
        assertEquals(View.GONE, shown(row, R.id.tv_num));

        // pull down: the new order first; the indicator tells so and folds away
        order("1", "2", "新患者");
        // The list's parent is the pull layout, and its first two children are the indicator text
        // views that watch listens on.
        ViewGroup layout = (ViewGroup) asked.getParent();
        List<String> tips = watch(layout);
        drag(layout, 100, 100, 100, 500, 8);
        waitFor("the refreshed list", () -> "新患者".equals(labels(rows(asked).get(0), R.id.tv_name)));
        assertEquals(10, asked.getCount());
        // The texts are cut from the first "正在刷新..." onward, so whatever the drag itself shows
        // before refreshing starts does not affect the check.
        assertEquals("[正在刷新..., 刷新成功, 下拉刷新, 上拉加载更多]", tips.subList(tips.indexOf("正在刷新..."), tips.size()) + "");

        // pull up at the end: the next page is appended
        asked.setSelection(9);
        // rows idles the main looper so the selection is applied before the upward drag, which is
        // expected to load more only at the list's end.
        rows(asked);
        drag(layout, 100, 400, 100, 100, 6);
        // Twelve sent orders now exist; the first page holds 10, so the appended second page
        // brings the count to 12.
        waitFor("the second page", () -> asked.getCount() == 12);

        ListView answered = tab(main, R.id.rbtn_reply);
        waitFor("the received list", () -> answered.getCount() == 1);
        row = rows(answered).get(0);
        assertEquals("孙丽 赵强 深圳市人民医院 1", labels(row, R.id.tv_name, R.id.tv_doctor, R.id.tv_hospital, R.id.tv_num));
        assertEquals(View.VISIBLE, shown(row, R.id.tv_num));
        answered.performItemClick(row, 0, 0);
        // The click starts the detail with the order id and status "2"; the activity is only
        // recorded as started, not created.
        Intent open = waitStarted(main, ResponseInfoActivity.class);
        assertEquals(received + " 2", open.getStringExtra("id") + " " + open.getStringExtra("status"));
    }

    @Test
    public void theDetailShowsTheThreadItsAttachmentsAndImageGroups() throws Throwable {
        File p = picture("p.png");
        // Each *_thumb field lists the upload field names of one image group, so "x,y" gives the
        // summary group two pictures and every other group one; video and the amount status are
        // sent alongside.
        String id = post("order.order", fields("2", "1", "刘洋", "order_amount_status", "2", "video_time", "周三下午",
                "video", picture("c.mp4"), "xiaojie_thumb", "x,y", "x", p, "y", p, "zixun_mudi_thumb", "m", "m", p,
                "bingli_thumb", "b", "b", p, "jiancha_thumb", "j", "j", p, "film", "f", "f", p)).getString("id");
        // Sender 1 writes text; sender 2 answers with text plus one image and one voice clip,
        // named through info_pic and info_audio.
        post("Reply.reply", "id", id, "sender_id", "1", "information", "请补充检查");
        post("Reply.reply", "id", id, "sender_id", "2", "information", "已补充", "thumb0", p,
                "info_pic", "thumb0", "audio0", picture("v.m4a"), "info_audio", "audio0");
        JSONArray duihua = server.state().order(id).getJSONArray("duihua");
        long t0 = 1500000000L; // a whole minute
        synchronized (server.state()) {
            for (int i = 0; i < 3; i++) {
                // Offsets 0, 10 and 120 seconds: the first two entries share a minute, so only the
                // first gets a time label, and the third, two minutes on, gets its own.
                duihua.getJSONObject(i).put("time", "" + (t0 + new int[]{0, 10, 120}[i]));
            }
        }
        signIn("13800000001", "123456");
        // The order has seller 1, so it is found on the received tab of the signed-in account.
        ActivityController<ResponseInfoActivity> controller = firstDetail(R.id.rbtn_reply);
        ResponseInfoActivity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        // labels joins each text with one space, so the expected string is the six header fields
        // in the order their ids are listed.
        assertEquals("发起医生：李华 | 消化内科 | 上海第一人民医院 刘洋 | 女 | 35岁 "
                + date("MM-dd HH:mm", server.state().order(id).getString("order_time"))
                + " 咨询目的：是否需要住院 病情小结：头晕三天 意向视频时间：周三下午", labels(screen, R.id.tv_doctor,
                R.id.tv_name, R.id.tv_time, R.id.tv_zixun, R.id.tv_bingqing, R.id.tv_video_time));
        assertEquals(View.VISIBLE, shown(screen, R.id.tv_video_time));

        // the initiator's video; my text the same minute; 2 minutes on, the answer, an image, a voice
        ViewGroup msgs = detail.findViewById(R.id.ll_msg);
        assertEquals("[L " + date("MM-dd HH:mm", "" + t0) + ", L, R 请补充检查, L " + date("MM-dd HH:mm", "" + (t0 + 120))
                + " 已补充, L, L]", dialogue(msgs));
        msgs.getChildAt(1).findViewById(R.id.iv_info).performClick();
        // The video row opens the player with the file's URL on the stub server, built by url from
        // the name stored at $[0].file[0].info_pic.
        assertEquals(url(path(duihua, "$[0].file[0].info_pic")), waitStarted(detail, VideoPlayActivity.class).getStringExtra("video"));
        msgs.getChildAt(4).findViewById(R.id.iv_info).performClick();
        Intent images = waitStarted(detail, ImageListActivity.class);
        assertEquals("[" + url(path(duihua, "$[2].file[0].info_pic")) + "] 1",
                images.getStringArrayListExtra("imageList") + " " + images.getStringExtra("type"));
        List<DataSource> played = new ArrayList<>();
        // The provider records every data source the player asks about; add always returns true,
        // so each one is answered as a 500 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(500, 0) : null);
        msgs.getChildAt(5).findViewById(R.id.ll_info).performClick();
        // The voice row plays the second file of the third dialogue entry, and nothing else is
        // asked for.
        assertEquals(List.of(DataSource.toDataSource(url(path(duihua, "$[2].file[1].info_pic")))), played);

        // the image groups: four in the first row, film in the second
        ViewGroup row1 = detail.findViewById(R.id.ll_image1);
        View film = ((ViewGroup) detail.findViewById(R.id.ll_image2)).getChildAt(0);
        // The first row holds four groups: child 0 is the summary with two pictures and child 3
        // the examination report; film sits alone in the second row.
        assertEquals("病情小结 共2张 检查报告 共1张 影像胶片 共1张", labels(row1.getChildAt(0), R.id.tv_name, R.id.tv_size)
                + " " + labels(row1.getChildAt(3), R.id.tv_name, R.id.tv_size) + " " + labels(film, R.id.tv_name, R.id.tv_size));
        row1.getChildAt(0).performClick();
        images = waitStarted(detail, ImageListActivity.class);
        assertEquals("2 1", images.getStringArrayListExtra("imageList").size() + " " + images.getStringExtra("type"));

        // one reply left: OK opens the reply screen; none left: the rating, its chips toggling
        click(detail, R.id.btn_ok);
        Intent reply = waitStarted(detail, ResponseActivity.class);
        assertEquals(id + " 2", reply.getStringExtra("id") + " " + reply.getStringExtra("status2"));
        synchronized (server.state()) {
            // Copying the global reply allowance from the server data onto the order leaves no
            // reply left; the pause and resume make the detail reload it.
            server.state().order(id).put("replies", server.state().data().getIntValue("replies"));
        }
        // Clearing earlier toasts lets waitToast see only the one from the reload.
        ShadowToast.reset();
        controller.pause().resume();
        waitToast("获取成功");
        click(detail, R.id.btn_ok);
        // With no reply left, OK starts no activity and shows the rating dialog instead, read back
        // through ShadowDialog.
        assertNull(shadowOf(detail).getNextStartedActivity());
        TextView chip = find(ShadowDialog.getLatestDialog().findViewById(R.id.fl_pingjia), TextView.class, "速度快");
        int before = chip.getCurrentTextColor();
        chip.performClick();
        // A selected chip turns white; a second click restores the colour it had before.
        assertEquals(detail.getResources().getColor(R.color.white), chip.getCurrentTextColor());
        chip.performClick();
        assertEquals(before, chip.getCurrentTextColor());
    }

    @Test
    public void aReplySendsTextImagesVoiceVideoAndAnEditedImageOneRequestPerItem() throws Throwable {
        // Buyer 1 with one summary picture, so the order is found on the sent tab with a single
        // image group.
        String id = post("order.order", fields("1", "2", "刘洋", "xiaojie_thumb", "s", "s", picture("s.png"))).getString("id");
        signIn("13800000001", "123456");
        ActivityController<ResponseInfoActivity> controller = firstDetail(R.id.rbtn_ask);
        // a sent one opens as "1": the receiving doctor; no video time, none shown
        assertEquals("接诊医生：李华 | 消化内科 | 上海第一人民医院", text(controller.get(), R.id.tv_doctor));
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_video_time).getVisibility());
        click(controller.get(), R.id.btn_ok);
        ResponseActivity reply = follow(controller.get(), ResponseActivity.class);
        ViewGroup groups = reply.findViewById(R.id.ll_image1);
        waitFor("the image groups", () -> groups.getChildCount() == 1);
        assertEquals("病情小结 共1张", labels(groups.getChildAt(0), R.id.tv_name, R.id.tv_size));
        type(reply, R.id.ed_info, "建议复查血常规");
        click(reply, R.id.ll_paizhao);
        // Two pictures, one voice clip, one video and, below, the edited picture make five items
        // in the reply grid.
        pickImages(reply, picture("p1.png"), picture("p2.png"));
        click(reply, R.id.ll_yuyin);
        recordVoice();
        click(reply, R.id.ll_shipin);
        Intent scan = waitStarted(reply, VideoScanActivity.class);
        VideoBean video = new VideoBean();
        video.setVideoImagePath(picture("thumb.png").getPath());
        // The video picker's result is fed back by hand, carrying only a thumbnail path.
        shadowOf(reply).receiveResult(scan, ResponseActivity.RESULT_OK, new Intent().putExtra("video", video));

        // the case image, edited: three colours, two widths
        groups.getChildAt(0).performClick();
        Intent toList = waitStarted(reply, ImageListActivity.class);
        // Robolectric only records the started intent, so the list, and later the editor, are
        // built from it here.
        ImageListActivity list = start(ImageListActivity.class, toList);
        ((GridView) list.findViewById(R.id.gv_image)).performItemClick(null, 0, 0);
        Intent toEdit = waitStarted(list, ImageEditActivity.class);
        ImageEditActivity edit = start(ImageEditActivity.class, toEdit);
        ImageView photo = edit.findViewById(R.id.iv_photo);
        waitFor("the picture", () -> photo.getDrawable() != null);
        View colours = edit.findViewById(R.id.ll_color);
        SeekBar width = edit.findViewById(R.id.seekBar);
        click(edit, R.id.tv_red);
        drag(photo, 100, 100, 150, 150, 2);
        click(edit, R.id.tv_brown);
        width.setProgress(15);
        drag(photo, 100, 150, 150, 200, 2);
        click(edit, R.id.tv_yellow);
        drag(photo, 100, 200, 150, 250, 2);
        List<Paint> paints = strokes(photo);
        // The paints of the three strokes, in drawing order, are checked against these colour
        // resources.
        int[] colors = {R.color.red, R.color.yellow, R.color.blue_17};
        for (int i = 0; i < 3; i++) {
            assertEquals(edit.getResources().getColor(colors[i]), paints.get(i).getColor());
        }
        // After setProgress(15) the second stroke is three times as wide as the first.
        assertEquals(3f, paints.get(1).getStrokeWidth() / paints.get(0).getStrokeWidth(), 0.01);

        // eraser: no colours, rubs out; undo, redo; zoom: the picture moves, nothing drawn
        click(edit, R.id.btn_xiangpi);
        // The eraser hides the colour row and raises the width bar's maximum to 40.
        assertEquals(View.GONE + " 40", colours.getVisibility() + " " + width.getMax());
        drag(photo, 100, 100, 150, 250, 2);
        // The fourth path drawn carries a transfer mode, which is how the eraser stroke differs
        // from the pen.
        assertNotNull(strokes(photo).get(3).getXfermode());
        click(edit, R.id.btn_revoke);
        click(edit, R.id.btn_revoke);
        // Two undos drop the eraser stroke and the third pen stroke; one redo brings one back.
        assertEquals(2, strokes(photo).size());
        click(edit, R.id.btn_recovery);
        assertEquals(3, strokes(photo).size());
        click(edit, R.id.btn_suofang);
        assertEquals(View.GONE, colours.getVisibility());
        Matrix before = new Matrix(photo.getImageMatrix());
        drag(photo, 100, 100, 160, 180, 2);
        // In zoom mode a drag changes the image matrix and adds no stroke.
        assertNotEquals(before, photo.getImageMatrix());
        assertEquals(3, strokes(photo).size());
        click(edit, R.id.btn_tuya);
        assertEquals(View.VISIBLE, colours.getVisibility());

        // a voice note; 完成 saves the picture, back with the note as one item
        click(edit, R.id.btn_luyin);
        String note = recordVoice().getPath();
        click(edit, R.id.tv_right);
        // The editor returns a ReplyBackInfo pairing the saved picture with the recorded note.
        ReplyBackInfo item = (ReplyBackInfo) shadowOf(edit).getResultIntent().getSerializableExtra("image");
        File edited = new File(item.getImagePath());
        assertEquals(note, item.getAudioPath());
        assertTrue(edit.isFinishing() && edited.length() > 0);
        // Results are passed back by hand along the chain: editor to list, then list to the reply
        // screen.
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(reply).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(5, ((GridView) reply.findViewById(R.id.gv_image)).getCount());

        // the thumbnail cannot be read: the reply stops there; again, it goes on from there
        assertTrue(new File(video.getVideoImagePath()).delete());
        click(reply, R.id.btn_ok);
        waitToast("上传失败，请重试。");
        assertFalse(reply.isFinishing());
        // picture is called again for the same name so the thumbnail can be read on the retry.
        picture("thumb.png");
        click(reply, R.id.btn_ok);
        waitToast("回复成功");
        assertTrue(reply.isFinishing());
        // Five Reply.reply requests across both attempts: one per item, with none that succeeded
        // the first time sent again.
        assertEquals(5, server.received().stream().filter("Reply.reply"::equals).count());
        JSONArray duihua = server.state().order(id).getJSONArray("duihua");
        assertEquals(1, server.state().order(id).getIntValue("replies")); // the text went once
        assertEquals("[1, 1, 1, 1, 1] [建议复查血常规, , , , ] [1, 1, 2, 1, 1, 2]", path(duihua, "$..sender_id") + " "
                + path(duihua, "$..information") + " " + path(duihua, "$..con_status"));
        // The fifth item's stored file matches the edited picture byte for byte.
        assertArrayEquals(Files.readAllBytes(edited.toPath()), stored(path(duihua, "$[4].file[0].info_pic")));

        // back in the detail: the reply on my side; the other doctor has an unread message
        controller.pause().resume();
        ViewGroup msgs = controller.get().findViewById(R.id.ll_msg);
        // Eleven rows: the earlier regex check expects the first on the right with the text,
        // followed by ten more right-side rows.
        waitFor("the reply", () -> msgs.getChildCount() == 11);
        assertTrue(dialogue(msgs), dialogue(msgs).matches("\\[R [^,]*建议复查血常规(, R[^,]*){10}]"));
        JSONObject m = server.state().messages().get(1);
        // The second message goes to user 2 and is unread, with status 1.
        assertEquals("2 张明回复了您的咨询 1", m.getString("user_id") + " " + m.getString("content") + " " + m.getString("status"));
    }

    @Test
    public void imagesOpenZoomSaveAndPage() throws Throwable {
        // Two local files; the list is opened directly with type "1".
        ArrayList<String> urls = new ArrayList<>(List.of(picture("a.png").getPath(), picture("b.png").getPath()));
        ImageListActivity list = start(ImageListActivity.class, new Intent(app, ImageListActivity.class)
                .putStringArrayListExtra("imageList", urls).putExtra("type", "1"));
        ((GridView) list.findViewById(R.id.gv_image)).performItemClick(null, 1, 1);
        ImageActivity image = follow(list, ImageActivity.class);
        assertEquals(urls.get(1), image.getIntent().getStringExtra("image"));
        ImageView view = image.findViewById(R.id.iv_image);
        waitFor("the picture", () -> view.getDrawable() != null);

        // two fingers spread to three times their distance
        float[] scale = new float[9];
        view.getImageMatrix().getValues(scale);
        float before = scale[Matrix.MSCALE_X];
        long down = SystemClock.uptimeMillis();
        // The pointer index is shifted into the action bits, so POINTER_DOWN and POINTER_UP name
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, down, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start 40 px apart on each axis and move to 120 px apart, a spread of 3, so
        // the scale should triple.
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 140, 140);
        touch(view, down, MotionEvent.ACTION_MOVE, 60, 60, 180, 180);
        touch(view, down, MotionEvent.ACTION_POINTER_UP | second, 60, 60, 180, 180);
        touch(view, down, MotionEvent.ACTION_UP, 60, 60);
        view.getImageMatrix().getValues(scale);
        assertEquals(before * 3, scale[Matrix.MSCALE_X], 0.01);

        // A long press opens the save dialog; its OK button writes the picture.
        view.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("保存到本地", labels(dialog.getWindow().getDecorView(), R.id.tv_info));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("保存成功", toast());
        // The picture is saved as one non-empty .png in a folder of that name under the image
        // cache path.
        File[] kept = new File(CachePathUtil.getImgCachePath(image), "A演示诊所").listFiles();
        assertTrue(kept.length == 1 && kept[0].getName().endsWith(".png") && kept[0].length() > 0);

        // The first URL is repeated to make three pages; the index label is 1-based, so item 2
        // reads "3/3".
        urls.add(urls.get(0));
        ImageInfoActivity pages = start(ImageInfoActivity.class,
                new Intent(app, ImageInfoActivity.class).putStringArrayListExtra("imageList", urls));
        assertEquals("1/3", text(pages, R.id.tv_index));
        ((ViewPager) pages.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("3/3", text(pages, R.id.tv_index));
    }

    @Test
    public void remindersListMessagesNewestFirstAndOpenTheirConsultation() throws Throwable {
        // Both orders have seller 2, so the signed-in account gets two new-consultation messages.
        order("1", "2", "甲");
        String second = order("4", "2", "乙");
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rbtn_mine);
        // Idling lets the mine tab's fragment attach before its reminder entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_mine_remind);
        RemindActivity remind = follow(main, RemindActivity.class);
        ListView list = remind.findViewById(R.id.lv_remind);
        waitFor("the messages", () -> list.getCount() == 2);
        List<View> rows = rows(list);
        // The time label uses a double space between date and time, formatted from the second
        // message's news_time.
        String time = date("yyyy-MM-dd  HH:mm", server.state().messages().get(1).getString("news_time"));
        assertEquals("您收到一条新的咨询：乙 " + time + " 您收到一条新的咨询：甲", labels(rows.get(0), R.id.tv_title, R.id.tv_time)
                + " " + labels(rows.get(1), R.id.tv_title));
        // VISIBLE is 0 while INVISIBLE and GONE are 4 and 8, so the OR equals VISIBLE only when
        // both count labels are visible.
        assertEquals(View.VISIBLE, shown(rows.get(0), R.id.tv_num) | shown(rows.get(1), R.id.tv_num));

        // The newest message, row 0, belongs to the second order and opens its detail with status
        // "2".
        list.performItemClick(rows.get(0), 0, 0);
        ResponseInfoActivity detail = follow(remind, ResponseInfoActivity.class);
        assertEquals(second + " 2", detail.getIntent().getStringExtra("id") + " " + detail.getIntent().getStringExtra("status"));
        waitFor("the detail", () -> !text(detail, R.id.tv_doctor).isEmpty());

        // Pulling down reloads the messages, and the first now shows as read while the second does
        // not.
        drag(remind.findViewById(R.id.pl_load), 100, 100, 100, 500, 8);
        waitFor("the message read", () -> shown(rows(list).get(0), R.id.tv_num) == View.GONE);
        assertEquals(View.VISIBLE, shown(rows(list).get(1), R.id.tv_num));
    }

    @Test
    public void failedLoadsSaySoEndTheirPullAndLeaveTheDetailInert() throws Throwable {
        order("1", "2", "甲");
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        ListView answered = tab(main, R.id.rbtn_reply);
        waitFor("the received list", () -> answered.getCount() == 1);
        // Every load from here on fails.
        serverFails();
        ViewGroup layout = (ViewGroup) answered.getParent();
        drag(layout, 100, 100, 100, 500, 8);
        waitToast("获取失败，请重试。");
        // After the failed refresh the indicator no longer reads "正在刷新...", so the pull has ended.
        assertNull(find(layout, TextView.class, "正在刷新..."));

        ShadowToast.reset();
        answered.performItemClick(rows(answered).get(0), 0, 0);
        ResponseInfoActivity detail = follow(main, ResponseInfoActivity.class);
        waitToast("获取失败，请重试。");
        click(detail, R.id.btn_ok); // no detail: nothing opens
        assertNull(shadowOf(detail).getNextStartedActivity());

        ShadowToast.reset();
        RemindActivity remind = start(RemindActivity.class);
        waitToast("获取失败，请重试。");
        assertNull(find(remind.findViewById(R.id.pl_load), TextView.class, "正在刷新..."));
    }

    @Test
    public void closingTheVoiceDialogStopsItsRecording() throws Throwable {
        String id = order("1", "2", "甲");
        signIn("13800000002", "123456");
        ResponseActivity reply = start(ResponseActivity.class,
                new Intent(app, ResponseActivity.class).putExtra("id", id).putExtra("status2", "2"));
        click(reply, R.id.ll_yuyin);
        // Clicking the icon starts recording; the recorder field becomes non-null.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon).performClick();
        assertNotNull(recorder());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Idling runs any work the cancel posted before the recorder field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder());

        ImageEditActivity edit = start(ImageEditActivity.class,
                new Intent(app, ImageEditActivity.class).putExtra("image", picture("p.png").getPath()));
        click(edit, R.id.btn_luyin);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon).performClick();
        assertNotNull(recorder());
        ShadowDialog.getLatestDialog().dismiss(); // back
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder());
    }

    // ---- helpers ----

    /** The voice recorder that is running, if any. */
    private Object recorder() throws Throwable {
        // Reads the private recorder field by reflection from the AudioManager instance; null
        // means nothing is recording.
        Field field = AudioManager.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        return field.get(AudioManager.getInstance(CachePathUtil.getImgCachePath(app)));
    }

    /**
     * Opens the given tab, clicks its first row and builds the started detail through a controller
     * so tests can pause and resume it; waits until the doctor label is filled, meaning the detail
     * has loaded.
     */
    private ActivityController<ResponseInfoActivity> firstDetail(int tab) {
        MainActivity main = start(MainActivity.class);
        ListView list = tab(main, tab);
        waitFor("the list", () -> list.getCount() > 0);
        list.performItemClick(rows(list).get(0), 0, 0);
        ActivityController<ResponseInfoActivity> c = Robolectric.buildActivity(ResponseInfoActivity.class,
                waitStarted(main, ResponseInfoActivity.class)).setup();
        waitFor("the detail", () -> !text(c.get(), R.id.tv_doctor).isEmpty());
        return c;
    }

    /**
     * Idling after the click lets the fragment create its view; the fragment index, 1 for the sent
     * tab and 2 otherwise, follows the manager's fragment order.
     */
    private ListView tab(MainActivity main, int tab) {
        click(main, tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().get(tab == R.id.rbtn_ask ? 1 : 2).getView().findViewById(R.id.lv_msg);
    }

    /**
     * Idles 20 ms so the list lays out its rows, then returns only attached children, so an index
     * counts from the first visible row.
     */
    private static List<View> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Joins the texts of the given ids with one space; each id must be a TextView under root.
     */
    private static String labels(View root, int... ids) {
        StringJoiner all = new StringJoiner(" ");
        for (int id : ids) {
            all.add(((TextView) root.findViewById(id)).getText());
        }
        return all.toString();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Server times are in seconds and multiplied by 1000 for Date, e.g. "1500000000" becomes
     * 1500000000000 ms, formatted in the default time zone.
     */
    private static String date(String pattern, String seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** Each dialogue row: side (L/R), then time label and text where shown. */
    private static String dialogue(ViewGroup msgs) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < msgs.getChildCount(); i++) {
            ViewGroup m = (ViewGroup) msgs.getChildAt(i);
            // The side is read from the horizontal gravity of the row's second child: right
            // gravity is "R", anything else "L".
            int side = ((LinearLayout) m.getChildAt(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            StringJoiner row = new StringJoiner(" ").add(side == Gravity.RIGHT ? "R" : "L");
            for (int id : new int[]{R.id.tv_time, R.id.tv_info}) {
                // A label is added only when the row has that view and it is visible, so rows
                // without a time or text show just their side.
                if (m.findViewById(id) != null && shown(m, id) == View.VISIBLE) {
                    row.add(labels(m, id));
                }
            }
            rows.add(row.toString());
        }
        return rows.toString();
    }

    /** The texts the pull indicator shows from now on. */
    private static List<String> watch(ViewGroup layout) {
        List<String> seen = new ArrayList<>();
        // One watcher is shared by both indicators and records every text they are given, in
        // order.
        TextWatcher w = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { seen.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        };
        ((TextView) layout.getChildAt(0)).addTextChangedListener(w);
        ((TextView) layout.getChildAt(1)).addTextChangedListener(w);
        return seen;
    }

    /**
     * Moves are evenly spaced; e.g. y from 100 to 500 in 8 steps advances 50 px per event, and all
     * events share the same down time.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(view, down, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(View view, long down, int action, float... xy) {
        // xy holds x,y pairs, one per pointer; pointer ids are 0 to n-1 in pair order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static List<Paint> strokes(View view) {
        // Each call draws the view afresh onto a 1x1 canvas; the legacy canvas shadow records
        // every path paint in drawing order, so the list reflects the strokes present now.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Paint> paints = new ArrayList<>();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            paints.add(drawn.getDrawnPathPaint(i));
        }
        return paints;
    }

    /** Records a clip in the voice dialog, plays it to its end, confirms it. */
    private File recordVoice() throws Throwable {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView icon = dialog.findViewById(R.id.iv_icon);
        // The first click starts recording and the second stops it.
        icon.performClick();
        icon.performClick();
        // Robolectric's recorder writes no file: put one there as a device would
        File clip = new File(AudioManager.getInstance(CachePathUtil.getImgCachePath(app)).getCurrentFilePath());
        // These bytes go where the manager reports its current file, so later steps find a file at
        // that path.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registering the clip as 500 ms lets the shadow player run it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        icon.performClick();
        assertEquals(R.drawable.tzst, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Idling 600 ms runs past the 500 ms clip, so playback ends and the icon returns to its
        // idle drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.djst, shadowOf(icon.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.btn_queren).performClick();
        return clip;
    }

    private static String path(Object json, String path) {
        // Evaluates a fastjson JSONPath and stringifies the result, so lists print as "[a, b]" and
        // a missing path as "null".
        return "" + JSONPath.eval(json, path);
    }

    private String url(String file) {
        // Swaps the service path in the server URL for /files/ plus the stored name.
        return server.url().replace(StubServer.PATH, "/files/" + file);
    }

    private byte[] stored(String file) throws Throwable {
        return Files.readAllBytes(server.storeDir().resolve(file));
    }

    private static Object[] fields(String buyer, String seller, String patient, Object... more) {
        // Base order fields shared by every seeded order; the extra name/value pairs are appended
        // after them.
        List<Object> all = new ArrayList<>(List.of("buyer_id", buyer, "seller_id", seller, "order_amount", "100",
                "user_name", patient, "sex", "2", "age", "35", "xiaojie", "头晕三天", "zixun_mudi", "是否需要住院"));
        all.addAll(Arrays.asList(more));
        return all.toArray();
    }

    private String order(String buyer, String seller, String patient) throws Throwable {
        return post("order.order", fields(buyer, seller, patient)).getString("id");
    }

    /** Posts straight to the server (values: text or File); returns the answer's data. */
    private JSONObject post(String service, Object... pairs) throws Throwable {
        // pairs alternate name and value, a value being text or a File, so the array length must
        // be even; the request is multipart so files can travel with text.
        RequestParams params = new RequestParams(server.url());
        params.setMultipart(true);
        params.addParameter("service", service);
        for (int i = 0; i < pairs.length; i += 2) {
            params.addParameter((String) pairs[i], pairs[i + 1]);
        }
        JSONObject data = JSON.parseObject(x.http().postSync(params, String.class)).getJSONObject("data");
        // A code other than "0" fails the test, with the server's msg as the message.
        assertEquals(data.getString("msg"), "0", data.getString("code"));
        return data;
    }
}
