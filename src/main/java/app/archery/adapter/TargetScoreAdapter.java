/*
 * Lists every end of every target as one flat list of score rows, with a target header above each
 * target's first end and a totals footer below its last. getCount adds up the ends of all targets.
 * getView and getItem map a flat row position back to a target index and an end index through
 * TargetData.findEndPosition, storing the result in the shared position field and then reading it.
 * Each row shows the shot marks, the subtotal, an optional photo thumbnail and note, and, on a
 * target's first end, the bow and arrow names.
 */
package app.archery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import java.util.ArrayList;

import app.device.BitmapUtil;
import app.device.ExifUtil;
import app.filebrowser.FileUtils;
import archery.model.TargetPosition;

public class TargetScoreAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by the constructor and by setTargets; the adapter reads the caller's
     * list directly.
     */
    ArrayList<TargetData> targets = new ArrayList<TargetData>();
    /**
     * Scratch result of the latest position lookup, overwritten by both getItem and getView; each
     * of them reads it only right after setting it.
     */
    TargetPosition position = new TargetPosition();

    Context context;
    Myapp app;
    private LayoutInflater inflater;

    PreferenceData preferences;
    Fita_color colorPrefs;

    /**
     * Caches one row's child views, including 12 score slots, so recycling skips findViewById.
     */
    static class TargetScoreViewHolder
    {
        TextView itemNumber;
        TextView subtotal;
        TextView[] scoreViews;
        ImageView thumbnail;

        LinearLayout headerLayout;
        LinearLayout footerLayout;
        TextView headerText;
        TextView footerText;
        TextView noteText;
        TextView bowText;
        TextView arrowText;
        ImageView bowIcon;
        ImageView arrowIcon;
    }

    /*************  CLASS METHODS    ************************/


    public TargetScoreAdapter(Context context, Activity activity, ArrayList<TargetData> targets_in)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Needs an activity whose application is Myapp; its files path is the base for thumbnail
        // file names.
        app = (Myapp)activity.getApplication();
        targets = targets_in;

        // The color-marking preference is read once here, so a later change shows only in adapters
        // created afterwards.
        preferences = new PreferenceData(context);
        colorPrefs = new Fita_color();
        colorPrefs.setColorEnabled(preferences.isFitaColor());
    }


    /**
     * Decodes the file through BitmapUtil with a 192 by 192 request, then rotates it by its EXIF
     * orientation. Rotation comes after decoding, so it works on the smaller sampled bitmap.
     */
    public void loadThumbnail(String fname, ImageView iv)
    {
        Bitmap srcBitmap = BitmapUtil.decodeSampledFile(fname, 192 , 192);
        int exif_orientation = ExifUtil.getOrientation(fname);
        Bitmap output_bitmap = ExifUtil.rotateBitmap(srcBitmap, exif_orientation);
        iv.setImageBitmap(output_bitmap);
    }

    /**
     * Save new target array list
     */
    public void setTargets(ArrayList<TargetData> targets)
    {
        this.targets = targets;
    }


    /**
     * Count total number of ends
     */
    @Override
    public int getCount()
    {
        // Rows span all targets. Example: targets with 3 and 2 ends give 5 rows, flat positions 0
        // to 4.
        int total = 0;
        for (int i=0; i< targets.size(); i++) {
            total += targets.get(i).ends.size();
        }
        return total;
    }

    @Override
    public Object getItem(int position)
    {
        // Leaves this lookup in the shared position field as a side effect, replacing whatever
        // getView last stored there.
        this.position = null;
        this.position = TargetData.findEndPosition( position, targets);
        return targets.get(this.position.targetIndex).ends.get(this.position.endIndex);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are flat positions across all targets.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TargetScoreViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row returns its holder from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_target_score, null);
            holder = new TargetScoreViewHolder();

            holder.scoreViews = new TextView[12];
            holder.itemNumber = (TextView) convertView.findViewById(R.id.tv_item);
            holder.scoreViews[0] = (TextView) convertView.findViewById(R.id.tv_score1);
            holder.scoreViews[1] = (TextView) convertView.findViewById(R.id.tv_score2);
            holder.scoreViews[2] = (TextView) convertView.findViewById(R.id.tv_score3);
            holder.scoreViews[3] = (TextView) convertView.findViewById(R.id.tv_score4);
            holder.scoreViews[4] = (TextView) convertView.findViewById(R.id.tv_score5);
            holder.scoreViews[5] = (TextView) convertView.findViewById(R.id.tv_score6);
            holder.scoreViews[6] = (TextView) convertView.findViewById(R.id.tv_score7);
            holder.scoreViews[7] = (TextView) convertView.findViewById(R.id.tv_score8);
            holder.scoreViews[8] = (TextView) convertView.findViewById(R.id.tv_score9);
            holder.scoreViews[9] = (TextView) convertView.findViewById(R.id.tv_score10);
            holder.scoreViews[10] = (TextView) convertView.findViewById(R.id.tv_score11);
            holder.scoreViews[11] = (TextView) convertView.findViewById(R.id.tv_score12);

            holder.subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView1);

            holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.ll_header);
            holder.footerLayout = (LinearLayout)convertView.findViewById(R.id.ll_footer);
            holder.headerText = (TextView)convertView.findViewById(R.id.tv_header);
            holder.footerText= (TextView)convertView.findViewById(R.id.tv_footer);
            holder.noteText = (TextView)convertView.findViewById(R.id.tv_note);

            holder.bowText = (TextView)convertView.findViewById(R.id.tv_bow);
            holder.arrowText = (TextView)convertView.findViewById(R.id.tv_arrow);

            holder.bowIcon = (ImageView)convertView.findViewById(R.id.iv1);
            holder.arrowIcon =(ImageView)convertView.findViewById(R.id.iv2);

            convertView.setTag(holder);
        } else {
            holder = (TargetScoreViewHolder) convertView.getTag();
        }

        holder.thumbnail.setTag(position);

        // Maps the flat position to a target and an end inside it; every later read in this method
        // uses this lookup.
        this.position = null;
        this.position = TargetData.findEndPosition(position, targets);
        TargetData td = targets.get(this.position.targetIndex);

        endScoreData es = td.ends.get(this.position.endIndex);

        // Numbering comes from the end index, not the flat position, so it restarts for each
        // target and a target's first end always reads #1.
        holder.itemNumber.setText(String.format("#%d", this.position.endIndex+1) );

        // Each slot is rewritten on every bind, and visibility is set in both branches, because a
        // recycled row may still hold another end's values.
        for (int i=0; i< es.shots.length; i++) {
            holder.scoreViews[i].setText(es.getShotText(i));
            // -1 marks an unused shot slot
            if (es.shots[i] == -1) {
                holder.scoreViews[i].setVisibility(View.GONE);
            } else {
                 holder.scoreViews[i].setVisibility(View.VISIBLE);
                 colorPrefs.applyScoreMark( holder.scoreViews[i], es.shots[i]);
            }
        }

        holder.subtotal.setText(es.getTotalText());

        // The thumbnail is shown only when the file exists and the label is not empty. Otherwise
        // the image is cleared and the view collapsed, so a recycled row shows no earlier photo
        // and takes no space.
        String fullpath = app.getFilesPath() + "/" + es.label;
        if (FileUtils.exists2(fullpath)) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            if (es.label.length() != 0) {
                loadThumbnail(fullpath, holder.thumbnail);
            } else {
                holder.thumbnail.setImageBitmap(null);
                holder.thumbnail.setVisibility(View.GONE);
            }
        } else {
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setVisibility(View.GONE);
        }

        // A target with a single end has both flags true, so its only row shows both header and
        // footer. The header and footer texts are set every time, even while they are hidden.
        boolean is_first_end = (this.position.endIndex==0);
        boolean is_last_end = (this.position.endIndex == td.ends.size()-1);
        holder.headerLayout.setVisibility( is_first_end ? View.VISIBLE: View.GONE);
        holder.footerLayout.setVisibility(is_last_end ? View.VISIBLE: View.GONE);
        // targetIndex + 1 gives the title a target number that starts at 1.
        holder.headerText.setText(td.getTargetTitle(context, this.position.targetIndex+1));
        holder.footerText.setText(td.getTotalText(context));

        // The note text is kept in photoPath; a null or empty value clears the text and hides the
        // view.
        if ( es.photoPath != null && es.photoPath.length()!=0) {
            holder.noteText.setText(es.photoPath);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setText("");
            holder.noteText.setVisibility(View.GONE);
        }

        // The bow and arrow views are updated only on a target's first end, the row whose header
        // is visible.
        if (is_first_end) {
            if (td.bow.name.length() != 0) {
                holder.bowText.setText(td.bow.name);
                holder.bowText.setVisibility(View.VISIBLE);
                holder.bowIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bowText.setVisibility(View.GONE);
                holder.bowIcon.setVisibility(View.GONE);
            }

            if (td.arrow.name.length() != 0) {
                holder.arrowText.setText(td.arrow.name);
                holder.arrowText.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                holder.arrowText.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
            }
        }


        return convertView;
    }
}
