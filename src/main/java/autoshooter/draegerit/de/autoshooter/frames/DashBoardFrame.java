/*
 * Dashboard screen that only logs when it is laid out and shows the review entry in the options
 * menu. Clicking that entry asks the Play Core review manager for review info and, if that request
 * succeeds, starts the in-app review flow over the main activity. It has no settings to save and
 * nothing to release when destroyed.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

/**
 * Diese klasse dient der Darstellung des DashBoards
 */
public class DashBoardFrame extends AbstractDisplayFrame implements IFrame {

    public DashBoardFrame(final MainActivity mainActivity, final Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        Log.e("AutoShooter", "load Dashboard");
    }

    @Override
    public void destroyFrame() {

    }

    @Override
    public Settings handleSaveView() {
        // The dashboard holds no editable values, so there is nothing to save and null is
        // returned.
        return null;
    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem mi) {
        // Any other menu item is ignored here.
        if (mi.getItemId() == R.id.mi_reviewinfo) {
            checkForGivenStarReview();
        }
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {
        menu.findItem(R.id.mi_reviewinfo).setVisible(true);
    }

    /**
     * Fordert den Bewertungsablauf des Play Stores an und startet ihn
     */
    private void checkForGivenStarReview() {
        final ReviewManager manager = ReviewManagerFactory.create(ctx);
        final Task<ReviewInfo> request = manager.requestReviewFlow();
        // The review flow can only be launched after this request has completed successfully,
        // because launchReviewFlow needs the ReviewInfo it delivers; a failed request is only
        // logged.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                final Task<Void> flow = manager.launchReviewFlow(mainActivity, task.getResult());
                // Nothing is done once the flow completes, whatever its outcome.
                flow.addOnCompleteListener(task2 -> {
                });
            } else {
                Log.e("AutoShooter", "Fehler!");
            }
        });
    }

}
