/*
 * Shows a list of map PoiInfo results, each row giving a place's name above its address. getView
 * inflates a fresh search_adapter_item row on every call and ignores convertView, so each bind
 * repeats the inflate and the view lookups.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.qualarex.brucezh.lawyerenterprise.R;

import java.util.List;

/**
 * 搜索地址的适配器
 */
public class SearchSuggesResultAdapter extends BaseAdapter {
	private List<PoiInfo> suggestionsList;

	/**
	 * Only the reference is stored, so changes the caller makes to the list show up after
	 * notifyDataSetChanged.
	 */
	public SearchSuggesResultAdapter(List<PoiInfo> allSuggestions) {
		suggestionsList = allSuggestions;
	}

	@Override
	public int getCount() {
		return suggestionsList.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return suggestionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout llItem = (LinearLayout) View.inflate(parent.getContext(), R.layout.search_adapter_item, null);
		TextView tvName = (TextView) llItem.findViewById(R.id.tv_search_adapter_name);
		TextView tvAddress = (TextView) llItem.findViewById(R.id.tv_search_adapter_addr);
		PoiInfo item = getItem(position);
		tvName.setText(item.name);
		tvAddress.setText(item.address);
		return llItem;
	}
}
