/*
 * Asks for one Android runtime permission at a time; the permission is chosen by a request code
 * that is also its index into a fixed permission array. A single instance comes from getInstance.
 * verifySingleRuntimePermission checks the permission, and if it is not granted, records it and
 * starts the system request on the given activity. The grant result goes to that activity's
 * callback, not to a return value here.
 */
package com.apps.just4laughs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionsHelper extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Codes 0 to 11 match positions in STR_ARRAY_ALL_NEEDED_PERMISSIONS. For example, code 10
     * selects CALL_PHONE and code 1 selects RECORD_AUDIO.
     */
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_CONTACT = 0;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_MIC = 1;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_VIBRATE = 2;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH = 3;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_WAKE_LOCK = 4;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_PHONE_STATE = 5;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_DISABLE_KEY_GAURD = 6;    // integer for permissions result request
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_EXTERNAL_STORAGE = 7;
    public static final int MY_PERMISSIONS_REQUEST_FOR_WRITE_EXTERNAL_STORAGE = 8;
    public static final int MY_PERMISSIONS_REQUEST_FOR_WRITE_CONTACT = 9;
    public static final int MY_PERMISSIONS_REQUEST_FOR_CALL_PHONE = 10;
    public static final int MY_PERMISSIONS_REQUEST_FOR_RECORD_AUDIO = 11;
    public static final int MY_PERMISSIONS_REQUEST_FOR_MULTIPLE = 1000;

    /**
     * Replaced by a new one-element array on each request that is not granted, so it holds only
     * the most recent permission requested.
     */
    public static String[] mArraySinglePermission;

    /**
     * Parallel to STR_ARRAY_ALL_NEEDED_PERMISSIONS, with the same 12 entries in the same order, so
     * key i names permission i.
     */
    public static String[] mPermissionKeys = {"readContact", "recordAudio", "vibrate", "bluetooth", "wakeLock", "readPhoneState", "disableKeyguard", "readexternalstorage", "writeexternalstorage", "writecontacts", "callphone", "recordCallAudio"};
    /**
     * RECORD_AUDIO appears twice, at index 1 and index 11, so codes 1 and 11 request the same
     * permission.
     */
    public static String[] STR_ARRAY_ALL_NEEDED_PERMISSIONS =
            {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.DISABLE_KEYGUARD,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECORD_AUDIO
            };
    public static String[] STR_ARRAY_CONTACTS_NEEDED_PERMISSIONS =
            {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
            };

    private static RuntimePermissionsHelper mInstance = null;
    private final String TAG = "RuntimePermissionsHelper:";
    /**
     * Each permission found not granted is appended and never removed in this code, so asking for
     * the same code twice adds it twice.
     */
    List<String> mListPermissionsRemaining = new ArrayList<>();

    private RuntimePermissionsHelper() {

    }

    public static RuntimePermissionsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RuntimePermissionsHelper();
        }
        return mInstance;
    }

    /**
     * REQ_CODE selects the permission from STR_ARRAY_ALL_NEEDED_PERMISSIONS and is echoed back to
     * onRequestPermissionsResult. It must be between 0 and 11 (the array has 12 entries); a value
     * such as MY_PERMISSIONS_REQUEST_FOR_MULTIPLE (1000) throws ArrayIndexOutOfBoundsException.
     */
    public Boolean verifySingleRuntimePermission(Activity mActivityContext, int REQ_CODE) {
        // Returns true at once if the permission is already granted. Otherwise it returns false
        // before the user answers, because the dialog is asynchronous. Example: REQ_CODE 2 selects
        // VIBRATE, a permission granted at install, so the call normally returns true without a
        // dialog.
        if (ActivityCompat.checkSelfPermission(mActivityContext, STR_ARRAY_ALL_NEEDED_PERMISSIONS[REQ_CODE]) != PackageManager.PERMISSION_GRANTED) {
            mListPermissionsRemaining.add(STR_ARRAY_ALL_NEEDED_PERMISSIONS[REQ_CODE]);
            mArraySinglePermission = new String[1];
            mArraySinglePermission[0] = STR_ARRAY_ALL_NEEDED_PERMISSIONS[REQ_CODE];
            // The request is made on the activity that is passed in, so that activity receives
            // onRequestPermissionsResult with REQ_CODE as the request code.
            ActivityCompat.requestPermissions(mActivityContext, mArraySinglePermission, REQ_CODE);
            return false;
        } else {
            return true;
        }
    }
}
