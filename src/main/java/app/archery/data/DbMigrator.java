package app.archery.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.archery.R;
import com.norritec.data.BowData;
import com.norritec.data.ProfileData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.TargetSheetData;
import com.norritec.data.UserTeamData;
import com.norritec.data.endScoreData;

import archery.model.ArrowScoreTally;
import archery.model.DbVersionRecord;
import app.archery.scoring.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

// DB upgrade will be under this class
public class DbMigrator {

    /**
     * Tag used by every log call in this class.
     */
    public static String LOG_TAG = "archeryapp";
    /**
     * Schema version numbers, one per step. Each migrateVxToVy runs only when the detected version
     * equals its source, so calling them in ascending order moves a database up one step at a
     * time.
     */
    public static int DB_VERSION_1 = 1; //1st version database
    public static int DB_VERSION_2 = 2; //Add score,summary total score
    public static int DB_VERSION_3 = 3; //Add memo column in summary
    public static int DB_VERSION_4 = 4; //Add x ring count
    public static int DB_VERSION_5 = 5; //Add score.target_id
    public static int DB_VERSION_6 = 6; //Add profile
    public static int DB_VERSION_7 = 7; //Add user table and summary.user_id,target.user_id,score.user_id
    public static int DB_VERSION_8 = 8; //Add user.show
    public static int DB_VERSION_9 = 9; //Add user.profile
    public static int DB_VERSION_10 = 10; //Add score.note column
    public static int DB_VERSION_11 = 11; //Add target.bow_id, add target.arrow_id
    public static int DB_VERSION_12 = 12; //Add summary.nines, add target.nines
    /**
     * From this version on, each migration writes its target number into the build table, and
     * getDbVersion reads that number directly instead of probing columns.
     */
    public static int DB_VERSION_13 = 13; //Insert five bow types to DB
    public static int DB_VERSION_14 = 14; //Update target.bow_id
    public static int DB_VERSION_15 = 15; //Add targetsheet table and add summary.targetsheet_id, profile.targetsheet_id
    public static int DB_VERSION_16 = 16; //Add all_target_xrings and recalculate value
    public static int DB_VERSION_17 = 17; //Add achievement column and recalculate for each summary
    public static int DB_VERSION_18 = 18; //Add six arrow columns


