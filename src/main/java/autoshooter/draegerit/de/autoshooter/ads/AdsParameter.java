/*
 * A plain bean that holds one switch for ads. The switch defaults to false and changes only
 * through its setter.
 */
package autoshooter.draegerit.de.autoshooter.ads;

/**
 * Einstellungen fuer die Werbung.
 */
public class AdsParameter {

    private boolean activateAds;

    public boolean isActivateAds() {
        return activateAds;
    }

    public void setActivateAds(boolean activateAds) {
        this.activateAds = activateAds;
    }
}
