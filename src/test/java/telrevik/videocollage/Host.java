/*
 * Test helpers that play the device's part around the app. They answer the launcher's system
 * picker with chosen files, write solid-colour JPEGs, send synthetic touches, read pixels off
 * drawn views and query media files with ffprobe. openEditor chains them: start the launcher,
 * answer its pending picker request, take the activity it started next and build the editor from
 * that intent.
 */
package telrevik.videocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.multiselect.ImagePickerActivity;

/**
 * The host's part in a run: answers the system pickers, as a device would.
 */
public class Host {

    /**
     * Starts the launcher, answers its image picker with the files and opens the editor it starts.
     */
    public static VideoMakerActivity openEditor(File... images) {
        return editorController(images).get();
    }

    public static ActivityController<VideoMakerActivity> editorController(File... images) {
        // setupActivity runs onCreate, which has already issued the picker request that
        // answerPicker reads.
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        answerPicker(picker, images);
        // The launcher's result handling started the editor, and that intent is reused so the
        // editor starts as it would on a device.
        Intent next = shadowOf(picker).getNextStartedActivity();
        // setup takes the editor through create, start and resume.
        return Robolectric.buildActivity(VideoMakerActivity.class, next).setup();
    }

    public static void answerPicker(Activity picker, File... images) {
        // The pending request is answered with its own intent, so the request code matches.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        Intent result = new Intent();
        for (File image : images) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            // The first file creates the ClipData and later ones are added to it, so the files
            // arrive as a multiple pick in order.
            if (result.getClipData() == null) {
                result.setClipData(new ClipData("images", new String[]{"image/*"}, item));
            } else {
                result.getClipData().addItem(item);
            }
        }
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /**
     * A photo of one colour, as a camera would leave it in storage.
     */
    public static File jpeg(String name, int color) throws IOException {
        // 400 by 300 pixels in one colour; JPEG keeps a flat colour close enough for near().
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written under external storage, like the files the app writes itself.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Runs the main looper while background work goes on, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Uses wall-clock time rather than the looper's clock, because the awaited work runs on
        // other threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs the main-thread tasks posted by that work before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A short sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /**
     * What the screen shows at (x, y) of the view.
     */
    public static int colorAt(View view, int x, int y) {
        // Draws the view into a bitmap of its current size. The view must already be laid out,
        // since a size of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    public static boolean near(int color, int expected) {
        // Passes when the summed per-channel difference is under 60; alpha is ignored. For
        // example, pure red against (230, 10, 10) gives 25 + 10 + 10 = 45, which counts as near.
        return Math.abs(Color.red(color) - Color.red(expected)) + Math.abs(Color.green(color) - Color.green(expected))
                + Math.abs(Color.blue(color) - Color.blue(expected)) < 60;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent takes the coordinates as local to this view, and both event times are
        // the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * What ffprobe tells of the media file: the entries asked for, one line each.
     */
    public static String probe(String file, String entries) throws IOException {
        // -of csv=p=0 prints bare values without the section name. For example, entries
        // "stream=codec_name" could print h264 and aac on separate lines.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
        // Only stdout is read, to its end, and trim drops the final newline.
        return new String(process.getInputStream().readAllBytes()).trim();
    }
}
