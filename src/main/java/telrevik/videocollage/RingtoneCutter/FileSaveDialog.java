/*
 * Ends the ringtone cutter. The dialog holds the source track and the start and end seconds chosen
 * in RingEditActivity, and on Save it runs Glob.ffmpeg to copy that stretch into a named file. On
 * success, it records the name, closes itself and finishes the activity that opened it. An empty
 * name or an ffmpeg failure only shows a toast and leaves the dialog open for another try.
 */
package telrevik.videocollage.RingtoneCutter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import telrevik.videocollage.Custom.Glob;
import telrevik.videocollage.R;

/**
 * Asks for the clip's name, cuts the clip from start to end second into
 * /sdcard/media/audio/ringtones/<name>.mp3, where the editor looks for it on resume, and closes the
 * trim screen.
 */
public class FileSaveDialog extends Dialog {
    /**
     * The name of the clip saved last; the editor reads it on resume and clears it.
     */
    public static String nameAudio = "";
    /**
     * The hosting activity, which is finished after a successful save.
     */
    private final Activity activity;
    private final String source;
    private final int start, end;

    public FileSaveDialog(Activity activity, String source, int start, int end) {
        super(activity);
        this.activity = activity;
        this.source = source;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_save);
        final EditText etName = findViewById(R.id.etName);
        findViewById(R.id.btnSaveClip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(activity, "Please enter a name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed name is used as typed; for example, "intro" becomes intro.mp3 in the
                // ringtones folder. ffmpeg picks the encoder from the .mp3 extension.
                String out = "/sdcard/media/audio/ringtones/" + name + ".mp3";
                // -ss and -to come after -i, so the cut is made in whole seconds of output time;
                // for example, start 5 and end 20 keep 15 seconds. -vn drops any picture or video
                // stream.
                if (!Glob.ffmpeg("-i", source, "-ss", "" + start, "-to", "" + end, "-vn", out)) {
                    Toast.makeText(activity, "The clip could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is set only after ffmpeg succeeded, so it always names a file that was
                // written.
                nameAudio = name;
                dismiss();
                activity.finish();
            }
        });
    }
}
