// Stand-in for the Play in-app review API: the token that a review flow is launched with.
package com.google.android.play.core.review;

public class ReviewInfo {
}
