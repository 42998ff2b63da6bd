// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory: the catalogue and seed doctors from server/data.json, and what
 * the requests add. Records are fastjson objects; ids are strings, times Unix seconds as strings.
 * Tests may read it to check what the server holds (lock on this object while the server runs).
 */
public class State {

    /** The data file as loaded: address, hospitals, offices, titles, banks, sick, doctors, defaults. */
    final JSONObject data;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> accounts = new ArrayList<>();
    /** The last code sent to each phone. */
    final Map<String, String> codes = new HashMap<>();

    private State(JSONObject data) {
        this.data = data;
        for (Object o : data.getJSONArray("doctors")) {
            JSONObject u = ((JSONObject) o).clone();
            u.put("sick_ids", new JSONArray(new ArrayList<>(u.getJSONArray("sick_ids"))));
            u.put("is_doctor", "2"); // seed doctors are certified
            fill(u);
            users.add(u);
        }
    }

    static State load() {
        try (InputStream in = State.class.getResourceAsStream("/server/data.json")) {
            if (in == null) {
                throw new IOException("server/data.json not on the class path");
            }
            return new State(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The fields every user has, with their empty values. */
    void fill(JSONObject u) {
        for (String key : new String[]{"username", "sex", "province_id", "city_id", "hospital_id", "office_id",
                "biaoqian", "description", "content", "thumb", "work_thumb", "zigezheng"}) {
            if (u.getString(key) == null) {
                u.put(key, "");
            }
        }
        if (u.getJSONArray("sick_ids") == null) {
            u.put("sick_ids", new JSONArray());
        }
        if (u.getString("money") == null) {
            u.put("money", data.getString("default_money"));
        }
        if (u.getString("videomoney") == null) {
            u.put("videomoney", data.getString("default_videomoney"));
        }
        if (u.getString("is_video") == null) {
            u.put("is_video", "0");
        }
        if (u.getString("status2") == null) {
            u.put("status2", "1");
        }
        if (u.getString("balance") == null) {
            u.put("balance", "0");
        }
    }

    // ---- read access for tests ----

    /** The catalogue and seed data as loaded from server/data.json. */
    public JSONObject data() {
        return data;
    }

    /** Users: id, phone, password, username, ..., thumb / work_thumb / zigezheng (file names), balance, tixian. */
    public List<JSONObject> users() {
        return users;
    }

    public JSONObject userById(String id) {
        return find(users, "id", id);
    }

    public JSONObject userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    /** Orders: patient fields, summary/consultation/bingcheng/inspect/film (file names), video, qianming_pic, duihua, status. */
    public List<JSONObject> orders() {
        return orders;
    }

    public JSONObject order(String id) {
        return find(orders, "id", id);
    }

    /** Messages: user_id, order_id, order_status, content, news_time, status ("1" unread, "2" read). */
    public List<JSONObject> messages() {
        return messages;
    }

    /** Feedback entries: user_id, content, time. */
    public List<JSONObject> feedback() {
        return feedback;
    }

    /** Account rows: user_id, username, time, jine, status ("1" income, "2" withdrawal). */
    public List<JSONObject> accounts() {
        return accounts;
    }

    /** The last code sent to a phone, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    // ---- helpers for the services ----

    static String now() {
        return String.valueOf(Instant.now().getEpochSecond());
    }

    /** The next id of a list: one more than the largest. */
    static String nextId(List<JSONObject> list) {
        long max = 0;
        for (JSONObject o : list) {
            max = Math.max(max, Long.parseLong(o.getString("id")));
        }
        return String.valueOf(max + 1);
    }

    static JSONObject find(List<?> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    /** The name of an entry of a catalogue list, "" when unknown. */
    String name(List<?> list, String idKey, String id, String nameKey) {
        JSONObject o = find(list, idKey, id);
        return o == null ? "" : o.getString(nameKey);
    }

    /** The city with this region id (inside any province), or null. */
    JSONObject city(String id) {
        for (Object p : data.getJSONArray("address")) {
            JSONObject c = find(((JSONObject) p).getJSONArray("child"), "region_id", id);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    String cityName(String id) {
        JSONObject c = city(id);
        return c == null ? "" : c.getString("region_name");
    }

    /** The illness (a child of a category) with this id, or null. */
    JSONObject sick(String id) {
        for (Object cat : data.getJSONArray("sick")) {
            JSONObject s = find(((JSONObject) cat).getJSONArray("child"), "id", id);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** Certified doctors, in id order. */
    List<JSONObject> doctors() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users) {
            if ("2".equals(u.getString("is_doctor"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** Adds an unread message for a user about an order. */
    void notify(String userId, JSONObject order, String content) {
        JSONObject m = new JSONObject(true);
        m.put("id", nextId(messages));
        m.put("user_id", userId);
        m.put("order_id", order.getString("id"));
        // the user's side of the order: "1" sender, "2" receiver
        m.put("order_status", userId.equals(order.getString("buyer_id")) ? "1" : "2");
        m.put("content", content);
        m.put("news_time", now());
        m.put("status", "1");
        messages.add(m);
    }
}
