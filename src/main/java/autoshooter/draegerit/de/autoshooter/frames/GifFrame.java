/*
 * Lets the user pick images from the stored queue and turn them into an animated GIF. handleLayout
 * wires the screen: it shows how many images are chosen, keeps the delay and FPS radio buttons
 * opposite, mirrors the quality slider in a label, and starts generation in the background. The
 * select button opens a dialog over the queue items loaded from preferences. Confirming it copies
 * the selected items into selectedImagesForAnimation and calls handleLayout again, so the count
 * and the start button follow the new choice.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.tasks.AsyncGenerateResourceTask;
import autoshooter.draegerit.de.autoshooter.video.AbstractAnimatedResource;
import autoshooter.draegerit.de.autoshooter.video.CreateGifUtil;
import autoshooter.draegerit.de.autoshooter.video.SelectImageListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GifFrame extends AbstractDisplayFrame implements IFrame {

    /**
     * Kept as a field because the dialog's button listeners are built before create() returns and
     * must dismiss the dialog when clicked.
     */
    private AlertDialog selectImagesDialog;
    /**
     * Images chosen in the last confirmed dialog, in queue order. handleSelectItems refills it;
     * handleLayout reads it for the count, and the start button passes it to the generator.
     */
    private final List<QueueItem> selectedImagesForAnimation = new ArrayList<>();

    public GifFrame(MainActivity mainActivity, Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        TextView selectedImagesTextView = mainActivity.findViewById(R.id.selectedImagesTextView);
        selectedImagesTextView.setText(ctx.getResources().getString(R.string.txt_selected_images,
                String.valueOf(selectedImagesForAnimation.size())));

        EditText fpsEditText = mainActivity.findViewById(R.id.gifFpsEditText);
        EditText delayTimeEditText = mainActivity.findViewById(R.id.gifDelayTimeMsEditText);
        RadioButton fpsRadioButton = mainActivity.findViewById(R.id.gifFpsRbtn);
        RadioButton delayMsRadioButton = mainActivity.findViewById(R.id.gifDelayMsRbtn);

        // Delay mode is checked on every layout pass. The two listeners below keep the buttons
        // opposite and disable the text field of the mode that is off.
        delayMsRadioButton.setChecked(true);
        delayMsRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            fpsRadioButton.setChecked(!isChecked);
            fpsEditText.setEnabled(!isChecked);
        });

        fpsRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            delayMsRadioButton.setChecked(!isChecked);
            delayTimeEditText.setEnabled(!isChecked);
        });

        CheckBox openAfterGenerateCheckBox = mainActivity.findViewById(R.id.openAfterGenerateChkBox);
        CheckBox shareAfterGenerateCheckBox = mainActivity.findViewById(R.id.shareAfterGenerateChkBox);

        TextView gitQualityTextView = mainActivity.findViewById(R.id.gitQualityTextView);
        SeekBar qualitySeekBar = mainActivity.findViewById(R.id.gifQualitySeekBar);

        // Shows the current slider value at once, then keeps the label in step with every change.
        gitQualityTextView.setText(String.valueOf(qualitySeekBar.getProgress()));
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gitQualityTextView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Button startGenerateButton = mainActivity.findViewById(R.id.startGeneratResourceBtn);
        // Generation is only possible once at least one image has been confirmed in the selection
        // dialog.
        startGenerateButton.setEnabled(!selectedImagesForAnimation.isEmpty());
        startGenerateButton.setOnClickListener(l -> {
            AbstractAnimatedResource animationResource = new CreateGifUtil(mainActivity, mainActivity.getApplicationContext(), selectedImagesForAnimation);
            animationResource.setUseDelayTime(delayMsRadioButton.isChecked());

            String delayTimeMsAsString = delayTimeEditText.getText().toString();
            // A blank or whitespace-only field is read as 0, so an empty delay field gives
            // setDelayTime(0) instead of a parse error on an empty string.
            delayTimeMsAsString = delayTimeMsAsString.trim().length() == 0 ? "0" : delayTimeMsAsString;
            animationResource.setDelayTime(Integer.parseInt(delayTimeMsAsString));

            String fpsAsString = fpsEditText.getText().toString();
            fpsAsString = fpsAsString.trim().length() == 0 ? "0" : fpsAsString;
            // Both mode flags are passed; the radio listeners keep them opposite.
            animationResource.setUseFps(fpsRadioButton.isChecked());
            animationResource.setFps(Integer.parseInt(fpsAsString));

            animationResource.setQuality(qualitySeekBar.getProgress());

            // The task gets the configured resource plus the open and share choices. The thread
            // pool executor lets it run alongside other AsyncTasks instead of waiting in the
            // default serial queue.
            new AsyncGenerateResourceTask(ctx, mainActivity, animationResource, openAfterGenerateCheckBox.isChecked(), shareAfterGenerateCheckBox.isChecked())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        // Loaded once per layout pass and captured by the select button, so repeated dialog
        // openings work on the same item objects and their selection flags until handleLayout runs
        // again.
        List<QueueItem> currentQueueItems = PreferencesUtil.loadQueueImages(ctx);

        Button selectImagesBtn = mainActivity.findViewById(R.id.selectImagesForAnimationBtn);

        selectImagesBtn.setOnClickListener(l -> showSelectInfoDialog(currentQueueItems));
    }

    private void showSelectInfoDialog(List<QueueItem> currentQueueItems) {
        View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.selectanimatedimages_dialog, null);
        // The adapter and the select-all box both work on currentQueueItems, so the selection
        // state lives in the items themselves.
        SelectImageListViewAdapter selectImageListViewAdapter = new SelectImageListViewAdapter(mainActivity, ctx, currentQueueItems);
        ((CheckBox) dialogView.findViewById(R.id.selectAllImagesCheckBox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Select-all sets or clears the flag on every item and refreshes the list to show it.
            currentQueueItems.forEach(item -> {
                item.setSelected(isChecked);
                selectImageListViewAdapter.notifyDataSetChanged();
            });
        });
        // Abort only closes the dialog. Flags already changed on the items stay set, but
        // selectedImagesForAnimation keeps its previous content.
        dialogView.findViewById(R.id.abortSelectImagesDialogBtn).setOnClickListener(l -> selectImagesDialog.dismiss());
        dialogView.findViewById(R.id.okSelectImagesDialogBtn).setOnClickListener(l -> {
            selectImagesDialog.dismiss();
            handleSelectItems(currentQueueItems);
        });

        ((ListView) dialogView.findViewById(R.id.selectImageListView)).setAdapter(selectImageListViewAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(ctx.getResources().getString(R.string.txt_select_images_dialog_title));
        builder.setView(dialogView);
        selectImagesDialog = builder.create();

        // The dialog is stretched to full width and height: its window attributes are copied, the
        // size is changed, and they are applied after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(Objects.requireNonNull(selectImagesDialog.getWindow()).getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        selectImagesDialog.show();
        selectImagesDialog.getWindow().setAttributes(layoutParams);
    }

    private void handleSelectItems(List<QueueItem> currentQueueItems) {
        // Rebuilds the selection from scratch so deselected items drop out, then re-runs
        // handleLayout to refresh the count and the start button.
        selectedImagesForAnimation.clear();
        currentQueueItems.forEach(item -> {
            if (item.isSelected()) {
                selectedImagesForAnimation.add(item);
            }
        });

        handleLayout();
    }

    @Override
    public Settings handleSaveView() {
        return null;
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void destroyFrame() {
        //nichts
    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }
}
