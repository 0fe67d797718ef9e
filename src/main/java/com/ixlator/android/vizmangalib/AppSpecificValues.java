/*
 * Holds app-wide constant strings; the content authority is copied from AuthorityConfig when this
 * class first loads.
 */
package com.ixlator.android.vizmangalib;

public final class AppSpecificValues {

	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String CONTENT_AUTHORITY = com.ixlator.android.AuthorityConfig.authority;
	public static final String BILLING_SERVICE = String.valueOf(1);
	public static final String VIZ_APP_ID = String.valueOf("1");
}
