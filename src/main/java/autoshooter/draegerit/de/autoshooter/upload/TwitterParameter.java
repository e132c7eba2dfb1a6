/*
 * A mutable pair of OAuth token and token secret. Both are null until set, and no method here
 * checks or hides either value.
 */
package autoshooter.draegerit.de.autoshooter.upload;

/**
 * OAuth-Zugang fuer das Teilen auf Twitter.
 */
public class TwitterParameter {

    private String oauthToken;
    private String oauthTokenSecret;

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getOauthTokenSecret() {
        return oauthTokenSecret;
    }

    public void setOauthTokenSecret(String oauthTokenSecret) {
        this.oauthTokenSecret = oauthTokenSecret;
    }
}
