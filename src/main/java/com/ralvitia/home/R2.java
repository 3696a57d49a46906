package com.ralvitia.home;

/**
 * ButterKnife's copy of R for the home module: the same ids as {@link R}.
 */
public final class R2 {
    public static final class id {
        public static final int videoview = R.id.videoview;
    }
}
