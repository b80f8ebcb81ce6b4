/*
 * Checks the photo picker and the editor's slideshow preview. Three pictures of one solid colour
 * each open the editor, and the picker refuses an empty pick and closes on cancel. Back clears the
 * music and returns to the picker, the preview shows one picture a second and stops, and the time
 * panel sets the seconds per picture. The preview runs on its own thread, so the tests poll with
 * Host.waitUntil and tell the pictures apart by the colour of one pixel in imgPreview.
 * Glob.listAllImages, GllobalItem.CountValue and VideoMakerActivity.musicuri are statics that
 * outlive an editor, which is why one test checks that a new pick previews from its own first
 * photo.
 */
package telrevik.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.Custom.Glob;
import telrevik.videocollage.Model.GllobalItem;
import telrevik.videocollage.multiselect.ImagePickerActivity;

/**
 * Picking photos, opening the editor, the preview and the seconds per picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PickAndPreviewTest {

    /**
     * Red, green and blue make each slide recognisable from one pixel, and their argument order is
     * the slide order the tests expect.
     */
    private ActivityController<VideoMakerActivity> editorWithThreePictures() throws Exception {
        return Host.editorController(Host.jpeg("red", Color.RED), Host.jpeg("green", Color.GREEN), Host.jpeg("blue", Color.BLUE));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedPhotosOpenTheEditorOnTheFirstWithOneSecondEach() throws Exception {
        VideoMakerActivity editor = editorWithThreePictures().get();
        assertEquals(3, Glob.listAllImages.size());
        View preview = editor.findViewById(R.id.imgPreview);
        // The pixel at (150,150) of the preview shows the first picked picture, red, as soon as
        // the editor opens.
        assertTrue(Host.near(Host.colorAt(preview, 150, 150), Color.RED));
        // The default is one second per picture, so three pictures give 3 seconds in total.
        assertEquals("1", text(editor, R.id.secPerPic));
        assertEquals("3", text(editor, R.id.secTotal));
    }

    @Test
    public void pickingNoPhotoIsRefusedAndCancellingLeaves() {
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        // Answering with no picture is expected to show a toast and send a new multiple-select
        // GET_CONTENT request, not to finish the picker.
        Host.answerPicker(picker);
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, again.getAction());
        assertTrue(again.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertFalse(picker.isFinishing());

        // Cancelling that repeated request is what closes the picker.
        shadowOf(picker).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backReturnsToThePickerWithoutMusic() throws Exception {
        ActivityController<VideoMakerActivity> controller = editorWithThreePictures();
        VideoMakerActivity editor = controller.get();
        ImageView play = editor.findViewById(R.id.imgPlay);
        play.performClick();
        // Back during the preview, at the second photo.
        Host.waitUntil(() -> GllobalItem.CountValue == 1, 3000);
        // Set just before Back, so that its clearing can only come from the Back handler.
        VideoMakerActivity.musicuri = "/music/song.mp3";
        editor.findViewById(R.id.back).performClick();
        assertNull(VideoMakerActivity.musicuri);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // The first editor goes through pause, stop and destroy, as an activity that has been left
        // would, before the next pick opens.
        controller.pause().stop().destroy();

        // The next pick, of one photo, previews from that photo.
        ActivityController<VideoMakerActivity> next = Host.editorController(Host.jpeg("gray", Color.GRAY));
        ImageView nextPlay = next.get().findViewById(R.id.imgPlay);
        nextPlay.performClick();
        // With one photo at one second, the icon turns back to play within the 2000 ms wait once
        // the preview has ended.
        Host.waitUntil(() -> shadowOf(nextPlay.getDrawable()).getCreatedFromResId() == R.drawable.play, 2000);
        // The grey pixel after the preview shows it started at the new photo, although the first
        // editor left CountValue at 1.
        assertTrue(Host.near(Host.colorAt(next.get().findViewById(R.id.imgPreview), 150, 150), Color.GRAY));
        next.pause().stop().destroy();
    }

    @Test
    public void previewShowsOnePictureASecondAndStopsAtTheEnd() throws Exception {
        VideoMakerActivity editor = editorWithThreePictures().get();
        ImageView play = editor.findViewById(R.id.imgPlay);
        View preview = editor.findViewById(R.id.imgPreview);
        List<Integer> shown = new ArrayList<>();
        // Pausing and playing again within a slide leaves one slideshow running.
        play.performClick();
        play.performClick();
        // The second click paused the preview, so the icon is play until the third click resumes
        // it.
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Taken after the resume, so three slides at one second each must take at least 3000 ms
        // from here.
        long start = System.currentTimeMillis();
        Host.waitUntil(() -> {
            int color = Host.colorAt(preview, 150, 150);
            // A colour is recorded only when it differs from the last one recorded, so each slide
            // counts once however often it is sampled.
            if (shown.isEmpty() || !Host.near(color, shown.get(shown.size() - 1))) {
                shown.add(color);
            }
            // The slideshow thread resets the resume index after its last sleep, as it ends.
            return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.play && GllobalItem.CountValue == 0;
        }, 5000);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // Exactly three colours, in order red, green, blue: no slide was skipped or shown again.
        assertEquals(3, shown.size());
        assertTrue(Host.near(shown.get(1), Color.GREEN) && Host.near(shown.get(2), Color.BLUE));
    }

    @Test
    public void timePanelSetsSecondsPerPictureAndTotal() throws Exception {
        VideoMakerActivity editor = editorWithThreePictures().get();
        editor.findViewById(R.id.imgTime).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llSlideImage).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekTime)).setProgress(2);
        assertEquals("3", text(editor, R.id.secPerPic));
        assertEquals("9", text(editor, R.id.secTotal));
        // Clicking the same tool a second time hides the panel again.
        editor.findViewById(R.id.imgTime).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.llSlideImage).getVisibility());
    }
}
