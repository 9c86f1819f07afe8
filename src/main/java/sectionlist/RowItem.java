/*
 * Plain data holder for one list row: an image resource id plus title, subtitle, detail and note
 * strings, all public and assigned directly by the constructors.
 */
package sectionlist;

public class RowItem {
    public int imageRes;
    public String title="";
    public String subtitle="";
    public String detail="";
    public String note="";

    /**
     * Leaves note at its empty-string default; only the five-argument constructor below sets it.
     */
    public RowItem(int imageRes, String title, String subtitle, String detail) {
        super();
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public RowItem(int imageRes, String title, String subtitle, String detail, String note) {
        super();
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.note = note;
    }

}
