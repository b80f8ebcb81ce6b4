/*
 * Holds the shared picture list and file helpers, and drives encoding by building ffmpeg command
 * lines. SaveImage writes numbered JPEGs into the frame folder under external storage.
 * CreateVideoImage or CreateVideoImageWithMusic then pass a printf-style pattern over those names
 * to ffmpeg. ffmpeg runs the program as a child process and reports success by its exit code. The
 * folder names are mutable statics that are read each time a path is built.
 */
package telrevik.videocollage.Custom;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picked pictures, the app's folders under external storage, and the video work, which runs
 * Debian's ffmpeg program as a process.
 */
public class Glob {
    /**
     * The picked pictures in slideshow order. The editor keeps this very list object.
     */
    public static final ArrayList<Uri> listAllImages = new ArrayList<Uri>();
    /**
     * Folder names relative to external storage; frames go into Video_Callage_save/videoImage.
     */
    public static String Video_Callage_save = "VideoCollage";
    public static String videoImage = "VideoImage";
    public static String Videosave = "VideoSave";

    public static File createDir(String name) {
        // The result of mkdirs is ignored, because an existing folder also returns false; a real
        // failure shows up only when a file inside cannot be written.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    public static void deleteDirectory(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion, so the same call removes files and folders alike.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        // Deletion runs bottom-up, since a folder can only be removed once its children are gone;
        // failures are silent.
        dir.delete();
    }

    /**
     * Writes the frame as image_<n>.jpg into the frame folder, the numbered files that the video is
     * encoded from.
     */
    public static void SaveImage(Bitmap bitmap, int n) {
        // n is not zero-padded, so the files are image_1.jpg, image_2.jpg and so on, matching a
        // pattern such as image_%d.jpg.
        File file = new File(createDir(Video_Callage_save + "/" + videoImage), "image_" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG is written at quality 95. A failed write is only logged, and nothing tells
            // the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e("Glob", "SaveImage " + file, e);
        }
    }

    /**
     * Encodes the numbered images of the printf-style pattern, one every slideSecond seconds, into
     * an H.264 MP4.
     */
    public static boolean CreateVideoImage(String pattern, int slideSecond, String out) {
        // -framerate 1/slideSecond reads one image per slideSecond seconds; for example, 3 gives
        // five images a length of 15 seconds. -r 25 then repeats frames up to 25 fps output, and
        // yuv420p is the pixel format common H.264 players expect.
        return ffmpeg("-framerate", "1/" + slideSecond, "-i", pattern,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "25", out);
    }

    /**
     * As CreateVideoImage, with the music track from second secondAudio on, cut to the pictures'
     * length (a shorter track ends in silence).
     */
    public static boolean CreateVideoImageWithMusic(String pattern, int slideSecond, int secondAudio, String music, String out) {
        // -ss sits before the second -i, so it seeks only in the music input. The -map options
        // take video from input 0 and audio from input 1. apad pads the audio with endless
        // silence, so -shortest ends the output with the pictures. For example, 4 images at 2 s
        // with secondAudio 10 give 8 s of video carrying music seconds 10 to 18.
        return ffmpeg("-framerate", "1/" + slideSecond, "-i", pattern, "-ss", "" + secondAudio, "-i", music,
                "-map", "0:v", "-map", "1:a", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "25",
                "-c:a", "aac", "-af", "apad", "-shortest", out);
    }

    /**
     * Runs ffmpeg with the arguments, the last of them the output file, whose folder it makes first.
     * Returns whether ffmpeg succeeded.
     */
    public static boolean ffmpeg(String... args) {
        // The last argument is taken as the output path, and its folder is made before ffmpeg
        // runs.
        new File(args[args.length - 1]).getParentFile().mkdirs();
        // -y overwrites an existing output instead of asking, which would otherwise wait on input
        // that never comes. -loglevel error limits the captured text to errors.
        ArrayList<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        try {
            // stderr is merged into stdout so that one read drains both. That read finishes only
            // when ffmpeg closes its output, before waitFor, so ffmpeg never stalls on a full
            // pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            int code = process.waitFor();
            if (code != 0) {
                Log.e("Glob", command + " failed: " + output);
            }
            return code == 0;
        } catch (IOException | InterruptedException e) {
            // A program that cannot start, or an interrupted wait, counts as a failure just like a
            // non-zero exit.
            Log.e("Glob", "ffmpeg", e);
            return false;
        }
    }
}
