/*
 * Tracks the highest medal level reached and maps it to a drawable resource id. Because setLevel
 * only raises the stored level, it never decreases, and getMedalResId returns the matching image
 * for levels 1 through 6.
 */
package archery.model;

import com.norritec.archery.R;

public class ArrowScoreTally {

    final int medalLevel1 = 1;
    final int medalLevel2 = 2;
    final int medalLevel3 = 3;
    final int medalLevel4 = 4;
    final int medalLevel5 = 5;
    final int medalLevel6 = 6;

    /**
     * Starts at 0, which getMedalResId, like any level outside 1 to 6, maps to resource id 0,
     * meaning no medal image.
     */
    private int level = 0;

    public int getMedalResId() {
        int resId;
        switch (level) {
            case medalLevel1:
                resId = R.drawable.img_medal_1;
                break;
            case medalLevel2:
                resId = R.drawable.img_medal_2;
                break;
            case medalLevel3:
                resId = R.drawable.img_medal_3;
                break;
            case medalLevel4:
                resId = R.drawable.img_medal_4;
                break;
            case medalLevel5:
                resId = R.drawable.img_medal_5;
                break;
            case medalLevel6:
                resId = R.drawable.img_medal_6;
                break;
            default:
                resId = 0;
        }
        return resId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Ignores any value not above the current level, e.g. level 4 then setLevel(2) keeps 4.
     */
    public void setLevel(int i) {
        if (i > level) {
            level = i;
        }
    }

    @Override
    public String toString() {
        return String.format("award=%d", level);
    }
}
