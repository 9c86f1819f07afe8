/*
 * A named group of row items, plus a static helper that maps a flat list position to a section
 * index and an offset inside that section.
 */
package sectionlist;

import java.util.ArrayList;

public class Section {
    String name="";
    ArrayList<RowItem> items=null;

    public Section(String s) {
        items = new ArrayList<RowItem>();
        name=s;
    }

    /**
     * Subtracts each section's size from position until the remainder fits; with sizes 3 and 2,
     * position 4 skips section 0 and gives section 1, offset 1. Empty sections are skipped, and
     * position must be below the total count or sections.get throws IndexOutOfBoundsException.
     */
    public static ItemPosition locate(ArrayList<Section> sections, int position) {
        ItemPosition itemPosition = new ItemPosition();
        int remainingCount = position;
        int sectionIndex = 0;

        Section section;
        while (remainingCount >= sections.get(sectionIndex).getItems().size()) {
            section = sections.get(sectionIndex);
            remainingCount -= section.getItems().size();
            sectionIndex++;
        }

        itemPosition.offset = remainingCount;
        itemPosition.sectionIndex = sectionIndex;
        return itemPosition;
    }

    public ArrayList<RowItem> getItems() {
        return items;
    }
    public String getName() {
        return name;
    }

    public void setItems(ArrayList<RowItem> i) {
        items = i;
    }
}
