/*
 * The entry point, which opens the system content picker for images, allowing several, as soon as
 * it is created. In onActivityResult, a cancel finishes the activity. A selection refills
 * Glob.listAllImages in pick order and opens VideoMakerActivity. An empty selection shows a toast
 * and opens the picker again. The activity has no layout of its own.
 */
package telrevik.videocollage.multiselect;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.Custom.Glob;

/**
 * The launcher: lets the user pick several pictures in the system image picker, puts them in
 * Glob.listAllImages and opens the editor.
 */
public class ImagePickerActivity extends AppCompatActivity {
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickImages();
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The request code lets onActivityResult ignore results it did not ask for.
        startActivityForResult(intent, PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The editor keeps this very list object, so it is refilled, not replaced.
        Glob.listAllImages.clear();
        // Several picks arrive as ClipData, while a single pick may arrive only as getData.
        // ClipData is read first and getData only without it, so a picture is not added twice.
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Glob.listAllImages.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            Glob.listAllImages.add(data.getData());
        }
        if (Glob.listAllImages.isEmpty()) {
            Toast.makeText(this, "Please select at least one image", Toast.LENGTH_SHORT).show();
            // Repeats until the user picks at least one picture or cancels; this activity stays
            // open meanwhile.
            pickImages();
            return;
        }
        startActivity(new Intent(this, VideoMakerActivity.class));
        // Finishing takes the launcher off the back stack, so Back from the editor does not return
        // to it.
        finish();
    }
}
