/*
 * Lists TimePeriodRes.ItemBean time periods, each row showing the period's name and a checkbox.
 * Check state lives in a map keyed by position, filled with false for every period when the
 * adapter is built. getIsSelected exposes that map so outside code can change states. getView
 * reads it to set both the checked flag and the checkbox background, and rows are recycled through
 * a ViewHolder kept in each row's tag.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.TimePeriodRes;

import java.util.HashMap;
import java.util.List;

public class TelDurationAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<TimePeriodRes.ItemBean> timePeriodList;
    /**
     * One map per adapter, with an entry for each of its own periods.
     */
    private HashMap<Integer, Boolean> isSelected;
	private int tempPosition = -1;
	private Activity context;

	public TelDurationAdapter(List<TimePeriodRes.ItemBean> timePeriodList, Activity context) {
		this.context = context;
		this.timePeriodList = timePeriodList;
		inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
        for (int i = 0; i < timePeriodList.size(); i++) {
            // Keys are the indexes present at construction. getView unboxes the map value, so each
            // position it draws must already have an entry.
            getIsSelected().put(i, false);
        }
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.timePeriodList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.timePeriodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but with attachToRoot false applies the parent's layout
			// params without adding the row to it.
			convertView = inflater.inflate(R.layout.time_period_item,parent, false);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.cb_tel_time_period);
			holder.llTimePeriod = (LinearLayout) convertView
					.findViewById(R.id.ll_tel_time_period);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_tel_time_period);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimePeriodRes.ItemBean itemBean = this.timePeriodList.get(position);
		holder.tvTime.setText(itemBean.getName());
        holder.cb.setChecked(getIsSelected().get(position));

		// The background follows the same map value as the checked flag: true gives
		// duration_selected, false gives duration_normal.
		if (getIsSelected().get(position)) {
			holder.cb.setBackgroundResource(R.mipmap.duration_selected);
		} else {
			holder.cb.setBackgroundResource(R.mipmap.duration_normal);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	public class ViewHolder {
		public CheckBox cb;
		public LinearLayout llTimePeriod;
		public TextView tvTime;
	}

	/**
	 * Returns the field itself, so puts made by a caller change what the next getView draws.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

}
