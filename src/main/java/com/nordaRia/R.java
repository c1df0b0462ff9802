package com.nordaRia;

public final class R {

    public static final class array {
        public static final int local_ring_option = 2131034115;
        public static final int ring_types = 2131034113;
        public static final int select_share_methods = 2131034112;
        public static final int set_ring_option = 2131034114;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adUnitId = 2130771969;
    }

    public static final class color {
        public static final int about_background = 2131165188;
        public static final int about_text = 2131165187;
        public static final int actions_background = 2131165186;
        public static final int button_text = 2131165191;
        public static final int ratings_background = 2131165189;
        public static final int ratings_text = 2131165190;
        public static final int textColorIconOverlay = 2131165184;
        public static final int textColorIconOverlayShadow = 2131165185;
    }

    public static final class drawable {
        public static final int bg_one = 2130837504;
        public static final int bg_two = 2130837505;
        public static final int btn = 2130837506;
        public static final int btn_s = 2130837507;
        public static final int button = 2130837508;
        public static final int button_1 = 2130837509;
        public static final int button_2 = 2130837510;
        public static final int button_s = 2130837511;
        public static final int contact = 2130837512;
        public static final int contact_s = 2130837513;
        public static final int ic_menu_refresh = 2130837514;
        public static final int ic_menu_share = 2130837515;
        public static final int ic_menu_shortcut = 2130837516;
        public static final int icon = 2130837517;
        public static final int next = 2130837518;
        public static final int next_s = 2130837519;
        public static final int pause = 2130837520;
        public static final int pause_s = 2130837521;
        public static final int play = 2130837522;
        public static final int play_bk = 2130837523;
        public static final int play_s = 2130837524;
        public static final int prev = 2130837525;
        public static final int prev_s = 2130837526;
        public static final int search = 2130837527;
        public static final int set = 2130837528;
        public static final int set_s = 2130837529;
        public static final int splash = 2130837530;
        public static final int sr1 = 2130837531;
        public static final int sr10 = 2130837532;
        public static final int sr11 = 2130837533;
        public static final int sr12 = 2130837534;
        public static final int sr13 = 2130837535;
        public static final int sr14 = 2130837536;
        public static final int sr15 = 2130837537;
        public static final int sr16 = 2130837538;
        public static final int sr17 = 2130837539;
        public static final int sr18 = 2130837540;
        public static final int sr19 = 2130837541;
        public static final int sr2 = 2130837542;
        public static final int sr20 = 2130837543;
        public static final int sr21 = 2130837544;
        public static final int sr22 = 2130837545;
        public static final int sr23 = 2130837546;
        public static final int sr24 = 2130837547;
        public static final int sr25 = 2130837548;
        public static final int sr26 = 2130837549;
        public static final int sr27 = 2130837550;
        public static final int sr28 = 2130837551;
        public static final int sr29 = 2130837552;
        public static final int sr3 = 2130837553;
        public static final int sr30 = 2130837554;
        public static final int sr4 = 2130837555;
        public static final int sr5 = 2130837556;
        public static final int sr6 = 2130837557;
        public static final int sr7 = 2130837558;
        public static final int sr8 = 2130837559;
        public static final int sr9 = 2130837560;
        public static final int star = 2130837561;
        public static final int stop = 2130837562;
        public static final int stop_s = 2130837563;
        public static final int type_ringtone = 2130837564;
        public static final int xml_btn_common = 2130837565;
        public static final int xml_btn_next = 2130837566;
        public static final int xml_btn_pause = 2130837567;
        public static final int xml_btn_play = 2130837568;
        public static final int xml_btn_prev = 2130837569;
        public static final int xml_btn_set = 2130837570;
        public static final int xml_btn_setcontact = 2130837571;
        public static final int xml_btn_stop = 2130837572;
    }

    public static final class id {
        public static final int BANNER = 2131099648;
        public static final int IAB_BANNER = 2131099650;
        public static final int IAB_LEADERBOARD = 2131099651;
        public static final int IAB_MRECT = 2131099649;
        public static final int adalayout = 2131099691;
        public static final int adclayout = 2131099707;
        public static final int adlayout = 2131099675;
        public static final int btn_layout = 2131099668;
        public static final int btn_more = 2131099674;
        public static final int btn_next = 2131099672;
        public static final int btn_pause = 2131099665;
        public static final int btn_play = 2131099666;
        public static final int btn_prev = 2131099669;
        public static final int btn_ring1 = 2131099676;
        public static final int btn_ring10 = 2131099685;
        public static final int btn_ring11 = 2131099686;
        public static final int btn_ring12 = 2131099687;
        public static final int btn_ring13 = 2131099688;
        public static final int btn_ring14 = 2131099689;
        public static final int btn_ring15 = 2131099690;
        public static final int btn_ring16 = 2131099692;
        public static final int btn_ring17 = 2131099693;
        public static final int btn_ring18 = 2131099694;
        public static final int btn_ring19 = 2131099695;
        public static final int btn_ring2 = 2131099677;
        public static final int btn_ring20 = 2131099696;
        public static final int btn_ring21 = 2131099697;
        public static final int btn_ring22 = 2131099698;
        public static final int btn_ring23 = 2131099699;
        public static final int btn_ring24 = 2131099700;
        public static final int btn_ring25 = 2131099701;
        public static final int btn_ring26 = 2131099702;
        public static final int btn_ring27 = 2131099703;
        public static final int btn_ring28 = 2131099704;
        public static final int btn_ring29 = 2131099705;
        public static final int btn_ring3 = 2131099678;
        public static final int btn_ring30 = 2131099706;
        public static final int btn_ring4 = 2131099679;
        public static final int btn_ring5 = 2131099680;
        public static final int btn_ring6 = 2131099681;
        public static final int btn_ring7 = 2131099682;
        public static final int btn_ring8 = 2131099683;
        public static final int btn_ring9 = 2131099684;
        public static final int btn_setas = 2131099670;
        public static final int btn_setcontact = 2131099671;
        public static final int btn_stop = 2131099667;
        public static final int buttonTitle = 2131099710;
        public static final int iv_media_icon = 2131099660;
        public static final int layout_ads = 2131099673;
        public static final int layout_center = 2131099659;
        public static final int layout_rl_main = 2131099657;
        public static final int linear_layout = 2131099658;
        public static final int mylibraryweb = 2131099708;
        public static final int refresh = 2131099712;
        public static final int row_display_name = 2131099655;
        public static final int row_ringtone = 2131099653;
        public static final int row_starred = 2131099654;
        public static final int search_filter = 2131099652;
        public static final int sound_button = 2131099709;
        public static final int splash_image = 2131099711;
        public static final int tv_size = 2131099662;
        public static final int tv_timepair = 2131099664;
        public static final int tv_title = 2131099661;
        public static final int tv_title1 = 2131099663;
        public static final int web_more = 2131099656;
    }