    // check current database version
    public static int getDbVersion(Context context) {
        // Fallback when no probe below matches, so a schema with none of the later columns reports
        // version 1.
        int res = DB_VERSION_1;
        ArrayList<String> Columns;

        // Above version 12 the stored build number is taken as the version. At 12 or below the
        // schema is inspected instead, because the migrations up to v12 shown here do not write a
        // build number.
        int db_version_code = BuildDb.getBuildNum(context);
        if (db_version_code > DB_VERSION_12) {
            Log.d(LOG_TAG, "Get_DB_version: Build=" + db_version_code);
            return db_version_code;
        }

        //check version 12
        Columns = ArcheryDbTools.getColumnNames(context, "target");
        if (containsColumn(Columns, "NINES") == 1) {
            return DB_VERSION_12;
        }

        //check version 11
        Columns = ArcheryDbTools.getColumnNames(context, "target");
        // Both columns must be present: the sum of two containsColumn results is 2 only when each
        // returns 1.
        if (containsColumn(Columns, "bow_id") + containsColumn(Columns, "arrow_id") == 2) {
            return DB_VERSION_11;
        }

        //check version 10
        //check score table for "note" column
        ArrayList<String> columnsScore = ArcheryDbTools.getColumnNames(context, "score");
        if (containsColumn(columnsScore, "note") == 1) {
            return DB_VERSION_10;
        }

        //check version 9
        //check user table for "profile_id" column
        ArrayList<String> columnUser = ArcheryDbTools.getColumnNames(context, "user");
        if (containsColumn(columnUser, "PROFILE_ID") == 1) {
            return DB_VERSION_9;
        }

        //check version 8
        //check user table for "show" column
        Columns = ArcheryDbTools.getColumnNames(context, "user");
        if (containsColumn(Columns, "SHOW") == 1) {
            return DB_VERSION_8;
        }

        //check version 7
        //check summary table for "user_id" column
        ArrayList<String> columnsSumm = ArcheryDbTools.getColumnNames(context, "summary");
        if (containsColumn(columnsSumm, "USER_ID") == 1) {
            return (DB_VERSION_7);
        }

        //check version 6
        //check table "profile" , "profile_target"
        ArrayList<String> tableNames = ArcheryDbTools.getTableNames(context, "archery.db");
        if (containsColumn(tableNames, "profile") + containsColumn(tableNames, "profile_target") == 2) {
            return DB_VERSION_6;
        }

        //check version 5
        //check score table for "target_id" column
        columnsScore = ArcheryDbTools.getColumnNames(context, "score");
        if (containsColumn(columnsScore, "TARGET_ID") == 1) {
            return DB_VERSION_5;
        }

        //check version 4
        //check x ring fields in both target and summary table
        Columns = ArcheryDbTools.getColumnNames(context, "summary");
        // Three markers across two tables, so a v4 database must report 3 here.
        int flag = containsColumn(Columns, "XRING_CNT");
        Columns = ArcheryDbTools.getColumnNames(context, "target");
        flag += containsColumn(Columns, "XRING_CNT");
        flag += containsColumn(Columns, "XRING_MARK");
        if (flag == 3) {
            return DB_VERSION_4;
        }

        //check version 3
        //check memo column in summary table
        Columns = ArcheryDbTools.getColumnNames(context, "summary");
        if (containsColumn(Columns, "MEMO") == 1) {
            return DB_VERSION_3;
        }

        //check version 2
        //check total fields in both summary table and score table
        //check totalscore2/totalarrow2/golds/hits in summary
        //check target/photo_m/thumbnail in score
        Columns = ArcheryDbTools.getColumnNames(context, "summary");
        flag = containsColumn(Columns, "TOTAL_SCORE2");
        flag += containsColumn(Columns, "TOTAL_ARROW2");
        flag += containsColumn(Columns, "GOLDS");
        flag += containsColumn(Columns, "HITS");

        Columns = ArcheryDbTools.getColumnNames(context, "score");
        flag += containsColumn(Columns, "TARGET");
        flag += containsColumn(Columns, "PHOTO_M");
        flag += containsColumn(Columns, "THUMBNAIL");
        if (flag == 7) {
            return DB_VERSION_2;
        }

        return res;
    }

    /**
     * if columnList has a columnName, return 1 , else return 0
     *
     * @param columnList String array with columns names
     * @param columnName column name to check
     * @return contain => 1 , not contain => 0
     */
    public static int containsColumn(ArrayList<String> columnList, String columnName) {
        int res = 0;
        for (int i = 0; i < columnList.size(); i++) {
            if (columnList.get(i).compareToIgnoreCase(columnName) == 0) {
                res = 1;
            }
        }
        return res;
    }

