/*
 * Plays the editor's finished video as soon as the screen opens. On Share, it wraps the same file
 * in a content URI from the app's FileProvider and offers it to other apps through a chooser. Both
 * steps read the path from VideoMakerActivity.outputVideo, so the editor must set it before this
 * screen starts.
 */
package telrevik.videocollage.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import telrevik.videocollage.R;

/**
 * Plays the video that the editor created (VideoMakerActivity.outputVideo) and shares it with other
 * apps.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(VideoMakerActivity.outputVideo);
        videoView.start();
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile needs the authority of a provider declared as this package name
                // plus .provider. The file must lie in a path that provider exposes, or the call
                // throws.
                Uri video = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider",
                        new File(VideoMakerActivity.outputVideo));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("video/mp4");
                send.putExtra(Intent.EXTRA_STREAM, video);
                // Without this flag, the app that receives the share could not read the content
                // URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share video"));
            }
        });
    }
}
