/*
 * Supplies the migration notice text and turns it into colored styled text. buildStyledText colors
 * each line by its prefix. getExplanation builds that text once into the static explanationCache,
 * and setExplanation replaces it with unstyled content. The save and get methods store the notice
 * text in the app cache, falling back to transitionNotice when nothing better is available.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionCountResult;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class EcsTransferConsts {
	public static final String transitionNotice =
			"1、升级时长：升级会在15分钟左右完成\n" +
					" \n" +
					"2、升级后Linux 系统的磁盘设备将被识别为/dev/vd开头（例如：/dev/vda），两块及以下磁盘的系统我们将为您自动修复/etc/fstab，三块磁盘及以上请您自行修复，以防止迁移后磁盘挂载失败。\n" +
					" \n" +
					"3、升级后实例系列、内网IP发生变化，请及时调整您的应用配置，以确保业务持续。\n" +
					" \n" +
					"4、实例迁移完成后的3到5个工作日，我们将给您发放补偿代金券，请关注。\n" +
					" \n" +
					" \n" +
					" \n" +
					"我们深知本次升级给您带来不便，对此深表歉意。有任何问题，可随时通过工单或服务电话555-0100联系反馈。\n";


	public final static String PARAM_TIPS = "tips_show";

	// 按行着色："**"开头为红色，"####"开头为次要色，其余为禁用色
	public static SpannableStringBuilder buildStyledText(final Context context,
			final String msg) {
		// Null or empty input returns null, not an empty builder.
		if (TextUtils.isEmpty(msg)) {
			return null;
		}
		SpannableStringBuilder result = new SpannableStringBuilder();
		// split drops trailing empty strings, yet every remaining line, empty lines included, gets
		// a newline, so the result always ends with one.
		String[] contentLines = msg.split("\n");
		for (String line : contentLines) {
			if (line.startsWith("**")) {
				// The span starts where the stripped text starts: for "**abc" appended at length
				// L, the end is L+3 and L+3-5+2 = L.
				result.append(line.substring(2, line.length()));
				result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
						R.color.ssh_list_item_red)),
						result.length() - line.length() + 2,
						result.length() /* end of text */,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (line.startsWith("####")) {
				result.append(line.substring(4, line.length()));
				result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
						R.color.text_subtler)),
						result.length() - line.length() + 4,
						result.length() /* end of text */,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (!TextUtils.isEmpty(line)) {
				result.append(line);
				result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
								R.color.text_disabled)),
						result.length() - line.length(),
						result.length() /* end of text */,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Appended after the span is set, so the newline itself is never colored.
			result.append('\n');
		}
		return result;
	}

	/**
	 * Overrides the lazily built text with an unstyled copy; getExplanation then returns it
	 * without building.
	 */
	public static void setExplanation(final String content) {
		explanationCache = new SpannableStringBuilder(content);
	}
	/**
	 * Shared static cache; once it is set, later getExplanation calls ignore their context and the
	 * current notice.
	 */
	public static SpannableStringBuilder explanationCache;

	private static final String KEY_ECS_TRANSITION_MSG_CONTENT = "ecs_transfer_setting_msg_content";
	/**
	 * Returns transitionNotice when nothing has been saved under the key.
	 */
	public static String getEcsTransitionMsgContent() {
		return CacheUtils.app.getString(KEY_ECS_TRANSITION_MSG_CONTENT, transitionNotice);
	}

	public static SpannableStringBuilder getExplanation(final Context context) {
		if (explanationCache == null) {
			// Built from EcsConst.getTransitionNotice(), not from the cached message content.
			explanationCache = buildStyledText(context, EcsConst.getTransitionNotice());
		}
		return explanationCache;
	}

	public static void saveEcsTransitionMsgContent(List<QueryTransitionCountResult> list) {
		String msg;
		// Uses only the first element's extMsgContent; then EcsConst's message; then
		// transitionNotice, so an empty string is never saved.
		if (CollectionUtils.isNotEmpty(list) && list.get(0) != null && !TextUtils.isEmpty(list.get(0).extMsgContent)) {
			msg = list.get(0).extMsgContent;
		} else {
			msg = EcsConst.getTransitionMessage();
			if (TextUtils.isEmpty(msg)) {
				msg = transitionNotice;
			}
		}
		CacheUtils.app.saveString(KEY_ECS_TRANSITION_MSG_CONTENT, msg);
	}

}
