// Stand-in for the Play in-app review API (not served by any reachable registry): there is no Play
// Store here, so the review flow completes at once without showing a review dialog.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
