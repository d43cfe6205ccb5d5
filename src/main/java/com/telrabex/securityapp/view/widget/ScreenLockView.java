/*
 * Builds a full-screen lock view: the constructor inflates its layout, wires the pager to an
 * adapter and a page listener, and shows either a saved wallpaper file or a bundled default image.
 * unlock() first runs and clears any action left in the shared pending holder, then may play a
 * sound, and last notifies the listener set through setOnScreenUnLockListener. Child views are
 * fetched through findCachedView, which keeps findViewById results by id.
 */
package com.telrabex.securityapp.view.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.App;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import unnamed.LockSettings;
import unnamed.PendingAction;
import unnamed.PendingActionHolder;
import unnamed.ScreenLockPageListener;
import unnamed.ScreenLockViewAdapter;
import unnamed.ViewIds;

public final class ScreenLockView extends FrameLayout {

    public ScreenLockViewAdapter screenLockViewAdapter;
    public Function0<Unit> unlockListener;
    /**
     * Maps view ids to found views; it is created lazily on the first lookup.
     */
    public HashMap viewCache;

    public ScreenLockView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_screen_lock, this);

        screenLockViewAdapter = new ScreenLockViewAdapter();

        LockableViewPager vpgScreenLock = (LockableViewPager) findCachedView(ViewIds.vpgScreenLock);
        vpgScreenLock.setAdapter(screenLockViewAdapter);

        ScreenLockPageListener pageListener = new ScreenLockPageListener(this);
        vpgScreenLock.addOnPageChangeListener(pageListener);

        ImageView imgWallpaper = (ImageView) findCachedView(ViewIds.imgWallpaper);
        SharedPreferences preferences = LockSettings.preferences;
        // A stored id names the file <filesDir>/<id>.jpg, so an id of abc points to .../abc.jpg.
        String wallpaperId = preferences.getString("screen_lock_current_wallpaper", null);
        boolean isCurrentWallpaperHasFile;
        // With no stored id, or with an id whose file no longer exists, the default drawable is
        // shown instead.
        if (wallpaperId != null) {
            String wallpaperFile = App.getInstance().getFilesDir() + "/" + wallpaperId + ".jpg";
            isCurrentWallpaperHasFile = new File(wallpaperFile).exists();
        } else {
            isCurrentWallpaperHasFile = false;
        }
        if (isCurrentWallpaperHasFile) {
            // The id is read again here, and requireNonNull fails at once if it is now null.
            String currentWallpaper = preferences.getString("screen_lock_current_wallpaper", null);
            Objects.requireNonNull(currentWallpaper);
            String pathname = App.getInstance().getFilesDir() + "/" + currentWallpaper + ".jpg";
            File wallpaperPath = new File(pathname);
            Glide.with(this).load(wallpaperPath).centerCrop().into(imgWallpaper);
        } else {
            Glide.with(this).load(R.drawable.img_default_wallpaper)
                    .centerCrop()
                    .into(imgWallpaper);
        }
    }

    public final void unlock() {
        // getAndSet(null) takes the action and clears the holder in one step, so a given action
        // runs at most once even if unlock is called again.
        PendingAction pendingAction = PendingActionHolder.INSTANCE.pending.getAndSet(null);
        if (pendingAction != null) {
            try {
                pendingAction.execute();
            } catch (NullPointerException e) {
                // A failing pending action must not block the unlock
            }
        }

        // The sound plays unless the preference has been saved as false; an unset value counts as
        // on.
        if (LockSettings.preferences.getBoolean("screen_lock_sound", true)) {
            Context context = getContext();
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.screen_unlock);
            // The player is released once the sound has played.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }

        // The listener is notified only after the pending action has run and any sound has
        // started.
        if (unlockListener != null) {
            unlockListener.invoke();
        }
    }

    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap<>();
        // A stored null counts as a miss, so an id that was not found is searched for again on
        // every call.
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public final void setOnScreenUnLockListener(Function0<Unit> listener) {
        unlockListener = listener;
    }

}
