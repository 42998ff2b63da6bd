// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

/** Consultations: create, sign, payment state, threads, replies and the messages they raise. */
class OrderServices {

    /** Upload key-list parameter → the order's image group (named as in order.getrorderdetail). */
    private static final String[][] GROUPS = {
            {"xiaojie_thumb", "summary", "xiaojie_pic"},
            {"zixun_mudi_thumb", "consultation", "mudi_pic"},
            {"bingli_thumb", "bingcheng", "bingli_pic"},
            {"jiancha_thumb", "inspect", "jiancha_pic"},
            {"film", "film", "film_pic"},
    };

    private final StubServer server;
    private final State state;

    OrderServices(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, StubServer.Service> m) {
        m.put("order.order", this::create);
        m.put("Order.Qr_code", this::sign);
        m.put("Order.checkpay", this::checkPay);
        m.put("order.getrorderlist", this::threads);
        m.put("order.getrorderdetail", this::detail);
        m.put("Reply.reply_pic", this::groups);
        m.put("Reply.reply", this::reply);
        m.put("View.getmessage", this::messages);
    }

    private JSONObject create(StubServer.Req r) {
        JSONObject buyer = state.userById(r.get("buyer_id"));
        JSONObject seller = state.userById(r.get("seller_id"));
        if (buyer == null) {
            return fail("用户不存在");
        }
        if (seller == null || !"2".equals(seller.getString("is_doctor"))) {
            return fail("医生不存在");
        }
        if (buyer == seller) {
            return fail("不能向自己发起咨询");
        }
        if ("2".equals(seller.getString("status2"))) {
            return fail("该医生暂不接诊");
        }
        boolean video = r.get("order_amount_status").equals("2");
        if (video && !"1".equals(seller.getString("is_video"))) {
            return fail("该医生暂不提供视频咨询");
        }
        try {
            if (new BigDecimal(r.get("order_amount")).signum() < 0) {
                return fail("金额有误");
            }
        } catch (NumberFormatException e) {
            return fail("金额有误");
        }
        // each group's key list names its file parts, in order; all of them must have arrived
        Map<String, List<StubServer.Upload>> parts = new HashMap<>();
        for (String[] g : GROUPS) {
            List<StubServer.Upload> list = new ArrayList<>();
            for (String part : r.get(g[0]).split(",")) {
                if (part.trim().isEmpty()) {
                    continue;
                }
                StubServer.Upload u = r.files.get(part.trim());
                if (u == null) {
                    return fail("文件上传失败：" + part.trim());
                }
                list.add(u);
            }
            parts.put(g[1], list);
        }
        JSONObject o = new JSONObject(true);
        o.put("id", State.nextId(state.orders));
        o.put("buyer_id", buyer.getString("id"));
        o.put("seller_id", seller.getString("id"));
        o.put("order_amount", r.get("order_amount"));
        o.put("order_amount_status", video ? "2" : "1");
        for (String key : new String[]{"order_phone", "user_name", "sex", "age", "xiaojie", "zixun_mudi", "video_time"}) {
            o.put(key, r.get(key));
        }
        o.put("order_time", State.now());
        o.put("status", "1"); // unpaid
        o.put("zhifu_status", "");
        o.put("qianming_pic", "");
        o.put("replies", 0); // replies used so far
        for (String[] g : GROUPS) {
            JSONArray saved = new JSONArray();
            for (StubServer.Upload u : parts.get(g[1])) {
                saved.add(server.save(u));
            }
            o.put(g[1], saved);
        }
        JSONArray duihua = new JSONArray();
        StubServer.Upload v = r.files.get("video");
        o.put("video", v == null ? "" : server.save(v));
        if (v != null) {
            // the video shows as the initiator's first dialogue entry
            duihua.add(entry(o.getString("buyer_id"), "", file("3", o.getString("video"))));
        }
        o.put("duihua", duihua);
        state.orders.add(o);
        state.notify(seller.getString("id"), o, "您收到一条新的咨询：" + o.getString("user_name"));
        JSONObject data = ok("提交成功");
        data.put("id", o.getString("id"));
        return data;
    }

