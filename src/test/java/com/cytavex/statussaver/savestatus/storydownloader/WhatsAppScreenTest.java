/*
 * Holds the WhatsApp screen's own tests and the static helpers that the Images and Gallery tests
 * import. device calls AppHost.prepareDevice, can install a launchable com.whatsapp, and sets the
 * stored grant flag and AppPreferences.whatsappTreeUri from the same boolean. openFromHome reaches
 * the screen through the home card. tab selects a pager page, cell and menu drive grid cells and
 * the selection bar, and file, documentUri, positionOf and downloadIcon create and inspect
 * statuses. The tests cover tab and pager sync, the WhatsApp icon, the back button, the video
 * extra, and the status-folder grant dialog from refusal through acceptance.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

/** The WhatsApp screen, and the helpers the other WhatsApp tests share. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppScreenTest {

    /**
     * The tree uri a grant for the MEDIA folder yields; documentUri builds child document uris
     * under it.
     */
    static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
    /**
     * LEGACY and MEDIA are the two status folders the Images tab can list, and SAVED is where
     * saves from this source land and what the Gallery tab lists.
     */
    static final File LEGACY = new File(AppHost.EXTERNAL_STORAGE, "WhatsApp/Media/.Statuses");
    static final File MEDIA = new File(AppHost.EXTERNAL_STORAGE, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    static final File SAVED = new File(AppHost.EXTERNAL_STORAGE, "Pictures/Whatsapp Status Saver");

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device, with com.whatsapp installed or not and the status-folder grant given or not. */
    static void device(boolean installed, boolean granted) {
        AppHost.prepareDevice();
        if (installed) {
            installWhatsApp();
        }
        // The preference flag and the static tree uri are both set from the one boolean. Because
        // whatsappTreeUri is static, its value carries over between openFromHome calls within a
        // test.
        app().getSharedPreferences("settings_prefs", 0).edit().putBoolean("permission_key", granted).commit();
        AppPreferences.whatsappTreeUri = granted ? Uri.parse(TREE) : null;
    }

    static void installWhatsApp() {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        pm.installPackage(info);
        // Installing the package alone gives it no activity; the MAIN/LAUNCHER filter on
        // com.whatsapp.Main lets a launch-intent lookup for the package resolve.
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** A status tab's helper card: open shows the install row (store page) without WhatsApp, else opens it. */
    static void checkHelperCard(Activity screen, View card, View installRow) {
        // The card must be visible before its buttons are clicked, otherwise the clicks would not
        // reflect what the user could reach.
        waitFor(() -> card.isShown());
        card.findViewById(R.id.open_whats_app).performClick();
        assertTrue(installRow.isShown());
        installRow.findViewById(R.id.rel_btn_install).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(screen).getNextStartedActivity().getDataString());

        // Installing WhatsApp partway through shows that the card checks the package on each tap
        // rather than once when it was shown.
        installWhatsApp();
        card.findViewById(R.id.open_whats_app).performClick();
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Opens the WhatsApp screen as the user does: the home screen's WhatsApp card. */
    static WhatsAppActivity_CytaVex openFromHome() {
        Activity home = AppHost.start(new Intent(app(), HomeActivity_CytaVex.class));
        home.findViewById(R.id.relWappCard).performClick();
        // follow starts the activity the home card's click requested, and the cast fails if that
        // was not the WhatsApp screen.
        WhatsAppActivity_CytaVex screen = (WhatsAppActivity_CytaVex) AppHost.follow(home);
        // Running pending main-thread work lets the screen's initial state, including any
        // permission dialog and the first tab, settle before callers inspect it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The pager's fragment at a tab, after selecting that tab. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(WhatsAppActivity_CytaVex screen, int index) {
        // Clicking the tab's own view goes through the same path as a user tap, which moves the
        // pager to that page.
        screen.tabLayout.getTabAt(index).view.performClick();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so index 2
        // yields a tag ending in :2, found once the pager has created that page.
        String tag = "android:switcher:" + R.id.viewpager_wapp + ":" + index;
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The grid cell at a position, once the grid has laid it out. */
    static View cell(RecyclerView grid, int position) {
        // RecyclerView only has holders for positions it has laid out and bound, so waiting avoids
        // a null holder for a cell not yet shown.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an item of the selection bar: its button, or the same item in the bar's overflow menu. */
    static void menu(Activity screen, int id) {
        int barId = androidx.appcompat.R.id.action_mode_bar;
        waitFor(() -> screen.findViewById(barId) != null && screen.findViewById(barId).isShown());
        ViewGroup bar = screen.findViewById(barId);
        View button = screen.findViewById(id);
        // A selection-bar item is either a visible button or only present in the overflow menu. If
        // the button is not shown, the item is invoked through each ActionMenuView child's menu,
        // and the assert fails if no menu handles the id.
        if (button != null && button.isShown()) {
            button.performClick();
        } else {
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ActionMenuView) {
                    assertTrue(((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(id, 0));
                }
            }
        }
        // Idling afterwards lets the work the action posted finish before the caller checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    /** Puts a status file in place: a small real PNG or JPEG for an image name, else some bytes. */
    static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Video names get a few text bytes. Any other name gets a 4x4 bitmap, compressed as
            // PNG for .png and as JPEG otherwise, .jpeg included, so an image loader can decode
            // it.
            if (name.endsWith(".mp4")) {
                out.write(("video " + name).getBytes());
            } else {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                        .compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    /** The document uri of a status, as the granted tree lists it. */
    static String documentUri(String name) {
        // The name is appended to the encoded folder id without encoding of its own, so it only
        // matches plain names such as b.png.
        return TREE + "/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses%2F" + name;
    }

    static int positionOf(List<StatusItem> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            // The first item whose title equals the name wins; when none matches, the test fails
            // instead of getting -1.
            if (items.get(i).title.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The icon of a status cell's download button. */
    static int downloadIcon(View cell) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so callers compare
        // it with R.drawable.ic_check or R.drawable.ic_download.
        return shadowOf(((ImageView) cell.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId();
    }

    // ---- the screen ----

    @Test
    public void tabsFollowPagerAndIconOpensWhatsAppAndBackLeaves() {
        device(true, true);
        WhatsAppActivity_CytaVex screen = openFromHome();

        assertEquals(3, screen.tabLayout.getTabCount());
        String[] names = {"Images", "Videos", "Gallery"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], screen.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(0, screen.viewPager.getCurrentItem());
        // A tab click moves the pager, and setting the pager moves the selected tab, so both
        // directions are checked; no dialog shows because the grant is given.
        screen.tabLayout.getTabAt(2).view.performClick();
        assertEquals(2, screen.viewPager.getCurrentItem());
        screen.viewPager.setCurrentItem(1);
        assertEquals(1, screen.tabLayout.getSelectedTabPosition());
        assertNull(ShadowDialog.getLatestDialog());

        screen.wappIconLayout.performClick();
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

        // The back control finishes the screen rather than starting another activity.
        screen.goBackLayout.performClick();
        assertTrue(screen.isFinishing());

        // A start intent carrying the boolean extra video opens the screen on tab 1, Videos, with
        // the pager and the tab bar in agreement.
        Intent notification = new Intent(app(), WhatsAppActivity_CytaVex.class).putExtra("video", true);
        WhatsAppActivity_CytaVex videos = (WhatsAppActivity_CytaVex) AppHost.start(notification);
        assertEquals(1, videos.viewPager.getCurrentItem());
        assertEquals(1, videos.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void iconWithoutWhatsAppToastsNotInstalled() {
        device(false, false);
        WhatsAppActivity_CytaVex screen = openFromHome();
        // MEDIA is not created here, and despite the missing grant no dialog is expected; the
        // grant test below creates MEDIA and does see one.
        assertNull(ShadowDialog.getLatestDialog());

        screen.wappIconLayout.performClick();

        assertEquals("Your Whatsapp is not installed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // ---- the status-folder grant ----

    @Test
    public void grantOfStatusesFolderIsKeptAndDialogShowsNoMore() {
        device(true, false);
        // Unlike the test above, the MEDIA folder exists, and the grant dialog shows.
        MEDIA.mkdirs();
        WhatsAppActivity_CytaVex screen = openFromHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.buttonAllow).performClick();

        assertFalse(dialog.isShowing());
        // Allow closes the dialog and opens the system folder picker with request code 6, starting
        // at MEDIA's document uri.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(6, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses",
                picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString());

        // A tree other than the statuses folder is refused: the flag stays false, the static uri
        // stays null, and a fresh screen shows the dialog again.
        Uri other = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(other));
        assertFalse(screen.prefs.settingsPrefs.getBoolean("permission_key", false));
        assertNull(AppPreferences.whatsappTreeUri);
        assertTrue(openFromHome().permissionDialog.isShowing());

        Uri statuses = Uri.parse(TREE);
        // The statuses tree, returned with read and write grant flags, is accepted: the flag turns
        // true, the static uri is set, and the resolver lists it as a persisted permission.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(statuses).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(screen.prefs.settingsPrefs.getBoolean("permission_key", false));
        assertEquals(statuses, AppPreferences.whatsappTreeUri);
        assertEquals(statuses, screen.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // A new screen then still creates its permission dialog but does not show it.
        WhatsAppActivity_CytaVex again = openFromHome();
        assertNotNull(again.permissionDialog);
        assertFalse(again.permissionDialog.isShowing());
    }
}
