/*
 * Runs the real export. Pictures are opened in the editor, given a frame, sticker or music where a
 * test asks for them, and turned into a video by pressing Save. The frame files left in storage
 * are then decoded with BitmapFactory and the output video is read with Host.probe. Save shows a
 * progress SweetAlertDialog and later a success dialog, and create waits up to two minutes for
 * that change. The last test drives ShareActivity on its own; the path of a small file goes into
 * the static VideoMakerActivity.outputVideo, where the share screen reads it.
 */
package telrevik.videocollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;
import telrevik.videocollage.Activity.ShareActivity;
import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.Custom.Glob;

/**
 * Creating the video and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Idles the main looper after the tool click so its dialog is showing, then clicks the grid
     * item with the position as its id, and idles again so the choice is applied before returning.
     */
    private static void pick(VideoMakerActivity editor, int tool, int grid, int position) {
        editor.findViewById(tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(grid)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses Save, sees the progress dialog and waits for the success dialog.
     */
    private static SweetAlertDialog create(VideoMakerActivity editor) throws InterruptedException {
        editor.findViewById(R.id.iv_done).performClick();
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlerType());
        // Polls until a different dialog is the latest one, allowing 120000 ms because the export
        // can take long.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != progress, 120000);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The title must match exactly, ".!" included.
        assertEquals("Successfully created.!", ((TextView) done.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText());
        return done;
    }

    private static File tenSecondTrack() {
        File track = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        // assertTrue fails the test at once if ffmpeg reports failure, instead of a later probe
        // failing with an unclear cause.
        assertTrue(Glob.ffmpeg("-f", "lavfi", "-i", "sine=duration=10", track.getPath()));
        return track;
    }

    @Test
    public void picturesWithFrameAndStickerBecomeAVideoThatIsShared() throws Exception {
        // A picked file that is no picture is left out of the video.
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        // A few ASCII bytes with a .jpg name, which do not decode as an image.
        Files.write(broken.toPath(), "no picture".getBytes());
        VideoMakerActivity editor = Host.openEditor(Host.jpeg("red", Color.RED), broken, Host.jpeg("green", Color.GREEN), Host.jpeg("blue", Color.BLUE));
        editor.findViewById(R.id.imgTime).performClick();
        ((SeekBar) editor.findViewById(R.id.seekTime)).setProgress(1);
        // Position 9 of the frame grid is expected to be frame9, whose top-left pixel is the
        // border colour checked below.
        pick(editor, R.id.imgTheme, R.id.GVFrame, 9);
        // Position 0 of the sticker grid is expected to be sti38, whose pixel at (48,50) is the
        // sticker colour checked below.
        pick(editor, R.id.imgSticker, R.id.HLSticker, 0);
        SweetAlertDialog done = create(editor);

        File frames = new File(Environment.getExternalStorageDirectory(), Glob.Video_Callage_save + "/" + Glob.videoImage);
        assertEquals(4, frames.list().length);
        Bitmap first = BitmapFactory.decodeFile(new File(frames, "image_1.jpg").getPath());
        Bitmap last = BitmapFactory.decodeFile(new File(frames, "image_3.jpg").getPath());
        // Frames are 640 pixels wide, matching the 640x640 video probed below.
        assertEquals(640, first.getWidth());
        int border = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame9).getPixel(0, 0);
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sti38).getPixel(48, 50);
        // The border is sampled at mid height, 20 pixels in from the left on the first frame and
        // 20 in from the right on the last.
        assertTrue(Host.near(first.getPixel(20, 320), border) && Host.near(last.getPixel(620, 320), border));
        assertTrue(Host.near(first.getPixel(128, 128), sticker) && Host.near(last.getPixel(128, 128), sticker));
        // At (400,400) the picture itself shows, red in the first frame and blue in the last.
        assertTrue(Host.near(first.getPixel(400, 400), Color.RED) && Host.near(last.getPixel(400, 400), Color.BLUE));
        assertEquals("640,640", Host.probe(VideoMakerActivity.outputVideo, "stream=width,height"));
        assertEquals(8.0, Double.parseDouble(Host.probe(VideoMakerActivity.outputVideo, "format=duration")), 0.1);

        // Confirming the success dialog is expected to empty the frame folder and open
        // ShareActivity.
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(0, frames.list().length);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAttachedTrackGivesTheVideoItsSound() throws Exception {
        VideoMakerActivity editor = Host.openEditor(Host.jpeg("photo", Color.GRAY));
        File track = tenSecondTrack();
        // Registered so that the MediaPlayer shadow can prepare the track when startMusic plays
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The track is attached by calling startMusic directly, without the picker or the trim
        // screen.
        editor.startMusic(Uri.parse(track.getPath()), false);
        VideoMakerActivity.musicuri = track.getPath();
        ((SeekBar) editor.findViewById(R.id.seekAudio)).setProgress(3000);
        create(editor);
        // Host.probe is expected to list one codec type per line, a video stream and then an audio
        // stream.
        assertEquals("video\naudio", Host.probe(VideoMakerActivity.outputVideo, "stream=codec_type"));
        assertEquals(2.0, Double.parseDouble(Host.probe(VideoMakerActivity.outputVideo, "format=duration")), 0.1);
    }

    @Test
    public void aTrackLeftUntrimmedGoesIntoTheVideoFromItsStart() throws Exception {
        VideoMakerActivity editor = Host.openEditor(Host.jpeg("photo", Color.GRAY));
        File track = tenSecondTrack();
        // Picked, and the trim screen left without saving a clip.
        VideoMakerActivity.musicuri = track.getPath();
        create(editor);
        assertEquals("video\naudio", Host.probe(VideoMakerActivity.outputVideo, "stream=codec_type"));
    }

    @Test
    public void theShareScreenPlaysTheVideoAndSendsTheFile() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Video_1.mp4");
        // Three known bytes let the shared stream be compared byte for byte.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        VideoMakerActivity.outputVideo = video.getPath();
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        VideoView player = share.findViewById(R.id.videoView);
        // The VideoView shadow records the path it was given, and playback has to start on its own
        // once the screen is set up.
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());

        share.findViewById(R.id.btnShare).performClick();
        // Share is expected to start a chooser, with the SEND intent inside it as EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The EXTRA_STREAM URI must open through the content resolver and give back the same three
        // bytes.
        try (InputStream in = share.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }
}
