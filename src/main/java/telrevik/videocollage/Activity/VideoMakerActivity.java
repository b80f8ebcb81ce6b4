/*
 * Runs a slideshow editor. It previews the chosen pictures in turn and lets the user reorder them,
 * pick a frame, add sticker and text overlays, set the seconds each picture shows and attach an
 * audio track, then renders the video. Picture order lives in one list that the preview thread,
 * the position dialog and CreateVideo all read or change. Toolbar taps go through onClick, which
 * opens dialogs or panels and flips the flag, playingv, Flagformusic and Flagfortime state that
 * the preview and panels depend on. Audio goes from the system picker to RingEditActivity and is
 * reloaded in onResume from the name FileSaveDialog leaves. The done button composes each picture
 * with its stickers and frame on a background task and hands the saved images to Glob to encode.
 */
package telrevik.videocollage.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import telrevik.videocollage.Adptere.BGFrameAdapter;
import telrevik.videocollage.Adptere.DynamicAdapter;
import telrevik.videocollage.Custom.FrameModel;
import telrevik.videocollage.Custom.Glob;
import telrevik.videocollage.Model.GllobalItem;
import telrevik.videocollage.R;
import telrevik.videocollage.RingtoneCutter.FileSaveDialog;
import telrevik.videocollage.RingtoneCutter.RingEditActivity;
import telrevik.videocollage.TextStickerDemo.DemoStickerView;
import telrevik.videocollage.TextStickerDemo.StickerAdapter;
import telrevik.videocollage.TextStickerDemo.StickerImageView;
import telrevik.videocollage.TextStickerDemo.TextActivity;
import telrevik.videocollage.customdrag.DynamicGridView;
import telrevik.videocollage.multiselect.ImagePickerActivity;

