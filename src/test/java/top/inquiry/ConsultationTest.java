/*
 * Tests consultations from the patient's side, each signed in as user 2 against a fresh
 * replacement server. The form helper opens the case form from doctor 1's details screen, as an
 * image-text or a video consultation, and order() sends a filled form to reach the signing screen.
 * Images come in through the image picker that AppTestBase answers. Videos come from DeviceMedia,
 * a content provider registered under the media authority in place of the device's store. Each
 * test checks the screens and the records the server kept: lastOrder reads the newest order under
 * the state's lock, and stored reads an uploaded file by its stored name.
 */
package top.inquiry;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.inquiry.activity.BingLiActivity;
import top.inquiry.activity.DoctorDetailsActivity;
import top.inquiry.activity.ImageActivity;
import top.inquiry.activity.OrderActivity;
import top.inquiry.activity.PayActivity;
import top.inquiry.activity.PayResultActivity;
import top.inquiry.activity.ResponseInfoActivity;
import top.inquiry.activity.VideoScanActivity;
import top.inquiry.activity.XieYiActivity;
import top.inquiry.adapter.TiJiaoImageAdapter;
import top.inquiry.adapter.TiJiaoImageAdapter_1;
import top.inquiry.bean.DoctorInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a consultation: the case form with images and video, signing, paying. */
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: on the default 470dp the signature pad has no room
public class ConsultationTest extends AppTestBase {

