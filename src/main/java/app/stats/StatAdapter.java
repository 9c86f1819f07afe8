/*
 * Shows a ScoreSheet as a list of label/value rows. getCount asks the sheet for its row count, and
 * getView fills each recycled row from getRowLabel and getRowText at that position. setStats swaps
 * in a new sheet, and the list shows it after notifyDataSetChanged.
 */
package app.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.archery.R;

public class StatAdapter extends BaseAdapter {
  Context context;
  ScoreSheet stats;
  private LayoutInflater inflater = null;

  static class StatViewHolder {
    TextView label;
    TextView value;
  }

  public void setStats(ScoreSheet stats) {
    this.stats = stats;
  }

  public StatAdapter(Context context, ScoreSheet stats) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.stats = stats;
  }

  @Override
  public int getCount() {
    // stats must be non-null here and in getView.
    return stats.getRowCount();
  }

  @Override
  public Object getItem(int position) {
    // Rows have no backing object, so callers read values from the ScoreSheet itself.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    StatViewHolder holder;
    // A new row is inflated and its holder cached in the tag. A recycled row reuses the cached
    // holder.
    if (view == null) {
      view = inflater.inflate(R.layout.listadapter_stat, null);
      holder = new StatViewHolder();
      holder.label = (TextView) view.findViewById(R.id.tv_item);
      holder.value = (TextView) view.findViewById(R.id.tv_data);
      view.setTag(holder);
    } else {
      holder = (StatViewHolder) view.getTag();
    }

    holder.label.setText(stats.getRowLabel(context, position));
    holder.value.setText(stats.getRowText(position));

    return view;
  }
}
