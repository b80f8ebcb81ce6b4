/*
 * Collects the text for a text sticker. Done rejects blank input with a toast. Otherwise, it draws
 * the trimmed text into a bitmap just large enough for it, stores that in the static
 * finalBitmapText, returns RESULT_OK and finishes. The result intent carries no data, so the
 * caller must read the bitmap from the static field.
 */
package telrevik.videocollage.TextStickerDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import telrevik.videocollage.R;

/**
 * Lets the user type a text and hands it back to the editor as a bitmap in finalBitmapText.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Overwritten on each successful Done, and keeps the last text bitmap until then.
     */
    public static Bitmap finalBitmapText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText etText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                finalBitmapText = textBitmap(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(64);
        paint.setShadowLayer(3, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured text plus 4 px on each side, and the height runs from ascent
        // to descent plus 4 px on each side, leaving room for the shadow. For example, text 100 px
        // wide gives a bitmap 108 px wide.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 8,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 8, Bitmap.Config.ARGB_8888);
        // ascent is negative, so a baseline at 4 - ascent puts the top of the tallest glyph 4 px
        // below the edge.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.ascent, paint);
        return bitmap;
    }
}
