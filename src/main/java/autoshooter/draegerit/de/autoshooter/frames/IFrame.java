/*
 * Contract for each app screen: handleLayout fills and wires its views, handleSaveView returns the
 * settings to store, and further hooks cover the options menu and teardown.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.view.Menu;
import android.view.MenuItem;

import autoshooter.draegerit.de.autoshooter.settings.Settings;

public interface IFrame {

    /**
     * Behandelt die Anzeige der Frames
     */
    void handleLayout();

    Settings handleSaveView();

    /**
     * Behandle Optionsmenu
     */
    void handleCreateOptionsMenu(Menu menu);

    void destroyFrame();

    void handleOptionsMenuClickedEvent(MenuItem item);
}