    private JSONObject sign(StubServer.Req r) {
        JSONObject o = state.order(r.get("id"));
        if (o == null) {
            return fail("订单不存在");
        }
        StubServer.Upload signature = r.files.get("qianming_pic");
        if (signature == null) {
            return fail("请签名");
        }
        String pay = r.get("zhifu_status").equals("1") ? "1" : "2";
        o.put("qianming_pic", server.save(signature));
        o.put("zhifu_status", pay);
        JSONObject data = ok("签名成功");
        data.put("qrcode", server.fileUrl("qr.png"));
        data.put("order_amount", o.getString("order_amount"));
        data.put("zhifu_status", pay);
        return data;
    }

    // billing is not rebuilt: only the Payments hook can say an order is paid
    private JSONObject checkPay(StubServer.Req r) {
        JSONObject o = state.order(r.get("id"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"2".equals(o.getString("status")) && server.payments().isPaid(o.getString("id"))) {
            o.put("status", "2");
            JSONObject seller = state.userById(o.getString("seller_id"));
            JSONObject buyer = state.userById(o.getString("buyer_id"));
            seller.put("balance", new BigDecimal(seller.getString("balance"))
                    .add(new BigDecimal(o.getString("order_amount"))).toPlainString());
            JSONObject row = new JSONObject(true);
            row.put("id", State.nextId(state.accounts));
            row.put("user_id", seller.getString("id"));
            row.put("username", buyer.getString("username"));
            row.put("time", State.now());
            row.put("jine", o.getString("order_amount"));
            row.put("status", "1"); // income
            row.put("order_id", o.getString("id"));
            state.accounts.add(row);
        }
        boolean paid = "2".equals(o.getString("status"));
        JSONObject data = ok(paid ? "支付成功" : "尚未支付");
        data.put("status", paid ? "2" : "1");
        return data;
    }

    // "1": the orders the user sent, "2": those the user received; newest first
    private JSONObject threads(StubServer.Req r) {
        String side = r.get("status");
        if (!side.equals("1") && !side.equals("2")) {
            return fail("参数错误");
        }
        String userId = r.get("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : state.orders) {
            if (userId.equals(o.getString(side.equals("1") ? "buyer_id" : "seller_id"))) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        JSONArray info = new JSONArray();
        for (JSONObject o : StubServer.page(mine, r)) {
            JSONObject other = server.doctorInfo(other(o, side));
            int unread = 0;
            for (JSONObject m : state.messages) {
                if (userId.equals(m.getString("user_id")) && o.getString("id").equals(m.getString("order_id"))
                        && "1".equals(m.getString("status"))) {
                    unread++;
                }
            }
            JSONArray duihua = o.getJSONArray("duihua");
            JSONObject row = new JSONObject(true);
            row.put("id", o.getString("id"));
            row.put("user_name", o.getString("user_name"));
            row.put("message_time", duihua.isEmpty() ? o.getString("order_time")
                    : duihua.getJSONObject(duihua.size() - 1).getString("time"));
            row.put("username", other.getString("username"));
            row.put("hospital", other.getString("hospital"));
            row.put("message_num", String.valueOf(unread));
            row.put("thumb", other.getString("thumb"));
            info.add(row);
        }
        JSONObject data = ok("获取成功");
        data.put("info", info);
        return data;
    }

    private JSONObject detail(StubServer.Req r) {
        JSONObject o = state.order(r.get("id"));
        String side = r.get("status");
        if (o == null) {
            return fail("订单不存在");
        }
        if (!side.equals("1") && !side.equals("2")) {
            return fail("参数错误");
        }
        JSONObject other = server.doctorInfo(other(o, side));
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"username", "office", "hospital", "thumb"}) {
            info.put(key, other.getString(key));
        }
        for (String key : new String[]{"user_name", "sex", "age", "order_time", "zixun_mudi", "xiaojie", "video_time"}) {
            info.put(key, o.getString(key));
        }
        info.put("consultation_shu", String.valueOf(left(o)));
        for (String[] g : GROUPS) {
            info.put(g[1], server.fileUrls(o.getJSONArray(g[1])));
        }
        JSONArray duihua = new JSONArray();
        for (Object e : o.getJSONArray("duihua")) {
            JSONObject entry = ((JSONObject) e).clone();
            JSONArray files = new JSONArray();
            for (Object f : entry.getJSONArray("file")) {
                JSONObject file = new JSONObject(true);
                file.put("con_status", ((JSONObject) f).getString("con_status"));
                file.put("info_pic", server.fileUrl(((JSONObject) f).getString("info_pic")));
                files.add(file);
            }
            entry.put("file", files);
            duihua.add(entry);
        }
        info.put("duihua", duihua);
        // the user's messages of this order are read now
        String userId = o.getString(side.equals("1") ? "buyer_id" : "seller_id");
        for (JSONObject m : state.messages) {
            if (userId.equals(m.getString("user_id")) && o.getString("id").equals(m.getString("order_id"))) {
                m.put("status", "2");
            }
        }
        JSONObject data = ok("获取成功");
        data.put("info", info);
        return data;
    }

