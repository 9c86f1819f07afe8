package sectionlist;

public final class StringIds {
    /**
     * Fixed string resource ids; they must match the generated values.
     */
    public static final int stringIdOne = 2131689637;
    public static final int stringIdTwo = 2131689639;
}
