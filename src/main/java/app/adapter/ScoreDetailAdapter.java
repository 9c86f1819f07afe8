/*
 * Flattens targets, each holding a list of ends, into one row per end. Each position is mapped to
 * a target index and an end index through TargetData.findEndPosition. A row shows the end number
 * within its target, up to twelve shot cells with ring coloring, the subtotal, an optional photo
 * thumbnail and a note. The target's title header appears on its first end, with bow and arrow
 * names, and a total footer on its last end. Tapping a row's note icon opens Activity_note for
 * result with request code 3000. The target and end index are packed into the icon's tag, and
 * onClick decodes them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity.Activity_note.Activity_note;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import archery.model.TargetPosition;

import app.filebrowser.FileUtils;

import app.device.BitmapUtil;
import app.device.ExifUtil;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for every row's note icon.
 */
public class ScoreDetailAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    Activity activity;
    ArrayList<TargetData> targets = new ArrayList<>();
    /**
     * Shared by getItem and getView; each call overwrites it, so it only holds the last position
     * mapped.
     */
    TargetPosition currentPosition = new TargetPosition();
    private LayoutInflater inflater;
    Myapp app;
    PreferenceData pref;
    /**
     * The color preference is read once in the constructor, so a later change to it is not seen by
     * this adapter.
     */
    Fita_color fita_color;

    public ScoreDetailAdapter(Context context, Activity activity, ArrayList<TargetData> targets) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.targets = targets;
        app = (Myapp) context.getApplicationContext();
        pref = new PreferenceData(context);
        fita_color = new Fita_color();
        fita_color.setColorEnabled(pref.isFitaColor());
    }

    /**
     * Replaces the targets without notifying the list; the caller must call notifyDataSetChanged.
     */
    public void setTargets(ArrayList<TargetData> targets) {
        this.targets = targets;
    }

    @Override
    public int getCount() {
        // The row count is the total number of ends in all targets. For example, targets with 6
        // and 4 ends give 10 rows.
        int count = 0;
        for (int i = 0; i < targets.size(); i++) {
            count += targets.get(i).ends.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Also overwrites the shared currentPosition that getView uses.
        currentPosition = null;
        currentPosition = TargetData.findEndPosition(position, targets);

        return targets.get(currentPosition.targetIndex).ends.get(currentPosition.endIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class DetailViewHolder {
        TextView itemView;
        TextView[] scoreViews;
        TextView subtotalView;
        ImageView photoView;
        LinearLayout headerLayout;
        LinearLayout footerLayout;
        TextView headerView;
        TextView footerView;
        TextView noteView;
        TextView bowView;
        TextView arrowView;
        ImageView bowIcon;
        ImageView arrowIcon;
        ImageView noteIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_detail, null);
            viewHolder = new DetailViewHolder();
            // There are twelve shot slots, so an end with more than 12 shots would overflow this
            // array in the loop below.
            viewHolder.scoreViews = new TextView[12];
            viewHolder.itemView = (TextView) convertView.findViewById(R.id.tv_item);
            viewHolder.scoreViews[0] = (TextView) convertView.findViewById(R.id.tv_score1);
            viewHolder.scoreViews[1] = (TextView) convertView.findViewById(R.id.tv_score2);
            viewHolder.scoreViews[2] = (TextView) convertView.findViewById(R.id.tv_score3);
            viewHolder.scoreViews[3] = (TextView) convertView.findViewById(R.id.tv_score4);
            viewHolder.scoreViews[4] = (TextView) convertView.findViewById(R.id.tv_score5);
            viewHolder.scoreViews[5] = (TextView) convertView.findViewById(R.id.tv_score6);
            viewHolder.subtotalView = (TextView) convertView.findViewById(R.id.tv_subtotal);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_header);
            viewHolder.footerLayout = (LinearLayout) convertView.findViewById(R.id.ll_footer);
            viewHolder.headerView = (TextView) convertView.findViewById(R.id.tv_header);
            viewHolder.footerView = (TextView) convertView.findViewById(R.id.tv_footer);
            viewHolder.noteView = (TextView) convertView.findViewById(R.id.tv_note);
            viewHolder.bowView = (TextView) convertView.findViewById(R.id.tv_bow);
            viewHolder.arrowView = (TextView) convertView.findViewById(R.id.tv_arrow);
            viewHolder.bowIcon = (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv2);
            viewHolder.noteIcon = (ImageView) convertView.findViewById(R.id.iv_note);

            viewHolder.scoreViews[6] = (TextView) convertView.findViewById(R.id.tv_score7);
            viewHolder.scoreViews[7] = (TextView) convertView.findViewById(R.id.tv_score8);
            viewHolder.scoreViews[8] = (TextView) convertView.findViewById(R.id.tv_score9);
            viewHolder.scoreViews[9] = (TextView) convertView.findViewById(R.id.tv_score10);
            viewHolder.scoreViews[10] = (TextView) convertView.findViewById(R.id.tv_score11);
            viewHolder.scoreViews[11] = (TextView) convertView.findViewById(R.id.tv_score12);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        viewHolder.photoView.setTag(position);
        currentPosition = null;
        currentPosition = TargetData.findEndPosition(position, targets);
        TargetData target = targets.get(currentPosition.targetIndex);
        endScoreData end = target.ends.get(currentPosition.endIndex);
        // Ends are numbered from 1 within each target. For example, endIndex 0 shows "#1", and
        // numbering restarts at each target.
        viewHolder.itemView.setText(String.format("#%d", currentPosition.endIndex + 1));

        for (int i = 0; i < end.shots.length; i++) {

            viewHolder.scoreViews[i].setText(end.getShotText(i));
            // A shot value of -1 marks an unused slot, which is hidden. Other values are colored
            // by fita_color when that option is enabled.
            if (end.shots[i] == -1) {
                viewHolder.scoreViews[i].setVisibility(View.GONE);
            } else {
                viewHolder.scoreViews[i].setVisibility(View.VISIBLE);
                fita_color.applyScoreMark(viewHolder.scoreViews[i], end.shots[i]);
            }
        }

        viewHolder.subtotalView.setText(end.getTotalText());

        // An empty label (thumbnail) hides the image; a name whose file is missing on disk is treated the
        // same way.
        if (end.label.length() == 0) {
            viewHolder.photoView.setImageBitmap(null);
            viewHolder.photoView.setVisibility(View.GONE);
        } else {
            viewHolder.photoView.setVisibility(View.VISIBLE);
            // The label is a file name under the app's files path. The image is decoded
            // down-sampled toward 192 by 192 pixels, then rotated by its EXIF orientation, on
            // every bind.
            String fullpath = app.getFilesPath() + "/" + end.label;
            if (FileUtils.exists2(fullpath)) {
                Bitmap b = BitmapUtil.decodeSampledFile(fullpath, 192, 192);
                int nOrientation = ExifUtil.getOrientation(fullpath);
                b = ExifUtil.rotateBitmap(b, nOrientation);
                viewHolder.photoView.setImageBitmap(b);
                viewHolder.photoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.photoView.setImageBitmap(null);
                viewHolder.photoView.setVisibility(View.GONE);
            }
        }

        //Header
        boolean bIsFirstEndofTarget = currentPosition.endIndex == 0;
        // A target with a single end is both first and last, so that row shows the header and the
        // footer.
        boolean bIsLastEndofTarget = currentPosition.endIndex == targets.get(currentPosition.targetIndex).ends.size() - 1;
        viewHolder.headerLayout.setVisibility(bIsFirstEndofTarget ? View.VISIBLE : View.GONE);
        viewHolder.footerLayout.setVisibility(bIsLastEndofTarget ? View.VISIBLE : View.GONE);

        // The header number is 1-based: targetIndex 0 is shown as target 1.
        viewHolder.headerView.setText(target.getTargetTitle(context, currentPosition.targetIndex + 1));
        viewHolder.footerView.setText(target.getTotalText(context));


        // The bow and arrow views are updated only on a target's first end row.
        if (bIsFirstEndofTarget) {
            if (target.bow.name.length() != 0) {
                viewHolder.bowView.setText(target.bow.name);
                viewHolder.bowView.setVisibility(View.VISIBLE);
                viewHolder.bowIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bowView.setVisibility(View.GONE);
                viewHolder.bowIcon.setVisibility(View.GONE);
            }
            if (target.arrow.name.length() != 0) {
                viewHolder.arrowView.setText(target.arrow.name);
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.arrowIcon.setVisibility(View.GONE);
            }
        }

        // The note text is stored in the end's photoPath field; null or empty hides the note view.
        if (end.photoPath == null || end.photoPath.length() == 0) {
            viewHolder.noteView.setText("");
            viewHolder.noteView.setVisibility(View.GONE);
        } else {
            viewHolder.noteView.setText(end.photoPath);
            viewHolder.noteView.setVisibility(View.VISIBLE);
        }


        // target index and end index packed into one tag
        int gameIndex = currentPosition.targetIndex * 1000 + currentPosition.endIndex;
        viewHolder.noteIcon.setTag(gameIndex);
        viewHolder.noteIcon.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reverses the packing: 2007 / 1000 = 2 is the target, and 2007 % 1000 = 7 is the end.
        int id = (int) ((ImageView) v).getTag();
        int targetIndex = id / 1000;
        int endIndex = id % 1000;
        TargetData target = targets.get(targetIndex);
        endScoreData end = target.ends.get(endIndex);
        Log.d("archeryapp", "onClick: string=" + end.photoPath);

        Bundle bundle = new Bundle();
        // The packed index and the current note text go to the note screen. Its result comes back
        // to the activity under request code 3000.
        bundle.putInt("gameIndex", id);
        bundle.putString("strNote", end.photoPath);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3000);

    }
}
