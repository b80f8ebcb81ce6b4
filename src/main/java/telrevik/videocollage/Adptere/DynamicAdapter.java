/*
 * Feeds the position dialog's draggable grid, turning each Uri into a square cell from
 * BGFrameAdapter.squareImage. ArrayAdapter keeps the list it is given rather than a copy. So when
 * that list is reordered and notifyDataSetChanged is called, the grid shows the new order.
 */
package telrevik.videocollage.Adptere;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The position dialog's grid: one square thumbnail per picture, in the order of the list it shows,
 * which the drag listener reorders in place.
 */
public class DynamicAdapter extends ArrayAdapter<Uri> {

    public DynamicAdapter(Context context, ArrayList<Uri> items, int columnCount) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = BGFrameAdapter.squareImage(getContext(), convertView, parent);
        // setImageURI decodes the picture on the calling thread each time a cell is bound.
        view.setImageURI(getItem(position));
        return view;
    }
}
