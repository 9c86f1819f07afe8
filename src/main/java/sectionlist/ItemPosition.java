package sectionlist;

/*
this class is used in locate() in Section.java
to store offset and section index
*/
public class ItemPosition {
    /**
     * Position of the item inside its section.
     */
    public int offset=0;
    /**
     * Index of the section that holds the item.
     */
    public int sectionIndex=0;
}
