package observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;

/**
 * Watches the device's contacts: any change marks the contact list for a refresh, which the
 * contacts screen runs when it next starts (ContactActivity.onStart).
 */
public class MyContactObserver extends ContentObserver {

    public MyContactObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        DebugLogManager.getInstance().logsForDebugging("MyContactObserver::", "contacts changed");
        AppSharedPrefs.getInstance().setIsContactRefreshRequired(true);
    }
}
