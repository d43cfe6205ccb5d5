/*
 * Runs the theme and wallpaper screens of MainActivity against a local ContentServer that serves
 * files from stubs/content-server. It checks the grids, navigation to detail screens with a JSON
 * "data" argument, and downloads that land in LockSettings and filesDir. It also checks that the
 * pattern lock and ScreenLockView then use the downloaded images. The server lives for the whole
 * class, and each test gets a fresh activity over cleared preferences. The server answers on other
 * threads, so asynchronous results are awaited with waitFor, which both advances the main looper
 * and sleeps in real time.
 */
package com.telrabex.securityapp.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.faceid.lockapp.R;
import com.google.gson.Gson;
import com.telrabex.securityapp.dto.ThemeDetailDto;
import com.telrabex.securityapp.view.activity.AppLockActivity;
import com.telrabex.securityapp.view.activity.MainActivity;
import com.telrabex.securityapp.view.widget.ScreenLockView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import unnamed.LockSettings;
import unnamed.PasswordType;

/** Themes and wallpapers from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemesAndWallpapersTest {

    /**
     * Shared by all tests. The stopped-server test restarts it in its finally block, so later
     * tests still find it on the same port.
     */
    private static ContentServer server;
    private NavController nav;
    private MainActivity activity;

    /** Client keeps its first base URL for the JVM, so the server always comes back on that port. */
    @BeforeClass
    public static void startServer() throws Exception {
        String url = System.getProperty("content.base.url");
        // Port 0 on the first start lets the server choose a port. On a restart that port is
        // parsed back out of the URL stored in the property.
        server = ContentServer.start(Paths.get("stubs/content-server"), url == null ? 0 : URI.create(url).getPort());
        System.setProperty("content.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void home() {
        LockSettings.preferences.edit().clear().commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 2.1 s of looper time so that startup posts have run before the nav controller is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        nav = Navigation.findNavController(activity, R.id.navHostFragment);
    }

    /** The grid holds the default theme, then the server's themes; taps open the detail. */
    @Test
    public void themesGridListsServerThemesAndOpensDetail() {
        RecyclerView list = open(R.id.actAppLockThemesFragment, null, R.id.lstTheme);
        // Three items: the default theme first, then the two themes from the server.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Position 2 is the second server theme. Its data argument parses to a ThemeDetailDto with
        // the id sunset.
        tap(R.id.lstTheme, 2);
        assertEquals(R.id.appLockThemeDetailFragment, nav.getCurrentDestination().getId());
        String data = nav.getBackStackEntry(R.id.appLockThemeDetailFragment).getArguments().getString("data");
        assertEquals("sunset", new Gson().fromJson(data, ThemeDetailDto.class).getId());
        nav.navigateUp();
        // Position 0 is the default theme, and its detail opens with no data argument.
        tap(R.id.lstTheme, 0);
        assertNull(nav.getBackStackEntry(R.id.appLockThemeDetailFragment).getArguments().getString("data"));
        // the default theme's Apply clears the current theme
        LockSettings.preferences.edit().putString("app_lock_current_theme", "ocean").commit();
        click(R.id.btnHandleTheme);
        assertNull(LockSettings.getCurrentTheme());
    }

    /** Download saves the 3 images and applies the theme; the pattern screen uses its nodes. */
    @Test
    public void themeDownloadsAppliesAndPatternScreenUsesItsNodes() {
        openTheme();
        assertEquals("Download", ((TextView) activity.findViewById(R.id.btnHandleTheme)).getText().toString());
        click(R.id.btnHandleTheme);
        // The download talks to the server off the main thread, so the test polls until the
        // current theme becomes ocean.
        waitFor(() -> "ocean".equals(LockSettings.getCurrentTheme()));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertTrue(LockSettings.getDownloadedThemes().contains("ocean"));
        assertTrue(LockSettings.isThemeDownloaded("ocean"));

        LockSettings.setAppLockPasswordType(PasswordType.PATTERN);
        // Starts AppLockActivity as if it were guarding this app, named by its package in the data
        // extra.
        Intent intent = new Intent().putExtra("data", activity.getPackageName());
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
        // nodeNormal is private to the pattern view, so it is read by reflection. Its bitmap width
        // tells which image was loaded.
        BitmapDrawable node = (BitmapDrawable) field(lock.findViewById(R.id.lockViewPattern), "nodeNormal");
        assertEquals(64, node.getBitmap().getWidth()); // the theme's node, not the bundled 96 px one
    }

    /** With the server down the download fails with the error toast and nothing is kept. */
    @Test
    public void themeDownloadWithServerStoppedShowsError() throws Exception {
        // Stopping the server before opening the theme makes the download's connection fail.
        // Restarting in finally keeps the shared server up even when an assertion throws.
        server.stop();
        try {
            openTheme();
            click(R.id.btnHandleTheme);
            // Waits for any toast, then requires the generic error text and not a success message.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.common_notify_errorOccurred), ShadowToast.getTextOfLatestToast());
            assertTrue(LockSettings.getDownloadedThemes().isEmpty());
            assertNull(LockSettings.getCurrentTheme());
        } finally {
            startServer();
        }
    }

    /** The grid holds the default wallpaper, then the server's; taps open the detail. */
    @Test
    public void wallpapersGridListsServerWallpapersAndOpensDetail() {
        RecyclerView list = open(R.id.actScreenLockWallpapersFragment, null, R.id.lstWallpaper);
        // Four items: the default wallpaper, then three from the server. Position 3 is the last
        // one, whose id is sand.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        tap(R.id.lstWallpaper, 3);
        assertEquals(R.id.screenLockWallpaperDetailFragment, nav.getCurrentDestination().getId());
        // The argument is raw JSON, so the id is matched as the literal text "_id":"sand".
        assertTrue(nav.getBackStackEntry(R.id.screenLockWallpaperDetailFragment).getArguments()
                .getString("data").contains("\"_id\":\"sand\""));
    }

    /** Apply downloads filesDir/<id>.jpg, sets it, goes Home; the lock screen loads it; default clears it. */
    @Test
    public void wallpaperAppliesAndLockScreenUsesIt() throws Exception {
        Bundle args = new Bundle();
        // The detail takes JSON with _id and bkg. Here bkg points at the server's copy of
        // forest.png.
        args.putString("data", "{\"_id\":\"forest\",\"bkg\":\"" + server.baseUrl() + "files/wallpapers/forest.png\"}");
        open(R.id.actScreenLockWallpaperDetailFragment, args, R.id.btnApply).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.homeFragment);
        File file = new File(activity.getFilesDir(), "forest.jpg");
        // The file is saved as <id>.jpg even though the source is a PNG. The bytes compare equal,
        // so the download is stored without re-encoding.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content-server/wallpapers/forest.png")), Files.readAllBytes(file.toPath()));
        assertEquals("forest", LockSettings.preferences.getString("screen_lock_current_wallpaper", null));
        assertEquals("Wallpaper applied", ShadowToast.getTextOfLatestToast());
        ScreenLockView lockView = new ScreenLockView(activity);
        // Glide keeps its request on the image view under glide_custom_view_target_tag. The
        // request's private model must be the downloaded file.
        Object request = lockView.findViewById(R.id.imgWallpaper).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(file, field(request, "model"));

        // An empty Bundle gives no data, which is the default wallpaper, and its Apply removes the
        // stored wallpaper id.
        open(R.id.actScreenLockWallpaperDetailFragment, new Bundle(), R.id.btnApply).performClick();
        assertNull(LockSettings.preferences.getString("screen_lock_current_wallpaper", null));
    }

    /**
     * Opens the ocean theme's detail directly, with a ThemeDetailDto whose preview, wallpaper and
     * two node images all point into the server's themes/ocean folder.
     */
    private void openTheme() {
        String files = server.baseUrl() + "files/themes/ocean/";
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(new ThemeDetailDto("ocean", files + "preview.png",
                files + "wallpaper.png", files + "node_normal.png", files + "node_active.png")));
        open(R.id.actAppLockThemeDetailFragment, args, R.id.btnHandleTheme);
    }

    /**
     * Navigates by action with optional arguments and drains the main looper so that the
     * fragment's view exists. The result type T is inferred by the caller, so a mismatch fails
     * with a ClassCastException at the call site.
     */
    private <T extends android.view.View> T open(int action, Bundle args, int viewId) {
        nav.navigate(action, args);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(viewId);
    }

    /**
     * Gives 100 ms of looper time first so the list has bound its holders.
     * findViewHolderForAdapterPosition returns null for an item that is not laid out, which would
     * throw here.
     */
    private void tap(int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper after the click so that navigation and posted work finish before the
     * caller asserts.
     */
    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses. A missing
     * field is turned into an AssertionError so it fails the test like an assertion.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 100 times, each round advancing the looper 50 ms and sleeping 50 ms of real
     * time, which gives background work about 5 s. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
