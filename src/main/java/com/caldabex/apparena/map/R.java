package com.caldabex.apparena.map;

public final class R {
    private R() {
    }

    public static final class color {
        public static  int bask_draw = 2131099732;
        public static  int bask_packets = 2131099733;
        public static  int black = 2131099750;
        public static  int blue = 2131099752;
        public static  int gray = 2131099901;
        public static  int invite_th = 2131099924;
        public static  int main_bule = 2131099936;
        public static  int main_white = 2131099937;
        public static  int red_hd = 2131100055;
        public static  int red_packets = 2131100056;
        public static  int tab_normal_color = 2131100087;
        public static  int textColor_black = 2131100090;
        public static  int text_gray = 2131100095;
        public static  int transparent = 2131100100;
        public static  int white = 2131100131;
        private color() {
        }

    }

    public static final class drawable {
        public static int amap_bus = 2131230823;
        public static int amap_car = 2131230824;
        public static int amap_end = 2131230825;
        public static int amap_man = 2131230826;
        public static int amap_ride = 2131230827;
        public static int amap_start = 2131230828;
        public static int amap_through = 2131230829;
        public static int bg_border = 2131230941;
        public static int bg_border_navi = 2131230943;
        public static int dir1 = 2131231028;
        public static int dir10 = 2131231029;
        public static int dir11 = 2131231030;
        public static int dir13 = 2131231031;
        public static int dir2 = 2131231032;
        public static int dir3 = 2131231033;
        public static int dir4 = 2131231034;
        public static int dir5 = 2131231035;
        public static int dir6 = 2131231036;
        public static int dir7 = 2131231037;
        public static int dir8 = 2131231038;
        public static int dir9 = 2131231039;
        public static int end = 2131231046;
        public static int my_location_bg = 2131231338;
        public static int start = 2131231479;
        private drawable() {
        }

    }

    public static final class id {
        public static  int address = 2131361886;
        public static  int backBtn = 2131361910;
        public static  int bike = 2131361922;
        public static  int drive = 2131362102;
        public static  int map = 2131362654;
        public static  int my_locarion = 2131362722;
        public static  int pre = 2131362798;
        public static  int title = 2131363196;
        public static  int transit = 2131363217;
        public static  int walk = 2131363621;
        private id() {
        }
    }

    public static final class layout {
        public static  int activity_location_navi_route = 2131558475;
        public static  int location_cell = 2131558804;
        private layout() {
        }


    }

    public static final class mipmap {
        public static  int back_blue = 2131689472;
        public static int ic_launcher = 2131689474;
        public static int weizhaodao = 2131689499;

        private mipmap() {
        }

    }

    public static final class string {
        public static  int app_name = 2131886113;
        public static  int no_result = 2131886340;
        private string() {
        }

    }
}
