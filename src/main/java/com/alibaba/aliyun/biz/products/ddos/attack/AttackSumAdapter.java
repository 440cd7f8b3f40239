/*
 * Renders a mixed list of attack events as list rows, picking one of two row layouts from each
 * event's runtime class. getItemViewType maps DdosEvent to the DDoS type and every other entry to
 * the CC type. getView uses that type twice: to inflate a row and cache its TextViews in a
 * ViewHolder on first use, and to fill those views on every bind. DDoS rows show a time range,
 * attack type, hours and a colored result label, while CC rows show a time range, finished status,
 * blocked count and peak QPS.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.CCEvent;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.DdosEvent;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.Event;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class AttackSumAdapter extends AliyunArrayListAdapter<Event> {
	public LayoutInflater inflater;
	public Activity activity;
	/**
	 * The two type values must stay 0 and 1, because list views expect view types from 0 up to
	 * getViewTypeCount() minus one.
	 */
	public final static int TYPE_DDOS = 0;
	public final static int TYPE_CC = 1;

	public AttackSumAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two layouts inflated in getView, so any new row type needs this count raised
		// as well.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry fails instanceof, so it is classified as CC.
		if (mList.get(position) instanceof DdosEvent) {
			return TYPE_DDOS;
		} else {
			return TYPE_CC;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is kept only for a newly inflated row; for a recycled row it is replaced by
		// the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_DDOS:
				convertView = inflater.inflate(R.layout.cell_ddos_attack_sum,
						null);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.attackTime);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.durationText = (TextView) convertView
						.findViewById(R.id.during);

				holder.typeText = (TextView) convertView
						.findViewById(R.id.attackType);
				holder.resultText = (TextView) convertView
						.findViewById(R.id.result);
				break;
			case TYPE_CC:
				convertView = inflater
						.inflate(R.layout.cell_cc_attack_sum, null);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.attackTime);

				holder.statusText = (TextView) convertView
						.findViewById(R.id.attackStatus);
				holder.attachTimeText = (TextView) convertView
						.findViewById(R.id.attachTime);

				holder.flowText = (TextView) convertView
						.findViewById(R.id.attackFlow);
				break;
			}
			// Storing the holder lets recycled rows skip findViewById, and the cast below relies
			// on every row from this adapter carrying it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Event event = mList.get(position);
		// For a null event the row is returned without rebinding, so a recycled row still shows
		// its earlier content.
		if (event == null)
			return convertView;
		switch (type) {
		case TYPE_DDOS:
			DdosEvent ddosEvent = (DdosEvent) event;
			holder.timeText.setText(DateUtil
					.formatAsY4m2d2(ddosEvent.StartTime)
					+ " ~ "
					+ DateUtil.formatAsY4m2d2(ddosEvent.EndTime));
			holder.typeText.setText(ddosEvent.AttackType);
			// Duration gets an hour suffix, so 3 is shown as "3h".
			holder.durationText.setText(ddosEvent.Duration + "h");
			// Codes 0 and 1 use CP_3, codes 2 and 3 use C2, and 4, 5 and unknown codes use
			// color_text_1. Codes 3 and 5 share one label, and unknown codes clear the text so a
			// recycled row drops its old label.
			switch (ddosEvent.Result) {
			case 0:// CLEANING
				holder.resultText.setText(mContext
						.getString(R.string.ddos_cleaning));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.CP_3));
				break;
			case 1:// CLEAN_SUCCESS
				holder.resultText.setText(mContext
						.getString(R.string.ddos_clean_succ));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.CP_3));
				break;
			case 2:// BLACKHOLE
				holder.resultText.setText(mContext
						.getString(R.string.ddos_in_black_hole));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.C2));
				break;
			case 3:// BLACKHOLE_OVER
				holder.resultText.setText(mContext
						.getString(R.string.ddos_black_hole_end));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.C2));
				break;
			case 4:// DELAY_BLACKHOLE
				holder.resultText.setText(mContext
						.getString(R.string.ddos_delay_black_hole));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.color_text_1));
				break;
			case 5:// BLACKHOLE_END
				holder.resultText.setText(mContext
						.getString(R.string.ddos_black_hole_end));
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.color_text_1));
				break;
			default:
				holder.resultText.setText("");
				holder.resultText.setTextColor(activity.getResources().getColor(
						R.color.color_text_1));
				break;
			}
			break;
		case TYPE_CC:
			CCEvent ccEvent = (CCEvent) event;
			holder.timeText.setText(DateUtil.formatAsY4m2d2(ccEvent.BegTime)
					+ " " + "~" + " "
					+ DateUtil.formatAsY4m2d2(ccEvent.EndTime));
			// AttackFinished picks the over string when true and the attacking string otherwise.
			holder.statusText
					.setText(ccEvent.AttackFinished ? mContext
							.getString(R.string.ddos_over) : mContext
							.getString(R.string.ddos_attacking));
			// Both counters are turned into strings by concatenating with an empty string.
			holder.attachTimeText.setText(ccEvent.BlockedCount + "");
			holder.flowText.setText(ccEvent.MaxQps + "");
			break;
		}
		return convertView;
	}

	/**
	 * Only the fields found in the layout for the row's type are set and the rest stay null, so a
	 * holder may be bound only for events of that same type.
	 */
	public static class ViewHolder {

		// cc
		public TextView statusText;
		public TextView attachTimeText;
		public TextView flowText;

		// ddos
		public TextView durationText;

		public TextView typeText;
		public TextView resultText;
		public TextView nameText;

		// common
		public TextView timeText;
	}
}