public class VideoMakerActivity extends AppCompatActivity implements View.OnClickListener , SeekBar
        .OnSeekBarChangeListener {
    /**
     * Static file path of the attached audio, taken from the media store DATA column after
     * picking. Non-null selects the music branch in CreateVideo and the Remove behaviour of
     * btnAddAudio. Because it is static it outlives this screen, and back, add-image and a
     * finished render all reset it to null.
     */
    public static String musicuri;
    ImageView imgEdit, imgPreview, back, addimage, imgMusic, imgPlay, imgTheme, imgSticker, iv_done, imgTime, imgText;

    SweetAlertDialog pDialog;
    private InterstitialAd interstitialAdFB; // Facebook ads
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;   // AdMob ads
    LinearLayout llSlideImage, llImageEdit, llMusicPlayer, musicbar;
    SeekBar seekTime;
    TextView txtDuration, secPerPic, secTotal;
    LinearLayout llAllFrame;
    private ImageView imgAllFrame;
    /**
     * Static holder for the picture CreateVideo is decoding. It is reset to null before each
     * decode so that a failed read is skipped instead of reusing the previous picture.
     */
    public static Bitmap pictureBitmap;
    ImageView imgPlayAudio;
    PhotoPositon photoPositon;
    private PhotoTheme photoTheme;
    ImageView close, imgFilter;
    private DynamicGridView DGVPosition;

    //for frame
    private GridView GVFrame;
    private ArrayList<FrameModel> dFrameList;
    /**
     * Index into dFrameList of the frame last tapped in the theme dialog; CreateVideo reads it
     * only when checkImage is true.
     */
    private int positionFrame;
    private ImageView sticker_type_01, sticker_type_05, sticker_type_06, sticker_type_08;

    // dialog for stickers
    private PhotoSticker photoSticker;

    // slideshow preview thread
    private Thread slideshowThread;
    private ImageView imgAllFrameColor;
    /**
     * checkImage and checkSticker tell CreateVideo whether to draw the frame layer and the sticker
     * layer; onCreate sets both false, and they turn true once a frame or sticker is picked.
     */
    private boolean checkImage, checkColor, checkSticker;

    /**
     * Container over the preview that holds every sticker and text view; CreateVideo draws it
     * whole into one bitmap, so all its children become a single layer.
     */
    private FrameLayout frmForSticker;
    private StickerImageView sticker;

    /**
     * Pictures in video order. onCreate points it at the Glob.listAllImages list, so swaps made in
     * the position dialog change that shared list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    /**
     * Static path of the last rendered video, assigned inside CreateVideo just before encoding, so
     * it stays readable after this activity finishes.
     */
    public static String outputVideo;
    private Integer stickerId;
    /**
     * Id last given to a sticker or text view; each such id is also kept in stickerviewId.
     */
    private int view_id;
    private int positionSticker;
    /**
     * Request code for TextActivity; a RESULT_OK on it becomes a new text overlay through addtext.
     */
    public static int REQ_TEXT = 100;

    /**
     * Walks stickerviewId and hides the controls of each sticker still found in frmForSticker. An
     * id with no view gives null from findViewById, which fails the instanceof test and is
     * skipped. The done button calls it before CreateVideo, so the controls are hidden when the
     * container is drawn.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View view = frmForSticker.findViewById(stickerviewId.get(i));
            if (view instanceof StickerImageView)
                ((StickerImageView) view).setControlItemsHidden(true);
        }
    }

    /**
     * Each setArraylistForSticker method replaces stikerlist1 with a fresh list of one category's
     * drawable ids, and the sticker grid gets a new adapter on that list afterwards. This category
     * is the one the dialog opens with.
     */
    private void setArraylistForSticker1() {
        stikerlist1 = new ArrayList<Integer>();
        stikerlist1.add(R.drawable.sti38);
        stikerlist1.add(R.drawable.sti39);
        stikerlist1.add(R.drawable.sti40);
        stikerlist1.add(R.drawable.sti41);
        stikerlist1.add(R.drawable.sti42);
        stikerlist1.add(R.drawable.sti43);
        stikerlist1.add(R.drawable.sti44);
        stikerlist1.add(R.drawable.sti45);
        stikerlist1.add(R.drawable.sti46);
        stikerlist1.add(R.drawable.sti47);
        stikerlist1.add(R.drawable.sti48);
        stikerlist1.add(R.drawable.sti49);
        stikerlist1.add(R.drawable.sti50);
        stikerlist1.add(R.drawable.sti51);
        stikerlist1.add(R.drawable.sti52);
        stikerlist1.add(R.drawable.sti53);
        stikerlist1.add(R.drawable.sti54);
        stikerlist1.add(R.drawable.sti55);
        stikerlist1.add(R.drawable.sti56);
        stikerlist1.add(R.drawable.sti57);
        stikerlist1.add(R.drawable.sti58);
        stikerlist1.add(R.drawable.sti59);
        stikerlist1.add(R.drawable.sti60);
    }

    /**
     * Category list for the sticker_type_05 button; it assigns a new list object instead of
     * filling the old one.
     */
    private void setArraylistForSticker5() {
        stikerlist1 = new ArrayList<Integer>();
        stikerlist1.add(R.drawable.love_01);
        stikerlist1.add(R.drawable.love_02);
        stikerlist1.add(R.drawable.love_03);
        stikerlist1.add(R.drawable.love_04);
        stikerlist1.add(R.drawable.love_05);
        stikerlist1.add(R.drawable.love_06);
        stikerlist1.add(R.drawable.love_07);
        stikerlist1.add(R.drawable.love_08);
        stikerlist1.add(R.drawable.love_09);
        stikerlist1.add(R.drawable.love_10);
        stikerlist1.add(R.drawable.love_11);
        stikerlist1.add(R.drawable.love_12);
        stikerlist1.add(R.drawable.love_13);
        stikerlist1.add(R.drawable.love_14);
        stikerlist1.add(R.drawable.love_15);
        stikerlist1.add(R.drawable.love_16);
        stikerlist1.add(R.drawable.love_17);
        stikerlist1.add(R.drawable.love_18);
        stikerlist1.add(R.drawable.love_19);
        stikerlist1.add(R.drawable.love_20);
        stikerlist1.add(R.drawable.love_21);
        stikerlist1.add(R.drawable.love_22);
        stikerlist1.add(R.drawable.love_23);
        stikerlist1.add(R.drawable.love_24);
        stikerlist1.add(R.drawable.love_25);
        stikerlist1.add(R.drawable.love_26);
        stikerlist1.add(R.drawable.love_27);
        stikerlist1.add(R.drawable.love_28);
        stikerlist1.add(R.drawable.love_29);
        stikerlist1.add(R.drawable.love_30);
        stikerlist1.add(R.drawable.love_31);
        stikerlist1.add(R.drawable.love_32);
        stikerlist1.add(R.drawable.love_34);
        stikerlist1.add(R.drawable.love_35);
        stikerlist1.add(R.drawable.love_36);
    }

    /**
     * Category list for the sticker_type_06 button.
     */
    private void setArraylistForSticker6() {
        stikerlist1 = new ArrayList<Integer>();
        stikerlist1.add(R.drawable.monster_01);
        stikerlist1.add(R.drawable.monster_02);
        stikerlist1.add(R.drawable.monster_03);
        stikerlist1.add(R.drawable.monster_04);
        stikerlist1.add(R.drawable.monster_05);
        stikerlist1.add(R.drawable.monster_06);
        stikerlist1.add(R.drawable.monster_07);
        stikerlist1.add(R.drawable.monster_08);
        stikerlist1.add(R.drawable.monster_09);
        stikerlist1.add(R.drawable.monster_10);
        stikerlist1.add(R.drawable.monster_11);
        stikerlist1.add(R.drawable.monster_12);
        stikerlist1.add(R.drawable.monster_13);
        stikerlist1.add(R.drawable.monster_14);
        stikerlist1.add(R.drawable.monster_15);
        stikerlist1.add(R.drawable.monster_16);
        stikerlist1.add(R.drawable.monster_17);
        stikerlist1.add(R.drawable.monster_18);
        stikerlist1.add(R.drawable.monster_19);
        stikerlist1.add(R.drawable.monster_20);
        stikerlist1.add(R.drawable.monster_21);
        stikerlist1.add(R.drawable.monster_22);
        stikerlist1.add(R.drawable.monster_23);
        stikerlist1.add(R.drawable.monster_24);
        stikerlist1.add(R.drawable.monster_25);
        stikerlist1.add(R.drawable.monster_26);
        stikerlist1.add(R.drawable.monster_27);
        stikerlist1.add(R.drawable.monster_28);
        stikerlist1.add(R.drawable.monster_29);
        stikerlist1.add(R.drawable.monster_30);
        stikerlist1.add(R.drawable.monster_31);
        stikerlist1.add(R.drawable.monster_32);
        stikerlist1.add(R.drawable.monster_33);
        stikerlist1.add(R.drawable.monster_34);
        stikerlist1.add(R.drawable.monster_35);
    }

    /**
     * Category list for the sticker_type_08 button.
     */
    private void setArraylistForSticker8() {
        stikerlist1 = new ArrayList<Integer>();
        stikerlist1.add(R.drawable.emoji_001);
        stikerlist1.add(R.drawable.emoji_002);
        stikerlist1.add(R.drawable.emoji_003);
        stikerlist1.add(R.drawable.emoji_004);
        stikerlist1.add(R.drawable.emoji_005);
        stikerlist1.add(R.drawable.emoji_006);
        stikerlist1.add(R.drawable.emoji_007);
        stikerlist1.add(R.drawable.emoji_008);
        stikerlist1.add(R.drawable.emoji_009);
        stikerlist1.add(R.drawable.emoji_010);
        stikerlist1.add(R.drawable.emoji_011);
        stikerlist1.add(R.drawable.emoji_012);
        stikerlist1.add(R.drawable.emoji_013);
        stikerlist1.add(R.drawable.emoji_014);
        stikerlist1.add(R.drawable.emoji_015);
        stikerlist1.add(R.drawable.emoji_016);
        stikerlist1.add(R.drawable.emoji_017);
        stikerlist1.add(R.drawable.emoji_018);
        stikerlist1.add(R.drawable.emoji_019);
        stikerlist1.add(R.drawable.emoji_020);
        stikerlist1.add(R.drawable.emoji_021);
        stikerlist1.add(R.drawable.emoji_022);
        stikerlist1.add(R.drawable.emoji_023);
        stikerlist1.add(R.drawable.emoji_024);
        stikerlist1.add(R.drawable.emoji_025);
        stikerlist1.add(R.drawable.emoji_026);
        stikerlist1.add(R.drawable.emoji_027);
        stikerlist1.add(R.drawable.emoji_028);
        stikerlist1.add(R.drawable.emoji_029);
        stikerlist1.add(R.drawable.emoji_030);
        stikerlist1.add(R.drawable.emoji_031);
    }

    private GridView HLSticker;
    private ImageView HlBack;
    private StickerAdapter stikerAdaptor;
    /**
     * Drawable ids of the category shown in the sticker grid. A tap reads the id at the tapped
     * position and then empties the list.
     */
    ArrayList<Integer> stikerlist1;
    /**
     * Used both for the storage permission request and for the audio picker in intentMP3. Its
     * value equals LOAD_AUDIO_GALLARY, which is why the picker result lands in that branch of
     * onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 1;
    private LinearLayout llAllFilter;

    //Audio
    private Button btnAddAudio;
    private TextView audiopathtitle;
    /**
     * Player for the attached track. It starts as an empty player, and startMusic releases it and
     * creates a new one. Calls such as isPlaying on a released player throw IllegalStateException,
     * which the try blocks around them absorb.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Track length and current position in milliseconds; the progress runnable refreshes startTime
     * to drive txtDuration.
     */
    private int finalTime, startTime;
    private Runnable notification;
    private SeekBar audioplayer;
    /**
     * Flagformusic and Flagfortime are true while the music panel or the timing panel is closed,
     * so the next tap on that button opens it. Opening one sets the other's flag true and hides
     * that panel, so at most one panel shows. Other toolbar actions reset both flags to true.
     */
    public boolean Flagformusic = true;
    public boolean Flagfortime = true;
    public boolean FlagforFilter = false;
    private LinearLayout seek_music_bar;

    /**
     * Seconds each picture stays on screen, used both for the preview sleep and for the value
     * passed to Glob when encoding. It is kept at seek progress + 1, so it is at least 1.
     */
    private int slideSecond = 1;
    final Context context = this;
    private FrameLayout fram_layout;
    private int FilterNo;

    /**
     * Loop condition of the preview thread; writing false ends the loop after the current sleep.
     * The audio play button also sets it, so music and preview start and stop together.
     */
    private boolean flag = true;
    /**
     * Posts the once-a-second progress runnable on the main thread; onDestroy removes everything
     * still pending on it.
     */
    private final Handler handler = new Handler();

    /**
     * Read when the activity object is built, so it refers to the list held in Glob.listAllImages
     * at that moment. onCreate points image_uris at the same list, and the preview thread takes
     * its pictures from here.
     */
    ArrayList<Uri> SELECTPATH = Glob.listAllImages;

    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    private int LOAD_AUDIO_GALLARY = 0x01;

    /**
     * Tap counter for imgPlay; an odd value means the preview is running. The preview thread
     * decrements it on the last picture so that the parity reads stopped again: from 1, reaching
     * the end gives 0, and the next tap gives 1 and starts over.
     */
    int playingv = 0;
    /**
     * Index of the picture the preview shows next. The preview thread writes it, its main-thread
     * runnable reads it, and opening the music panel resets it to 0.
     */
    int count;

    /**
     * Ids of all sticker and text views added to frmForSticker, in the order they were added;
     * removeBorder finds each view through this list.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<Integer>();

    /**
     * Handed to every sticker view. When a sticker reports a touch, the controls on all stickers
     * are hidden, and the click listener set on each sticker shows its own controls again.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // full ads admob

        mInterstitialAdMob = showAdmobFullAd();
        // loadAdmobAd uses mInterstitialAdMob, so it has to come after showAdmobFullAd has
        // assigned it.
        loadAdmobAd();
        image_uris = Glob.listAllImages;
        // Views must be bound before the preview and counters below are set.
        Bind();
        checkImage = false;
        checkColor = false;
        checkSticker = false;
        // Shows the first picture, so the list needs at least one entry; get(0) on an empty list
        // throws.
        imgPreview.setImageURI(image_uris.get(0));
        secPerPic.setText("" + slideSecond);
        // Total seconds shown as seconds per picture times the picture count, for example 1 × 6 =
        // 6 when six pictures are picked.
        secTotal.setText("" + slideSecond * image_uris.size());
    }


    /**
     * Builds the frame choices in grid order. The position tapped in the theme grid indexes this
     * list, and CreateVideo decodes getFrmId of that entry for each picture.
     */
    private ArrayList<FrameModel> setFrameArray() {
        ArrayList<FrameModel> frameList = new ArrayList<FrameModel>();
        frameList.add(new FrameModel(R.drawable.none, R.drawable.trans));
        frameList.add(new FrameModel(R.drawable.frame_thumb_1, R.drawable.frame1));
        frameList.add(new FrameModel(R.drawable.frame_thumb_2, R.drawable.frame2));
        frameList.add(new FrameModel(R.drawable.frame_thumb_3, R.drawable.frame3));
        frameList.add(new FrameModel(R.drawable.frame_thumb_4, R.drawable.frame4));
        frameList.add(new FrameModel(R.drawable.frame_thumb_5, R.drawable.frame5));
        frameList.add(new FrameModel(R.drawable.frame_thumb_6, R.drawable.frame6));
        frameList.add(new FrameModel(R.drawable.frame_thumb_7, R.drawable.frame7));
        frameList.add(new FrameModel(R.drawable.frame_thumb_8, R.drawable.frame8));
        frameList.add(new FrameModel(R.drawable.frame_thumb_9, R.drawable.frame9));
        frameList.add(new FrameModel(R.drawable.frame_thumb_11, R.drawable.frame10));
        frameList.add(new FrameModel(R.drawable.frame_thumb_10, R.drawable.frame11));
        frameList.add(new FrameModel(R.drawable.frame_thumb_12, R.drawable.frame12));
        frameList.add(new FrameModel(R.drawable.frame_thumb_13, R.drawable.frame13));
        frameList.add(new FrameModel(R.drawable.frame_thumb_14, R.drawable.frame14));
        frameList.add(new FrameModel(R.drawable.frame_thumb_15, R.drawable.frame15));
        frameList.add(new FrameModel(R.drawable.frame_thumb_16, R.drawable.frame16));
        frameList.add(new FrameModel(R.drawable.frame_thumb_17, R.drawable.frame17));
        return frameList;
    }


    /**
     * Looks up the views and wires their listeners. Most buttons report to this activity's onClick
     * and seekTime reports to onProgressChanged; audiopathtitle and txtDuration are looked up
     * later, in startMusic.
     */
    private void Bind() {
        imgEdit = findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(this);

        imgMusic = findViewById(R.id.imgMusic);
        imgMusic.setOnClickListener(this);

        llImageEdit = findViewById(R.id.llImageEdit);
        imgPreview = findViewById(R.id.imgPreview);

        addimage = findViewById(R.id.addimage);
        addimage.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        imgPlay = findViewById(R.id.imgPlay);
        imgPlay.setOnClickListener(this);

        imgPlayAudio = findViewById(R.id.imgPlayAudio);
        imgPlayAudio.setOnClickListener(this);
        audioplayer = findViewById(R.id.seekAudio);

        llMusicPlayer = findViewById(R.id.llMusicPlayer);
        llSlideImage = findViewById(R.id.llSlideImage);

        seek_music_bar = findViewById(R.id.music_seek_bar);

        btnAddAudio = findViewById(R.id.btnAddAudio);
        btnAddAudio.setOnClickListener(this);
        musicbar = findViewById(R.id.musicbar);

        imgTheme = findViewById(R.id.imgTheme);
        imgTheme.setOnClickListener(this);

        llAllFrame = findViewById(R.id.llAllFrame);
        imgAllFrame = findViewById(R.id.imgAllFrame);

        imgSticker = findViewById(R.id.imgSticker);
        imgSticker.setOnClickListener(this);

        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        imgTime = findViewById(R.id.imgTime);
        imgTime.setOnClickListener(this);

        seekTime = findViewById(R.id.seekTime);
        seekTime.setOnSeekBarChangeListener(this);

        secPerPic = findViewById(R.id.secPerPic);
        secTotal = findViewById(R.id.secTotal);

        frmForSticker = findViewById(R.id.frmForSticker);
        imgText = findViewById(R.id.imgText);
        imgText.setOnClickListener(this);

        fram_layout = findViewById(R.id.fram_layout);

        // Touches on the container itself hide every sticker's controls, and returning true
        // consumes the event.
        frmForSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routes toolbar taps. Most cases first call removeBorder and reset the panel flags so
        // that only the chosen panel or dialog is visible.
        switch (v.getId()) {
            case R.id.back:
                removeBorder();
                // The back and add-image cases act the same: pause the audio, drop musicuri, open
                // ImagePickerActivity and finish this screen.
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }catch (Exception e){}
                musicuri = null;
                startActivity(new Intent(this, ImagePickerActivity.class));
                finish();
                break;
            case R.id.addimage:
                removeBorder();
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }catch (Exception e){}
                musicuri = null;
                startActivity(new Intent(this, ImagePickerActivity.class));
                finish();
                break;
            case R.id.iv_done:
                removeBorder();
                Flagformusic = true;
                Flagfortime = true;
                llSlideImage.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                }catch (Exception e){}
                // Rendering runs on a background task behind a progress dialog that cannot be
                // cancelled, which blocks input until it ends.
                new CreateVideo().execute();
                break;
            case R.id.imgPlayAudio:
                removeBorder();
                // Audio play also drives the preview. Starting sets flag true and runs
                // startTimerThread; pausing sets flag false, so the preview loop stops after its
                // current sleep. The position is copied to the bar before the pause.
                if (mediaPlayer.isPlaying()) {
                    flag = false;
                    imgPlayAudio.setImageResource(R.drawable.play);
                    audioplayer.setProgress(mediaPlayer.getCurrentPosition());
                    mediaPlayer.pause();
                } else {
                    flag = true;
                    startTimerThread();
                    mediaPlayer.start();
                    imgPlayAudio.setImageResource(R.drawable.ic_pause);
                    startPlayProgressUpdater();
                }
                break;

            case R.id.imgPlay:
                removeBorder();
                // Parity toggle: the first tap makes the counter 1 (odd) and starts the preview,
                // the second makes it 2 (even) and sets flag false.
                playingv++;
                if (playingv % 2 == 0) {
                    flag = false;
                    imgPlay.setImageResource(R.drawable.play);
                } else {
                    flag = true;
                    startTimerThread();
                    imgPlay.setImageResource(R.drawable.ic_pause);
                }

                break;

            case R.id.imgEdit:
                removeBorder();
                Flagformusic = true;
                Flagfortime = true;
                llSlideImage.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                photoPositon = new PhotoPositon(this, this);
                photoPositon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                photoPositon.show();
                break;

            case R.id.imgMusic:
                removeBorder();
                // Opens the music panel and closes the timing panel, or closes the music panel if
                // it was open. count goes back to 0 on open, so the next preview starts at the
                // first picture.
                if (Flagformusic) {
                    count = 0;
                    Flagformusic = false;
                    Flagfortime = true;
                    llSlideImage.setVisibility(ViewGroup.GONE);
                    getMusicLayout();
                } else {
                    Flagformusic = true;
                    llMusicPlayer.setVisibility(ViewGroup.GONE);
                    Flagfortime = true;
                    llSlideImage.setVisibility(ViewGroup.GONE);
                }
                break;
            case R.id.imgTime:
                removeBorder();
                // Opens the timing panel and closes the music panel, or closes both if the timing
                // panel was open.
                if (Flagfortime) {
                    Flagformusic = true;
                    Flagfortime = false;
                    llMusicPlayer.setVisibility(ViewGroup.GONE);
                    llSlideImage.setVisibility(ViewGroup.VISIBLE);
                } else {
                    Flagformusic = true;
                    Flagfortime = true;
                    llMusicPlayer.setVisibility(ViewGroup.GONE);
                    llSlideImage.setVisibility(ViewGroup.GONE);
                }
                break;

            case R.id.imgTheme:
                removeBorder();
                Flagformusic = true;
                Flagfortime = true;
                llSlideImage.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                photoTheme = new PhotoTheme(this, this);
                photoTheme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                photoTheme.show();
                break;
            case R.id.imgSticker:
                removeBorder();
                Flagformusic = true;
                Flagfortime = true;
                llSlideImage.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                photoSticker = new PhotoSticker(this, this);
                photoSticker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                photoSticker.show();
                break;
            case R.id.imgText:
                // The result comes back through onActivityResult under REQ_TEXT and is added by
                // addtext.
                startActivityForResult(new Intent(this, TextActivity.class), REQ_TEXT);
                Flagformusic = true;
                Flagfortime = true;
                llSlideImage.setVisibility(ViewGroup.GONE);
                llMusicPlayer.setVisibility(ViewGroup.GONE);
                break;
            case R.id.btnAddAudio:
                removeBorder();
                // With a track attached this button acts as Remove: it pauses and releases the
                // player, clears musicuri, hides the seek bar and shows imgPlay again, undoing
                // what selected_mp3_resume set up.
                if (musicuri != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            flag = false;
                            imgPlayAudio.setImageResource(R.drawable.play);
                            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
                            mediaPlayer.pause();
                        }
                    }catch (Exception e){}

                    musicuri = null;
                    try {
                        mediaPlayer.release();
                    }catch (Exception e){}

                    musicbar.setVisibility(View.VISIBLE);
                    seek_music_bar.setVisibility(View.INVISIBLE);
                    imgPlay.setVisibility(View.VISIBLE);
                    btnAddAudio.setText("Add Audio");
                    audiopathtitle.setText("");

                } else {
                        // From API 23, reading storage needs a runtime grant. The picker opens
                        // only when the grant is already held, otherwise the grant is requested;
                        // below 23 the picker opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                intentMP3();
                            }else {
                                if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                                }
                            }
                        } else {
                            intentMP3();
                        }
                }
                break;
        }
    }

    /**
     * Opens the music panel; getMusic shows the track bar only while musicuri is set.
     */
    public void getMusicLayout() {
        llMusicPlayer.setVisibility(ViewGroup.VISIBLE);
        getMusic();
    }


    public void getMusic() {

        if (musicuri != null) {
            musicbar.setVisibility(View.VISIBLE);
        } else {
            musicbar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system audio picker on external media, with the result returning under
     * MY_REQUEST_CODE. The player is paused right after launch, so the track stays silent while
     * picking.
     */
    public void intentMP3() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, MY_REQUEST_CODE);
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.play);
            }
        }catch (Exception e){}
    }

    /**
     * Resumes from the image index saved in GllobalItem.CountValue. The loop ends when flag goes
     * false, either on pause or after the last image, and at the end the saved index is reset to
     * 0. It also ends when a later tap starts a new thread.
     */
    public void startTimerThread() {
        Log.i("TIMER", "START");
        // Ends the thread of an earlier tap first, so only one thread advances count.
        if (slideshowThread != null) {
            slideshowThread.interrupt();
            try {
                slideshowThread.join();
            } catch (InterruptedException e) {
            }
        }
        // Resumes from the saved index. The main-thread runnable writes the index back on each
        // step, so a paused preview restarts where it stopped.
        count = GllobalItem.CountValue;
        slideshowThread = new Thread() {
            @Override
            public void run() {
                while (flag) {
                    // View changes must run on the main thread, so each step posts its image
                    // change there. The posted runnable reads count when it runs, not when it is
                    // posted.
                    VideoMakerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.v("Image Set", "Start");
                            imgPreview.setImageURI(SELECTPATH.get(count));
                            GllobalItem.CountValue = count;
                            // On the last picture the play icon resets and playingv drops by one,
                            // so the next imgPlay tap counts as a start.
                            if (count + 1 == Glob.listAllImages.size()) {
                                Log.e("in run imageset", "in run imageset");
                                imgPlay.setImageResource(R.drawable.play);
                                playingv--;
                            }
                        }
                    });

                    try {
                        Log.w("In TRY METHOD", "TRY");
                        // With slideSecond 3 each picture stays 3000 ms. An interrupt during this
                        // sleep is how startTimerThread ends an older thread; the catch returns
                        // without advancing count.
                        Thread.sleep(slideSecond * 1000);
                        count++;
                        // With four pictures, count reaches 4 after the fourth sleep, which ends
                        // the loop and saves 0 as the next starting index.
                        if (count == Glob.listAllImages.size()) {
                            flag = false;
                            GllobalItem.CountValue = 0;
                        }
                        Log.d("Image Change", "value" + count);
                    } catch (InterruptedException e) {
                        Log.w("In CATCH METHOD", "CATCH");
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        slideshowThread.start();
    }


    /**
     * Maps seek progress to seconds per picture as progress + 1. Progress 0 gives 1 s; progress 4
     * with six pictures gives 5 s per picture and 30 s in total. It runs for both user drags and
     * programmatic changes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        slideSecond = progress + 1;
        secPerPic.setText("" + slideSecond);
        secTotal.setText("" + slideSecond * image_uris.size());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Dialog for reordering pictures. A long press starts drag mode, and each reported move swaps
     * the two URIs in image_uris, the list the preview and CreateVideo also read, so the new order
     * carries into the video.
     */
    private class PhotoPositon extends Dialog {
        public Activity activity;

        public VideoMakerActivity videoMakerActivity;

        public PhotoPositon(VideoMakerActivity videoMakerActivity, Activity a) {
            super(a);
            this.videoMakerActivity = videoMakerActivity;
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_image_position);

            DGVPosition = findViewById(R.id.DGVPosition);
            close = findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPositon.dismiss();
                }
            });

            DynamicAdapter mAdapter = new DynamicAdapter(activity, image_uris, 3);
            DGVPosition.setAdapter(mAdapter);
            DGVPosition.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                    Log.e("position", "drag started at position " + position);
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    Log.d("drag position",
                            String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                    if (DGVPosition.isEditMode()) {
                        DGVPosition.stopEditMode();
                    }
                    // For example, a move from 0 to 1 on [A, B, C] gives [B, A, C].
                    Collections.swap(image_uris, oldPosition, newPosition);
                }
            });
            DGVPosition.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                    DGVPosition.startEditMode(position);
                    return true;
                }
            });
        }
    }


    /**
     * Dialog listing frames. A tap shows the frame over the preview, records its index and sets
     * checkImage, so CreateVideo lays the same frame over each picture.
     */
    private class PhotoTheme extends Dialog {
        public Activity activity;

        public VideoMakerActivity videoMakerActivity;

        public PhotoTheme(VideoMakerActivity videoMakerActivity, Activity a) {
            super(a);
            this.videoMakerActivity = videoMakerActivity;
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_frame);
            GVFrame = findViewById(R.id.GVFrame);
            close = findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoTheme.dismiss();
                }
            });

            dFrameList = setFrameArray();
            BGFrameAdapter frameAdapter = new BGFrameAdapter(VideoMakerActivity.this, dFrameList);
            GVFrame.setAdapter(frameAdapter);

            GVFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imgAllFrame.setImageResource(dFrameList.get(position).getFrmId());
                    positionFrame = position;
                    checkImage = true;
                    photoTheme.dismiss();
                }
            });
        }
    }


    /**
     * Sticker picker. It opens on the first category, and the four category buttons swap in
     * another list with a new adapter. A tap on a grid item adds a movable sticker view to
     * frmForSticker.
     */
    private class PhotoSticker extends Dialog implements View.OnClickListener {
        public Activity activity;

        public VideoMakerActivity videoMakerActivity;

        public PhotoSticker(VideoMakerActivity videoMakerActivity, Activity a) {
            super(a);
            this.videoMakerActivity = videoMakerActivity;
            this.activity = a;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_sticker);
            HLSticker = findViewById(R.id.HLSticker);
            HlBack = findViewById(R.id.HlBack);
            HlBack.setOnClickListener(this);

            sticker_type_01 = findViewById(R.id.sticker_type_01);
            sticker_type_01.setOnClickListener(this);
            sticker_type_05 = findViewById(R.id.sticker_type_05);
            sticker_type_05.setOnClickListener(this);
            sticker_type_06 = findViewById(R.id.sticker_type_06);
            sticker_type_06.setOnClickListener(this);
            sticker_type_08 = findViewById(R.id.sticker_type_08);
            sticker_type_08.setOnClickListener(this);

            setArraylistForSticker1();
            stikerAdaptor = new StickerAdapter(getContext(), stikerlist1);
            HLSticker.setAdapter(stikerAdaptor);
            HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    positionSticker = position;
                    sticker = new StickerImageView(getContext(), onTouchSticker);
                    stickerId = stikerlist1.get(position);
                    sticker.setImageResource(stickerId);
                    Random r = new Random();
                    view_id = r.nextInt();
                    // make the random view id non-negative
                    if (view_id < 0)
                        view_id = view_id - (view_id * 2);

                    // For example, -5 becomes -5 - (-10) = 5. The id is kept in stickerviewId so
                    // removeBorder can find the view later.
                    sticker.setId(view_id);
                    stickerviewId.add(view_id);
                    sticker.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((StickerImageView) v).setControlItemsHidden(false);
                        }
                    });
                    frmForSticker.addView(sticker);
                    checkSticker = true;
                    // The list is emptied after use. onClick builds a new dialog on each sticker
                    // button tap, and that dialog's onCreate fills the first category again.
                    stikerlist1.clear();
                    photoSticker.dismiss();
                }
            });
        }

        /**
         * Each category button clears the current list, builds the new one and gives the grid a
         * new adapter on it, because the setter replaces the list object the old adapter held.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.HlBack:
                    photoSticker.dismiss();
                    break;
                case R.id.sticker_type_08:
                    stikerlist1.clear();
                    setArraylistForSticker8();
                    stikerAdaptor = new StickerAdapter(getContext(), stikerlist1);
                    HLSticker.setAdapter(stikerAdaptor);
                    break;
                case R.id.sticker_type_05:
                    stikerlist1.clear();
                    setArraylistForSticker5();
                    stikerAdaptor = new StickerAdapter(getContext(), stikerlist1);
                    HLSticker.setAdapter(stikerAdaptor);
                    break;
                case R.id.sticker_type_01:
                    stikerlist1.clear();
                    setArraylistForSticker1();
                    stikerAdaptor = new StickerAdapter(getContext(), stikerlist1);
                    HLSticker.setAdapter(stikerAdaptor);
                    break;
                case R.id.sticker_type_06:
                    stikerlist1.clear();
                    setArraylistForSticker6();
                    stikerAdaptor = new StickerAdapter(getContext(), stikerlist1);
                    HLSticker.setAdapter(stikerAdaptor);
                    break;
            }
        }
    }

    /**
     * Dismisses the progress dialog if it is still up, then stops the preview and the music.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null)
            if (pDialog.isShowing())
                pDialog.cancel();
        // Stops the preview and the music with the screen. The next editor's preview starts at
        // its first picture.
        flag = false;
        GllobalItem.CountValue = 0;
        // Removes every pending post, so the progress runnable stops posting itself again.
        handler.removeCallbacksAndMessages(null);
        try {
            mediaPlayer.release();
        } catch (Exception e) {}
    }

    /**
     * Renders the video off the main thread. onPreExecute shows a blocking progress dialog and
     * reads the audio bar; doInBackground composes and saves one image per picture, then asks Glob
     * to encode them; onPostExecute reports success and, on confirm, clears the image folder and
     * opens ShareActivity.
     */
    private class CreateVideo extends AsyncTask<String, String, String> {
        private boolean firstPicture;
        int frameNumber;
        private int secondAudio;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(VideoMakerActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
            pDialog.setTitleText("Creating Video...");
            pDialog.setCancelable(false);
            pDialog.show();
            if (musicuri != null) {
                // The audio bar's max is the track length in milliseconds, so its progress is in
                // milliseconds too; 45300 becomes 45, which is passed to Glob as whole seconds.
                secondAudio = audioplayer.getProgress() / 1000;
            }
            firstPicture = true;
        }

        @Override
        protected String doInBackground(String... param) {
            for (int i = 0; i < image_uris.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Log.e("path_List", "" + Glob.listAllImages.get(i).toString());
                Log.e("path :   ", "" + image_uris.get(i).toString());
                pictureBitmap = null;
                try {
                    // Loads the picture through the content resolver at full size; an IOException
                    // leaves pictureBitmap null.
                    pictureBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image_uris.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A picture that cannot be decoded is left out of the video.
                if (pictureBitmap == null)
                    continue;
                // Every layer is scaled to 640 by 640 without filtering, so overlay, which sizes
                // its result from its first argument, always gets bitmaps of the same size; the
                // aspect ratio is not kept.
                Bitmap bitmapResize = Bitmap.createScaledBitmap(pictureBitmap, 640, 640, false);
                Bitmap composedImage = null;
                // The sticker layer is the whole container drawn at its on-screen size and then
                // scaled, so stickers land at the same relative spot on every picture.
                if (checkSticker) {
                    Bitmap b = Bitmap.createBitmap(frmForSticker.getWidth(), frmForSticker.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    frmForSticker.draw(c);
                    Bitmap bitmapStickerResize = Bitmap.createScaledBitmap(b, 640, 640, false);
                    composedImage = overlay(bitmapResize, bitmapStickerResize);
                }
                // Layers stack as picture, then stickers, then the frame on top; with neither
                // frame nor stickers the scaled picture is saved as it is.
                if (checkImage) {
                    Bitmap bitmapImage = BitmapFactory.decodeResource(context.getResources(), dFrameList.get(positionFrame).getFrmId());
                    Bitmap bitmapImageResize = Bitmap.createScaledBitmap(bitmapImage, 640, 640, false);

                    if (composedImage != null)
                        composedImage = overlay(composedImage, bitmapImageResize);
                    else
                        composedImage = overlay(bitmapResize, bitmapImageResize);
                } else {
                    if (composedImage == null)
                        composedImage = bitmapResize;
                }
                // Only the first picture kept saves its frame twice, so each later one is saved one
                // index higher. With three images, image 0 is saved at 0 and 1, image 1 at 2 and
                // image 2 at 3, giving four frames for three pictures.
                if (firstPicture)
                    frameNumber = i;
                Glob.SaveImage(composedImage, frameNumber);
                frameNumber++;
                if (firstPicture) {
                    Glob.SaveImage(composedImage, frameNumber);
                    frameNumber++;
                }
                firstPicture = false;
            }
            // The name stamp runs hour, minute and second, then year, month and day, joined by
            // underscores, so renders made in different seconds get different file names.
            String timeStamp = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            // Path pattern handed to Glob with a %d placeholder for the image number; the finished
            // video goes under the Videosave folder.
            String inputImages = Environment.getExternalStorageDirectory().getPath() + "/" + Glob.Video_Callage_save + "/" + Glob.videoImage + "/image_%d.jpg";
            outputVideo = Environment.getExternalStorageDirectory().getPath() + "/" + Glob.Video_Callage_save + "/" + Glob.Videosave + "/" + "Video" + "_" + timeStamp + ".mp4";
            System.out.println("DD-" + inputImages);
            Log.e("img", "" + inputImages);
            System.out.println("DD-" + outputVideo);
            // With a track attached, the music variant also gets the whole-second value read from
            // the bar and the track path, along with the seconds per picture.
            if (musicuri != null) {
                Glob.CreateVideoImageWithMusic(inputImages, slideSecond, secondAudio, musicuri, outputVideo);
            } else {
                Glob.CreateVideoImage(inputImages, slideSecond, outputVideo);
            }
            return null;
        }

        /**
         * Runs on the main thread once encoding has returned; it swaps the progress dialog for a
         * success dialog.
         */
        @Override
        protected void onPostExecute(String compressImagePath) {
            super.onPostExecute(compressImagePath);
            pDialog.dismiss();
            final SweetAlertDialog pDialognew;
            pDialognew = new SweetAlertDialog(VideoMakerActivity.this);
            pDialognew.setTitleText("Successfully created.!")
                    .setConfirmText("OK")
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            pDialognew.show();

            pDialognew.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // On OK the image folder is deleted and made again empty, so the next render
                    // starts without old images. The interstitial is shown only if it has already
                    // loaded.
                    Glob.deleteDirectory(new File(Environment.getExternalStorageDirectory().getPath() + "/" + Glob.Video_Callage_save + "/" + Glob.videoImage));
                    Glob.createDir(Glob.Video_Callage_save + "/" + Glob.videoImage);
                    startActivity(new Intent(VideoMakerActivity.this, ShareActivity.class));
                    showFBInterstitial();
                    finish();
                    pDialognew.dismiss();
                }
            });
            // musicuri is cleared at once, not when the user confirms.
            musicuri = null;
        }
    }

    /**
     * Also runs on return from RingEditActivity, where selected_mp3_resume loads the saved cut. A
     * new interstitial starts loading on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selected_mp3_resume();
        System.gc();
        loadFBInterstitialAd();
    }

    /**
     * Reads FileSaveDialog.nameAudio and clears it, so the name is used only once. The file is
     * looked for as that name plus .mp3 in the ringtones folder; only if it exists is it loaded
     * paused, with the seek bar shown and imgPlay hidden, so playback goes through imgPlayAudio.
     */
    private void selected_mp3_resume() {
        String music = FileSaveDialog.nameAudio;
        FileSaveDialog.nameAudio = "";
        String ringtonePath = "/sdcard/media/audio/ringtones/" + music + ".mp3";
        File f = new File(ringtonePath);
        System.out.println("DD=" + f);
        if (f.exists()) {
            try {
                System.out.println("DD=" + ringtonePath);
                startMusic(Uri.parse(ringtonePath), false);
                seek_music_bar.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.INVISIBLE);
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(), "try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the player with one created for playpath and sets the seek bar max to the duration,
     * so bar progress is in milliseconds. With start false, as from selected_mp3_resume, the track
     * waits for imgPlayAudio. On failure the player is released and musicuri cleared. The title
     * shown is the last path segment of playpath.
     */
    public void startMusic(Uri playpath, boolean start) {
        try {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(VideoMakerActivity.this, playpath);
            audioplayer = findViewById(R.id.seekAudio);
            audiopathtitle = findViewById(R.id.audiopathtitle);
            txtDuration = findViewById(R.id.txtDuration);
            audioplayer.setMax(mediaPlayer.getDuration());
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
            btnAddAudio.setText("Remove");
            if (start) {
                mediaPlayer.start();
                startPlayProgressUpdater();
                btnAddAudio.setText("Add Audio");
                audiopathtitle.setText("");
            }
            audioplayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return seekChange(v);
                }
            });
            audiopathtitle.setText(new File(playpath.toString()).getName());
            musicbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
            musicuri = null;
            audiopathtitle.setText("");
            mediaPlayer.stop();
        }
    }
    /**
     * While playing, it seeks to the bar's progress and returns false, so the bar also handles the
     * touch. While paused it returns true, which consumes the touch so the bar does not move.
     */
    private boolean seekChange(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(((SeekBar) v).getProgress());
        } else {
            return true;
        }

        return false;
    }

    /**
     * Copies the player position to the bar. While playing, it posts a runnable for one second
     * later that calls this method again, so updates repeat once a second until playback stops;
     * when not playing, it pauses instead. Each run also refreshes txtDuration.
     */
    public void startPlayProgressUpdater() {
        try {
            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
        } catch (Exception e1) {
        }
        try {
            if (mediaPlayer.isPlaying()) {
                notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                        try {
                            startTime = mediaPlayer.getCurrentPosition();
                            // Seconds within the current minute: 75300 ms is 75 s minus 60 s for
                            // one minute, giving 15 and the text "01:15"; 65000 ms gives 5 and the
                            // zero-padded "01:05".
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime));
                            if (seconds < 10) {
                                txtDuration.setText("" + String.format("0%d:0%d", TimeUnit.MILLISECONDS.toMinutes(startTime), seconds));

                            } else {
                                txtDuration.setText("" + String.format("0%d:%d", TimeUnit.MILLISECONDS.toMinutes(startTime), seconds));
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                handler.postDelayed(notification, 1000);
            }
            else
                mediaPlayer.pause();
        } catch (Exception e1) {
        }
    }

    /**
     * Maps a content URI to a file path by reading the DATA column of the first row.
     * loadInBackground runs the query on the calling thread, here the main thread, and
     * getColumnIndexOrThrow throws if the column is absent.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }


    /**
     * Acts only on RESULT_OK. REQ_TEXT adds a text overlay, code 13 takes a new picture list from
     * the extras, and the audio code stores the file path and then opens RingEditActivity, whose
     * saved name onResume later picks up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_TEXT) {
                addtext();
            }
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                // Assigns a new list object, so from here on image_uris and SELECTPATH are no
                // longer the same list.
                image_uris = intent.getParcelableArrayListExtra("image_uris");
                if (image_uris != null)
                    System.out.println("DD-" + image_uris);
            } else if (requestCode == LOAD_AUDIO_GALLARY) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imgPlayAudio.setImageResource(R.drawable.play);
                    }
                }catch (Exception e){}
                Log.d("Switch Audio Case", "Start");
                Uri music = intent.getData();
                musicuri = getRealPathFromURI(music);
                Log.d("File Audio--" + musicuri, "Select File" + musicuri);
                Log.d("Activity Audio select", "Start");
                Intent intent1 = new Intent(this, RingEditActivity.class);
                startActivity(intent1);
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imgPlayAudio.setImageResource(R.drawable.play);
                    }
                }catch (Exception e){}
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns a new bitmap with the size and config of bmp1 and bmp2 drawn over it at the top-left
     * corner. Any part of bmp2 beyond bmp1's bounds is clipped, and transparent pixels in bmp2 let
     * bmp1 show through.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Creates a new interstitial with the ad id from resources and starts loading it. Its listener
     * callbacks are empty, so the only use of the load is the isAdLoaded check in
     * showFBInterstitial.
     */
    private void loadFBInterstitialAd() {
        String FB_AD_ID = getResources().getString(R.string.fb_interstitial);
        interstitialAdFB = new InterstitialAd(this, FB_AD_ID);
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Builds the interstitial and its listener but neither loads nor shows it; onCreate loads it
     * right after. Closing a shown ad starts loading the next one.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(VideoMakerActivity.this);

        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        // setting the listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    // load admob ad here and load new when user close current one
    private void loadAdmobAd() {
        // Requires mInterstitialAdMob to be assigned already, which onCreate does just before this
        // call.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    // display admob ad whenever you need
    private void showAdmobInterstitial() {
        // Shows the ad only if it exists and has finished loading.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Adds the bitmap TextActivity leaves in finalBitmapText as a movable view, with the same
     * random id scheme and click handling as picture stickers.
     */
    private void addtext() {

        sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
        sticker.setImageBitmap(TextActivity.finalBitmapText);
        Random r = new Random();
        view_id = r.nextInt();
        // make the random view id non-negative
        if (view_id < 0)
            view_id = view_id - (view_id * 2);
        sticker.setId(view_id);
        stickerviewId.add(view_id);
        sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });
        frmForSticker.addView(sticker);
    }

}
