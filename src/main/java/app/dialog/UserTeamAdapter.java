/*
 * Feeds a list of UserTeamData into a ListView row by row and lets the user flip each item's
 * enabled flag by tapping its show icon. getView reuses rows through a ViewHolder, writes the row
 * position into the icon's tag and attaches the shared clickListener. A tap reaches toggleItem,
 * which reads that tag back, flips the flag in the backing list and asks the list to redraw. The
 * list passed in is kept by reference, so toggles change the caller's objects.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserTeamAdapter extends BaseAdapter {
    private LayoutInflater        inflater;

    ArrayList<UserTeamData> items;
    Context context;

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView profileView;
        ImageView showView;
        CircleImageView   iconView;
    }

    public UserTeamAdapter(Context ctx, ArrayList<UserTeamData> items){
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        this.items = items;
    }


    public void setItems(ArrayList<UserTeamData> items)
    {
        this.items = items;
    }

    /**
     * The tag is the Integer set in getView. An index outside 0..size-1 changes nothing, but the
     * redraw still happens; for example, tag 2 on a three-item list flips items[2].enabled from
     * true to false, and that row then shows the disabled icon.
     */
    public void toggleItem(View v)
    {
        int k = (int)v.getTag();
        if ((k >=0 ) && k<items.size())
        {
            items.get(k).enabled = !items.get(k).enabled;
        }
        notifyDataSetChanged();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleItem(v);
        }
    };


    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Out-of-range positions give null instead of an exception; getItemId simply uses the position
     * as the id.
     */
    @Override
    public Object getItem(int position) {
        int cnt = items.size();
        if (position< 0 || position >=cnt)
        {
            return null;
        }
        else
        {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_user, null);
            // init the holder
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user );
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.showView = (ImageView)convertView.findViewById(R.id.iv_show);
            holder.profileView = (TextView)convertView.findViewById(R.id.tv_profile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserTeamData item = items.get(position);
        holder.nameView.setText(item.name);
        holder.showView.setImageResource( item.enabled? R.drawable.icon_show_enable : R.drawable.icon_show_disable );
        // Rewritten on every bind because a recycled row may have shown a different position
        // before.
        holder.showView.setTag(position);  //set tag
        holder.showView.setOnClickListener(clickListener);
        holder.profileView.setText(context.getString(R.string.PROFILE) + " : " + item.note);

        // Rows without a photo get the default picture, which is loaded again on each bind.
        Bitmap bmp = item.photo;
        if (bmp == null)
        {
            //default image
            Bitmap default_bmp = UserTeamData.loadDefaultPhoto(context);
            holder.iconView.setImageBitmap(default_bmp);
        }
        else
        {
            holder.iconView.setImageBitmap(bmp);
        }

        holder.iconView.setTag(position);

        return convertView;
    }
}
