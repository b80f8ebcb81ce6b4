/*
 * Opens the editor over the JPEG and PNG files of the folder named by -Dimages, draws its whole
 * window into a bitmap and writes it to target/editor.png, then prints the absolute path so it can
 * be found after a build.
 */
package telrevik.videocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import telrevik.videocollage.Activity.VideoMakerActivity;

/**
 * The start (README): runs the app from its launcher on Robolectric with the pictures of the folder
 * given as -Dimages, and saves a screenshot of the editor that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // (?i) accepts .jpg, .jpeg and .png in any case, and the default "." is the working
        // directory; listFiles gives null for a folder that does not exist, and the sort then
        // throws a NullPointerException.
        File[] images = new File(System.getProperty("images", ".")).listFiles((dir, name) -> name.matches("(?i).*\\.(jpe?g|png)"));
        // Files sort by path, so the pictures reach the editor in file name order.
        Arrays.sort(images);
        VideoMakerActivity editor = Host.openEditor(images);
        View screen = editor.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, in ARGB_8888 so colours are kept in
        // full.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/editor.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Editor screenshot: " + out);
    }
}
