package com.alibaba.wireless.security;

public final class R {

	private R() {
	}

	public static final class drawable {
		public static final int sg_rounded_top;

		static {
			sg_rounded_top = 2131232018;
		}

		private drawable() {
		}
	}

	public static final class anim {
		public static final int sg_bottom_slide_in;
		public static final int sg_bottom_slide_out;

		static {
			sg_bottom_slide_in = 2130772088;
			sg_bottom_slide_out = 2130772089;
		}

		private anim() {
		}
	}

	public static final class string {
		public static final int app_name = 2131886660;
		public static final int sg_app_store_not_exist;
		public static final int sg_app_store_select;
		public static final int sg_dialog_ok;
		public static final int sg_permission_failed;

		static {
			sg_app_store_not_exist = 2131890509;
			sg_app_store_select = 2131890510;
			sg_dialog_ok = 2131890511;
			sg_permission_failed = 2131890512;
		}

		private string() {
		}
	}

	public static final class xml {
		public static final int sg_apk_path = 2132082699;

		private xml() {
		}
	}
}