    /** Stands in for the device's media store: the videos and their thumbnails, by column name. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so it survives between tests; the video test clears it before adding its rows.
         */
        static final List<String[]> videos = new ArrayList<>(); // id, video path, thumbnail path

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A thumbnails URI asks for one video's thumbnail, named by the first selection
            // argument; any other URI lists every video.
            boolean thumbs = uri.getPath().contains("thumbnails");
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] v : videos) {
                // For thumbnails only the row whose id equals that argument is kept; for example,
                // args {"8"} yield only the second clip's thumbnail.
                if (thumbs && !v[0].equals(args[0])) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Every column other than _id gets a path, whatever its name: on a thumbnails
                    // query, columns {_id, _data} give {8L, the tb.png path}.
                    row[i] = columns[i].equals("_id") ? Long.valueOf(v[0]) : thumbs ? v[2] : v[1]; // else _data
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anImageTextCaseReachesTheServerWithEachGroupsImages() throws IOException {
        BingLiActivity form = form(false);
        // The video section is hidden for an image-text consultation.
        assertEquals(View.GONE, form.findViewById(R.id.ll_shipin).getVisibility());
        // The doctor's name, three spaces, then the image-text price.
        assertEquals("张明   100", text(form, R.id.tv_name_price));
        fill(form);
        click(form, R.id.rbtn_nv);
        // Seven pictures of different sizes and colours, so each stored file can be matched to its
        // source.
        File[] p = new File[7];
        for (int i = 0; i < p.length; i++) {
            p[i] = image("p" + i + ".png", i);
        }
        // In the four groups that have a sample, cell 0 opens the sample and cell 1 adds pictures;
        // the imaging group has no sample, so its add cell is 0.
        addImages(form, R.id.gv_bingqing, 1, p[0], p[1]);
        addImages(form, R.id.gv_zixun, 1, p[2]);
        addImages(form, R.id.gv_bingli, 1, p[3]);
        addImages(form, R.id.gv_jiancha, 1, p[4]);
        addImages(form, R.id.gv_yingxiang, 0, p[5], p[6]);
        GridView bingqing = form.findViewById(R.id.gv_bingqing);
        // The sample, the add cell and the two pictures.
        assertEquals(4, bingqing.getChildCount());
        // Cell 2 holds p0, the first picture picked; removing it leaves p1 alone, so only p1 is
        // uploaded for this group.
        View close = bingqing.getChildAt(2).findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Lets the adapter's change reach the grid's children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, bingqing.getChildCount());
        // No sample in this grid: the add cell plus two pictures.
        assertEquals(3, ((GridView) form.findViewById(R.id.gv_yingxiang)).getChildCount());

        click(form, R.id.btn_ok);
        OrderActivity order = follow(form, OrderActivity.class);
        waitToast("提交成功");
        assertEquals("张明", text(order, R.id.tv_name));
        assertEquals("100", text(order, R.id.tv_price));

        JSONObject o = lastOrder();
        assertEquals("2", o.getString("buyer_id"));
        assertEquals("1", o.getString("seller_id"));
        assertEquals("100", o.getString("order_amount"));
        assertEquals("1", o.getString("order_amount_status"));
        // sex is 2 because the female button was picked; the fields are joined so that they can be
        // compared in one check.
        assertEquals("王小明|2|45|13912345678|胸闷一周|排除冠心病", String.join("|", o.getString("user_name"),
                o.getString("sex"), o.getString("age"), o.getString("order_phone"), o.getString("xiaojie"),
                o.getString("zixun_mudi")));
        // Each group's array lists the stored file names in picking order, and each file holds the
        // same bytes as its source.
        assertStored(o.getJSONArray("summary"), p[1]);
        assertStored(o.getJSONArray("consultation"), p[2]);
        assertStored(o.getJSONArray("bingcheng"), p[3]);
        assertStored(o.getJSONArray("inspect"), p[4]);
        assertStored(o.getJSONArray("film"), p[5], p[6]);
        assertEquals("", o.getString("video"));
        JSONObject message = server.state().messages().get(0);
        // The doctor, user 1, gets a message about the new order, with status 1.
        assertEquals("1|" + o.getString("id") + "|1", message.getString("user_id") + "|"
                + message.getString("order_id") + "|" + message.getString("status"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded and drawn as on a device
    public void aPickedPictureShowsInItsCell() {
        BingLiActivity form = form(false);
        // A 300 pixel square, larger than the cell.
        File photo = image("photo.png", 296); // larger than the cell, as a camera's is
        addImages(form, R.id.gv_bingqing, 1, photo);
        GridView grid = form.findViewById(R.id.gv_bingqing);
        ImageView cell = grid.getChildAt(2).findViewById(R.id.iv_image); // after the sample and the add cell
        // Waits until a real decoded bitmap, wider than one pixel, is shown.
        waitFor("the picture in its cell", () -> width(cell) > 1);
        Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // The picture is one flat colour, so the shown centre pixel must equal the file's first
        // pixel, however the image was scaled or cropped.
        assertEquals(BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aRecycledCellGivesTheFixedEntriesNoCloseButton() {
        // A bare activity is enough to host the adapters' views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> paths = new ArrayList<>(Collections.singletonList(image("a.png", 8).getPath()));
        for (BaseAdapter adapter : new BaseAdapter[]{new TiJiaoImageAdapter(activity, paths), new TiJiaoImageAdapter_1(activity, paths)}) {
            // The last position is the one picked image, which shows its close button.
            View image = adapter.getView(adapter.getCount() - 1, null, new GridView(activity));
            assertEquals(View.VISIBLE, image.findViewById(R.id.iv_close).getVisibility());
            // Handing that view back as the recycled view for the fixed first entry must hide the
            // button again.
            View fixed = adapter.getView(0, image, new GridView(activity));
            assertEquals(View.GONE, fixed.findViewById(R.id.iv_close).getVisibility());
        }
    }

    @Test
    public void theCaseFormRefusesEachEmptyFieldAndSendsNothing() {
        BingLiActivity form = form(false);
        // Parallel arrays: step i types values[i] into fields[i] (0 means nothing is typed), taps
        // submit and expects toasts[i]. The phone is typed twice: ten digits are still refused,
        // then eleven move the complaint on to the summary.
        int[] fields = {0, R.id.et_name, R.id.et_age, R.id.et_phone, R.id.et_phone, R.id.edt_bingqing};
        String[] values = {null, "王小明", "45", "1391234567", "13912345678", "胸闷一周"};
        String[] toasts = {"未填写患者姓名", "请输入年龄", "请正确输入手机号", "请正确输入手机号", "请输入病情小结", "请输入咨询目的"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                type(form, fields[i], values[i]);
            }
            click(form, R.id.btn_ok);
            assertEquals(toasts[i], toast());
        }
        // Runs any pending main-looper work before checking that no order request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.received().contains("order.order"));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(server.state().orders().isEmpty());
    }

    @Test
    public void theFirstCellOfTheFourSampleGroupsOpensItsSample() {
        BingLiActivity form = form(false);
        int[] grids = {R.id.gv_bingqing, R.id.gv_zixun, R.id.gv_bingli, R.id.gv_jiancha};
        String[] titles = {"病情小结示例", "咨询目的示例", "病历记录示例", "检查报告示例"};
        for (int i = 0; i < grids.length; i++) {
            GridView grid = form.findViewById(grids[i]);
            // Tapping cell 0 opens the image screen with that group's sample title.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            ImageActivity sample = follow(form, ImageActivity.class);
            assertEquals(titles[i], text(sample, R.id.tv_title));
        }
    }

    @Test
    public void aRefusedOrderStaysOnTheForm() {
        BingLiActivity form = form(false);
        fill(form);
        // Changed under the state object's lock, the same lock lastOrder reads under.
        synchronized (server.state()) {
            server.state().userById("1").put("status2", "2"); // the doctor stopped accepting meanwhile
        }
        click(form, R.id.btn_ok);
        // The server refuses the order, so the form stays open and no order is stored.
        waitToast("该医生暂不接诊");
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertTrue(server.state().orders().isEmpty());
    }

    @Test
    public void aVideoConsultationNeedsATimeAndUploadsTheChosenVideo() throws IOException {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File[] clips = {new File(movies, "a.mp4"), new File(movies, "b.mp4")};
        // The two clips differ only in their last byte, so the stored video shows which one was
        // uploaded.
        Files.write(clips[0].toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'a'});
        Files.write(clips[1].toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'b'});
        // The thumbnails are 7 and 13 pixels wide, so the grid check below can tell which
        // thumbnail each cell shows.
        File[] thumbs = {image("ta.png", 3), image("tb.png", 9)};
        DeviceMedia.videos.clear();
        DeviceMedia.videos.add(new String[]{"7", clips[0].getPath(), thumbs[0].getPath()});
        DeviceMedia.videos.add(new String[]{"8", clips[1].getPath(), thumbs[1].getPath()});
        // Registers DeviceMedia under the media authority, so the app's media queries reach it.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");

        BingLiActivity form = form(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_shipin).getVisibility());
        // The price shown here is the video price.
        assertEquals("张明   300", text(form, R.id.tv_name_price));
        fill(form);
        click(form, R.id.btn_ok);
        // Every other field is filled; only the video time is missing.
        assertEquals("请输入意向视频时间", toast());
        assertFalse(server.received().contains("order.order"));

        ImageView photo = form.findViewById(R.id.iv_photo_binghuan);
        // The drawable before choosing, so the wait below can see it replaced.
        Drawable before = photo.getDrawable();
        photo.performClick();
        Intent request = waitStarted(form, VideoScanActivity.class);
        VideoScanActivity scan = start(VideoScanActivity.class, request);
        GridView grid = scan.findViewById(R.id.main_gridVideo);
        assertEquals(2, grid.getAdapter().getCount());
        waitFor("the thumbnails", () -> grid.getChildCount() == 2
                && width(grid.getChildAt(0).findViewById(R.id.iv_image)) == 7
                && width(grid.getChildAt(1).findViewById(R.id.iv_image)) == 13);
        // Picks the second clip, b.mp4; the scan screen finishes at once with its result.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(scan.isFinishing());
        // Hands the scan screen's result back to the form, as the system would.
        shadowOf(form).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // A width of 13 pixels means the form shows tb.png, the chosen clip's thumbnail.
        waitFor("the chosen video's thumbnail", () -> photo.getDrawable() != before && width(photo) == 13);

        type(form, R.id.et_time, "周五下午");
        click(form, R.id.btn_ok);
        OrderActivity order = follow(form, OrderActivity.class);
        assertEquals("300", text(order, R.id.tv_price));
        JSONObject o = lastOrder();
        // Video consultations are marked 2 here, and image-text ones 1 in the first test.
        assertEquals("2", o.getString("order_amount_status"));
        assertEquals("300", o.getString("order_amount"));
        assertEquals("周五下午", o.getString("video_time"));
        // The stored video has b.mp4's bytes.
        assertArrayEquals(Files.readAllBytes(clips[1].toPath()), stored(o.getString("video")));
        assertEquals("3", o.getJSONArray("duihua").getJSONObject(0).getJSONArray("file").getJSONObject(0)
                .getString("con_status"));
    }

    @Test
    public void signingNeedsTheAgreementAndASignatureThenUploadsThemWithThePayType() throws IOException {
        OrderActivity order = order();
        click(order, R.id.btn_ok);
        // The agreement is checked before the signature.
        assertEquals("请仔细阅读晨曦同意函，并选择同意。", toast());
        click(order, R.id.cb_xieyi);
        click(order, R.id.btn_ok);
        assertEquals("请手写签名", toast());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refusal sent the payment request.
        assertFalse(server.received().contains("Order.Qr_code"));

        click(order, R.id.tv_xieyi);
        assertEquals("安和同意函", text(follow(order, XieYiActivity.class), R.id.tv_title));

        CheckBox zfb = order.findViewById(R.id.cb_zhifubao);
        CheckBox weixin = order.findViewById(R.id.cb_weixin);
        // Alipay is ticked by default; tapping either row switches to that method and clears the
        // other.
        assertTrue(zfb.isChecked());
        click(order, R.id.ll_weixin);
        assertTrue(weixin.isChecked() && !zfb.isChecked());
        click(order, R.id.ll_zhifubao);
        assertTrue(zfb.isChecked() && !weixin.isChecked());

        sign(order, MotionEvent.ACTION_CANCEL); // a stroke the system cancels: the hint goes, no signature
        assertEquals(View.GONE, order.findViewById(R.id.ll_hint).getVisibility());
        click(order, R.id.btn_ok);
        assertEquals("请手写签名", toast());
        // A stroke that ends with the finger lifted counts as a signature.
        GestureOverlayView pad = sign(order, MotionEvent.ACTION_UP);
        click(order, R.id.btn_ok);
        PayActivity pay = follow(order, PayActivity.class);
        assertEquals("支付宝扫码支付", text(pay, R.id.tv_name));
        JSONObject o = lastOrder();
        // zhifu_status is 2 for Alipay; the next test sees 1 for WeChat.
        assertEquals("2", o.getString("zhifu_status"));
        byte[] png = stored(o.getString("qianming_pic"));
        // The uploaded signature starts with the PNG file signature.
        assertEquals(0x89, png[0] & 0xff);
        assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The image covers the pad's full size, not just the stroke.
        assertEquals(pad.getWidth(), signature.getWidth());
        assertEquals(pad.getHeight(), signature.getHeight());
    }

    @Test
    public void payingPollsUntilTheOrderIsPaidThenOpensTheConsultation() {
        OrderActivity order = order();
        String id = lastOrder().getString("id");
        click(order, R.id.ll_weixin);
        click(order, R.id.cb_xieyi);
        sign(order, MotionEvent.ACTION_UP);
        click(order, R.id.btn_ok);
        PayActivity pay = follow(order, PayActivity.class);
        assertEquals("微信扫码支付", text(pay, R.id.tv_name));
        assertEquals("使用手机微信扫描完成支付", text(pay, R.id.tv_hint));
        assertEquals("100", text(pay, R.id.tv_price));
        ImageView qr = pay.findViewById(R.id.iv_head);
        waitFor("the QR image", () -> qr.getDrawable() != null);
        assertEquals("1", lastOrder().getString("zhifu_status"));
        // No polling yet, because no virtual time has passed.
        assertFalse(server.received().contains("Order.checkpay"));

        // Each 5 seconds of virtual time triggers exactly one more checkpay request in the
        // server's log; count copies poll because the lambda needs an effectively final value.
        for (int poll = 1; poll <= 2; poll++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            int count = poll;
            waitFor("poll " + poll, () -> Collections.frequency(server.received(), "Order.checkpay") == count);
        }
        // Not paid yet, so the pay screen opens nothing and the order keeps status 1.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", lastOrder().getString("status"));

        // From now on the server reports this order, and only this one, as paid.
        server.setPayments(orderId -> orderId.equals(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PayResultActivity result = follow(pay, PayResultActivity.class);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals("2", lastOrder().getString("status"));
        // The doctor's balance and an income entry of 100 are recorded on the server.
        assertEquals("100", server.state().userById("1").getString("balance"));
        JSONObject income = server.state().accounts().get(0);
        assertEquals("1|李华|100|1", String.join("|", income.getString("user_id"), income.getString("username"),
                income.getString("jine"), income.getString("status")));
        assertEquals("¥100", text(result, R.id.tv_price));

        click(result, R.id.btn_ok);
        Intent thread = waitStarted(result, ResponseInfoActivity.class);
        // The consultation thread opens with status 1 and this order's id.
        assertEquals("1", thread.getStringExtra("status"));
        assertEquals(id, thread.getStringExtra("id"));
    }

    // ---- helpers ----

    /** Signs in as 李华 and opens the case form from 张明's details, as an image-text or video consultation. */
    private BingLiActivity form(boolean video) {
        // Preloaded user 2 signs in as the patient.
        signIn("13800000002", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class);
        // The details screen gets doctor 1's server record, converted to a DoctorInfo, as its
        // extra.
        intent.putExtra("doctor", JSON.toJavaObject(server.state().userById("1"), DoctorInfo.class));
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class, intent);
        waitFor("the doctor's profile", () -> text(details, R.id.tv_name).equals("张明"));
        // btn_shipin starts a video consultation, and btn_tuwen an image-text one.
        click(details, video ? R.id.btn_shipin : R.id.btn_tuwen);
        return follow(details, BingLiActivity.class);
    }

    private void fill(BingLiActivity form) {
        type(form, R.id.et_name, "王小明");
        type(form, R.id.et_age, "45");
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.edt_bingqing, "胸闷一周");
        type(form, R.id.edt_zixun, "排除冠心病");
    }

    /** An image-text order sent through the form; returns the sign-and-pay screen. */
    private OrderActivity order() {
        BingLiActivity form = form(false);
        fill(form);
        click(form, R.id.btn_ok);
        return follow(form, OrderActivity.class);
    }

    /**
     * Taps the add cell at position, answers the picker with the files, and waits until the grid
     * has one more child per file; the cell count is taken before the tap.
     */
    private void addImages(BingLiActivity form, int gridId, int position, File... files) {
        GridView grid = form.findViewById(gridId);
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(grid.getChildAt(position), position, position);
        pickImages(form, files);
        waitFor("the new cells", () -> grid.getChildCount() == cells + files.length);
    }

    /** Draws one stroke on the signature pad, ended by {@code end} (up or cancel). */
    private GestureOverlayView sign(OrderActivity order, int end) {
        GestureOverlayView pad = order.findViewById(R.id.gesture_qianming);
        // The pad has a size only after layout, and the stroke below needs one.
        waitFor("the pad's layout", () -> pad.getWidth() > 0 && pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10, 10): ten moves of 12 by 6 pixels, 20 ms apart, reach (130, 70) at
        // 200 ms, and the end event arrives there at 240 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 12, 10 + i * 6, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, end, 130, 70, 0));
        return pad;
    }

    /** A picture in Pictures, (size+4) px square, its colour depending on size. */
    private File image(String name, int size) {
        // picture() creates the Pictures folder and the file; the 8 pixel content it writes is
        // then overwritten.
        File file = picture(name);
        Bitmap bitmap = Bitmap.createBitmap(size + 4, size + 4, Bitmap.Config.ARGB_8888);
        // The colour comes from the size: size 3 gives 0xff6f6f6f, and from size 7 upward the
        // product carries between channels.
        bitmap.eraseColor(0xff000000 | (size * 0x252525));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The width of the bitmap an image view shows, -1 for none. */
    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private JSONObject lastOrder() {
        // Read under the state object's lock, the same lock aRefusedOrderStaysOnTheForm changes it
        // under.
        synchronized (server.state()) {
            List<JSONObject> orders = server.state().orders();
            // The newest order is the last one; an empty list throws.
            return orders.get(orders.size() - 1);
        }
    }

    private byte[] stored(String name) throws IOException {
        // Uploaded files are kept in the server's store directory, under the name the order
        // records.
        return Files.readAllBytes(server.storeDir().resolve(name));
    }

    private void assertStored(JSONArray names, File... files) throws IOException {
        // The counts must match first, then each name is checked in order against its source
        // file's bytes.
        assertEquals(files.length, names.size());
        for (int i = 0; i < files.length; i++) {
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), stored(names.getString(i)));
        }
    }
}
