/*
 * Holds state shared by the whole process: the application instance set in onCreate, the OptionVo
 * settings that screens read, and a list of activities that callers add and remove themselves.
 * onCreate first sets up the HTTP and preference helpers, then registers a system receiver that
 * turns each connectivity change into one of two local broadcasts.
 */
package learning.com.learning;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import learning.com.learning.bean.OptionVo;
import learning.com.learning.http.OkHttpManager;
import learning.com.learning.util.NetStateUtils;
import learning.com.learning.util.SharedPreferenceManager;

/**
 * The application: keeps the settings the splash fetched and every live activity, and tells the
 * screens of connectivity changes through the local broadcasts action_network / action_network_no.
 */
public class DemoApplication extends Application {
    /**
     * Set only in onCreate, so getInstance and getApp return null before the application has been
     * created.
     */
    private static DemoApplication instance;
    /**
     * Null until setmOptionVo is called; screens that read it get whatever was last set.
     */
    private OptionVo mOptionVo;
    /**
     * Holds strong references, so an activity stays listed until removeActivity is called for it;
     * calling saveActivity twice lists it twice.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static DemoApplication getInstance() {
        return instance;
    }

    public static DemoApplication getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both helpers are set up before the receiver is registered, so any screen started later
        // finds them ready.
        OkHttpManager.init(this);
        SharedPreferenceManager.init(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A getNetWorkState result of -1 becomes action_network_no; any other value
                // becomes action_network.
                String action = NetStateUtils.getNetWorkState(context) == -1 ? "action_network_no" : "action_network";
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public OptionVo getmOptionVo() {
        return mOptionVo;
    }

    public void setmOptionVo(OptionVo mOptionVo) {
        this.mOptionVo = mOptionVo;
    }

    public void saveActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept activity, which ends the app.
     */
    public void closeApplication() {
        // Loops over a copy, so an activity that calls removeActivity while finishing does not
        // change the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
