// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

/** The wallet: balance, withdrawal details, withdrawals and the account rows. */
class WalletServices {

    private final State state;

    WalletServices(StubServer server) {
        this.state = server.state();
    }

    void register(Map<String, StubServer.Service> m) {
        m.put("User.Wallet_password", this::open);
        m.put("Zige.savetixian", this::saveDetails);
        m.put("view.gettxinfo", this::details);
        m.put("Zige.bank", this::banks);
        m.put("Zige.Withdrawals", this::withdraw);
        m.put("User.detailed", this::rows);
    }

    // no separate wallet password: the account password opens it
    private JSONObject open(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.getString("password").equals(r.get("password"))) {
            JSONObject data = fail("密码错误");
            data.put("code", "4");
            return data;
        }
        JSONObject data = ok("验证成功");
        data.put("commission", u.getString("balance"));
        return data;
    }

    private JSONObject saveDetails(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.get("membername").isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (r.get("card").length() != 18) {
            return fail("请输入18位身份证号");
        }
        if (r.get("bankcard").isEmpty()) {
            return fail("请输入银行卡号");
        }
        JSONObject bank = State.find(state.data.getJSONArray("banks"), "id", r.get("bank_id"));
        if (bank == null) {
            return fail("请选择开户银行");
        }
        JSONObject t = new JSONObject(true);
        for (String key : new String[]{"membername", "card", "bankcard", "bank_id"}) {
            t.put(key, r.get(key));
        }
        t.put("bank_name", bank.getString("bank_name"));
        u.put("tixian", t);
        return ok("保存成功");
    }

    private JSONObject details(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject t = u.getJSONObject("tixian");
        if (t == null) {
            return fail("请填写提现信息");
        }
        JSONObject data = ok("获取成功");
        data.putAll(t);
        return data;
    }

    private JSONObject banks(StubServer.Req r) {
        JSONObject data = ok("获取成功");
        data.put("bank", state.data.getJSONArray("banks"));
        return data;
    }

    // the whole balance goes out as one withdrawal row
    private JSONObject withdraw(StubServer.Req r) {
        JSONObject u = state.userById(r.get("id"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject t = u.getJSONObject("tixian");
        if (t == null) {
            return fail("请先填写提现信息");
        }
        BigDecimal balance = new BigDecimal(u.getString("balance"));
        if (balance.signum() <= 0) {
            return fail("余额不足");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", State.nextId(state.accounts));
        row.put("user_id", u.getString("id"));
        row.put("username", t.getString("bank_name"));
        row.put("time", State.now());
        row.put("jine", balance.toPlainString());
        row.put("status", "2"); // withdrawal
        state.accounts.add(row);
        u.put("balance", "0");
        return ok("提现申请已提交");
    }

    // the user's account rows, newest first
    private JSONObject rows(StubServer.Req r) {
        if (state.userById(r.get("id")) == null) {
            return fail("用户不存在");
        }
        List<JSONObject> all = state.accounts;
        JSONArray info = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject a = all.get(i);
            if (r.get("id").equals(a.getString("user_id"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"username", "time", "jine", "status"}) {
                    row.put(key, a.getString(key));
                }
                info.add(row);
            }
        }
        JSONObject data = ok("获取成功");
        data.put("info", info);
        return data;
    }
}
