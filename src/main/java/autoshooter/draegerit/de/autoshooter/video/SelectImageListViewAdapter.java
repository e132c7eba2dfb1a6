package autoshooter.draegerit.de.autoshooter.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;

import java.util.List;

/**
 * Row adapter over queue items; each row's checkbox writes its state straight back into the item,
 * so the list holds the selection.
 */
public class SelectImageListViewAdapter extends ArrayAdapter<QueueItem> {
    private final Context ctx;
    private final List<QueueItem> queueItems;

    public SelectImageListViewAdapter(MainActivity mainActivity, Context ctx, List<QueueItem> queueItems) {
        // getView builds every row itself, so the base class's layout resource is not used.
        super(ctx, -1, queueItems);
        this.queueItems = queueItems;
        this.ctx = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.selectimages_list_item, parent, false);
        final QueueItem currentItem = queueItems.get(position);

        CheckBox chkBox = rowView.findViewById(R.id.selectImageChkBox);
        chkBox.setChecked(currentItem.isSelected());
        // The listener is attached after setChecked, so restoring the stored state does not fire
        // it.
        chkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                currentItem.setSelected(isChecked));

        ImageView imageView = rowView.findViewById(R.id.selectImageView);
        // A sample size of 4 decodes at a quarter of the width and height, e.g. 4000x3000 becomes
        // 1000x750.
        setImage(imageView, currentItem.getFilepath(), 4);

        return rowView;
    }

    private void setImage(ImageView imageView, String filepath, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        imageView.setImageBitmap(BitmapFactory.decodeFile(filepath, opts));
    }
}
