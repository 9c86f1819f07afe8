/*
 * Pairs one user with that user's totals so the ranking screen can sort the two together. Each
 * nested comparator orders rows by one ScoreSheet value, highest first, and statLabel returns the
 * text of one statistic row.
 */
package com.norritec.stat_ex;

import com.norritec.data.UserTeamData;

import app.stats.ScoreSheet;

import java.util.Comparator;

public class StatRow {
    public UserTeamData teamData;
    public ScoreSheet stats;

    /**
     * Both fields start as new objects, so a new row has a non-null user and totals until the
     * ranking screen replaces both.
     */
    public StatRow() {
        stats = new ScoreSheet();
        teamData = new UserTeamData();
    }

    /**
     * Returns the text ScoreSheet holds for statistic row type.
     */
    public String statLabel(int type) {
        return stats.getRowText(type);
    }

    /**
     * Every comparator negates an ascending three-way compare, so the highest value comes first
     * and ties compare as 0. Collections.sort is stable, so tied rows keep the user-query order.
     * For example, values of 50 and 40 give compare = 1, which returns -1 and puts 50 first.
     * ByMaxEnd sorts by Xs, ByEndsCount by 10s and ByEndCount by 9s.
     */
    public static class ByMaxEnd implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.xs > o2.stats.xs) ? 1 : ((o1.stats.xs == o2.stats.xs) ? 0 : -1);
            return -compare;
        }
    }

    public static class ByEndsCount implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.tens > o2.stats.tens) ? 1 : ((o1.stats.tens == o2.stats.tens) ? 0 : -1);
            return -compare;
        }
    }

    public static class ByEndCount implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.nines > o2.stats.nines) ? 1 : ((o1.stats.nines == o2.stats.nines) ? 0 : -1);
            return -compare;
        }
    }

    /**
     * Used for sort mode 4, by total arrows.
     */
    public static class ByArrowCount implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.arrows > o2.stats.arrows) ? 1 : ((o1.stats.arrows == o2.stats.arrows) ? 0 : -1);
            return -compare;
        }
    }

    /**
     * Used for sort mode 0, by hits; this is also the order when no extras arrive.
     */
    public static class ByHitCount implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.hits > o2.stats.hits) ? 1 : ((o1.stats.hits == o2.stats.hits) ? 0 : -1);
            return -compare;
        }
    }

    /**
     * Used for sort mode 5, by score.
     */
    public static class ByTotal implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.score > o2.stats.score) ? 1 : ((o1.stats.score == o2.stats.score) ? 0 : -1);
            return -compare;
        }
    }

    /**
     * Used for sort mode 6; getAverage is called again for the equality test, so one comparison
     * can call it up to four times.
     */
    public static class ByAverage implements Comparator<StatRow> {
        @Override
        public int compare(StatRow o1, StatRow o2) {
            int compare = (o1.stats.getAverage() > o2.stats.getAverage()) ? 1 : ((o1.stats.getAverage() == o2.stats.getAverage()) ? 0 : -1);
            return -compare;
        }
    }
}
