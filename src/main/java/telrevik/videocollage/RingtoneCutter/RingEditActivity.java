/*
 * Lets the user choose a stretch of the editor's track. The screen shows the file name of
 * VideoMakerActivity.musicuri and reads start and end seconds from two fields. After checking
 * their order, it opens FileSaveDialog with them, and that dialog finishes this activity once the
 * clip is saved.
 */
package telrevik.videocollage.RingtoneCutter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import telrevik.videocollage.Activity.VideoMakerActivity;
import telrevik.videocollage.R;

/**
 * Trims the track that the editor picked (VideoMakerActivity.musicuri): the user sets the start and
 * the end in seconds, and Save asks for a name in FileSaveDialog.
 */
public class RingEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);
        ((TextView) findViewById(R.id.txtTrack)).setText(new File(VideoMakerActivity.musicuri).getName());
        final EditText etStart = findViewById(R.id.etStart);
        final EditText etEnd = findViewById(R.id.etEnd);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so a blank start means the beginning of the track.
                int start = seconds(etStart), end = seconds(etEnd);
                // Equal values are rejected too, for example 10 to 10, which would make an empty
                // clip.
                if (end <= start) {
                    Toast.makeText(RingEditActivity.this, "The end must come after the start", Toast.LENGTH_SHORT).show();
                    return;
                }
                new FileSaveDialog(RingEditActivity.this, VideoMakerActivity.musicuri, start, end).show();
            }
        });
    }

    private static int seconds(EditText field) {
        String text = field.getText().toString();
        // Only empty text is mapped to 0; any other text goes to Integer.parseInt as it is.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
