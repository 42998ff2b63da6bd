// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

/** Doctor lists (certified doctors only), hospitals, the illness catalogue and a doctor's specialty. */
class DoctorServices {

    private final StubServer server;
    private final State state;

    DoctorServices(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, StubServer.Service> m) {
        m.put("Doctor.GetDoctorList", r -> doctors(r, u -> true));
        m.put("Doctor.SearchSickDoctor", r -> doctors(r, u -> u.getJSONArray("sick_ids").contains(r.get("sickid"))));
        m.put("Doctor.SearchDoctorList", this::search);
        m.put("view.getzisick", this::flatSick);
        m.put("Hospital.GetHospitalList", this::hospitals);
        m.put("view.getsick", this::catalogue);
        m.put("view.getdoctorsick", this::doctorSick);
        m.put("View.savesick", this::saveSick);
    }

    /** One page of the certified doctors that match, as DoctorInfo. */
    private JSONObject doctors(StubServer.Req r, Predicate<JSONObject> match) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : state.doctors()) {
            if (match.test(u)) {
                found.add(u);
            }
        }
        JSONArray info = new JSONArray();
        for (JSONObject u : StubServer.page(found, r)) {
            info.add(server.doctorInfo(u));
        }
        JSONObject data = ok("获取成功");
        data.put("info", info);
        return data;
    }

    // keyword over name, hospital, office and specialty text
    private JSONObject search(StubServer.Req r) {
        String keyword = r.get("keyword").toLowerCase();
        if (keyword.isEmpty()) {
            return fail("请输入搜索内容");
        }
        return doctors(r, u -> {
            JSONObject d = server.doctorInfo(u);
            for (String key : new String[]{"username", "hospital", "office", "description"}) {
                if (d.getString(key).toLowerCase().contains(keyword)) {
                    return true;
                }
            }
            return false;
        });
    }

    // every illness, flat, pid = its category
    private JSONObject flatSick(StubServer.Req r) {
        JSONArray sick = new JSONArray();
        for (Object o : state.data.getJSONArray("sick")) {
            JSONObject cat = (JSONObject) o;
            for (Object c : cat.getJSONArray("child")) {
                JSONObject s = new JSONObject(true);
                s.put("id", ((JSONObject) c).getString("id"));
                s.put("pid", cat.getString("id"));
                s.put("type", "2"); // level 2: an illness under a category
                s.put("sickname", ((JSONObject) c).getString("sickname"));
                sick.add(s);
            }
        }
        JSONObject data = ok("获取成功");
        data.put("sick", sick);
        return data;
    }

    // hospitals in id order, each with its certified doctors
    private JSONObject hospitals(StubServer.Req r) {
        JSONArray list = new JSONArray();
        for (Object o : StubServer.page(state.data.getJSONArray("hospitals"), r)) {
            JSONObject h = (JSONObject) o;
            JSONArray doctors = new JSONArray();
            for (JSONObject u : state.doctors()) {
                if (h.getString("id").equals(u.getString("hospital_id"))) {
                    doctors.add(server.doctorInfo(u));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("hospital", h.getString("hospital"));
            row.put("icon", "");
            row.put("doctorlist", doctors);
            list.add(row);
        }
        JSONObject data = ok("获取成功");
        data.put("hospitallist", list);
        return data;
    }

    private JSONObject catalogue(StubServer.Req r) {
        JSONObject data = ok("获取成功");
        data.put("sick", state.data.getJSONArray("sick"));
        return data;
    }

    private JSONObject doctorSick(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject data = ok("获取成功");
        data.put("shanchang", u.getString("description"));
        data.put("lvli", u.getString("content"));
        data.put("sick_ids", u.getJSONArray("sick_ids"));
        return data;
    }

    private JSONObject saveSick(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONArray ids = new JSONArray();
        for (String id : r.get("ids").split(",")) {
            id = id.trim();
            if (id.isEmpty() || ids.contains(id)) {
                continue;
            }
            if (state.sick(id) == null) {
                return fail("未知的疾病：" + id);
            }
            ids.add(id);
        }
        u.put("description", r.get("description"));
        u.put("content", r.get("content"));
        u.put("sick_ids", ids);
        return ok("保存成功");
    }
}
