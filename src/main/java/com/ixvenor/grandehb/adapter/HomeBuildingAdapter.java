/*
 * Shows an array of XcfcHouse records as list rows, each with a rounded picture, name, sale point
 * and hotline, plus a dial icon that passes that row's hotline to a listener set from outside.
 * More pages are added through addData, which swaps in a joined array and asks the list to redraw.
 * getView reuses inflated rows through a holder kept in each row's tag.
 */
package com.ixvenor.grandehb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.model.XcfcHouse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HomeBuildingAdapter extends BaseAdapter {

	/**
	 * May be null until the first page arrives; getCount then reports 0, so the list never calls
	 * getItem or getView.
	 */
	private XcfcHouse[] houses;
	private Context context;

	/**
	 * Optional; while it is null, taps on the dial icon do nothing.
	 */
	private DialOnClickListener dialOnClickListener;

	public void setDialOnClickListener(DialOnClickListener dialOnClickListener) {
		this.dialOnClickListener = dialOnClickListener;
	}

	public interface DialOnClickListener {
		void startDial(String phone);
	}

	public HomeBuildingAdapter(Context context, XcfcHouse[] houses) {
		this.context = context;
		this.houses = houses;
	}

	public int getCount() {
		return houses == null ? 0 : houses.length;
	}

	@Override
	public XcfcHouse getItem(int position) {
		// There is no bounds check, so this relies on the list asking only for positions below
		// getCount.
		return houses[position];
	}

	public long getItemId(int position) {
		// Ids are positions. Because addData only appends, an item keeps the same id after later
		// pages arrive.
		return position;
	}

	public void addData(XcfcHouse[] houses) {
		// The field is replaced by a new, longer array rather than grown in place; the notify
		// makes the list re-query count and rows. An adapter made with no array takes the page as it is.
		this.houses = this.houses == null ? houses : concat(this.houses, houses);
		notifyDataSetChanged();
	}

	/**
	 * Neither array may be null, since both lengths are read. For example, 10 old and 10 new items
	 * give a 20-slot array with a in slots 0 to 9 and b in slots 10 to 19.
	 */
	public static XcfcHouse[] concat(XcfcHouse[] a, XcfcHouse[] b) {
		XcfcHouse[] c = new XcfcHouse[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final XcfcHouse xcfcHouse = getItem(position);
		ViewHolder holder;
		// Only a row made fresh gets inflated and its views looked up; a recycled row brings its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_build_layout, null);
			holder.icon = convertView.findViewById(R.id.icon);
			holder.name = convertView.findViewById(R.id.name);
			holder.salePoint = convertView.findViewById(R.id.sale_point);
			holder.phone = convertView.findViewById(R.id.phone);
			holder.img_tel = convertView.findViewById(R.id.img_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// New options are built for every row; each one caches in memory and on disc and draws the
		// bitmap with corners rounded by 20.
		ImageLoader.getInstance().displayImage(xcfcHouse.getPicsrc(), holder.icon, getOption());
		// Every text view is written even when the value is empty, so a recycled row never shows
		// the last house's values.
		if (!TextUtils.isEmpty(xcfcHouse.getName())) {
			holder.name.setText(xcfcHouse.getName());
		} else
			holder.name.setText("");
		if (!TextUtils.isEmpty(xcfcHouse.getSalePoint())) {
			holder.salePoint.setText(xcfcHouse.getSalePoint());
		} else
			holder.salePoint.setText("");
		if (!TextUtils.isEmpty(xcfcHouse.getHotline())) {
			// Copied into a final local so the click listener keeps this row's number rather than
			// reading the house again later.
			final String tel = xcfcHouse.getHotline();
			holder.phone.setText(xcfcHouse.getHotline());
			holder.img_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialOnClickListener != null) {
						dialOnClickListener.startDial(tel);
					}
				}
			});
		} else {
			holder.phone.setText("");
			// a recycled row must not keep dialing the previous house's number
			holder.img_tel.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView salePoint;
		public TextView phone;
		public View img_tel;
	}

	private DisplayImageOptions getOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}
}
