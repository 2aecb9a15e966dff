package com.caldabex.apparena.message;

public final class R {
    private R() {}

    public static final class id {
        public static int notification_bar_image = 2131362735;
        public static int notification_large_icon1 = 2131362736;
        public static int notification_large_icon2 = 2131362737;
        public static int notification_text = 2131362740;
        public static int notification_title = 2131362741;
        public static int upush_notification1 = 2131363571;
        public static int upush_notification2 = 2131363572;

        private id() {}
    }

    public static final class layout {
        public static int upush_bar_image_notification = 2131558966;
        public static int upush_notification = 2131558967;

        private layout() {}
    }

    public static final class raw {
        public static int ba_new_order = 2131820544;
        public static int ba_new_order_follow = 2131820545;
        public static int new_order = 2131820547;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131886113;

        private string() {}
    }
}
