package com.alibaba.emas.emas_publish;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int emas_publish_test = 0x7f050005;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int poplayer_close_btn = 0x7f080483;

        private drawable() {
        }
    }

    public static final class id {
        public static final int augmented = 0x7f0901e5;
        public static final int mirror = 0x7f090823;
        public static final int poplayer_augmentedview_record_tag_id = 0x7f0909cf;
        public static final int poplayer_view = 0x7f0909d5;
        public static final int poplayer_view_frame = 0x7f0909d6;
        public static final int sando_container = 0x7f090b1c;

        private id() {
        }
    }

    public static final class layout {
        public static final int pop_layer_container = 0x7f0c0357;
        public static final int pop_layer_sando_layer = 0x7f0c0358;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f120244;

        private string() {
        }
    }
}
