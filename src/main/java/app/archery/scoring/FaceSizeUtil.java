/*
 * Translates face diameters to and from positions of two combo lists. The normal list has fourteen
 * diameters from 10 to 90 and includes 18 and 70. The extended list has thirteen, from 10 to 100,
 * drops 18 and 70 and adds 80 and 100. getFaceSizeIndex and isValidFaceSize select the list with
 * target_size == 0 and compare with exact double equality, so their tables must stay in step with
 * the two getters.
 */
package app.archery.scoring;

/**
 * This class contains function for combo box of 40cm, 45cm ...
 */
public class FaceSizeUtil {

    /**
     * Return correct diameter based on index
     *
     * @param index 0~13
     * @return double value
     */
    static public double getFaceDiameter(int index) {
        // An index outside 0 to 13 returns 0, which is not one of the listed diameters.
        double diameter = 0;

        switch (index) {
            case 0:
                diameter = 10;
                break;
            case 1:
                diameter = 15;
                break;
            case 2:
                diameter = 18;
                break;
            case 3:
                diameter = 20;
                break;
            case 4:
                diameter = 25;
                break;
            case 5:
                diameter = 30;
                break;
            case 6:
                diameter = 35;
                break;
            case 7:
                diameter = 40;
                break;
            case 8:
                diameter = 45;
                break;
            case 9:
                diameter = 50;
                break;
            case 10:
                diameter = 55;
                break;
            case 11:
                diameter = 60;
                break;
            case 12:
                diameter = 70;
                break;
            case 13:
                diameter = 90;
                break;
        }

        return diameter;
    }

    /**
     * Reads the extended list, positions 0 to 12. The same position differs between lists: 2 gives
     * 18 in the normal list but 20 here, and 11 gives 60 there but 80 here, so the getter must
     * match the list the index came from.
     */
    static public double getFaceDiameterExt(int index) {
        // Positions outside 0 to 12 return 0.
        double diameter = 0;

        switch (index) {
            case 0:
                diameter = 10;
                break;
            case 1:
                diameter = 15;
                break;
            case 2:
                diameter = 20;
                break;
            case 3:
                diameter = 25;
                break;
            case 4:
                diameter = 30;
                break;
            case 5:
                diameter = 35;
                break;
            case 6:
                diameter = 40;
                break;
            case 7:
                diameter = 45;
                break;
            case 8:
                diameter = 50;
                break;
            case 9:
                diameter = 55;
                break;
            case 10:
                diameter = 60;
                break;
            case 11:
                diameter = 80;
                break;
            case 12:
                diameter = 100;
                break;
        }

        return diameter;
    }


    /**
     * Get face size combo index from double
     *
     * @param target_size 0 uses the normal diameter list, other values the extended list
     * @param diameter    size
     * @return index 0~13
     */
    public static int getFaceSizeIndex(int target_size, double diameter) {
        // The normal list's fallback is 11. An unlisted diameter such as 42 becomes position 11,
        // which getFaceDiameter reads back as 60.
        int index = 11;

        if (target_size == 0) {

            if (diameter == 10) {
                index = 0;
            } else if (diameter == 15) {
                index = 1;
            } else if (diameter == 18) {
                index = 2;
            } else if (diameter == 20) {
                index = 3;
            } else if (diameter == 25) {
                index = 4;
            } else if (diameter == 30) {
                index = 5;
            } else if (diameter == 35) {
                index = 6;
            } else if (diameter == 40) {
                index = 7;
            } else if (diameter == 45) {
                index = 8;
            } else if (diameter == 50) {
                index = 9;
            } else if (diameter == 55) {
                index = 10;
            } else if (diameter == 60) {
                index = 11;
            } else if (diameter == 70) {
                index = 12;
            } else if (diameter == 90) {
                index = 13;
            }
        } else {
            if (diameter == 10) {
                index = 0;
            } else if (diameter == 15) {
                index = 1;
            } else if (diameter == 20) {
                index = 2;
            } else if (diameter == 25) {
                index = 3;
            } else if (diameter == 30) {
                index = 4;
            } else if (diameter == 35) {
                index = 5;
            } else if (diameter == 40) {
                index = 6;
            } else if (diameter == 45) {
                index = 7;
            } else if (diameter == 50) {
                index = 8;
            } else if (diameter == 55) {
                index = 9;
            } else if (diameter == 60) {
                index = 10;
            } else if (diameter == 80) {
                index = 11;
            } else if (diameter == 100) {
                index = 12;
            } else {
                // The extended list's fallback is 10, which getFaceDiameterExt also reads as 60.
                // Either list therefore turns an unknown diameter into 60 on a round trip.
                index = 10;
            }
        }

        return index;
    }

    /**
     * check if diameter is valid diameter
     *
     * @param target_size 0 uses the normal diameter list, other values the extended list
     * @param diameter    diameter value
     * @return true if valid
     */
    public static boolean isValidFaceSize(int target_size, double diameter) {
        // Repeats getFaceSizeIndex's tables without its fallbacks: index stays -1 only when
        // nothing matched. For example, 18 is valid only with target_size 0, and 80 only with
        // other values.
        boolean error = false;
        int index = -1;

        if (target_size == 0) {
            if (diameter == 10) {
                index = 0;
            } else if (diameter == 15) {
                index = 1;
            } else if (diameter == 18) {
                index = 2;
            } else if (diameter == 20) {
                index = 3;
            } else if (diameter == 25) {
                index = 4;
            } else if (diameter == 30) {
                index = 5;
            } else if (diameter == 35) {
                index = 6;
            } else if (diameter == 40) {
                index = 7;
            } else if (diameter == 45) {
                index = 8;
            } else if (diameter == 50) {
                index = 9;
            } else if (diameter == 55) {
                index = 10;
            } else if (diameter == 60) {
                index = 11;
            } else if (diameter == 70) {
                index = 12;
            } else if (diameter == 90) {
                index = 13;
            }
        } else {
            if (diameter == 10) {
                index = 0;
            } else if (diameter == 15) {
                index = 1;
            } else if (diameter == 20) {
                index = 2;
            } else if (diameter == 25) {
                index = 3;
            } else if (diameter == 30) {
                index = 4;
            } else if (diameter == 35) {
                index = 5;
            } else if (diameter == 40) {
                index = 6;
            } else if (diameter == 45) {
                index = 7;
            } else if (diameter == 50) {
                index = 8;
            } else if (diameter == 55) {
                index = 9;
            } else if (diameter == 60) {
                index = 10;
            } else if (diameter == 80) {
                index = 11;
            } else if (diameter == 100) {
                index = 12;
            }
        }

        if (index == -1) error = true;

        return !error;
    }

}
