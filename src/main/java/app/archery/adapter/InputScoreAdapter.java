/*
 * Binds a list of end score records to rows of score boxes, a subtotal, a photo thumbnail and a
 * note, one row per end. getView inflates a row or reuses one, caches its child views in a holder
 * stored as the view tag, and fills them from the record at that position. setScores only swaps
 * the list reference and does not call notifyDataSetChanged. Tapping a row's note icon reads the
 * position that getView stored on the icon and opens the note screen for a result, passing that
 * index and the current note text.
 */
package app.archery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.norritec.data.endScoreData;
import com.norritec.preferences.Fita_color;
import com.norritec.preferences.PreferenceData;

import java.util.ArrayList;

import app.device.ExifUtil;
import app.filebrowser.FileUtils;

/**
 * Acts as its own click listener for every row's note icon, so one instance serves all rows and
 * rows are told apart only by the icon's tag.
 */
public class InputScoreAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held by reference, not copied: changes the caller makes to this list show at the next
     * getView, and getCount reads its size directly.
     */
    ArrayList<endScoreData> scores;
    Myapp app;
    Context context;
    Activity activity;

    private LayoutInflater inflater;
    PreferenceData preferences;
    Fita_color colorPrefs;

    /**
     * Caches the child views of one inflated row so reuse skips findViewById; scoreViews has 12
     * slots, filled from tv_score1 through tv_score12.
     */
    static class InputScoreViewHolder {
        TextView itemNumber;
        TextView subtotal;
        TextView[] scoreViews;
        ImageView thumbnail;

        LinearLayout headerLayout;
        LinearLayout footerLayout;
        TextView noteText;
        ImageView noteIcon;
    }


    /*************  CLASS METHODS    ************************/


    public InputScoreAdapter(Context context, Activity activity, ArrayList<endScoreData> scores) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.scores = scores;
        // The application object supplies the base directory that getView resolves thumbnail file
        // names against; the activity must belong to a Myapp application or this cast throws.
        app = (Myapp) activity.getApplication();

        // Color marking of scores is read from preferences once here, so a later change to that
        // setting shows only in adapters created afterwards.
        preferences = new PreferenceData(context);
        colorPrefs = new Fita_color();
        colorPrefs.setColorEnabled(preferences.isFitaColor());
    }

    /**
     * Fits the image inside the view's box while keeping its aspect ratio, then turns it upright
     * from its EXIF orientation. The box is the view's current size, or 192 by 192 when the view
     * has not been laid out and reports zero.
     */
    public void loadThumbnail(String fname, ImageView iv) {
        int width, height;
        int w = 192;  //give a good default size
        int h = 192;

        Bitmap bitmap = BitmapFactory.decodeFile(fname);
        // A file that cannot be decoded falls back to the camera icon instead of leaving the view
        // blank.
        if (bitmap == null) {
            iv.setImageResource(R.drawable.icon_camera192);
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (iv.getWidth() != 0 && iv.getHeight() != 0) {
            w = iv.getWidth();
            h = iv.getHeight();
        }
        // The larger of the two scale factors decides, so both sides fit. Example: a 1920x1080
        // photo in a 192x192 box gives max(10, 5.625) = 10 and a 192x108 bitmap; a 96x96 image
        // gives 0.5 and is enlarged to 192x192.
        double ratio = Math.max((double) (width) / w, (double) (height) / h);
        int new_w = (int) (width / ratio);
        int new_h = (int) (height / ratio);

        // Passing false for filter selects nearest-neighbour scaling.
        Bitmap scaledbitmap = Bitmap.createScaledBitmap(bitmap, new_w, new_h, false);
        width = scaledbitmap.getWidth();
        height = scaledbitmap.getHeight();

        int exif_orientation = ExifUtil.getOrientation(fname);
        Bitmap output_bitmap = ExifUtil.rotateBitmap(scaledbitmap, exif_orientation);

        iv.setImageBitmap(output_bitmap);
    }


    /**
     * Save new score array list
     */
    public void setScores(ArrayList<endScoreData> scores) {
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        int cnt = scores.size();
        // Positions outside the list return null rather than throwing.
        if (position < 0 || position >= cnt) return null;
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InputScoreViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row brings its holder back
        // through the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_input_score, null);
            holder = new InputScoreViewHolder();

            holder.scoreViews = new TextView[12];
            holder.itemNumber = (TextView) convertView.findViewById(R.id.tv_item);
            holder.scoreViews[0] = (TextView) convertView.findViewById(R.id.tv_score1);
            holder.scoreViews[1] = (TextView) convertView.findViewById(R.id.tv_score2);
            holder.scoreViews[2] = (TextView) convertView.findViewById(R.id.tv_score3);
            holder.scoreViews[3] = (TextView) convertView.findViewById(R.id.tv_score4);
            holder.scoreViews[4] = (TextView) convertView.findViewById(R.id.tv_score5);
            holder.scoreViews[5] = (TextView) convertView.findViewById(R.id.tv_score6);
            holder.subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView1);

            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_header);
            holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.ll_footer);
            holder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
            holder.noteIcon = (ImageView) convertView.findViewById(R.id.iv_note);
            holder.scoreViews[6] = (TextView) convertView.findViewById(R.id.tv_score7);
            holder.scoreViews[7] = (TextView) convertView.findViewById(R.id.tv_score8);
            holder.scoreViews[8] = (TextView) convertView.findViewById(R.id.tv_score9);
            holder.scoreViews[9] = (TextView) convertView.findViewById(R.id.tv_score10);
            holder.scoreViews[10] = (TextView) convertView.findViewById(R.id.tv_score11);
            holder.scoreViews[11] = (TextView) convertView.findViewById(R.id.tv_score12);
            convertView.setTag(holder);
        } else {
            holder = (InputScoreViewHolder) convertView.getTag();
        }
        holder.thumbnail.setTag(position);
        endScoreData es = scores.get(position);

        // Rows are numbered from 1 by list position, so position 0 shows #1.
        holder.itemNumber.setText(String.format("#%d", position + 1));

        // Each slot is rewritten on every bind, and visibility is set in both branches, because a
        // recycled row may still show another end's values.
        for (int i = 0; i < es.shots.length; i++) {
            holder.scoreViews[i].setText(es.getShotText(i));
            // -1 marks an unused shot slot
            if (es.shots[i] == -1) {
                holder.scoreViews[i].setVisibility(View.GONE);
            } else {
                holder.scoreViews[i].setVisibility(View.VISIBLE);
                colorPrefs.applyScoreMark(holder.scoreViews[i], es.shots[i]);
            }
        }
        holder.subtotal.setText(es.getTotalText());

        // The record's label is a file name under the app's files directory. The thumbnail is
        // loaded only when that path exists and the label is not empty; every other case shows the
        // camera icon.
        String fullpath = app.getFilesPath() + "/" + es.label;
        if (FileUtils.exists2(fullpath) == false) {
            holder.thumbnail.setImageResource(R.drawable.icon_camera192);
        } else {
            if (es.label.length() != 0) {
                loadThumbnail(fullpath, holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.icon_camera192);
            }
        }


        // This layout's header and footer are never shown in this list.
        holder.headerLayout.setVisibility(View.GONE);
        holder.footerLayout.setVisibility(View.GONE);
        // The note text is kept in photoPath; a null or empty value clears the text and hides the
        // view, so a recycled row keeps no old note.
        if (es.photoPath != null && es.photoPath.length() != 0) {
            holder.noteText.setText(es.photoPath);
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setText("");
            holder.noteText.setVisibility(View.GONE);
        }

        // The position tag is refreshed on every bind because recycled icons move between rows,
        // and onClick relies on it.
        holder.noteIcon.setTag(position);
        holder.noteIcon.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only note icons are registered with this listener, so the cast and the Integer tag set
        // in getView hold. The note screen receives the row index as gameIndex, and request code
        // 1005 lets the activity's result handler recognize the reply.
        ImageView iv = (ImageView) view;
        int gameIndex = (int) iv.getTag();
        endScoreData es = scores.get(gameIndex);
        Log.d("archeryapp", "onClick: string=" + es.photoPath);

        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", es.photoPath);
        Intent inte = new Intent(context, Activity_note.class);
        inte.putExtras(b);
        activity.startActivityForResult(inte, 1005);


    }
}
