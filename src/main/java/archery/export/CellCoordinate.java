/*
 * Holds a fixed pair of sheet coordinates for each numbered field index that the export fills in.
 * Callers pass getRow and getColumn straight on as cell positions.
 */
package archery.export;

public class CellCoordinate {
    private int row;
    private int column;

    public CellCoordinate(int _row, int _column) {
        this.row=_row; this.column=_column;
    }

    /**
     * Every call returns a new instance. Indices 13 and 14 share (0,1), and 18 and 19 share (0,0).
     * Any index outside 0..28 also falls back to (0,0).
     */
    public static CellCoordinate forIndex(int index) {
        switch (index) {
            case 0: return new CellCoordinate(0,2);
            case 1: return new CellCoordinate(0,6);
            case 2: return new CellCoordinate(8,3);
            case 3: return new CellCoordinate(8,4);
            case 4: return new CellCoordinate(8,5);
            case 5: return new CellCoordinate(4,2);
            case 6: return new CellCoordinate(4,6);
            case 7: return new CellCoordinate(9,3);
            case 8: return new CellCoordinate(9,4);
            case 9: return new CellCoordinate(9,5);
            case 10: return new CellCoordinate(4,3);
            case 11: return new CellCoordinate(4,4);
            case 12: return new CellCoordinate(4,5);
            case 13: return new CellCoordinate(0,1);
            case 14: return new CellCoordinate(0,1);
            case 15: return new CellCoordinate(7,1);
            case 16: return new CellCoordinate(8,1);
            case 17: return new CellCoordinate(9,1);
            case 18: return new CellCoordinate(0,0);
            case 19: return new CellCoordinate(0,0);
            case 20: return new CellCoordinate(1,2);
            case 21: return new CellCoordinate(2,2);
            case 22: return new CellCoordinate(3,2);
            case 23: return new CellCoordinate(4,2);
            case 24: return new CellCoordinate(5,2);
            case 25: return new CellCoordinate(6,2);
            case 26: return new CellCoordinate(7,2);
            case 27: return new CellCoordinate(8,2);
            case 28: return new CellCoordinate(9,2);
        }

        return new CellCoordinate(0,0);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
