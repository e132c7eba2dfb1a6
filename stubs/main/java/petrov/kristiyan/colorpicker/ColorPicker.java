// Stand-in for the colour picker library petrov.kristiyan.colorpicker (not served by any reachable
// registry): a dialog with one button per colour; the positive button hands the chosen colour on.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Builds a dialog on show: one button per colour string, parsed with Color.parseColor, whose tap
 * stores its index. Both buttons dismiss it; the positive one passes index and colour on only
 * after a colour was tapped, the negative one calls onCancel. The tapped index is kept across
 * later show calls.
 */
public class ColorPicker {

    private final Activity activity;
    private final LinearLayout layout;
    private final Button positiveButton;
    private final Button negativeButton;
    private final LinearLayout colorRow;
    private ArrayList<String> colors = new ArrayList<>();
    private String title;
    private int selectedPosition = -1;
    private OnChooseColorListener listener;
    private AlertDialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        colorRow = new LinearLayout(activity);
        layout.addView(colorRow);
        final LinearLayout buttonRow = new LinearLayout(activity);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttonRow.addView(negativeButton);
        buttonRow.addView(positiveButton);
        layout.addView(buttonRow);
        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onCancel();
        });
        positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null && selectedPosition >= 0)
                listener.onChooseColor(selectedPosition, Color.parseColor(colors.get(selectedPosition)));
        });
    }

    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        colorRow.removeAllViews();
        for (int i = 0; i < colors.size(); i++) {
            final int position = i;
            final Button colorButton = new Button(activity);
            colorButton.setBackgroundColor(Color.parseColor(colors.get(i)));
            colorButton.setOnClickListener(v -> selectedPosition = position);
            colorRow.addView(colorButton, new LinearLayout.LayoutParams(0, 120, 1));
        }
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout).create();
        dialog.show();
    }

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }
}
