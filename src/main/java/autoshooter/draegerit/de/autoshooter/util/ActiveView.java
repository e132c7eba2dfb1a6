package autoshooter.draegerit.de.autoshooter.util;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Die Seiten der App. Jede Seite kennt ihr Layout, die Position im ViewSwitcher (0 = Dashboard,
 * 1 = die jeweils eingesetzte Seite), ihren Titel und den Reiter der unteren Navigation, unter dem
 * sie angezeigt wird. toString() liefert den Namen der Konstante, er bildet den Anker der Hilfeseite.
 */
public enum ActiveView {
    DASHBOARD(R.layout.activity_dashboard, 0, R.string.title_dashboard, R.id.navigation_dashboard),
    CAMERA(R.layout.activity_camera, 1, R.string.title_camera, R.id.navigation_camera),
    GALLERY(R.layout.activity_image_gallery, 1, R.string.title_gallery, R.id.navigation_que),
    VIDEO(R.layout.activity_video, 1, R.string.title_video, R.id.navigation_video),
    LEGAL_NOTICE(R.layout.activity_legal_notice, 1, R.string.title_legal_notice, R.id.navigation_dashboard),
    LOGGING(R.layout.activity_analytics, 1, R.string.title_logging, R.id.navigation_dashboard),
    SETTINGS(R.layout.activity_settingsoverview, 1, R.string.title_settings, R.id.navigation_settings),
    SETTINGS_ADS(R.layout.activity_settings_ads, 1, R.string.title_settings_ads, R.id.navigation_settings),
    SETTINGS_GENERAL(R.layout.activity_settings_general, 1, R.string.title_settings_general,
            R.id.navigation_settings),
    SETTINGS_FILENAMEPATTERN(R.layout.activity_settings_filenamepattern, 1,
            R.string.title_settings_filenamepattern, R.id.navigation_settings),
    SETTINGS_SHARE(R.layout.activity_settings_share, 1, R.string.title_settings_share, R.id.navigation_settings),
    SETTINGS_TIMER(R.layout.activity_settings_timer, 1, R.string.title_settings_timer, R.id.navigation_settings),
    SETTINGS_TIMESTAMP(R.layout.activity_settings_timestamp, 1, R.string.title_settings_timestamp,
            R.id.navigation_settings),
    SETTINGS_UPLOAD(R.layout.activity_settings_upload, 1, R.string.title_settings_upload,
            R.id.navigation_settings),
    SETTINGS_MOTION_DETECTION(R.layout.activity_settings_motion_detection, 1,
            R.string.title_settings_motion_detection, R.id.navigation_settings),
    SETTINGS_KAMERA(R.layout.activity_settings_kamera, 1, R.string.title_settings_kamera,
            R.id.navigation_settings),
    SETTINGS_NOTIFICATIONS(R.layout.activity_settings_notifications, 1, R.string.title_settings_notifications,
            R.id.navigation_settings);

    private final int layoutResId;
    private final int position;
    private final int titleResId;
    private final int bottomNavigationId;

    ActiveView(int layoutResId, int position, int titleResId, int bottomNavigationId) {
        this.layoutResId = layoutResId;
        this.position = position;
        this.titleResId = titleResId;
        this.bottomNavigationId = bottomNavigationId;
    }

    /**
     * Layout, das in Slot 1 des ViewSwitchers geladen wird (beim Dashboard ist es fest Kind 0).
     */
    public int getLayoutResId() {
        return layoutResId;
    }

    /**
     * Index des anzuzeigenden Kinds im ViewSwitcher.
     */
    public int getPosition() {
        return position;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Id des Reiters der unteren Navigation, der diese Seite zeigt.
     */
    public int getBottomNavigationId() {
        return bottomNavigationId;
    }
}