    public static final class layout {
        public static final int choose_contact = 2130903040;
        public static final int contact_row = 2130903041;
        public static final int more_web = 2130903042;
        public static final int my_media = 2130903043;
        public static final int my_ringtone = 2130903044;
        public static final int mylibrary = 2130903045;
        public static final int soundbutton = 2130903046;
        public static final int splash = 2130903047;
    }

    public static final class menu {
        public static final int apk_menu = 2131361792;
    }

    public static final class raw {
        public static final int r1 = 2130968576;
        public static final int r10 = 2130968577;
        public static final int r11 = 2130968578;
        public static final int r12 = 2130968579;
        public static final int r13 = 2130968580;
        public static final int r14 = 2130968581;
        public static final int r15 = 2130968582;
        public static final int r16 = 2130968583;
        public static final int r17 = 2130968584;
        public static final int r18 = 2130968585;
        public static final int r19 = 2130968586;
        public static final int r2 = 2130968587;
        public static final int r20 = 2130968588;
        public static final int r21 = 2130968589;
        public static final int r22 = 2130968590;
        public static final int r23 = 2130968591;
        public static final int r24 = 2130968592;
        public static final int r25 = 2130968593;
        public static final int r26 = 2130968594;
        public static final int r27 = 2130968595;
        public static final int r28 = 2130968596;
        public static final int r29 = 2130968597;
        public static final int r3 = 2130968598;
        public static final int r30 = 2130968599;
        public static final int r4 = 2130968600;
        public static final int r5 = 2130968601;
        public static final int r6 = 2130968602;
        public static final int r7 = 2130968603;
        public static final int r8 = 2130968604;
        public static final int r9 = 2130968605;
    }

    public static final class string {
        public static final int alertdialog_share = 2131230729;
        public static final int app_name = 2131230721;
        public static final int btn_cancel = 2131230735;
        public static final int btn_more_ring = 2131230754;
        public static final int btn_ok = 2131230734;
        public static final int btn_rate = 2131230757;
        public static final int btn_rate_quit = 2131230756;
        public static final int choose_contact_title = 2131230736;
        public static final int confirm_delete_ringdroid = 2131230747;
        public static final int filter_url = 2131230749;
        public static final int hello = 2131230720;
        public static final int if_rate = 2131230758;
        public static final int keywords = 2131230731;
        public static final int market = 2131230748;
        public static final int menu_assign = 2131230739;
        public static final int menu_create_shortcut = 2131230724;
        public static final int menu_refresh = 2131230751;
        public static final int menu_setas = 2131230738;
        public static final int menu_share = 2131230725;
        public static final int mob_id = 2131230752;
        public static final int ring_picker_title = 2131230740;
        public static final int success_contact_ringtone = 2131230737;
        public static final int tip_set_alarm_failed = 2131230746;
        public static final int tip_set_alarm_success = 2131230745;
        public static final int tip_set_notification_failed = 2131230744;
        public static final int tip_set_notification_success = 2131230743;
        public static final int tip_set_ring_failed = 2131230742;
        public static final int tip_set_ring_success = 2131230741;
        public static final int tip_set_shortcut = 2131230730;
        public static final int title_morering = 2131230723;
        public static final int title_myring = 2131230722;
        public static final int txt_choice = 2131230728;
        public static final int txt_mailcontent = 2131230726;
        public static final int txt_mailsubject = 2131230727;
        public static final int txt_quit_body = 2131230733;
        public static final int txt_quit_title = 2131230732;
        public static final int txt_rate = 2131230755;
        public static final int warning = 2131230753;
        public static final int web_loading = 2131230750;
    }

    public static final class style {
        public static final int ButtonCenter = 2131296263;
        public static final int ButtonLeft = 2131296262;
        public static final int ButtonRight = 2131296264;
        public static final int ButtonStyle = 2131296261;
        public static final int DefaultButton = 2131296260;
        public static final int HFillWWrap = 2131296259;
        public static final int ParentFill = 2131296256;
        public static final int WFillHWrap = 2131296258;
        public static final int WrapContent = 2131296257;
    }

    public static final class styleable {
        public static final int[] com_google_ads_AdView = {R.attr.adSize, R.attr.adUnitId};
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
    }
}
