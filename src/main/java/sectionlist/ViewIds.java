package sectionlist;

import com.norritec.archery.R;

/**
 * View ids used by the more-apps list, its section rows and the ads wall.
 */
public final class ViewIds {
    public static final int LIST_VIEW = R.id.lv_moreapp;
    public static final int titleId = R.id.tv_row_title;
    public static final int subtitleId = R.id.tv_row_subtitle;
    public static final int iconId = R.id.iv_row_icon;
    public static final int headerLayoutId = R.id.ll_row_header;
    public static final int contentLayoutId = R.id.ll_row_content;
    public static final int sectionNameId = R.id.tv_section_name;
    public static final int adsContainer = R.id.ll_ads_container;
    public static final int closeLayout = R.id.ll_close;
}
