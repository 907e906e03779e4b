package com.galnofen.uratomdocumentmanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.uratomdocumentmanagement.config.AppConfig;
import com.galnofen.uratomdocumentmanagement.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Starts the stand-in portal once, points the app at it and grants the five permissions; gives
 * the tests a way to let Retrofit's callbacks arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    /**
     * Static, so one server serves every test in the JVM. Port 0 lets the system pick a free port.
     */
    protected static PortalServer portal;

    @Before
    public void pointAppAtPortal() throws Exception {
        // Started once. AppConfig.baseUrl is set before the first test builds any activity.
        if (portal == null) {
            portal = PortalServer.start(0);
            AppConfig.baseUrl = portal.baseUrl();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted before every test, because Robolectric resets the application between tests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The dealer is logged in; the device has a camera app and a picture store (Gallery). */
    protected static void dealerWithCameraAndGallery() {
        PreferenceHelper session = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Dealer id 1 is the dealer_id that the tests' direct payment posts use.
        session.saveDealerId(1);
        session.setLoggedIn(true);
        // Lets ACTION_IMAGE_CAPTURE resolve, so the app finds a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registered under the MediaStore authority, so queries on media URIs reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots in a static map; each test has its own external files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A small picture, as a camera or the gallery gives it. */
    protected static void writeImage(OutputStream out) throws Exception {
        // An 8 by 8 PNG keeps the file small, and only the padding makes it large.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Answers the app's gallery request (1002) with a new picture from the picture store. */
    protected static void answerGallery(Activity a) throws Exception {
        answerGallery(a, 0);
    }

    /** The same with a picture of over 2 MB (its file padded by so many bytes); returns the picture's file. */
    protected static File answerGallery(Activity a, int padding) throws Exception {
        // Precondition: the app has already started an activity for result. Otherwise gallery is
        // null.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        File picture = new File(a.getCacheDir(), "gallery_" + System.nanoTime() + ".png");
        writeImage(new FileOutputStream(picture));
        // A padding of 0 appends nothing. A padding of 3,000,000 pushes the file past 2 MB.
        Files.write(picture.toPath(), new byte[padding], StandardOpenOption.APPEND);
        // The URI's last segment is the file's encoded path, which Gallery returns as _data.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Uri.encode(picture.getAbsolutePath()));
        // Every open of the URI reads the file anew.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return picture;
    }

    /** The device's picture store: a picture's row names its file in the _data column. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Returns one row with only the _data column, whatever projection is asked for.
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the main looper until the condition holds (the portal's answer has been handled). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives the app 15 seconds, then fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The app's clock moves on with the wait, so timeouts and animations run as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling, so even a condition that already holds costs
            // one 20 ms step.
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives the HTTP threads time to bring the portal's answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the portal's answer");
    }

    /** A call to the portal as its staff or the test would make it; returns the answer's text. */
    protected static String post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(portal.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        // An answer other than 2xx makes getInputStream throw.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Every text shown in a view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only TextViews on screen are included, and buttons and edit fields count as TextViews.
        // Order is depth-first, as laid out.
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