    //check if summary.total_score2 exist or not
    public static boolean lacksTotalScore2Column(Context context) {
        ArrayList<String> columns = ArcheryDbTools.getColumnNames(context, "summary");
        boolean b = false;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).compareToIgnoreCase("TOTAL_SCORE2") == 0) {
                b = true;
            }

        }
        return !b;
    }

    //check if summary.memo exist or not
    public static boolean lacksMemoColumn(Context context) {
        ArrayList<String> columns = ArcheryDbTools.getColumnNames(context, "summary");
        boolean b = false;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).compareToIgnoreCase("MEMO") == 0) {
                b = true;
            }
        }
        return !b;
    }


    //check if column xring_cnt exist in summary table or not
    public static boolean lacksXringCntColumn(Context context) {
        ArrayList<String> columns = ArcheryDbTools.getColumnNames(context, "summary");
        boolean b = false;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).compareToIgnoreCase("XRING_CNT") == 0) {
                b = true;
            }
        }
        return !b;
    }

    //add total fields in summary table
    private static void addTotalColumns(Context context) {
        ArcheryDbTools.addColumn(context, "summary", "TOTAL_SCORE2", " integer");
        ArcheryDbTools.addColumn(context, "summary", "TOTAL_ARROW2", " integer");
        ArcheryDbTools.addColumn(context, "summary", "GOLDS", " integer");
        ArcheryDbTools.addColumn(context, "summary", "HITS", " integer");

        ArcheryDbTools.addColumn(context, "score", "TARGET", " integer");
        ArcheryDbTools.addColumn(context, "score", "PHOTO_M", " text");
        ArcheryDbTools.addColumn(context, "score", "THUMBNAIL", " text");
    }

    /**
     * assign default values
     *
     * @param context Context
     * @param data    ArrayList of endScoreData
     */
    public static void updateScoreRows(Context context, ArrayList<endScoreData> data) {
        SQLiteOpenHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            for (int i = 0; i < data.size(); i++) {
                endScoreData endScoreData = data.get(i);
                ContentValues cvs = new ContentValues();
                cvs.put("TARGET", 1);
                cvs.put("PHOTO_M", endScoreData.comment);
                cvs.put("THUMBNAIL", endScoreData.label);

                db.update("score", cvs, "id=" + endScoreData.endIndex, null);
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Assign score.target_id for each end score
     *
     * @param context current context
     */
    static void assignScoreTargetIds(Context context) {
        ArrayList<SummaryData> summaryList = new ArrayList<>();
        summaryList = ArcheryDao.listSummariesWithDetails(context);

        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summary = summaryList.get(i);
            ArrayList<TargetData> targetList = ArcheryDao.listTargets(context, summary.summaryId);
            for (int j = 0; j < targetList.size(); j++) {
                TargetData target = targetList.get(j);
                target.ends = ArcheryDao.listEndScoresForTarget(context, summary.summaryId, target.position);

                for (int k = 0; k < target.ends.size(); k++) {
                    endScoreData e = target.ends.get(k);
                    e.rankOrder = target.targetId;
                    target.ends.set(k, e);
                    Log.v(LOG_TAG, String.format("ScoreTable : summary_id=%d, targetIdx=%d ==> target_id=%d", summary.summaryId, target.position, e.rankOrder));
                }
                ArcheryDao.updateScoreTargets(context, target.ends);
            }
        }
    }

    /**
     * Recalculate x ring count for each target and summary
     *
     * @param context context
     */
    public static void recalcSummaryTotals(Context context) {
        ArrayList<SummaryData> summaryList = new ArrayList<>();
        summaryList = ArcheryDao.listSummariesWithDetails(context);
        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summaryData = summaryList.get(i);
            summaryData.xTotal = 0;

            ArrayList<TargetData> targetList = ArcheryDao.listTargetsWithScores(context, summaryData.summaryId);
            for (int j = 0; j < targetList.size(); j++) {
                TargetData targetData = targetList.get(j);
                targetData.countXs();
                targetList.set(j, targetData);
                summaryData.xTotal += targetData.xCount;
            }

            ArcheryDao.updateTargetXrings(context, targetList);
            ArcheryDao.updateSummaryXring(context, summaryData);
        }
    }

    /**
     * Fill score.target, photos and summary totals for each summary
     *
     * @param context Context
     */
    private static void migrateSummaryScores(Context context) {
        ArrayList<SummaryData> summaryList = new ArrayList<>();
        ArrayList<endScoreData> data = new ArrayList<endScoreData>();
        summaryList = ArcheryDao.listSummaries(context);
        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summaryData = summaryList.get(i);
            int summary_id = summaryData.summaryId;
            data.clear();

            data = ArcheryDao.listEndScores(context, summary_id);

            //update score.target and photos for each summary
            updateScoreRows(context, data);

            //update total score , ... to summary
            updateSummaryTotals(context, summaryData, data);
        }
    }

    /**
     * create TargetData, insert to DB. Also update summary table total score and others
     *
     * @param context     Context
     * @param summaryData SummaryData
     * @param endlist     ArrayList <endScoreData>
     */
    public static void updateSummaryTotals(Context context, SummaryData summaryData, ArrayList<endScoreData> endlist) {
        //create target , insert to target table
        TargetData targetData = new TargetData();
        targetData.copyFrom(summaryData);
        targetData.position = 1;
        for (int j = 0; j < endlist.size(); j++) {
            targetData.ends.add(endlist.get(j));
        }
        targetData.recalculate();
        ArcheryDao.insertTarget(context, summaryData.summaryId, 1, summaryData, targetData);

        //update summary total score , total arrows , golds , hits
        SQLiteOpenHelper dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("TOTAL_SCORE2", summaryData.score);
            values.put("TOTAL_ARROW2", summaryData.arrowCount);
            values.put("GOLDS", targetData.tens);
            values.put("HITS", targetData.hits);
            db.update("summary", values, "id=" + summaryData.summaryId, null);
            dbHelper.close();
            db.close();

        }
    }

    //Migration from v10 to v11, add bow id,arrow id to target
    public static void migrateV10ToV11(Context context) {
        // Runs only on a v10 database. Version 10 is detected by the score.note column, and once
        // target gets bow_id and arrow_id the same database reports 11, so a second call does
        // nothing.
        if (getDbVersion(context) != DB_VERSION_10) {
            return;
        }
        Log.v(LOG_TAG, "migration v10 to v11 start ...");

        // Defaults of -1 leave existing targets without a bow or arrow.
        ArcheryDbTools.addColumn(context, "target", "BOW_ID", " INTEGER default -1 ");
        ArcheryDbTools.addColumn(context, "target", "ARROW_ID", " INTEGER default -1 ");

        BowDb.createTable(context);
        ArrowDb.createTable(context);
    }


    //Migration from v11 to v12, add summary/target.nines, assign nines value for each summary record
    public static void migrateV11ToV12(Context context) {
        // The nines columns are added before counting, because after that the target probe reports
        // version 12.
        if (getDbVersion(context) != DB_VERSION_11) {
            return;
        }
        Log.v(LOG_TAG, "migration v11 to v12 start ...");

        //Add column to summary & target
        ArcheryDbTools.addColumn(context, "summary", "NINES", " INTEGER default 0 ");
        ArcheryDbTools.addColumn(context, "target", "NINES", " INTEGER default 0 ");

        ArrayList<SummaryData> summaryList = new ArrayList<>();
        summaryList = SummaryDao.getSummaries(context, "", "", "", "");

        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summary = summaryList.get(i);

            ArrayList<TargetData> targetList = TargetTable.loadTargets(context, summary.summaryId);
            for (int j = 0; j < targetList.size(); j++) {
                TargetData target = targetList.get(j);
                // Ends are looked up by target.targetId, not by target position.
                target.ends = EndScoreDao.getEndScores(context, summary.summaryId, target.targetId);
                target.countNines();
                targetList.set(j, target);
            }

            summary.calculateFromTargets(targetList);
            summaryList.set(i, summary);

            // Target nines are saved for each summary, while all summary nines are written in one
            // batch after the loop.
            TargetTable.saveNines(context, targetList);
        }
        SummaryDao.updateNines(context, summaryList);

    }

    //Migration from v12 to v13, insert 5 bows into table
    public static void migrateV12ToV13(Context context) {
        // Version 12 is detected by columns, so this step writes build number 13 at the end.
        // Without that write, getDbVersion would keep reporting 12 and the five bows would be
        // inserted again on every call.
        if (getDbVersion(context) != DB_VERSION_12) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V12_to_v13_if_needed: ");

        //insert 5 types of bows
        BowDb.insert(context, new BowData(context.getString(R.string.RECURVE)));
        BowDb.insert(context, new BowData(context.getString(R.string.COMPOUND)));
        BowDb.insert(context, new BowData(context.getString(R.string.LONGBOW)));
        BowDb.insert(context, new BowData(context.getString(R.string.BAREBOW)));
        BowDb.insert(context, new BowData(context.getString(R.string.CROSSBOW)));

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_13;
        BuildDb.update(context, record);
    }

    //update bow type with id, according to summaryData.bowType
    public static void migrateV13ToV14(Context context) {
        if (getDbVersion(context) != DB_VERSION_13) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V13_to_v14_if_needed: ");

        //create bow array, same order as summary.bowType
        BowData[] BowArray = {
                new BowData(context.getString(R.string.RECURVE)), /*0*/
                new BowData(context.getString(R.string.COMPOUND)), /*1*/
                new BowData(context.getString(R.string.LONGBOW)), /*2*/
                new BowData(context.getString(R.string.BAREBOW)), /*3*/
                new BowData(context.getString(R.string.CROSSBOW)),  /*4*/
        };

        //find id for each BowArray
        for (int idx = 0; idx < BowArray.length; idx++) {
            // Looks each bow up by its localized name, so the names must equal those inserted in
            // the v12 to v13 step.
            BowArray[idx].rowId = BowDb.findIdByName(context, BowArray[idx].name);

            Log.d(LOG_TAG, String.format("name=%s, id=%d", BowArray[idx].name, BowArray[idx].rowId));
        }


        //for each summary, update each target
        ArrayList<SummaryData> summaryList = new ArrayList<>();
        summaryList = SummaryDao.getSummaries(context, "", "", "", "");
        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summary = summaryList.get(i);
            long id = -1;
            // A bowType outside 0 to 4, or a bow name not found (id -1), leaves that summary's
            // targets unchanged.
            if (summary.bowType >= 0 && summary.bowType <= 4) {
                id = BowArray[summary.bowType].rowId;
            }

            if (id == -1) {
                continue;
            }

            //assign bow id to each target
            ArrayList<TargetData> targetList = TargetTable.loadTargets(context, summary.summaryId);
            for (int j = 0; j < targetList.size(); j++) {
                TargetData target = targetList.get(j);
                target.bow = BowArray[summary.bowType];
                targetList.set(j, target);
            }
            TargetTable.saveBowIds(context, targetList);
        }

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_14;
        BuildDb.update(context, record);
    }

    //Insert targetsheet data to DB. Then summary.targetsheet_id,profile.targetsheet_id
    public static void migrateV14ToV15(Context context) {
        if (getDbVersion(context) != DB_VERSION_14) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V14_to_v15_if_needed: ");

        //Insert to target sheet DB
        List<String> faceList = DistanceUtil.getFaceSizeList(context);
        ArrayList<TargetSheetData> faceDataList = new ArrayList<>();
        for (int i = 0; i < faceList.size(); i++) {
            faceDataList.add(new TargetSheetData(faceList.get(i)));
        }
        TargetSheetDb.createTable(context);
        TargetSheetDb.insertAll(context, faceDataList);

        //assign summary.target_sheet_id by this target type
        ArcheryDbTools.addColumn(context, "summary", "TARGETSHEET_ID", " INTEGER default -1 ");
        ArrayList<SummaryData> summaryList = SummaryDao.getSummaries(context, "", "", "", "");

        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summary = summaryList.get(i);
            // The sheet id is chosen from the face list just inserted, using the summary's
            // faceSize.
            long id = TargetSheetData.idForDistance(context, faceDataList, summary.faceSize);
            summary.targetSheet.id = id;
            summaryList.set(i, summary);
        }
        SummaryDao.updateTargetSheetIds(context, summaryList);


        //assign profile.target_sheet_id by this distance_cm
        ArcheryDbTools.addColumn(context, "profile", "TARGETSHEET_ID", " INTEGER default -1 ");
        ArrayList<ProfileData> profileList = ProfileStore.getAllProfiles(context);
        for (int i = 0; i < profileList.size(); i++) {
            ProfileData profile = profileList.get(i);
            long id = ProfileData.findTargetSheetId(context, faceDataList, profile.faceSize);
            profile.targetSheet.id = id;
            profileList.set(i, profile);
        }
        ProfileStore.updateTargetSheetIds(context, profileList);

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_15;
        BuildDb.update(context, record);
    }

    /*
     *  Add summary.all_target_xrings
     *  Assign summary.all_target_xrings for each summaryData
     */
    public static void migrateV15ToV16(Context context) {
        if (getDbVersion(context) != DB_VERSION_15) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V15_to_v16_if_needed: ");

        ArcheryDbTools.addColumn(context, "summary", "ALL_TARGET_XRING", " INTEGER default 0");
        ArrayList<SummaryData> summaryList = SummaryDao.getSummaries(context, "", "", "", "");

        for (int i = 0; i < summaryList.size(); i++) {
            SummaryData summary = summaryList.get(i);
            ArrayList<TargetData> targetList = TargetTable.loadTargets(context, summary.summaryId);

            // The value stored in ALL_TARGET_XRING comes from findUniformTarget over the summary's
            // targets. It is kept in mainTargetType.
            summary.mainTargetType = SummaryData.findUniformTarget(targetList);
            Log.d(LOG_TAG, "Migration_V15_to_v16_if_needed: summary_id=" + summary.summaryId + ", allTargetXrings=" + summary.mainTargetType);
            summaryList.set(i, summary);
        }

        SummaryDao.updateAllTargetXring(context, summaryList);

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_16;
        BuildDb.update(context, record);
    }

    /*
     * Add summary achievement column and recalculate it for each summary
     *
     */
    public static void migrateV16ToV17(Context context) {
        if (getDbVersion(context) != DB_VERSION_16) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V16_to_v17_if_needed: ");
        // Summaries are read in pages of 10 to limit how many are held in memory at once.
        final long MAX_ROWS_PER_QUERY = 10;
        ArcheryDbTools.addColumn(context, "summary", SummaryDao.COL_SERIES_ACHIEVEMENT, " integer default 0 ");

        int summaryCount = 0;
        long offset = 0;
        final String LIMIT = "limit " + MAX_ROWS_PER_QUERY;
        ArrayList<SummaryData> summaryList = new ArrayList<>();

        do {
            String offsetStr = "offset " + offset;
            // Ordering by STARTTIME keeps page boundaries stable between queries. Example: with 25
            // rows the offsets are 0, 10 and 20, and the query at offset 30 is empty and ends the
            // loop.
            summaryList = SummaryDao.getSummaries(context, "", "order by STARTTIME ASC ", LIMIT, offsetStr);
            if (summaryList.size() == 0) {
                break;
            }
            summaryCount = summaryList.size();

            for (int i = 0; i < summaryCount; i++) {
                SummaryData summary = summaryList.get(i);
                // A fresh tally per summary, so X counts never carry over from one summary to the
                // next.
                ArrowScoreTally tally = new ArrowScoreTally();
                ArrayList<TargetData> targetList;

                targetList = ArcheryDao2.loadTargetsWithEnds(context, summary.summaryId);
                for (int j = 0; j < targetList.size(); j++) {
                    TargetData t = targetList.get(j);
                    for (int k = 0; k < t.ends.size(); k++) {
                        endScoreData e = t.ends.get(k);
                        int xringCount = e.countXs();
                        tally.setLevel(xringCount);
                        Log.d(LOG_TAG, "Migration_V16_to_v17_if_needed: sumid=" + summary.summaryId + ", targetID=" + t.targetId + ", end=" + k + ", xringcount=" + xringCount);
                    }
                }
                //store achievement into seriesAchievement
                summary.seriesAchievement = tally.getLevel();
                Log.d(LOG_TAG, "Migration_V16_to_v17_if_needed: summary_id=" + summary.summaryId + ", archievement=" + summary.seriesAchievement);

                summaryList.set(i, summary);
            }

            //update achievement into db
            SummaryDao.updateSeriesAchievement(context, summaryList);
            // Advancing by the number of rows actually read makes a short last page end the loop
            // on the next query.
            offset += summaryCount;
        } while (true);

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_17;
        BuildDb.update(context, record);
    }

    /**
     * Add 6 columns in score table
     * column names : S7,S8,S9,S10,S11,S12
     *
     * @param context Context
     */
    public static void migrateV17ToV18(Context context) {
        if (getDbVersion(context) != DB_VERSION_17) {
            return;
        }
        Log.d(LOG_TAG, "Migration_V17_to_v18_if_needed: ");
        // All six are added with default -1, so existing score rows get -1 in each new column.
        String[] newColumns = {"S7", "S8", "S9", "S10", "S11", "S12"};
        for (int i = 0; i < newColumns.length; i++) {
            ArcheryDbTools.addColumn(context, "score", newColumns[i], " integer default -1 ");
        }

        //update db build number
        DbVersionRecord record = BuildDb.getLatest(context);
        record.buildNum = DB_VERSION_18;
        BuildDb.update(context, record);
    }

    /**
     * Migrate summary.total_score2, target, golds , hits field to new DB
     *
     * @param context Context
     */
    public static void migrateTotalColumns(Context context) {
        //add total columns if needed
        if (lacksTotalScore2Column(context)) {
            addTotalColumns(context);

            //check summary & score for assigning value
            migrateSummaryScores(context);
        }
    }

    /**
     * Add memo field in summary
     *
     * @param context Context
     */
    public static void migrateMemoColumn(Context context) {
        //add memo column if needed
        if (lacksMemoColumn(context)) {
            ArcheryDbTools.addColumn(context, "summary", "MEMO", " text");
        }

    }

    /**
     * Add column(s) into "summary" table & "target" table
     * summary.xring_cnt
     * target.xring_cnt , target.xring_mark
     */
    public static void migrateV3ToV4(Context context) {
        if (lacksXringCntColumn(context)) {
            Log.v(LOG_TAG, "migration v3 to v4 start ...");
            ArcheryDbTools.addColumn(context, "summary", "XRING_CNT", " integer");
            ArcheryDbTools.addColumnWithSpec(context, "target", "XRING_CNT", " integer", "");
            // XRING_MARK defaults to 10 for existing target rows.
            ArcheryDbTools.addColumnWithSpec(context, "target", "XRING_MARK", " integer", "DEFAULT 10");


            //recalculate xrings
            recalcSummaryTotals(context);
        }

    }

    /**
     * Adds score.TARGET_ID and then fills it. After the column exists this database reports
     * version 5.
     */
    public static void migrateV4ToV5(Context context) {
        if (getDbVersion(context) != DB_VERSION_4) {
            return;
        }
        Log.v(LOG_TAG, "migration v4 to v5 start ...");
        ArcheryDbTools.addColumn(context, "score", "TARGET_ID", " integer");
        assignScoreTargetIds(context);
    }

    public static void migrateV5ToV6(Context context) {
        if (getDbVersion(context) != DB_VERSION_5) {
            return;
        }
        Log.v(LOG_TAG, "migration v5 to v6 start ...");
        ProfileStore.createTables(context);

        //Create default profile
        ProfileData profile = new ProfileData();
        profile.profileName = context.getString(R.string.default_profile);
        profile.version = 1;
        // insertProfile writes TARGETSHEET_ID, so the column (else added at v15) must exist now
        ArcheryDbTools.addColumn(context, "profile", "TARGETSHEET_ID", " INTEGER default -1 ");
        ProfileStore.insertProfile(context, profile);
    }

    //v6 to v7, add table user/team/teammember
    public static void migrateV6ToV7(Context context) {
        if (getDbVersion(context) != DB_VERSION_6) {
            return;
        }
        Log.v(LOG_TAG, "migration v6 to v7 start ...");

        //create default user
        UserTeamData user = new UserTeamData();
        user.name = "archer1";
        UserTable.createUserTable(context);
        UserTable.insertUserWithoutExtras(context, user);

        //create team,teamMember table
        TeamTable.createTeamMemberTable(context);
        TeamTable.createTeamTable(context);

        //add columns into summary/target/score table
        ArcheryDbTools.addColumn(context, "summary", "USER_ID", " integer default " + user.id);
        ArcheryDbTools.addColumn(context, "target", "USER_ID", " integer default " + user.id);
        ArcheryDbTools.addColumn(context, "score", "USER_ID", " integer default " + user.id);
    }

    //v7 to v8, add show column in user table
    public static void migrateV7ToV8(Context context) {
        if (getDbVersion(context) != DB_VERSION_7) {
            return;
        }
        Log.v(LOG_TAG, "migration v7 to v8 start ...");

        //add columns
        ArcheryDbTools.addColumn(context, "user", "SHOW", " integer default 1");
    }

    //v8 to v9, add profile_id column in user table
    public static void migrateV8ToV9(Context context) {
        if (getDbVersion(context) != DB_VERSION_8) {
            return;
        }
        Log.v(LOG_TAG, "migration v8 to v9 start ...");

        //add columns
        ArcheryDbTools.addColumn(context, "user", "PROFILE_ID", " integer default 1");
    }

    //v9 to v10, add note column in score table
    public static void migrateV9ToV10(Context context) {
        if (getDbVersion(context) != DB_VERSION_9) {
            return;
        }
        Log.v(LOG_TAG, "migration v9 to v10 start ...");

        //add columns
        ArcheryDbTools.addColumn(context, "score", "NOTE", " TEXT default '' ");
    }
}
