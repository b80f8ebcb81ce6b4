/*
 * Shows sticker drawables as square grid cells built by BGFrameAdapter.squareImage. Each item is a
 * drawable resource id, which is passed straight to setImageResource.
 */
package telrevik.videocollage.TextStickerDemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import telrevik.videocollage.Adptere.BGFrameAdapter;

/**
 * The sticker dialog's grid: one image per drawable id, in list order.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        // The resource id is 0 because getView makes the cells itself.
        super(context, 0, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = BGFrameAdapter.squareImage(getContext(), convertView, parent);
        view.setImageResource(getItem(position));
        return view;
    }
}
