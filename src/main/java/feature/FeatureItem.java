package feature;

import android.graphics.drawable.Drawable;

/**
 * One row of the About screen's list: its id, title, the asset page it opens and an optional icon.
 */
public class FeatureItem {
    public int id;
    public String title;
    public String htmlFile;
    public Drawable icon;

    public FeatureItem(int id, String title, String htmlFile, Drawable icon) {
        this.id = id;
        this.title = title;
        this.htmlFile = htmlFile;
        this.icon = icon;
    }
}
