/*
 * Groups an account attribute with optional real-name and student certification records, and
 * builds a greeting from the student record. getTipsForStudent reads only studentCertifyInfoVo;
 * the real-name record is carried but not used here.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import android.text.TextUtils;

import com.taobao.verify.Verifier;

public class StudentCertifyInfo {
	public String accountAttr;
	public RealNameCertifyInfoVo realNameCertifyInfoVo;
	public StudentCertifyInfoVo studentCertifyInfoVo;

	public StudentCertifyInfo() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * Student certification record: a certified flag, the time and source, and the name, school
	 * and grade used by the greeting.
	 */
	public static class StudentCertifyInfoVo {
		public boolean certified;//是否认证
		public long certifiedTime;//认证时间
		public String certifiedFrom;
		public String name;
		public String school;
		public String grade;

		public StudentCertifyInfoVo() {
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
		}
	}

	/**
	 * Returns "" unless the student record is non-null and certified, and school, grade and name
	 * are all non-empty (TextUtils treats null as empty). For example, school S, grade G and name
	 * N give "欢迎你,来自SG的N~".
	 */
	public String getTipsForStudent() {
		StringBuilder sb = new StringBuilder();
		if (studentCertifyInfoVo != null) {
			if (studentCertifyInfoVo.certified) {
				if (!TextUtils.isEmpty(studentCertifyInfoVo.school) && !TextUtils.isEmpty(studentCertifyInfoVo.grade) && !TextUtils.isEmpty(studentCertifyInfoVo.name)) {
					sb.append("欢迎你,来自").append(studentCertifyInfoVo.school).append(studentCertifyInfoVo.grade).append("的").append(studentCertifyInfoVo.name).append("~");
				}
			}
		}
		return sb.toString();
	}
}
