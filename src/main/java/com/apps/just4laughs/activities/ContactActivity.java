/*
 * Shows a two-tab screen of contacts and recent calls with an inline dial keypad, and turns a
 * typed number into a call by starting CallingActivity. onCreate applies the app language,
 * inflates the layout and wires the views through uiInitialize, builds the pager, then registers a
 * contacts observer. uiInitialize also sends an asynchronous balance request, and its answer sets
 * mShowCreditScreen and getBalanceHit. Tapping the call button checks the number against the
 * user's own MSISDN, logs an event and stores the callee in bpartyNumber and bpartyName, which the
 * later steps read. Permissions then go through askForPermissions and permissionsLauncher, which
 * re-ask while a rationale is due and end in checkAndInitiateCall or a settings snackbar.
 * checkAndInitiateCall either shows the low-credit alert or formats the number and hands it to
 * CallingActivity.
 */
package com.apps.just4laughs.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.ContactsTabPagerAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.fragment.ContactsFragment;
import com.apps.just4laughs.fragment.RecentsFragment;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CustomViewPager;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import observer.MyContactObserver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix put on every debug log line written from this screen.
     */
    private final String TAG = "ContactActivity::";
    private AppCompatImageView uiToolbarBack;
    private AppCompatImageView uiToolbarMenuImg;
    private AppCompatTextView uitv_toolbartitle;
    private BottomSheetDialog keypadDialog;
    private TabLayout uiTl_tab;
    private CustomViewPager uiVp_viewPager;
    private ProgressDialogCustom progressDialogCustom;
    private DebugLogManager logManager;
    private FloatingActionButton ui_fabkeypad;
    /**
     * Number of the person being called. onClick and checkandrequestPermissions set it, and
     * formattedNumber rewrites it in place before checkAndInitiateCall reads it.
     */
    public String bpartyNumber = "";
    /**
     * Display name of the callee. It is an empty string, not null, when the dialer found no
     * contact name, so the null fallback in checkAndInitiateCall does not apply then.
     */
    public String bpartyName = "";
    ImageView btnclearnum, btnaddnum, btndialerCall;
    TextView btnzero, btnstar;
    LinearLayout zeroplusLayout;
    RelativeLayout keypadView;
    EditText numEditText;
    TextView uitv_contactname;
    String userName, numToDial;
    /**
     * Count of permissions refused with no rationale due. Each permission callback resets it to 0
     * before counting again.
     */
    int permissionsCount = 0;
    /**
     * Permissions to request on the next call attempt. onCreate seeds it with all three entries of
     * permissionsStr. After each permission callback it holds only those whose rationale should be
     * shown, so a later checkandrequestPermissions asks for that smaller set.
     */
    ArrayList<String> permissionsList;
    String[] permissionsStr = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE};
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;

    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Set from the balance response's showCreditScreen flag and reset to false when the request
     * fails. While it is true, checkAndInitiateCall shows the low-credit alert instead of calling.
     * It starts false, so a call made before the response arrives goes ahead.
     */
    private boolean mShowCreditScreen = false;
    public AlertDialog lowCreditsAlertDialog;
    /**
     * Becomes true once a balance response reports success. It is passed on to CallingActivity as
     * the isGetBalanceApiCalled extra.
     */
    public boolean getBalanceHit = false;

    /**
     * Request code used when the app-details settings screen is opened from the snackbar.
     */
    private static final int CODE_SETTINGS_PERMISSION = 332;
    private AppSharedPrefs appSharedPrefs;

    /**
     * Holds the most recent ContactActivity passed to setInstance in onCreate. It is null until
     * the first onCreate.
     */
    private static ContactActivity instance = null;

    /**
     * Returns the activity stored by onCreate, or null if none has been created yet.
     */
    public static ContactActivity getInstance() {
        return instance;
    }

    private void setInstance(ContactActivity instance) {
        ContactActivity.instance = instance;
    }

    public ContactActivity() {
        // Required empty public constructor
    }

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. In the callback, each index i of the result values is
     * matched by position to the permission it answers (the result's keys), since a re-ask holds
     * only some of the three.
     */
    ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                ArrayList<Boolean> list = new ArrayList<>(result.values());
                ArrayList<String> asked = new ArrayList<>(result.keySet());
                // The list is rebuilt on every callback. Permissions whose rationale should be
                // shown are collected to be asked again, and the rest that are still denied are
                // only counted.
                permissionsList = new ArrayList<>();
                permissionsCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (shouldShowRequestPermissionRationale(asked.get(i))) {
                        permissionsList.add(asked.get(i));
                    } else if (!hasPermission(this, asked.get(i))) {
                        permissionsCount++;
                    }
                }

                // Any permission still due a rationale sends the flow straight back into the
                // launcher with just that subset, so this callback runs again.
                if (permissionsList.size() > 0) {
                    askForPermissions(permissionsList);
                } else {
                    // The outcome is the same whatever permissionsCount holds. With all three
                    // permissions granted the call proceeds, and otherwise the snackbar points the
                    // user to the app's settings page.
                    if (permissionsCount > 0) {
                        if (hasCallPhoneStatePermission() && hasMicPermission() && hasContactsPermission()) {
                            checkAndInitiateCall();
                            return;
                        } else {
                            openSnackbar();
                        }
                    } else {
                        if (hasCallPhoneStatePermission() && hasMicPermission() && hasContactsPermission()) {
                            checkAndInitiateCall();
                            return;
                        } else {
                            openSnackbar();
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. updateLanguage calls setContentView and uiInitialize, which assign
        // uiVp_viewPager and uiTl_tab, so setupViewPager must run after it or it would get null
        // views.
        super.onCreate(savedInstanceState);
        setInstance(this);
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("ContactActivity", this);

        // Seeding with all three permissions makes the first call attempt ask for every one of
        // them. Already granted permissions come back granted from the launcher.
        permissionsList = new ArrayList<>();
        permissionsList.addAll(Arrays.asList(permissionsStr));
        progressDialogCustom = new ProgressDialogCustom(this);
        appSharedPrefs = AppSharedPrefs.getInstance();
        updateLanguage();
        setupViewPager(uiVp_viewPager);
        // Registers an observer on the contacts URI with notifyForDescendants true, so changes
        // under any contact row also reach it.
        registerContactObserver();
    }

    private void uiInitialize() {
        Toolbar toolbar = findViewById(R.id.contactToolbar);
        uitv_toolbartitle = toolbar.findViewById(R.id.toolbarTitle);
        // This app_name title is temporary: onStart replaces it with the contacts title each time
        // the screen starts.
        uitv_toolbartitle.setText(getString(R.string.app_name));

        uiToolbarBack = toolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarMenuImg = toolbar.findViewById(R.id.toolbarMenuImg);
        uiToolbarMenuImg.setVisibility(View.VISIBLE);

        uiTl_tab = findViewById(R.id.activity_contactTl_tab);
        uiVp_viewPager = findViewById(R.id.activity_contactVp_viewPager);
        ui_fabkeypad = findViewById(R.id.fab_keypad);
        // CustomViewPager can block swiping; it is switched on here so the user can swipe between
        // the two tabs.
        uiVp_viewPager.setPagingEnabled(true);

        // The bottomkeypad layout becomes the content of keypadDialog. The keypad widgets found
        // below come from the activity's own layout, not from this inflated view.
        View keypadDialogView = getLayoutInflater().inflate(R.layout.bottomkeypad, null, false);
        keypadView = findViewById(R.id.layout_keypad);

        numEditText = findViewById(R.id.numedittext);
        uitv_contactname = findViewById(R.id.contactnametv);
        btnclearnum = findViewById(R.id.clearnumber);
        btnaddnum = findViewById(R.id.savenumber);
        btndialerCall = findViewById(R.id.dialercallbtn);
        btnzero = findViewById(R.id.btnzero);
        btnstar = findViewById(R.id.btnStar);
        zeroplusLayout = findViewById(R.id.pluszero);
        // The call button starts dimmed and without a click listener. It only becomes usable
        // through enableCall once the number is long enough.
        btndialerCall.setAlpha(0.4f);

        keypadDialog = new BottomSheetDialog(this, R.style.DialogStyle);
        // A transparent window background lets the bottom sheet's own layout set its visible
        // shape.
        keypadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        keypadDialog.setContentView(keypadDialogView);

        // Listeners are attached only after every view above has been looked up, since the
        // handlers use those fields.
        setOnBtnClickListner();
        setClickListeners();

        // The balance request runs asynchronously, so its answer may land before or after the
        // user's first call attempt.
        getBalance();

    }

    /**
     * Every keypad key sends its taps to onClick, which switches on the view id.
     */
    private void setOnBtnClickListner() {
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        findViewById(R.id.btn7).setOnClickListener(this);
        findViewById(R.id.btn8).setOnClickListener(this);
        findViewById(R.id.btn9).setOnClickListener(this);
        findViewById(R.id.btnStar).setOnClickListener(this);
        findViewById(R.id.pluszero).setOnClickListener(this);
        findViewById(R.id.btnzero).setOnClickListener(this);
        findViewById(R.id.btnhash).setOnClickListener(this);
        zeroplusLayout.setOnClickListener(this);

        btnaddnum.setOnClickListener(this);
        btnclearnum.setOnClickListener(this);
        /*clear number entirely*/
        btnclearnum.setOnLongClickListener(view -> {
            numEditText.setText("");
            uitv_contactname.setText("");
            btnclearnum.setVisibility(View.INVISIBLE);
            btnaddnum.setVisibility(View.INVISIBLE);
            disableCall();
            return true;
        });
        // A long press on zero appends "+" instead of "0". Returning true stops the normal click
        // from also appending "0". These long-press handlers show the clear button directly rather
        // than going through checkNumberLength.
        btnzero.setOnLongClickListener(view -> {
            String number = numEditText.getText().toString() + "+";
            numEditText.setText(number);
            btnclearnum.setVisibility(View.VISIBLE);
            return true;
        });
        // A long press on star appends a literal "*" to the number.
        btnstar.setOnLongClickListener(view -> {
            String number = numEditText.getText().toString() + "*";
            numEditText.setText(number);
            btnclearnum.setVisibility(View.VISIBLE);
            return true;
        });
        // The plus/zero layout behaves like btnzero: a tap appends "0" and a long press appends
        // "+".
        zeroplusLayout.setOnLongClickListener(view -> {
            String number = numEditText.getText().toString() + "+";
            numEditText.setText(number);
            btnclearnum.setVisibility(View.VISIBLE);
            return true;
        });
    }


    private void setClickListeners() {
        uiVp_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                logManager.logsForDebugging(TAG, "onPageSelected::" + position);
                // Page 1 is the Recents tab, the second fragment added in setupViewPager. The soft
                // keyboard is hidden when that tab opens.
                if (position == 1) {
                    AppHelper.getInstance().hideSoftKeyboard(ContactActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The progress dialog is dismissed before finishing, so it does not stay attached to a
        // closing window.
        uiToolbarBack.setOnClickListener(view -> {
            dismiss();
            finish();
        });

        uiToolbarMenuImg.setOnClickListener(view -> openPopUpMenu());

        ui_fabkeypad.setOnClickListener(view -> {
            openKeypadbottomDialog();
        });

        // Text watchers run synchronously inside append and setText, so this one updates the name
        // label before onClick calls checkNumberLength. checkNumberLength then sees the fresh
        // label. For example, on the fifth digit of a saved contact's number the label is filled
        // here, and checkNumberLength only enables calling.
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 5 or more characters the add-contact button is hidden and the number is
                // looked up in the device contacts. Shorter input clears the label and shows the
                // add button, which checkNumberLength may hide again.
                if (!numEditText.getText().toString().isEmpty() && numEditText.getText().toString().length() >= 5) {
                    String number = numEditText.getText().toString();
                    btnaddnum.setVisibility(View.GONE);
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // Without READ_CONTACTS no lookup runs. Instead, the permission is
                        // requested with request code 110.
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 110);
                    } else {
                        String contactName = ContactManager.getInstance().getContactbyNumber(number);
                        uitv_contactname.setText(contactName);
                    }
                } else {
                    btnaddnum.setVisibility(View.VISIBLE);
                    uitv_contactname.setText("");
                }

            }
        });
    }

    private void openPopUpMenu() {
        PopupMenu popupMenu = new PopupMenu(this, uiToolbarMenuImg);
        popupMenu.getMenuInflater().inflate(R.menu.clearlogs_popup_menu, popupMenu.getMenu());
        // Refresh reloads the contact list through ContactsFragment's static instance. Clear
        // deletes every recent-call row first and only then reloads the Recents list, so the list
        // comes back empty.
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.refreshItem) {
                ContactsFragment.getInstance().loadContactsList();
            } else if (itemId == R.id.clearItem) {
                JustForLaughsData.instance().deleteAllRecentLog();
                RecentsFragment.getInstance().setHistoryList();
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Toggles the inline keypad view, not the bottom sheet. isShown is false if the keypad or any
     * of its ancestors is hidden, and then the keypad is shown. Hiding it also resets the typed
     * number, and the FAB icon swaps between a keypad and a user icon to match.
     */
    private void openKeypadbottomDialog() {
        if (keypadView.isShown()) {
            ui_fabkeypad.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keypad, getTheme()));
            Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            resetKeypadView();
            keypadView.setAnimation(animFadeOut);
            keypadView.setVisibility(View.GONE);

        } else {
            ui_fabkeypad.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_icon, getTheme()));
            Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            keypadView.setAnimation(animFadeIn);
            keypadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the typed number and the matched name, and hides both helper buttons.
     */
    private void resetKeypadView() {
        numEditText.setText("");
        uitv_contactname.setText("");
        btnclearnum.setVisibility(View.GONE);
        btnaddnum.setVisibility(View.GONE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bottom sheet is dismissed whenever the activity stops, so it does not stay attached
        // to a window that is no longer visible.
        if (keypadDialog != null) keypadDialog.dismiss();
    }

    /**
     * Tab order sets the page indices: contacts is page 0 and recents is page 1, which
     * onPageSelected relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ContactsTabPagerAdapter adapter = new ContactsTabPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ContactsFragment(), getResources().getString(R.string.contacts_txt));
        adapter.addFrag(new RecentsFragment(), getResources().getString(R.string.recents));
        viewPager.setAdapter(adapter);
        uiTl_tab.setupWithViewPager(viewPager);
        // getChildAt(0) is the TabLayout's strip container, and each of its children is one tab
        // view, made by setupWithViewPager just above. The margins are raw pixels, not dp.
        for (int i = 0; i < uiTl_tab.getTabCount(); i++) {
            View tab = ((ViewGroup) uiTl_tab.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(0, 10, 0, 10);
            tab.requestLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the system contact editor with ACTION_INSERT for a raw contact, with the typed number
     * filled in as the phone field.
     */
    public void addContactIntent() {
        Intent addContact = new Intent(Intent.ACTION_INSERT);
        addContact.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        addContact.putExtra(ContactsContract.Intents.Insert.PHONE, numEditText.getText());
        startActivity(addContact);
    }

    /**
     * The name label decides which buttons change. With no matched name, the clear button shows
     * for any input and the add button shows, and calling is enabled, from 5 characters on. For
     * example, "1234" keeps calling disabled and "12345" enables it. With a matched name, only the
     * call state changes.
     */
    private void checkNumberLength() {
        int length = numEditText.getText().length();
        if (uitv_contactname.getText().toString().isEmpty()) {
            if (length > 0) {
                btnclearnum.setVisibility(View.VISIBLE);
            } else {
                btnclearnum.setVisibility(View.INVISIBLE);
            }

            if (length >= 5) {
                btnaddnum.setVisibility(View.VISIBLE);
                enableCall();
            } else {
                btnaddnum.setVisibility(View.INVISIBLE);
                disableCall();
            }
        } else {
            if (length >= 5) {
                enableCall();
            } else {
                disableCall();
            }

        }

    }

    /**
     * Calling is enabled by attaching the click listener rather than by setEnabled. Alpha is only
     * the visual cue, and disableCall removes the listener again.
     */
    private void enableCall() {
        btndialerCall.setOnClickListener(this);
        btndialerCall.setAlpha(1.0f);
    }

    private void disableCall() {
        btndialerCall.setOnClickListener(null);
        btndialerCall.setAlpha(0.4f);
    }

    @Override
    public void onClick(View view) {
        // Each digit key appends one character and then re-evaluates the buttons through
        // checkNumberLength. The hash key rebuilds the whole string through setText.
        int id = view.getId();

        if (id == R.id.btn1) {
            numEditText.append("1");
            checkNumberLength();

        } else if (id == R.id.btn2) {
            numEditText.append("2");
            checkNumberLength();

        } else if (id == R.id.btn3) {
            numEditText.append("3");
            checkNumberLength();

        } else if (id == R.id.btn4) {
            numEditText.append("4");
            checkNumberLength();

        } else if (id == R.id.btn5) {
            numEditText.append("5");
            checkNumberLength();

        } else if (id == R.id.btn6) {
            numEditText.append("6");
            checkNumberLength();

        } else if (id == R.id.btn7) {
            numEditText.append("7");
            checkNumberLength();

        } else if (id == R.id.btn8) {
            numEditText.append("8");
            checkNumberLength();

        } else if (id == R.id.btn9) {
            numEditText.append("9");
            checkNumberLength();

        } else if (id == R.id.pluszero) {
            numEditText.append("0");
            checkNumberLength();

        } else if (id == R.id.btnzero) {
            numEditText.append("0");
            checkNumberLength();

        } else if (id == R.id.btnhash) {
            String number = numEditText.getText().toString() + "#";
            numEditText.setText(number);
            checkNumberLength();

        } else if (id == R.id.clearnumber) {
            // Removes the last character if there is one. On empty text, the text is set to empty
            // again and the buttons are re-evaluated.
            if (numEditText.getText().toString().equalsIgnoreCase("") ||
                    !numEditText.getText().toString().isEmpty()) {
                String temp = numEditText.getText().toString();
                if (temp.length() > 0) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                numEditText.setText(temp);
                checkNumberLength();

            }
        } else if (id == R.id.savenumber) {
            addContactIntent();

        } else if (id == R.id.dialercallbtn) {
            // Same 5-character threshold that checkNumberLength uses to enable the call button.
            if (!numEditText.getText().toString().isEmpty() && numEditText.getText().toString().length() >= 5) {
                String number = numEditText.getText().toString();
                String contactName = "";
                // contactName stays empty here: the name label under the number, filled by the
                // lookup as the number was typed (with READ_CONTACTS held), supplies it. Without
                // the permission it is requested and no lookup runs.
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 110);
                }
                if (contactName != null) {
                    if (contactName.isEmpty()) {
                        if (!uitv_contactname.getText().toString().isEmpty()) {
                            contactName = uitv_contactname.getText().toString();
                        }
                    }

                    // The name falls back to the on-screen label here, so it is the lookup result
                    // from typing, or empty when nothing matched.
                    userName = contactName;

                    String enteredNumber = numEditText.getText().toString();
                    numToDial = enteredNumber;
                    String updatednum = enteredNumber;
                    // Strips one leading "+" and then one leading "0" before comparing with the
                    // user's own MSISDN. For example, "+0712345" becomes "712345". Any number that
                    // contains the MSISDN is refused; with no stored MSISDN none is.
                    if (enteredNumber.startsWith("+")) {
                        updatednum = enteredNumber.substring(1);
                    }
                    if (updatednum.startsWith("0")) {
                        updatednum = updatednum.substring(1);
                    }
                    if (!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty()
                            && updatednum.contains(AppSharedPrefs.getInstance().getUserMsisdn())) {
                        logManager.logsForDebugging(TAG, "updatednum::" + updatednum + " & UserMsisdn:" + AppSharedPrefs.getInstance().getUserMsisdn());
                        AppHelper.getInstance().showAlertDialog(this, getString(R.string.call_same_number));
                    } else {
                        // Entries longer than 15 characters go no further: no event is sent and no
                        // call is attempted.
                        if (numEditText.getText().toString().length() <= 15) {
                            bpartyNumber = numEditText.getText().toString();
                            bpartyName = contactName;
                            String voiceName = "NA";
                            // If reading the voice name throws, the same event is still sent, with
                            // voiceName left as "NA".
                            try {
                                voiceName = AppHelper.getInstance().selectedVoice.getName();
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callFromDialer.name(), 0, "", voiceName, "", "", bpartyNumber, "", "", "", "", "", "", "", false);
                            } catch (Exception e) {
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callFromDialer.name(), 0, "", voiceName, "", "", bpartyNumber, "", "", "", "", "", "", "", false);
                            }
                            // Stores the callee and starts the permission flow. The call itself
                            // starts later, from askForPermissions or from the permissionsLauncher
                            // callback.
                            checkandrequestPermissions(bpartyNumber, bpartyName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Normalises bpartyNumber in place and returns it. Whitespace goes first, then every character
     * other than a digit or a leading "+". For example, "+1 (555) 123-4567" becomes "+15551234567"
     * and "12+34" becomes "1234".
     */
    public String formattedNumber() {
        bpartyNumber = bpartyNumber.replaceAll("\\s+", "");

        if (bpartyNumber != null && !bpartyNumber.trim().isEmpty()) {
            // keep only digits and a leading plus sign
            String patternStr = "[^\\d+]|(?<!^)\\+";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(bpartyNumber);
            // The matcher scans the original string, but the first replaceAll already removes
            // every match, so the later passes change nothing.
            while (matcher.find()) {
                bpartyNumber = bpartyNumber.replaceAll(patternStr, "");
            }
        }
        return bpartyNumber;
    }


    public void checkAndInitiateCall() {
        // The new-user marker is spent on the first attempt after it is set, whether or not a call
        // actually starts. That attempt's events are tagged as a new-user call.
        boolean isNewUser = appSharedPrefs.getIsNewUser();
        boolean newUserCallNoCredit = appSharedPrefs.getNewUserCallNoCredit();

        boolean newUserCall = false;
        if (isNewUser && newUserCallNoCredit) {
            appSharedPrefs.setNewUserCallNoCredit(false);
            newUserCall = true;
        }

        // A true credit flag from the balance response blocks the call. It logs the event and
        // shows the stored low-balance message with a recharge button.
        if (mShowCreditScreen) {
            try {
                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.callingScreen.name(), ElasticEvents.ActionsKey.callNotAllowedNoCredit.name(), 0, "", "", "", "", bpartyNumber, "", "", "", "", "", "", "", newUserCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showLowCreditsAlert(AppSharedPrefs.getInstance().getLowBalanceAlert());
        } else {
            AppHelper helper = AppHelper.getInstance();
            if (helper.isInternetOn()) {
                if (bpartyNumber != null) {
                    bpartyNumber = formattedNumber();
                    logManager.logsForDebugging(TAG, bpartyNumber);
                    // After formatting, the number must be 6 to 15 characters long. A 5-digit
                    // entry passes the dialer's check but ends here with the number_check alert.
                    if (bpartyNumber.length() > 5 && bpartyNumber.length() <= 15) {
                        String formattednum = AppHelper.getFormattedNumberForCalling(this, bpartyNumber);
                        logManager.logsForDebugging(TAG, formattednum);

                        Intent i = new Intent(ContactActivity.this, CallingActivity.class);
                        // bpartyName is only null if a caller passed null. An empty name from the
                        // dialer is sent as is.
                        if (bpartyName != null) {
                            i.putExtra("name", bpartyName);
                        } else {
                            i.putExtra("name", bpartyNumber);
                        }
                        i.putExtra("isGetBalanceApiCalled", getBalanceHit);
                        i.putExtra("number", formattednum);
                        i.putExtra("displaynumber", bpartyNumber);
                        startActivity(i);
                        // Finishing after startActivity removes this screen from the back stack,
                        // so returning from the call does not come back here.
                        finish();
                    } else {
                        // The event and alert are skipped while the activity is finishing, so no
                        // dialog is shown on a closing window.
                        if (!isFinishing()) {
                            try {
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callNotAllowedIncorrectNumber.name(), 0, "", "", "", "", bpartyNumber, "", "", "", "", "", "", "", newUserCall);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            helper.showAlertDialog(this, getString(R.string.number_check));
                        }
                    }
                }
            } else {
                if (!isFinishing()) {
                    Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, replacing the app-name title set in uiInitialize.
        uitv_toolbartitle.setText(getString(R.string.contacts_txt));
        // A contacts refresh happens only when the shared-prefs flag asks for one and the
        // fragment's static instance exists.
        if (AppSharedPrefs.getInstance().getIsContactRefreshRequired()) {
            if (ContactsFragment.getInstance() != null)
                ContactsFragment.getInstance().checkContactsRefresh();
        }
    }

    /**
     * The default locale and the resource configuration are updated before setContentView, so the
     * layout inflates with strings in the app's chosen language. This is why the layout setup and
     * uiInitialize are called from here.
     */
    private void updateLanguage() {
        Resources res = getResources();
        String lang = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + lang);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        setContentView(R.layout.activity_contact);
        uiInitialize();
    }


    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    public void showProgressDialog() {
        runOnUiThread(() -> {
            if (progressDialogCustom != null) {
                logManager.logsForDebugging(TAG, "showProgressDialog()");
                progressDialogCustom.show();
            }
        });
    }

    /**
     * Also posted to the UI thread. It only dismisses a dialog that is currently showing.
     */
    public void dismiss() {
        runOnUiThread(() -> {
            if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
                logManager.logsForDebugging(TAG, "dismiss contact progress");
                progressDialogCustom.dismiss();
            }
        });

    }


    /**
     * The snackbar stays until acted on. Its action opens this app's details page in system
     * settings, where permissions can be granted by hand.
     */
    private void openSnackbar() {
        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings), Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                }).show();
    }


    /**
     * Guards against showing the progress dialog twice or on an activity that is finishing.
     */
    public void showProgressbarifnotvisible() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            if (!isFinishing()) {
                showProgressDialog();
            }
        }
    }

    private void registerContactObserver() {
        MyContactObserver contactObserver = new MyContactObserver();
        getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

    private boolean hasContactsPermission() {
        boolean canReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "canReadContacts::" + canReadContacts);
        return canReadContacts;
    }

    private boolean hasCallPhoneStatePermission() {
        boolean canMakeCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "CALL_PHONE::" + canMakeCall);
        return canMakeCall;
    }

    private boolean hasMicPermission() {
        boolean canRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "hasMicPermission canRecordAudio::" + canRecordAudio);
        return canRecordAudio;
    }

    /**
     * Copies the list into the array the launcher needs. A non-empty array is requested through
     * permissionsLauncher, whose callback continues the flow. An empty one goes straight to the
     * grant check, then to the call or the snackbar.
     */
    private void askForPermissions(ArrayList<String> permissionsList) {
        String[] newPermissionStr = new String[permissionsList.size()];
        for (int i = 0; i < newPermissionStr.length; i++) {
            newPermissionStr[i] = permissionsList.get(i);
        }
        if (newPermissionStr.length > 0) {
            permissionsLauncher.launch(newPermissionStr);
        } else if (hasCallPhoneStatePermission() && hasMicPermission() &&
                hasContactsPermission()) {
            checkAndInitiateCall();
        } else {
            openSnackbar();
        }
    }

    private boolean hasPermission(Context context, String permissionStr) {
        return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records the callee first, because the permission callbacks reach checkAndInitiateCall
     * without parameters and read these fields.
     */
    public void checkandrequestPermissions(String mobileNum, String contactName) {
        bpartyNumber = mobileNum;
        bpartyName = contactName;
        askForPermissions(permissionsList);
    }

    /**
     * With no connection no request is made, so mShowCreditScreen stays false and calls are not
     * blocked by credit.
     */
    private void getBalance() {
        logManager.logsForDebugging(TAG, "Get Balance request");

        AppHelper helper = AppHelper.getInstance();
        if (helper.isInternetOn()) {
            callGetBalance();
        }

    }


    /**
     * The normalised number goes through AppHelper's convertStringtoBase64 before it is sent as
     * msisdn, together with the stored calling code.
     */
    private void callGetBalance() {
        JsonObject getBalancedata = new JsonObject();
        String callingCode = AppSharedPrefs.getInstance().getCallingCode();
        String normalizedNum = AppSharedPrefs.getInstance().getNormalizedNum();
        String b64MSISDN = AppHelper.getInstance().convertStringtoBase64(normalizedNum);
        getBalancedata.addProperty("msisdn", b64MSISDN);
        getBalancedata.addProperty("calling_code", callingCode);
        hitGetBalance(getBalancedata);
    }


    /**
     * The request is enqueued asynchronously, and the two callbacks below update the credit fields
     * that checkAndInitiateCall reads later.
     */
    private void hitGetBalance(final JsonObject getBalancedata) {
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).checkBalance(getBalancedata);
        logManager.logsForDebugging(TAG, "checkBalanceApi: - Request " + getBalancedata.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "checkBalanceApi: - Response Code" + response.code());
                JsonObject json = response.body();
                // status stays empty when the body is null, for example on a non-2xx response, and
                // that falls through to the final branch, which reports an API failure.
                String status = "";
                if (json != null) {
                    logManager.logsForDebugging(TAG, "checkBalanceApi: - Response " + response.body().toString());
                    if (json.has("status")) {
                        status = json.get("status").getAsString();
                    }
                }
                // On success the alert text is saved to shared preferences for
                // showLowCreditsAlert, and the credit flag is updated only when the key is
                // present.
                if (status.equalsIgnoreCase("success")) {
                    getBalanceHit = true;
                    if (json.has("alertMessage")) {
                        String alertMsg = json.get("alertMessage").getAsString();
                        AppSharedPrefs.getInstance().setLowBalanceAlert(alertMsg);
                    }

                    if (json.has("showCreditScreen")) {
                        mShowCreditScreen = json.get("showCreditScreen").getAsBoolean();
                    }

                } else if (!status.isEmpty() && status.equalsIgnoreCase("remove")) {
                    if (json.has("reason")) {
                        String reason = json.get("reason").getAsString();
                        if (reason != null && !reason.isEmpty()) {
                            AppHelper.getInstance().showRemoveDeviceDialog(reason, ContactActivity.this);
                        } else {
                            AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), ContactActivity.this);
                        }
                    }
                } else {
                    // Other statuses are checked in order: a downtime notice becomes a toast, a
                    // statusCode becomes an in-app message, and anything else is reported as an
                    // API failure.
                    if (json != null && json.has("isDowntime")) {
                        boolean isDowntime = json.get("isDowntime").getAsBoolean();
                        String message = json.get("message").getAsString();
                        if (isDowntime) {
                            Toast.makeText(ContactActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (json != null && json.has("statusCode")) {
                        int statusCode = json.get("statusCode").getAsInt();
                        new ShowInAppMessage(ContactActivity.this, statusCode, view -> {

                        }, false).displayInAppMessage();

                    } else {
                        FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ApiRequestUrl.getBalance.name(), status, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(TAG, "checkBalanceApi: - Response::onFailure");
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ApiRequestUrl.getBalance.name(), t.getMessage(), true);

                // A failed request clears the credit flag, so a network error does not leave calls
                // blocked.
                mShowCreditScreen = false;
            }
        });
    }


    /**
     * Opens the recharge screen and finishes this one, so back does not return to the blocked
     * dialer.
     */
    private void openRechargeScreen() {
        Intent i = new Intent(ContactActivity.this, RechargeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the recharge button is its only exit. A null message or a
     * finishing activity means no dialog.
     */
    private void showLowCreditsAlert(String alertMsg) {

        if (alertMsg != null) {
            if (!isFinishing()) {
                logManager.logsForDebugging(TAG, "showLowCreditsAlert()::" + alertMsg);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.LowBalanceAlertDialogStyle));
                builder.setCancelable(false);
                builder.setMessage(alertMsg);
                builder.setPositiveButton(getResources().getString(R.string.recharge), (dialog, which) -> {
                    openRechargeScreen();
                    dialog.dismiss();
                });
                lowCreditsAlertDialog = builder.create();
                lowCreditsAlertDialog.show();
                // The positive button is looked up after show(), since the dialog only provides
                // its buttons once it has been shown.
                Button button = lowCreditsAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

}