    private JSONObject groups(StubServer.Req r) {
        JSONObject o = state.order(r.get("id"));
        if (o == null) {
            return fail("订单不存在");
        }
        JSONObject data = ok("获取成功");
        for (String[] g : GROUPS) {
            data.put(g[2], server.fileUrls(o.getJSONArray(g[1])));
        }
        return data;
    }

    // one dialogue entry per request; the first request of a reply carries "information"
    private JSONObject reply(StubServer.Req r) {
        JSONObject o = state.order(r.get("id"));
        if (o == null) {
            return fail("订单不存在");
        }
        String sender = r.get("sender_id");
        if (!sender.equals(o.getString("buyer_id")) && !sender.equals(o.getString("seller_id"))) {
            return fail("您不是该咨询的医生");
        }
        boolean first = r.has("information");
        if (first && left(o) <= 0) {
            return fail("回复次数已用完");
        }
        StubServer.Upload image = null;
        StubServer.Upload audio = null;
        if (!r.get("info_pic").isEmpty()) {
            image = r.files.get(r.get("info_pic"));
            if (image == null) {
                return fail("文件上传失败：" + r.get("info_pic"));
            }
        }
        if (!r.get("info_audio").isEmpty()) {
            audio = r.files.get(r.get("info_audio"));
            if (audio == null) {
                return fail("文件上传失败：" + r.get("info_audio"));
            }
        }
        JSONArray files = new JSONArray();
        if (image != null) {
            files.addAll(file("1", server.save(image)));
        }
        if (audio != null) {
            files.addAll(file("2", server.save(audio)));
        }
        o.getJSONArray("duihua").add(entry(sender, r.get("information"), files));
        if (first) {
            o.put("replies", o.getIntValue("replies") + 1);
            String receiver = sender.equals(o.getString("buyer_id")) ? o.getString("seller_id") : o.getString("buyer_id");
            state.notify(receiver, o, state.userById(sender).getString("username") + "回复了您的咨询");
        }
        return ok("回复成功");
    }

    private JSONObject messages(StubServer.Req r) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : state.messages) {
            if (r.get("id").equals(m.getString("user_id"))) {
                mine.add(m);
            }
        }
        Collections.reverse(mine);
        JSONArray list = new JSONArray();
        for (JSONObject m : StubServer.page(mine, r)) {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"id", "content", "news_time", "status", "order_status", "order_id"}) {
                row.put(key, m.getString(key));
            }
            list.add(row);
        }
        JSONObject data = ok("获取成功");
        data.put("message", list);
        return data;
    }

    /** Replies the order still allows. */
    private int left(JSONObject o) {
        return Math.max(0, state.data.getIntValue("replies") - o.getIntValue("replies"));
    }

    /** The doctor on the other side from the user: the receiver for "1", the initiator for "2". */
    private JSONObject other(JSONObject o, String side) {
        return state.userById(o.getString(side.equals("1") ? "seller_id" : "buyer_id"));
    }

    private static JSONObject entry(String sender, String information, JSONArray files) {
        JSONObject e = new JSONObject(true);
        e.put("sender_id", sender);
        e.put("information", information);
        e.put("time", State.now());
        e.put("file", files);
        return e;
    }

    private static JSONArray file(String conStatus, String name) {
        JSONObject f = new JSONObject(true);
        f.put("con_status", conStatus);
        f.put("info_pic", name);
        JSONArray files = new JSONArray();
        files.add(f);
        return files;
    }
}
