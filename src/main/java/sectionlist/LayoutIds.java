/*
 * Layout resource identifiers kept as constants; the section list adapter inflates
 * listItemLayoutId for every new row view.
 */
package sectionlist;

import com.norritec.archery.R;

public final class LayoutIds {
    public static final int rowLayoutId = 2131427358;
    public static final int headerLayoutId = 2131427544;
    public static final int listItemLayoutId = 2131427545;
    public static final int ACTIVITY_MOREAPP = R.layout.activity_moreapp;
}
