/*
 * Checks Home's drawer entries and the info screens they open, in Robolectric against a
 * StubServer. Before each test a user is registered through HomeTest.registerUser. tap and tapRow
 * idle past the tap guard, click, and read the next started intent through HomeTest.nextStarted.
 * The tests then compare the target class or extras, or build the target activity to check its
 * WebView URL, text, toast or dialog. AppHelper is a singleton that outlives each test, so setUp
 * and tearDown reset the fields Home reads.
 */
package com.apps.just4laughs;

import static com.apps.just4laughs.HomeTest.idleFor;
import static com.apps.just4laughs.HomeTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.apps.just4laughs.activities.AboutUsActivity;
import com.apps.just4laughs.activities.ContactUsActivity;
import com.apps.just4laughs.activities.FAQWebViewActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.activities.PrivacyPolicyWebActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.TncwebActivity;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 6: Home's drawer and the info screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /**
     * A fresh server per test; the FAQ test compares its page URL with this server's base URL.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // Leaves a registered user in prefs and AppHelper, so Home opens as it does for a
        // signed-in user.
        HomeTest.registerUser(server, "9000000601");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // These singleton fields survive between tests, so they are cleared in case an earlier
        // test left a voice, sound or language change behind.
        AppHelper.getInstance().isLanguageChange = false;
        AppHelper.getInstance().selectedVoice = null;
        AppHelper.getInstance().selectedbgsound = null;
    }

    /** AppHelper outlives the test: a language change still pending must not reach the next test's Home. */
    @After
    public void tearDown() {
        AppHelper.getInstance().isLanguageChange = false;
    }

    /** Taps a drawer entry (after the shared one-second tap guard) and returns the screen it started. */
    private static Intent tap(HomeActivity home, View entry) {
        // Two seconds clear the previous tap's guard, then one second lets the click's posted work
        // start the screen.
        idleFor(2);
        entry.performClick();
        idleFor(1);
        return nextStarted(home);
    }

    private static Intent tapRow(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.list_menu_items);
        // The row view comes fresh from the adapter, not from the list on screen, so its own click
        // listener runs, not the list's item listener. Rows 0 to 3 are About, FAQ, invite and
        // language, as the first test shows.
        return tap(home, list.getAdapter().getView(position, null, list));
    }

    private static String screen(Intent intent) {
        // Throws NullPointerException if nothing was started or the intent has no component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        HomeActivity home = HomeTest.openHome();

        Intent recharge = tap(home, home.findViewById(R.id.activity_home_rlRecharge));
        assertEquals(RechargeActivity.class.getName(), screen(recharge));
        // Both Recharge entries open the same screen and differ by isVip. Each default is the
        // opposite of the expected value, so a missing extra fails the test.
        assertFalse(recharge.getBooleanExtra("isVip", true));
        Intent vip = tap(home, home.findViewById(R.id.activity_home_rlVip));
        assertEquals(RechargeActivity.class.getName(), screen(vip));
        assertTrue(vip.getBooleanExtra("isVip", false));
        assertEquals(PrivacyPolicyWebActivity.class.getName(), screen(tap(home, home.findViewById(R.id.drawer_ppolicy))));
        assertEquals(TncwebActivity.class.getName(), screen(tap(home, home.findViewById(R.id.drawer_tnc))));
        assertEquals(ContactUsActivity.class.getName(), screen(tap(home, home.findViewById(R.id.contactusLayout))));

        assertEquals(AboutUsActivity.class.getName(), screen(tapRow(home, 0)));
        assertEquals(FAQWebViewActivity.class.getName(), screen(tapRow(home, 1)));
        Intent invite = tapRow(home, 2);
        // Invite is a chooser wrapping a share intent whose text is the app's share message.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent share = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(LanguageActivity.class.getName(), screen(tapRow(home, 3)));

        // the chat tile: the banner first, then the chat part
        assertEquals(null, tap(home, home.findViewById(R.id.activity_home_rlPlaywin)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ai_banner_bg).getVisibility());
        assertEquals(com.apps.just4laughs.llama.MainActivity.class.getName(),
                screen(tap(home, home.findViewById(R.id.activity_home_rlPlaywin))));
    }

    @Test
    public void privacyAndTermsLoadTheirPages() {
        PrivacyPolicyWebActivity privacy = Robolectric.buildActivity(PrivacyPolicyWebActivity.class).setup().get();
        // Privacy is checked against a string resource, terms against a fixed address.
        assertEquals(privacy.getString(R.string.privacy_policy_url),
                shadowOf((WebView) privacy.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
        TncwebActivity terms = Robolectric.buildActivity(TncwebActivity.class).setup().get();
        assertEquals("https://legal.example/app/terms-and-conditions.html",
                shadowOf((WebView) terms.findViewById(R.id.tnc_webview)).getLastLoadedUrl());
    }

    @Test
    public void faqShowsTheServersPage() throws Exception {
        HomeActivity home = HomeTest.openHome();
        Intent faq = tapRow(home, 1);
        FAQWebViewActivity screen = Robolectric.buildActivity(FAQWebViewActivity.class, faq).setup().get();
        // The FAQ page is the stub server's base URL followed by "faq".
        assertEquals(server.baseUrl() + "faq", shadowOf((WebView) screen.findViewById(R.id.faq_webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String version = AppHelper.getInstance().getAppVersionName();
        // The expected text is the about_version format filled in with AppHelper's version name.
        assertEquals(about.getString(R.string.about_version, version),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void contactUsSendsAMessageAndShowsTheAnswer() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View send = contact.findViewById(R.id.contactus_submit);

        // An empty message gives a toast and no dialog.
        send.performClick();
        assertEquals(contact.getString(R.string.contact_us_empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) contact.findViewById(R.id.contactus_message)).setText("The robot voice is great");
        send.performClick();
        // The thank-you dialog comes only after the server answers, so the test waits for it.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(contact.getString(R.string.thank_you_for_contacting_us), shadowOf(answer).getMessage().toString());
    }

    @Test
    public void languageChangeShowsOnTheNextScreen() throws Exception {
        // The controller is kept so Home can be taken through stop and restart once the language
        // is chosen.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        Intent languageIntent = tapRow(home, 3);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        RecyclerView list = language.findViewById(R.id.language_recycler);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the entry that stores "hi".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("hi", AppSharedPrefs.getInstance().getlanguage());

        // back on Home, the screen is in Hindi and its banner still works
        homeController.pause().stop().restart().resume();
        idleFor(1);
        assertEquals("आवाज़ें", ((TextView) home.findViewById(R.id.activity_homebtn_voiceFragment)).getText().toString());
        ViewPager2 slides = home.findViewById(R.id.viewPager);
        // Next must move the banner to slide 1, which shows the banner still responds after the
        // change.
        home.findViewById(R.id.nextButton).performClick();
        assertEquals(1, slides.getCurrentItem());
    }
}
