/*
 * Represents a user or team entry with an id, group id, optional photo, name, note and archived,
 * checked and enabled flags, plus static helpers that count, filter, set and match the checked
 * flag across a list. The checked flag is the selection state those helpers read and write;
 * filterChecked, setAllChecked and checkByIds act on the objects held in the list itself, not on
 * copies. As a Parcelable it writes booleans as the ints 1 or 0 and the photo as a nested
 * Parcelable, in an order the Parcel constructor must follow.
 */
package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.archery.R;

import java.util.ArrayList;

public class UserTeamData implements Parcelable {
    public long id;
    public long groupId;
    public Bitmap photo;
    public String name;
    public boolean archived;
    public boolean checked;
    public boolean enabled;
    public long order;
    public String note;

    /**
     * Defaults: ids and order -1, empty name and note, no photo, enabled but neither archived nor
     * checked.
     */
    public UserTeamData() {
        id = -1;
        groupId = -1;
        photo = null;
        name = "";
        archived = false;
        checked = false;
        enabled = true;
        order = -1;
        note = "";
    }

    public UserTeamData(Parcel in) {
        id = in.readLong();
        groupId = in.readLong();
        // The photo is read as a nested Parcelable and stays null when null was written.
        photo = in.readParcelable(Bitmap.class.getClassLoader());
        name = in.readString();
        // Booleans travel as ints; only the value 1 reads back as true.
        archived = in.readInt()==1;
        checked = in.readInt()==1;
        enabled = in.readInt()==1;
        order = in.readLong();
        note = in.readString();
    }

    public static final Creator<UserTeamData> CREATOR = new Creator<UserTeamData>() {
        @Override
        public UserTeamData createFromParcel(Parcel in) {
            return new UserTeamData(in);
        }

        @Override
        public UserTeamData[] newArray(int size) {
            return new UserTeamData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * count the number of checked data
     */
    public static int countChecked(ArrayList<UserTeamData> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) count++;
        }
        return count;
    }

    public static ArrayList<UserTeamData> filterChecked(ArrayList<UserTeamData> list) {
        // The returned list holds the same objects as the input, so changing an entry changes it
        // in both lists.
        ArrayList<UserTeamData> list_out = new ArrayList<UserTeamData>();
        for (int i = 0; i < list.size(); i++) {
            UserTeamData u = list.get(i);
            if (u.checked) list_out.add(u);
        }
        return list_out;
    }

    public static Bitmap loadDefaultPhoto(Context c)
    {
        // Decodes the bundled drawable anew on every call, returning a separate Bitmap each time.
        Bitmap photo_bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon_archer_user);
        return photo_bitmap;
    }

    /**
     * check list1 according to the ID list.
     */
    public static void checkByIds(ArrayList<Long> idlist, ArrayList<UserTeamData> list1) {
        // For every entry, scans the whole id list: an entry whose id appears anywhere in it is
        // checked, every other entry is unchecked, so a duplicate id in idlist changes nothing and
        // an empty idlist unchecks all.
        for (int i = 0; i < list1.size(); i++) {
            UserTeamData u1 = list1.get(i);
            long id = u1.id;
            int found_index = -1;
            for (int j = 0; j < idlist.size(); j++) {
                if (id == idlist.get(j)) {
                    u1.checked = true;
                    list1.set(i, u1);
                    found_index = j;
                }
            }
            if (found_index == -1) {
                u1.checked = false;
                list1.set(i, u1);
            }
        }
    }

    public static void setAllChecked(ArrayList<UserTeamData> list, boolean b) {
        for (int i = 0; i < list.size(); i++) {
            UserTeamData u = list.get(i);
            u.checked = b;
        }
    }

    public boolean differsFrom(UserTeamData u) {
        // Compares ids, group, name ignoring case, the three flags and order; photo and note are
        // not compared, so entries differing only there count as equal.
        if ((id != u.id) ||
                (groupId != u.groupId) ||
                (name.compareToIgnoreCase(u.name) != 0) ||
                (archived != u.archived) ||
                (checked != u.checked) ||
                (enabled != u.enabled) ||
                (order != u.order)
        ) return true;
        return false;
    }

    public UserTeamData copy() {
        // The photo is not copied; the copy keeps the null photo set by the default constructor.
        UserTeamData n = new UserTeamData();
        n.id = id;
        n.groupId = groupId;
        n.name = new String(name);
        n.archived = archived;
        n.checked = checked;
        n.enabled = enabled;
        n.order = order;
        n.note = new String(note);

        return n;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads: id, groupId, photo, name, archived, checked,
        // enabled, order, note.
        dest.writeLong(id);
        dest.writeLong(groupId);
        dest.writeParcelable(photo,flags);
        dest.writeString(name);
        dest.writeInt(archived?1:0);
        dest.writeInt(checked?1:0);
        dest.writeInt(enabled?1:0);
        dest.writeLong(order);
        dest.writeString(note);
    }
}
