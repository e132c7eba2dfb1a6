/*
 * Turns a list of analytic entries into list rows. For each position, getView inflates a
 * logentry_item row and picks an info, warning or error icon from the entry's state. It then fills
 * in the formatted timestamp and the entry text. The list given to the constructor is both handed
 * to ArrayAdapter and read directly by position, so the two always refer to the same entries.
 */
package autoshooter.draegerit.de.autoshooter.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnalyticsListViewAdapter extends ArrayAdapter<AnalyticEntry> {

    private static final String TAG = "AutoShooter";
    /**
     * Formats as day.month.year with 24-hour time to the second, in the device's default time
     * zone. The formatter is static, so every adapter instance shares it.
     */
    private static final DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private final List<AnalyticEntry> items;
    private final Context ctx;

    public AnalyticsListViewAdapter(Context context, List<AnalyticEntry> items) {
        // The resource id -1 is never used for inflation, because getView builds each row itself.
        super(context, -1, items);
        this.items = items;
        this.ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. inflate
        LayoutInflater inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused; passing false for
        // attachToRoot leaves attaching the row to the list.
        View rowView = inflater.inflate(R.layout.logentry_item, parent, false);

        // 2. Get data item for this position
        AnalyticEntry entry = items.get(position);

        // 3. Lookup view for data population
        ImageView imageView = rowView.findViewById(R.id.logEntryStatusImg);
        TextView dateTextView = rowView.findViewById(R.id.logEntryTimestampTextView);
        TextView excerptTextView = rowView.findViewById(R.id.logEntryExcerptTextView);

        // 4. Populate data into the template view using the data object

        if(entry.getState().equals(EAnalyticState.INFO)) {
            imageView.setImageDrawable(ctx.getDrawable(R.drawable.ic_baseline_info_64));
        } else if(entry.getState().equals(EAnalyticState.WARN)) {
            imageView.setImageDrawable(ctx.getDrawable(R.drawable.ic_baseline_warning_64));
        } else if(entry.getState().equals(EAnalyticState.ERROR)) {
            imageView.setImageDrawable(ctx.getDrawable(R.drawable.ic_baseline_error_64));
        }

        // The timestamp is read as milliseconds since the epoch, because that is what
        // java.util.Date expects.
        dateTextView.setText(df.format(new Date(entry.getTimestamp())));
        excerptTextView.setText(entry.getText());

        // 5. Return the completed view to render on screen
        return rowView;
    }
}
