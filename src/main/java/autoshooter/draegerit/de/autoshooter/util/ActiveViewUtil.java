package autoshooter.draegerit.de.autoshooter.util;

/**
 * Hilfsmethoden rund um {@link ActiveView}.
 */
public final class ActiveViewUtil {

    private ActiveViewUtil() {

    }

    /**
     * True for the settings overview and every settings page; false for null.
     */
    public static boolean isSettingsView(ActiveView view) {
        return view == ActiveView.SETTINGS || isSettingsChildView(view);
    }

    /**
     * True for a settings page (every SETTINGS_* view), but not for the overview itself. Save and
     * back-to-settings apply to exactly these pages.
     */
    public static boolean isSettingsChildView(ActiveView view) {
        return view != null && view != ActiveView.SETTINGS && view.name().startsWith("SETTINGS_");
    }
}
