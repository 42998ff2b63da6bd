/*
 * Holds the process-wide application instance and a cached user ID backed by stored preferences,
 * and sets up analytics and xUtils at startup. The user ID accessors pass the instance stored in
 * onCreate to the preference helpers, so they should only be called after onCreate has run.
 */
package top.inquiry;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import top.inquiry.util.GlobalMethod;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static String User_ID = "";

    public static String getUser_ID() {
        // An empty cache means the ID is not loaded yet, so the stored value is read again on
        // every call until it is non-empty.
        if (User_ID.isEmpty()) {
            User_ID = GlobalMethod.getPreferences(instance, "User_ID");
        }

        return User_ID;
    }

    public static void setUser_ID(String user_ID) {
        User_ID = user_ID;
        GlobalMethod.savePreference(instance, "User_ID", User_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // 统计
        MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // xUtils
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG); // 是否输出debug日志
        LogUtil.i(" Application onCreate...");
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
