/*
 * Opens a colour picker when its button is clicked and saves the picked colour as the timestamp's
 * font or background colour, depending on the COLOR_FIELD given at construction. The picker shows
 * the colours from a string-array resource. The chosen position is looked up in a fresh copy of
 * that same array, so both lists have the same order. The button takes the picked colour as its
 * background.
 */
package autoshooter.draegerit.de.autoshooter.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.timestamp.TimestampParameter;

import java.util.ArrayList;
import java.util.Arrays;

import petrov.kristiyan.colorpicker.ColorPicker;

public class ClickColorChooser implements View.OnClickListener {

	private final Button button;
	private final COLOR_FIELD colorField;
	private final Context ctx;
	private final Activity activity;
	
	public ClickColorChooser(final Button button, final COLOR_FIELD colorField,
                             final Context ctx, final Activity activity) {
		this.button = button;
		this.colorField = colorField;
		this.ctx = ctx;
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		ColorPicker colorPicker = getCustomColorPicker();
		colorPicker.setTitle(ctx.getResources().getString(R.string.colorchooser_title));
		colorPicker.getNegativeButton().setText(ctx.getResources().getString(R.string.abbrechen));
		colorPicker.getPositiveButton().setText(ctx.getResources().getString(R.string.ok));
		colorPicker.show();

		// The choice listener is attached after show(). Cancelling the picker changes nothing.
		colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {

			@Override
			public void onChooseColor(final int position, final int color) {
				button.setBackgroundColor(color);
                final Settings settings = PreferencesUtil.getSettings(ctx);
                // Example: position 3 yields the fourth string of the resource array, and that
                // string is what gets stored. The int colour only sets the button background.
                String selectedColor = getCustomColors().get(position);
				final TimestampParameter timestampParameter = settings.getTimestampParameter();
                // If the settings hold no timestamp parameters, nothing is saved and no toast
                // appears, but the button colours still change.
                if (null != timestampParameter) {
                    switch(colorField) {
                        case FONT_COLOR:
                            timestampParameter.setFontColor(selectedColor);
                            break;
                        case BG_COLOR:
                            timestampParameter.setBgColor(selectedColor);
                            break;
                        default:
                            break;
                    }
                    PreferencesUtil.storeSettings(ctx, settings);
                    Toast.makeText(ctx, ctx.getString(R.string.toast_save_done), Toast.LENGTH_LONG).show();
                }
				if (position == 0) { // für die erste Farbe weiße Schrift wählen
					button.setTextColor(ctx.getResources().getColor(R.color.white));
				} else {
					// Every position other than the first gets black_de text.
					button.setTextColor(ctx.getResources().getColor(R.color.black_de));
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	private ColorPicker getCustomColorPicker() {
		ColorPicker colorPicker = new ColorPicker(activity);
		colorPicker.setColors(getCustomColors());
		return colorPicker;
	}
	
	/**
	 * Read from resources on each call, so the picker and the lookup both see the array in its
	 * resource order.
	 */
	private ArrayList<String> getCustomColors() {
		String[] colors = ctx.getResources().getStringArray(R.array.timestampcolors_type);
		ArrayList<String> colorsList = new ArrayList<String>();
		// attach to an arraylist
		colorsList.addAll(Arrays.asList(colors));
		return colorsList;
	}
}
