// Stand-in for the store's review token: it carries nothing.
package com.google.android.play.core.review;

public class ReviewInfo {
}
