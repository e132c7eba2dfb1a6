/*
 * Base for the pages shown in the main activity's view switcher: it holds the activity and context
 * that subclasses use, swaps a page's inflated layout into the switcher, and shows modal message
 * dialogs.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;

public abstract class AbstractDisplayFrame implements IFrame {

    MainActivity mainActivity;
    Context ctx;

    public AbstractDisplayFrame(MainActivity mainActivity, Context ctx) {
        this.mainActivity = mainActivity;
        this.ctx = ctx;
    }

    /**
     * Slot 0 of the switcher stays; whatever sits at index 1 is removed, the new layout is
     * inflated and appended, and index 1 is shown, which holds only while the switcher has one
     * other child.
     */
    void switchLayout(int layoutId) {
        View viewToRemove = mainActivity.getViewSwitcher().getChildAt(1);
        mainActivity.getViewSwitcher().removeView(viewToRemove);
        LayoutInflater factory = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = factory.inflate(layoutId, null, true);
        mainActivity.getViewSwitcher().addView(content);
        mainActivity.getViewSwitcher().setDisplayedChild(1);
    }

    public void showMessageDialog(int titleResId, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(ctx.getResources().getString(titleResId));
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.ok), ((dialog, which) -> dialog.cancel()));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
