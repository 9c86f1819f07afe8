/*
 * Stores one set of archery counts and turns them into averages, percentages of arrows, and text
 * for seven display rows. getRowLabel, getRowText and getRowSummary map row indices the same way:
 * 0 hits, 1 Xs, 2 tens, 3 nines, 4 arrows, 5 score, 6 average. Any other index gives an empty
 * string. Every ratio checks for arrows == 0 first, and returns 0.0 or placeholder text instead of
 * dividing.
 */
package app.stats;

import android.content.Context;

import com.norritec.archery.R;

/** A set of stats. */
public class ScoreSheet {

  /**
   * These are public counters with no validation. Each percentage below divides a count by arrows,
   * not by hits.
   */
  public int tens = 0;
  public int hits = 0;
  public int arrows = 0;
  public int score = 0;
  public int xs = 0;
  public int nines = 0;

  public double getAverage() {
    if (arrows != 0) {
      // Multiplying by 1.0 forces floating-point division: a score of 57 over 6 arrows gives 9.5,
      // not 9.
      return score * 1.0 / arrows;
    }
    return 0.0;
  }

  public String getAverageText() {
    if (arrows != 0) {
      // Uses the default locale, so 57 over 6 arrows shows "9.5". With zero arrows the text is
      // "---".
      return String.format("%.1f", score * 1.0 / arrows);
    }
    return "---";
  }

  public double getNinesPercent() {
    if (arrows != 0) {
      return nines * 100.0 / arrows;
    }
    return 0.0;
  }

  public String formatNinesPercent() {
    if (arrows != 0) {
      // 4 nines out of 6 arrows shows "(66.7%)". The zero-arrow fallback "0.0 %" has no
      // parentheses and has a space.
      return String.format("(%.1f%%)", nines * 100.0 / arrows);
    }
    return "0.0 %";
  }

  public String formatTotalArrows(Context c) {
    return String.format("%s : %d", c.getString(R.string.ARROW), arrows);
  }

  /**
   * Builds the value column for a row: rows 0 to 3 show the count and its percentage, rows 4 and 5
   * show raw totals, and row 6 shows the average text.
   */
  public String getRowText(int row) {
    switch (row) {
      case 0:
        return String.format("%d %s", hits, formatHitsPercent());
      case 1:
        return String.format("%d %s", xs, formatXsPercent());
      case 2:
        return String.format("%d %s", tens, formatTensPercent());
      case 3:
        return String.format("%d %s", nines, formatNinesPercent());
      case 4:
        return String.format("%d", arrows);
      case 5:
        return String.format("%d", score);
      case 6:
        return getAverageText();
    }
    return "";
  }

  public double getTensPercent() {
    if (arrows != 0) {
      return tens * 100.0 / arrows;
    }
    return 0.0;
  }

  public String formatTensPercent() {
    if (arrows != 0) {
      return String.format("(%.1f%%)", tens * 100.0 / arrows);
    }
    return "0.0 %";
  }

  public double getHitsPercent() {
    if (arrows != 0) {
      return hits * 100.0 / arrows;
    }
    return 0.0;
  }

  public String formatHitsPercent() {
    if (arrows != 0) {
      return String.format("(%.1f%%)", hits * 100.0 / arrows);
    }
    return "0.0 %";
  }

  /**
   * All four resource strings are fetched on every call, whatever the row. Rows 1 to 3 use fixed
   * text rather than resources.
   */
  public String getRowLabel(Context c, int row) {
    String hits = c.getString(R.string.HITS);
    String total_arrow = c.getString(R.string.TOTAL_ARROW);
    String total_score = c.getString(R.string.TOTAL_SCORE);
    String avg_score = c.getString(R.string.AVERAGE_SCORE);

    switch (row) {
      case 0:
        return hits;
      case 1:
        return "Xs";
      case 2:
        return "10s";
      case 3:
        return "9s";
      case 4:
        return total_arrow;
      case 5:
        return total_score;
      case 6:
        return avg_score;
    }
    return "";
  }

  public int getRowCount() {
    // Must match the cases handled by the row switches, because StatAdapter uses it as its item
    // count.
    return 7;
  }

  /**
   * When percent is false, the %s slot stays empty but its space remains, so row 1 reads "Xs : 3
   * ". Row 5 uses the TOTAL string, where getRowLabel uses TOTAL_SCORE.
   */
  public String getRowSummary(Context c, int row, boolean percent) {
    String hits = c.getString(R.string.HITS);
    String total_arrow = c.getString(R.string.TOTAL_ARROW);
    String total = c.getString(R.string.TOTAL);
    String average = c.getString(R.string.AVERAGE_SHORT);

    switch (row) {
      case 0:
        return String.format("%s : %d %s", hits, this.hits, (percent) ? formatHitsPercent() : "");
      case 1:
        return String.format("Xs : %d %s", xs, (percent) ? formatXsPercent() : "");
      case 2:
        return String.format("10s : %d %s", tens, (percent) ? formatTensPercent() : "");
      case 3:
        return String.format("9s : %d %s", nines, (percent) ? formatNinesPercent() : "");
      case 4:
        return String.format("%s : %d", total_arrow, arrows);
      case 5:
        return String.format("%s : %d", total, score);
      case 6:
        return String.format("%s : %s", average, getAverageText());
    }
    return "";
  }

  public double getXsPercent() {
    if (arrows != 0) {
      return xs * 100.0 / arrows;
    }
    return 0.0;
  }

  public String formatXsPercent() {
    if (arrows != 0) {
      return String.format("(%.1f%%)", xs * 100.0 / arrows);
    }
    return "0.0 %";
  }
}
