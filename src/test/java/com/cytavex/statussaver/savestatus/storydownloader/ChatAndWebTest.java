/*
 * Drives the direct chat and web screens the way a user reaches them, through the home screen's
 * drawer, under Robolectric. directChat opens the chat screen from the launched home and fills in
 * the country, number and message fields. The send tests then press the button and read the intent
 * the screen started, or the toast it showed. The web test inspects the WebView's settings and
 * simulates in-page navigation by pushing history entries on the shadow WebView. It then checks
 * which files under the app's data directory survive the screen being destroyed.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.DirectChatActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppWebActivity_CytaVex;
import com.hbb20.CountryCodePicker;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Direct chat and WhatsApp Web, opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndWebTest {

    /**
     * Expected user agent for the web screen's WebView, so the page serves its desktop layout; it
     * is compared verbatim with the settings.
     */
    private static final String DESKTOP_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.86 Safari/537.36";

    /**
     * Registers a minimal package named com.whatsapp with the shadow package manager, so a lookup
     * by that package name succeeds. Both the PackageInfo and its ApplicationInfo carry the name.
     */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The direct chat screen as the user opens it: launch, home, drawer entry. */
    private static DirectChatActivity_CytaVex directChat(String country, String number, String message) {
        HomeActivity_CytaVex home = HomeTest.home();
        home.findViewById(R.id.relWappDirectChat).performClick();
        // The cast holds only if the drawer entry started the direct chat screen; any other target
        // fails here with a ClassCastException.
        DirectChatActivity_CytaVex chat = (DirectChatActivity_CytaVex) AppHost.follow(home);
        ((CountryCodePicker) chat.findViewById(R.id.country_code)).setCountryForNameCode(country);
        ((EditText) chat.findViewById(R.id.edit_phoneNo)).setText(number);
        ((EditText) chat.findViewById(R.id.edit_message)).setText(message);
        return chat;
    }

    /**
     * Reads an EditText's current text as a String, so a cleared field compares equal to the empty
     * string.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendOpensChatWithCountryCodeAndEncodedMessage() {
        installWhatsApp();
        DirectChatActivity_CytaVex chat = directChat("IN", "9876543210", "hi there & you?");

        chat.findViewById(R.id.btn_send).performClick();

        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The picker set to IN contributes 91, which is prefixed to 9876543210 to give
        // 919876543210. The message is percent-encoded: each space becomes %20, & becomes %26 and
        // ? becomes %3F, which keeps & from starting a new query parameter.
        assertEquals("http://api.whatsapp.com/send?phone=919876543210&text=hi%20there%20%26%20you%3F", intent.getDataString());
        assertEquals("", text(chat, R.id.edit_phoneNo));
        assertEquals("", text(chat, R.id.edit_message));
    }

    @Test
    public void sendWithoutNumberOrWithoutWhatsAppKeepsFieldsAndBackLeaves() {
        DirectChatActivity_CytaVex chat = directChat("GB", "", "hello");
        chat.findViewById(R.id.btn_send).performClick();
        // An empty number is refused with this toast, and no intent is started.
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        ((EditText) chat.findViewById(R.id.edit_phoneNo)).setText("7700900123");
        chat.findViewById(R.id.btn_send).performClick();
        // No package was installed in this test, so a valid number now fails on the install check
        // instead, and the typed text stays in both fields.
        assertEquals("Whatsapp is not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("7700900123", text(chat, R.id.edit_phoneNo).replace(" ", "")); // as the picker formats it
        assertEquals("hello", text(chat, R.id.edit_message));

        chat.findViewById(R.id.wappGoBack).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void whatsAppWebLoadsDesktopPageKeepsWhatsAppLinksAndGoesBackThroughHistory() {
        HomeActivity_CytaVex home = HomeTest.home();
        home.findViewById(R.id.relWhatsappWeb).performClick();
        ActivityController<WhatsAppWebActivity_CytaVex> controller =
                Robolectric.buildActivity(WhatsAppWebActivity_CytaVex.class, shadowOf(home).getNextStartedActivity()).setup();
        WhatsAppWebActivity_CytaVex web = controller.get();
        WebView webView = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        WebSettings settings = webView.getSettings();

        assertEquals("https://web.whatsapp.com", shadow.getLastLoadedUrl());
        assertEquals(DESKTOP_AGENT, settings.getUserAgentString());
        // JavaScript, DOM storage and a wide viewport are checked in one assertion, so a single
        // false setting fails it without saying which one.
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getUseWideViewPort());
        assertEquals(WebSettings.TextSize.SMALLER, settings.getTextSize());
        assertEquals(10, settings.getDefaultFontSize());

        // A link inside the page: the WebView asks the app's client, then loads it into its history.
        shadow.pushEntryToHistory("https://web.whatsapp.com");
        WebViewClient client = shadow.getWebViewClient();
        // Returning false tells the WebView to load the link itself, so the page stays inside this
        // screen and no other activity is started, as the null check below confirms.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.whatsapp.com/chat"));
        shadow.pushEntryToHistory("https://web.whatsapp.com/chat");
        assertNull(shadowOf(web).getNextStartedActivity());

        // With two history entries, back returns to the previous page instead of closing the
        // screen. There is exactly one goBack, the current entry is the root page again, and the
        // activity stays open.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("https://web.whatsapp.com", webView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(web.isFinishing());

        // Leaving clears the web page's data and keeps the app's own settings.
        File data = RuntimeEnvironment.getApplication().getCacheDir().getParentFile();
        new File(data, "lib").mkdirs();
        new File(data, "app_webview/Default").mkdirs();
        // A preference committed before leaving must still be on disk afterwards, which shows the
        // cleanup removes the web storage but not the shared preferences.
        web.getSharedPreferences("settings_prefs", 0).edit().putBoolean("permission_key", true).commit();
        web.findViewById(R.id.wappGoBack).performClick();
        assertTrue(web.isFinishing());
        // Running the remaining lifecycle steps lets any cleanup tied to stop or destroy happen
        // before the files are checked.
        controller.pause().stop().destroy();
        assertFalse(new File(data, "app_webview").exists());
        assertTrue(new File(data, "shared_prefs/settings_prefs.xml").exists());
    }
}
