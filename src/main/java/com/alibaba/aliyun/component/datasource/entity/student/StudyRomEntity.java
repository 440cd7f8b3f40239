/*
 * Describes a video section with a title, a "more" link and a list of videos.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

public class StudyRomEntity {
	public String title;
	public String moreUrl;
	/**
	 * The field name is spelled vedioVoList, and anything that maps by field name must use that
	 * exact spelling.
	 */
	public List<VideoVo> vedioVoList;

	public StudyRomEntity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	public static class VideoVo {
		public String title;
		public String imgUrl;
		public String targetUrl;
		/**
		 * Kept as a string, so no unit or format is enforced here.
		 */
		public String duration;

		public VideoVo() {
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
		}
	}
}
