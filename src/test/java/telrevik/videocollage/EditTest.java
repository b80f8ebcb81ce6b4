/*
 * Robolectric tests of the editor's tools, each run on a fresh editor opened through Host with
 * three solid-colour photos: red, green and blue. A tool's dialog is opened by clicking its
 * toolbar view and idling the main looper; ShadowDialog then hands back the last dialog shown.
 * Results are checked on the shared picture list, on child views and on drawn pixels. Pixels are
 * sampled with Host.colorAt and compared loosely with Host.near, because JPEG shifts colours
 * slightly.
 */
package telrevik.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.Custom.Glob;
import telrevik.videocollage.TextStickerDemo.TextActivity;
import telrevik.videocollage.customdrag.DynamicGridView;

/**
 * Reordering, frames, stickers and text in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * Files written to external storage by Host.jpeg; their file URIs are what the picker answer
     * puts into the list.
     */
    private File red, green, blue;
    private VideoMakerActivity editor;

    @Before
    public void openEditor() throws Exception {
        red = Host.jpeg("red", Color.RED);
        green = Host.jpeg("green", Color.GREEN);
        blue = Host.jpeg("blue", Color.BLUE);
        // The editor is opened through the launcher, so Glob.listAllImages holds red, green and
        // blue in that order at the start of every test.
        editor = Host.openEditor(red, green, blue);
    }

    private Dialog open(int tool) {
        editor.findViewById(tool).performClick();
        // Runs posted work so the dialog is created and shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private DynamicGridView positionGrid() {
        // The imgEdit tool's dialog holds the draggable grid with id DGVPosition.
        return open(R.id.imgEdit).findViewById(R.id.DGVPosition);
    }

    /**
     * Long-presses the first picture of the position grid and lets it go at (x, y).
     */
    private static void dragFirstPicture(DynamicGridView grid, float x, float y) {
        View first = grid.getChildAt(0);
        Host.touch(grid, MotionEvent.ACTION_DOWN, first.getX() + 10, first.getY() + 10);
        // Advancing the clock a full second lets the long-press timeout fire, which puts the grid
        // into edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.isEditMode());
        // The move sets the cell's offset, and the release at the same point makes the drop.
        Host.touch(grid, MotionEvent.ACTION_MOVE, x, y);
        Host.touch(grid, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grid.isEditMode());
    }

    @Test
    public void draggingAPictureOntoAnotherSwapsThem() {
        DynamicGridView grid = positionGrid();
        View third = grid.getChildAt(2);
        // Dropping red onto blue swaps the two, so the list becomes blue, green, red rather than
        // red moved to the end.
        dragFirstPicture(grid, third.getX() + 10, third.getY() + 10);
        assertEquals(Arrays.asList(Uri.fromFile(blue), Uri.fromFile(green), Uri.fromFile(red)), Glob.listAllImages);
        // The editor's list and Glob's must be the same object, or each screen would miss the
        // other's order.
        assertSame(Glob.listAllImages, VideoMakerActivity.image_uris);
        // The grid redraws from the changed list, so cell 0 now shows blue and cell 2 shows red.
        assertTrue(Host.near(Host.colorAt(grid.getChildAt(0), 20, 20), Color.BLUE));
        assertTrue(Host.near(Host.colorAt(grid.getChildAt(2), 20, 20), Color.RED));
    }

    @Test
    public void droppingOutsideAnyPictureKeepsTheOrder() {
        DynamicGridView grid = positionGrid();
        // (20, 280) is a point the test expects to hit no cell, so pointToPosition returns nothing
        // and the list stays as it was.
        dragFirstPicture(grid, 20, 280);
        assertEquals(Arrays.asList(Uri.fromFile(red), Uri.fromFile(green), Uri.fromFile(blue)), Glob.listAllImages);
        // The dragged cell returns to its place even without a drop target.
        assertEquals(0f, grid.getChildAt(0).getTranslationY(), 0);
    }

    @Test
    public void aPickedFrameLiesOverThePreview() {
        Dialog dialog = open(R.id.imgTheme);
        GridView frames = dialog.findViewById(R.id.GVFrame);
        assertEquals(18, frames.getAdapter().getCount());
        // The view argument is null, so this relies on the click handler using only the position,
        // here 1, the second frame.
        frames.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        View picture = editor.findViewById(R.id.fram_layout);
        // Near the corner the frame covers the picture, while red still shows at (150, 150), so
        // the frame lies over the picture rather than replacing it.
        assertFalse(Host.near(Host.colorAt(picture, 2, 2), Color.RED));
        assertTrue(Host.near(Host.colorAt(picture, 150, 150), Color.RED));
    }

    private ViewGroup addSticker(int set, int expectedCount, int expectedFirst) {
        Dialog dialog = open(R.id.imgSticker);
        // Each set button refills the same grid with that set's drawables.
        dialog.findViewById(set).performClick();
        GridView grid = dialog.findViewById(R.id.HLSticker);
        assertEquals(expectedCount, grid.getAdapter().getCount());
        assertEquals(expectedFirst, grid.getAdapter().getItem(0));
        // Picking an item closes the dialog and appends one sticker to the layer.
        grid.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        ViewGroup layer = editor.findViewById(R.id.frmForSticker);
        // Idles so the new sticker is laid out and has a size before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // New stickers are appended, so the last child is the one just added.
        return (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
    }

    private static void tap(View view, float x, float y) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static boolean controlsShown(ViewGroup sticker) {
        // Children 1 and 2 are the border and the delete button, in the order DemoStickerView adds
        // them; child 0 is the content.
        return sticker.getChildAt(1).getVisibility() == View.VISIBLE && sticker.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void stickersAreAddedMovedSelectedAndDeleted() {
        // Four stickers from different sets; the first two only check those sets' contents and
        // stay underneath.
        addSticker(R.id.sticker_type_01, 23, R.drawable.sti38);
        addSticker(R.id.sticker_type_05, 35, R.drawable.love_01);
        ViewGroup first = addSticker(R.id.sticker_type_06, 35, R.drawable.monster_01);
        ViewGroup second = addSticker(R.id.sticker_type_08, 31, R.drawable.emoji_001);
        ViewGroup layer = editor.findViewById(R.id.frmForSticker);

        // The touches go to the layer, which hands them to its topmost child under the point: the
        // last sticker added, at the top-left. A 100 px move takes it from x 0 to 100.
        Host.touch(layer, MotionEvent.ACTION_DOWN, 60, 60);
        Host.touch(layer, MotionEvent.ACTION_MOVE, 160, 160);
        Host.touch(layer, MotionEvent.ACTION_UP, 160, 160);
        assertEquals(100f, second.getX(), 0);

        // Now only first lies under (30, 30), since second has moved away. The tap shows first's
        // controls and hides second's.
        tap(layer, 30, 30);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));
        // (150, 150) is inside the moved second sticker, which lies above first.
        tap(layer, 150, 150);
        assertFalse(controlsShown(first));
        assertTrue(controlsShown(second));
        // A tap on the layer away from every sticker leaves all controls hidden.
        tap(layer, 280, 20);
        assertFalse(controlsShown(first) || controlsShown(second));

        // Child 2 is the delete button, and the layer keeps the other three stickers.
        first.getChildAt(2).performClick();
        assertEquals(3, layer.getChildCount());
        assertEquals(-1, layer.indexOfChild(first));
    }

    @Test
    public void typedTextComesBackAsASticker() {
        editor.findViewById(R.id.imgText).performClick();
        // The editor starts TextActivity for a result. The intent is kept to build that activity
        // and later to answer the editor.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        text.findViewById(R.id.btnDone).performClick();
        // Blank text leaves the activity open and shows a toast.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.etText)).setText("Hello");
        text.findViewById(R.id.btnDone).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The result intent is null, so the editor has to take the bitmap from
        // TextActivity.finalBitmapText.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        ViewGroup layer = editor.findViewById(R.id.frmForSticker);
        // The text sticker is the layer's only child, and its child 0 is the ImageView content.
        ImageView image = (ImageView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
        // assertSame checks that the sticker shows that very bitmap object, not a copy.
        assertSame(TextActivity.finalBitmapText, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
