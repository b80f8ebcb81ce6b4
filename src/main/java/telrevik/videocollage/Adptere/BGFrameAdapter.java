/*
 * Fills the frame dialog's grid with square, centre-cropped thumbnails, one per FrameModel.
 * squareImage is the cell factory, and DynamicAdapter and StickerAdapter reuse it as well.
 */
package telrevik.videocollage.Adptere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import telrevik.videocollage.Custom.FrameModel;

/**
 * The frame dialog's grid: one thumbnail per frame, in list order.
 */
public class BGFrameAdapter extends ArrayAdapter<FrameModel> {

    public BGFrameAdapter(Context context, ArrayList<FrameModel> frames) {
        // The resource id is 0 because getView builds its own views instead of inflating a layout.
        super(context, 0, frames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = squareImage(getContext(), convertView, parent);
        // The cell shows the thumbnail id; the frame id is not used here.
        view.setImageResource(getItem(position).getThumbId());
        return view;
    }

    /**
     * The grids' cell: convertView again, or a new image view, as tall as the grid's columns are wide.
     */
    public static ImageView squareImage(Context context, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the cast relies on the grid getting back only
        // views that this method made.
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ((GridView) parent).getColumnWidth()));
        return view;
    }
}
