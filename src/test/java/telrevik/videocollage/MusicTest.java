/*
 * Drives the editor's music flow on Robolectric. It opens the music panel, picks a track through
 * the media store, trims it in RingEditActivity and saves the clip under a name, then plays the
 * clip in the editor and removes it. The track is a ten-second sine tone written with Glob.ffmpeg,
 * and Host.probe reads the saved clip's length. Several statics are shared between screens and
 * tests: VideoMakerActivity.musicuri carries the picked path and FileSaveDialog.nameAudio the
 * saved name. The editor is paused before the trim screen opens and resumed after it, and the
 * checks on the attached clip come only after that resume.
 */
package telrevik.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.Custom.Glob;
import telrevik.videocollage.RingtoneCutter.FileSaveDialog;
import telrevik.videocollage.RingtoneCutter.RingEditActivity;

/**
 * Picking, trimming and attaching a music track.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Saving a clip named clip1 is expected to write here; the duration probe and the MediaPlayer
     * registration both read this path.
     */
    private final File clip = new File("/sdcard/media/audio/ringtones/clip1.mp3");
    @After
    public void removeTheClip() {
        // Runs after every test so a clip from one run cannot satisfy the next; delete just
        // returns false when no clip was saved, as in anEmptyNameIsRefused.
        clip.delete();
    }

    /**
     * Presses Save in the trim screen, start and end set, and returns the name dialog.
     */
    private static Dialog trim(RingEditActivity ring, String start, String end) {
        ((EditText) ring.findViewById(R.id.etStart)).setText(start);
        ((EditText) ring.findViewById(R.id.etEnd)).setText(end);
        // Save is expected to open the naming dialog, so the latest dialog after the click is
        // taken to be it.
        ring.findViewById(R.id.btnSave).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTrimmedTrackPlaysWithTheSlideshowAndIsRemoved() throws Exception {
        // The controller is kept, not only the activity, so the editor can be paused and resumed
        // around the trim screen.
        ActivityController<VideoMakerActivity> controller = Host.editorController(Host.jpeg("photo", 0xFF336699));
        VideoMakerActivity editor = controller.get();
        editor.findViewById(R.id.imgMusic).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMusicPlayer).getVisibility());
        // The permission is granted before Add Audio is pressed, so the click is expected to start
        // the picker and not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnAddAudio).performClick();

        // The pick request is kept so receiveResult can answer exactly that request.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Inserting a row in the shadow media store gives a content URI whose DATA column holds a
        // file path, which the editor must resolve from the URI.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "track.mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        Uri row = editor.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        String track;
        try (Cursor cursor = editor.getContentResolver().query(row, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            track = cursor.getString(0);
        }
        // Writes ten seconds of tone to that path, so the file exists and is long enough to trim
        // from 2 s to 5 s.
        assertTrue(Glob.ffmpeg("-f", "lavfi", "-i", "sine=duration=10", track));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(track, VideoMakerActivity.musicuri);

        // The trim screen is built from the intent the editor started, after pausing the editor as
        // leaving it would.
        controller.pause();
        RingEditActivity ring = Robolectric.buildActivity(RingEditActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(new File(track).getName(), text(ring, R.id.txtTrack));
        // From 2 to 5 keeps 3 of the 10 seconds, which the duration check below expects as 3.0
        // within 0.1.
        Dialog name = trim(ring, "2", "5");
        ((EditText) name.findViewById(R.id.etName)).setText("clip1");
        name.findViewById(R.id.btnSaveClip).performClick();
        assertEquals(3.0, Double.parseDouble(Host.probe(clip.getPath(), "format=duration")), 0.1);
        assertEquals("clip1", FileSaveDialog.nameAudio);
        assertTrue(ring.isFinishing());

        // Robolectric's MediaPlayer shadow needs media info for a data source before it can
        // prepare it: 3000 ms matches the clip, and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller.resume();
        assertEquals("clip1.mp3", text(editor, R.id.audiopathtitle));
        assertEquals("Remove", text(editor, R.id.btnAddAudio));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.music_seek_bar).getVisibility());

        ImageView playAudio = editor.findViewById(R.id.imgPlayAudio);
        playAudio.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(playAudio.getDrawable()).getCreatedFromResId());
        // Idling 2050 ms lets the editor's posted progress updates reach the 2-second mark, giving
        // 00:02 and a progress of 2000 ms; the extra 50 ms covers an update posted at exactly
        // 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertEquals("00:02", text(editor, R.id.txtDuration));
        assertEquals(2000, ((SeekBar) editor.findViewById(R.id.seekAudio)).getProgress());
        // A second click on the same view pauses, so the icon goes back to play.
        playAudio.performClick();
        assertEquals(R.drawable.play, shadowOf(playAudio.getDrawable()).getCreatedFromResId());

        // The button that read Remove now detaches the track and clears musicuri.
        editor.findViewById(R.id.btnAddAudio).performClick();
        assertEquals("Add Audio", text(editor, R.id.btnAddAudio));
        assertNull(VideoMakerActivity.musicuri);
    }

    @Test
    public void anEmptyNameIsRefused() {
        // RingEditActivity is started here with no intent, so the track path is given through the
        // static; only the empty-name check is reached, so no file is needed.
        VideoMakerActivity.musicuri = "/sdcard/Music/track.mp3";
        RingEditActivity ring = Robolectric.setupActivity(RingEditActivity.class);
        Dialog name = trim(ring, "2", "5");
        // The name field is left empty; Save must answer with a toast and keep both the dialog and
        // the trim screen open.
        name.findViewById(R.id.btnSaveClip).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        assertFalse(ring.isFinishing());
    }
}
