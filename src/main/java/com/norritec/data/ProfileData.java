/*
 * Holds one shooting profile: indoor or outdoor, face size, target sheet, a location looked up
 * through sheetId, a memo and an ordered list of targets. It renders the profile as multi-line
 * text (describe), as titled columns for tables (getColumnTitle, getColumnValue, getTargetText),
 * and as a parcel. The parcel nests a ProfileTargetData array and a TargetSheetData, and the
 * parcel constructor must read them in writeToParcel's order. copy makes a deep copy, down to the
 * sheet and each target, with the version reset.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;

import app.archery.data.ArcheryDao2;
import app.archery.data.TargetSheetDb;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileData implements Parcelable {

    public long profileId;      //unique ID
    public String profileName;  //profile name
    /**
     * Passed, cast to int, to the location-name lookup in describe and getColumnValue.
     */
    public long sheetId;        //location id
    public int environment;     // 0=indoor, otherwise outdoor
    public int bowType;
    public double faceSize;

    public ArrayList<ProfileTargetData> targets =new ArrayList<>(); // target list

    public String memo;
    /**
     * Written first to the parcel and read first back; copy does not carry it and sets 0.
     */
    public int version = 0;
    public TargetSheetData targetSheet;

    /**
     * Defaults: face size 80, indoor, bow type 0, ids -1, and a fresh TargetSheetData so
     * targetSheet.id can be read at once.
     */
    public ProfileData() {
        profileId = -1;
        profileName="";
        sheetId = -1;
        faceSize = 80;
        environment =0;
        bowType = 0;
        memo="";
        version = 0;
        targetSheet = new TargetSheetData();
    }

    /**
     * One CRLF-ended line per target, numbered from 1. For example, the second target at 70 m with
     * X ring 10 gives the TARGET string followed by " 2 : 70 m (X=10)". An empty target list gives
     * an empty string.
     */
    private String getTargetsText(Context _ctx)
    {
        StringBuilder s = new StringBuilder();

        String target_txt = _ctx.getString(R.string.TARGET);
        for (int i=0; i< targets.size(); i++)
        {
            ProfileTargetData t = targets.get(i);
            s.append(target_txt + " " + (i+1) + " : " + t.describe() + "\r\n");
        }
        return s.toString();
    }

    /**
     * Output order: indoor or outdoor, the target sheet name, the location and the memo (each only
     * when non-empty), then all targets. Every line ends in CRLF. Both names come from database
     * lookups on each call.
     */
    public String describe(Context _ctx)
    {
        StringBuilder s = new StringBuilder();

        String location_name = ArcheryDao2.findLocationName(_ctx, (int)sheetId);
        String target_sheet = TargetSheetDb.getNameById(_ctx, targetSheet.id);

        String location_text = _ctx.getString(R.string.LOCATION);
        String memo_text = _ctx.getString(R.string.MEMO);
        String target_text = _ctx.getString(R.string.target_sheet);
        String bow_text = _ctx.getString(R.string.BOW);
        String recurve_text = _ctx.getString(R.string.RECURVE);
        String compound_text = _ctx.getString(R.string.COMPOUND);
        String longbow_text = _ctx.getString(R.string.LONGBOW);
        String barebow_text = _ctx.getString(R.string.BAREBOW);
        String crossbow_text = _ctx.getString(R.string.CROSSBOW);

        String indoor_text = _ctx.getString(R.string.INDOOR);
        String outdoor_text = _ctx.getString(R.string.OUTDOOR);

        s.append(((environment==0)? indoor_text : outdoor_text)+ "\r\n");
        s.append(String.format("%s : %s\r\n",target_text, target_sheet));

        if (location_name.length()!= 0) s.append(String.format("%s : %s",location_text, location_name) + "\r\n");
        if (memo.length()!= 0) s.append(memo_text + " : "+memo + "\r\n");
        s.append(getTargetsText(_ctx));
        return s.toString();
    }

    /**
     * Columns 0 to 4 map to the name, environment text, sheet name, location name and memo. Any
     * other index, 5 included, returns the full multi-line target text.
     */
    public String getColumnValue(Context _ctx, int mColumnStart)
    {
        String recurve_text = _ctx.getString(R.string.RECURVE);
        String compound_text = _ctx.getString(R.string.COMPOUND);
        String longbow_text = _ctx.getString(R.string.LONGBOW);
        String barebow_text = _ctx.getString(R.string.BAREBOW);
        String crossbow_text = _ctx.getString(R.string.CROSSBOW);

        String indoor_text = _ctx.getString(R.string.INDOOR);
        String outdoor_text = _ctx.getString(R.string.OUTDOOR);

        switch (mColumnStart)
        {
            case 0:
                return profileName;
            case 1:
                return (environment== 0) ? indoor_text: outdoor_text;
            case 2:
                return TargetSheetDb.getNameById(_ctx, targetSheet.id);
            case 3:
                return ArcheryDao2.findLocationName(_ctx, (int)sheetId);
            case 4:
                return memo;
            default:
                return getTargetsText(_ctx);
        }
    }

    /**
     * Titles for columns 0 to 5, in the same order as getColumnValue. Any other index gives an
     * empty title.
     */
    public String getColumnTitle(Context _ctx, int mColumnStart) {
        String profile_name_text = _ctx.getString(R.string.PROFILE_NAME);
        String location_name = _ctx.getString(R.string.LOCATION);
        String memo_text = _ctx.getString(R.string.MEMO);
        String target_sheet = _ctx.getString(R.string.target_sheet);
        String distance_text = _ctx.getString(R.string.BOW);
        String bow_text =_ctx.getString(R.string.TYPE);
        String target_text = _ctx.getString(R.string.TARGET);

        switch (mColumnStart) {
            case 0:
                return profile_name_text;
            case 1:
                return bow_text;
            case 2:
                return target_sheet;
            case 3:
                return location_name;
            case 4:
                return memo_text;
            case 5:
                return target_text;
            default:
                return "";
        }
    }

    /**
     * A single target by its zero-based index, labelled from 1. An index outside the list returns
     * an empty string rather than throwing.
     */
    public String getTargetText(Context _ctx, int mColumnStart) {
        String target_txt = _ctx.getString(R.string.TARGET);

        if (mColumnStart>=0 && mColumnStart<targets.size()) {
            return target_txt+" "+ (mColumnStart+1) +" : " + targets.get(mColumnStart).describe();

        }
        return "";
    }

    /**
     * Finds the sheet whose label equals the face size as whole centimetres, for example 80.0 gives
     * "80 cm", or the not-specified label when the face size is 0. With no match it falls back to
     * the first sheet, and an empty list throws.
     */
    public static long findTargetSheetId(Context _ctx, ArrayList<TargetSheetData> target_sheet_list, double faceSize)
    {

        String target_sheet_label = (faceSize == 0) ? _ctx.getString(R.string.not_specified) : String.format("%.0f cm", faceSize);
        int selected_index = 0;
        for (int i=0; i<target_sheet_list.size(); i++)
        {
            // The match is exact and case-sensitive, and the first matching sheet wins.
            if (target_sheet_list.get(i).label.compareTo(target_sheet_label)==0)
            {
                selected_index = i;
                break;
            }
        }
        return target_sheet_list.get(selected_index).id;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. Any change must be made the same way in the
        // parcel constructor, or every later field reads wrong.
        dest.writeInt(version);
        dest.writeLong(profileId);
        dest.writeString(profileName);
        dest.writeLong(sheetId);
        dest.writeDouble(faceSize);
        dest.writeInt(environment);
        dest.writeInt(bowType);
        dest.writeString(memo);
        // The list is turned into a typed array because writeParcelableArray takes an array, not a
        // List.
        ProfileTargetData[] target_array = new ProfileTargetData[targets.size()];
        dest.writeParcelableArray(targets.toArray(target_array), flags);
        dest.writeParcelable(targetSheet, flags);
    }

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        public ProfileData[] newArray(int size)
        {
            return new ProfileData[size];
        }
    };

    // reads the fields in the order written by writeToParcel
    public ProfileData(Parcel in)
    {
        version = in.readInt();
        profileId = in.readLong();
        profileName = in.readString();
        sheetId = in.readLong();
        faceSize = in.readDouble();
        environment = in.readInt();
        bowType = in.readInt();
        memo = in.readString();
        // readParcelableArray returns a plain Parcelable[]. Arrays.copyOf with the target class
        // gives a ProfileTargetData[], and the new ArrayList wraps Arrays.asList so the list can
        // still grow.
        Parcelable[] parcelable_array = in.readParcelableArray(ProfileTargetData.class.getClassLoader());
        ProfileTargetData[] array = Arrays.copyOf(parcelable_array, parcelable_array.length, ProfileTargetData[].class);
        targets = new ArrayList<>(Arrays.asList(array));

        targetSheet = in.readParcelable(TargetSheetData.class.getClassLoader());
    }

    /**
     * Deep copy: the strings, the target sheet and each target are new objects, so later edits to
     * the copy leave this profile unchanged. version is reset to 0, not copied.
     */
    public ProfileData copy()
    {
        ProfileData a = new ProfileData();

        a.profileId = profileId;
        a.profileName = new String(profileName);
        a.sheetId = sheetId;
        a.faceSize = faceSize;
        a.environment=environment;
        a.bowType = bowType;
        a.version= 0;
        a.memo = new String(memo);
        a.targetSheet = targetSheet.copy();

        for (int i=0; i< targets.size(); i++)
        {
            a.targets.add(targets.get(i).copy());
        }
        return a;
    }
}
