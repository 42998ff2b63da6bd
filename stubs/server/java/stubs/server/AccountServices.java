// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

/** Codes, sign-up and sign-in, passwords, profile, certification, feedback and the pick lists. */
class AccountServices {

    private final StubServer server;
    private final State state;
    private final SecureRandom random = new SecureRandom();

    AccountServices(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, StubServer.Service> m) {
        m.put("SendOut.send", this::sendCode);
        m.put("User.register", this::signUp);
        m.put("User.login", this::login);
        m.put("User.retrieve", this::retrieve);
        m.put("User.modify", this::modify);
        m.put("User.personal", this::personal);
        m.put("User.information_uploade", this::uploadInfo);
        m.put("renzheng.saverenzheng", this::saveCertificate);
        m.put("view.getrenzheng", this::getCertificate);
        m.put("View.saveview", this::feedback);
        m.put("View.getaddress", r -> list("address", state.data.getJSONArray("address")));
        m.put("View.gethospital", this::hospitals);
        m.put("View.getoffice", r -> list("office", state.data.getJSONArray("offices")));
        m.put("View.getdoctortitle", r -> list("doctortitle", state.data.getJSONArray("titles")));
    }

    private JSONObject sendCode(StubServer.Req r) {
        String phone = r.get("phone");
        if (!phone.matches("\\d{11}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.codes.put(phone, code);
        JSONObject data = ok("验证码已发送");
        JSONObject arr = new JSONObject();
        arr.put("code", code);
        data.put("arr", arr);
        return data;
    }

    /** Checks the code against the last one sent to the phone; a used code is spent. */
    private boolean takeCode(String phone, String code) {
        String sent = state.codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        state.codes.remove(phone);
        return true;
    }

    private JSONObject signUp(StubServer.Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (r.get("username").isEmpty()) {
            return fail("请输入姓名");
        }
        if (password.isEmpty() || !password.equals(r.get("pwd"))) {
            return fail("两次输入的密码不一致");
        }
        if (state.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!takeCode(phone, r.get("code"))) {
            return fail("验证码错误");
        }
        JSONObject u = new JSONObject(true);
        u.put("id", State.nextId(state.users));
        u.put("phone", phone);
        u.put("password", password);
        u.put("username", r.get("username"));
        u.put("is_doctor", "1"); // not certified yet
        state.fill(u);
        state.users.add(u);
        JSONObject data = ok("注册成功");
        data.put("id", u.getString("id"));
        return data;
    }

    private JSONObject login(StubServer.Req r) {
        JSONObject u = state.userByPhone(r.get("phone"));
        if (u == null || !u.getString("password").equals(r.get("password"))) {
            return fail("手机号或密码错误");
        }
        JSONObject data = server.doctorInfo(u);
        data.putAll(ok("登录成功"));
        return data;
    }

    private JSONObject retrieve(StubServer.Req r) {
        String phone = r.get("phone");
        JSONObject u = state.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (r.get("password").isEmpty() || !r.get("password").equals(r.get("pwd"))) {
            return fail("两次输入的密码不一致");
        }
        if (!takeCode(phone, r.get("code"))) {
            return fail("验证码错误");
        }
        u.put("password", r.get("password"));
        return ok("密码已重置");
    }

    private JSONObject modify(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.getString("password").equals(r.get("pwds"))) {
            return fail("原密码错误");
        }
        if (r.get("password").isEmpty() || !r.get("password").equals(r.get("pwd"))) {
            return fail("两次输入的密码不一致");
        }
        u.put("password", r.get("password"));
        return ok("密码修改成功");
    }

    private JSONObject personal(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("医生不存在");
        }
        JSONObject data = server.doctorInfo(u);
        data.putAll(ok("获取成功"));
        return data;
    }

    private JSONObject uploadInfo(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject province = State.find(state.data.getJSONArray("address"), "region_id", r.get("province_id"));
        if (province == null) {
            return fail("请选择您所在的省份");
        }
        if (State.find(province.getJSONArray("child"), "region_id", r.get("city_id")) == null) {
            return fail("请选择您所在的市");
        }
        JSONObject hospital = State.find(state.data.getJSONArray("hospitals"), "id", r.get("hospital_id"));
        if (hospital == null || !r.get("city_id").equals(hospital.getString("city_id"))) {
            return fail("请选择您所在的医院");
        }
        if (State.find(state.data.getJSONArray("offices"), "id", r.get("office_id")) == null) {
            return fail("请选择您所在的科室");
        }
        if (State.find(state.data.getJSONArray("titles"), "id", r.get("biaoqian")) == null) {
            return fail("请选择您的职称");
        }
        if (!r.get("sex").equals("1") && !r.get("sex").equals("2")) {
            return fail("请选择性别");
        }
        for (String key : new String[]{"sex", "province_id", "city_id", "hospital_id", "office_id", "biaoqian"}) {
            u.put(key, r.get(key));
        }
        StubServer.Upload thumb = r.files.get("thumb");
        if (thumb != null) {
            u.put("thumb", server.save(thumb));
        }
        return ok("保存成功");
    }

    private JSONObject saveCertificate(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        StubServer.Upload badge = r.files.get("work_thumb");
        StubServer.Upload certificate = r.files.get("zigezheng");
        if (badge == null && certificate == null) {
            return fail("请上传工牌照或资格证");
        }
        if (badge != null) {
            u.put("work_thumb", server.save(badge));
        }
        if (certificate != null) {
            u.put("zigezheng", server.save(certificate));
        }
        // certified once both photos are on file
        if (!u.getString("work_thumb").isEmpty() && !u.getString("zigezheng").isEmpty()) {
            u.put("is_doctor", "2");
            return ok("认证成功");
        }
        return ok("上传成功");
    }

    private JSONObject getCertificate(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject data = ok("获取成功");
        data.put("money", u.getString("money"));
        data.put("work_thumb", server.fileUrl(u.getString("work_thumb")));
        data.put("zigezheng", server.fileUrl(u.getString("zigezheng")));
        return data;
    }

    private JSONObject feedback(StubServer.Req r) {
        if (state.userById(r.get("id")) == null) {
            return fail("用户不存在");
        }
        if (r.get("content").isEmpty()) {
            return fail("请输入反馈内容");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", State.nextId(state.feedback));
        f.put("user_id", r.get("id"));
        f.put("content", r.get("content"));
        f.put("time", State.now());
        state.feedback.add(f);
        return ok("感谢您的反馈");
    }

    private JSONObject hospitals(StubServer.Req r) {
        if (state.city(r.get("id")) == null) {
            return fail("请先选择城市");
        }
        JSONArray info = new JSONArray();
        for (Object o : state.data.getJSONArray("hospitals")) {
            JSONObject h = (JSONObject) o;
            if (r.get("id").equals(h.getString("city_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", h.getString("id"));
                row.put("hospital", h.getString("hospital"));
                info.add(row);
            }
        }
        JSONObject data = ok("获取成功");
        data.put("info", info);
        return data;
    }

    private static JSONObject list(String key, Object list) {
        JSONObject data = ok("获取成功");
        data.put(key, list);
        return data;
    }
}
