package autoshooter.draegerit.de.autoshooter.upload;

/**
 * Zugaenge fuer soziale Netzwerke. Welches Netz genutzt wird, haelt Settings
 * (selectedSocialMediaType).
 */
public class SocialMediaParameter {

    /**
     * Never null by default, so sharing before any token is stored does not fail on a null
     * parameter.
     */
    private TwitterParameter twitterParameter = new TwitterParameter();

    public TwitterParameter getTwitterParameter() {
        return twitterParameter;
    }

    public void setTwitterParameter(TwitterParameter twitterParameter) {
        this.twitterParameter = twitterParameter;
    }
}
