package com.brileVo;

public final class R {
    /**
     * Contains the attribute IDs defined in the project.
     */
    public static final class styleable {
        /** Specifies the size of the AdView. */
        public static final int com_google_ads_AdView_adSize=0x00000000;
        /** Specifies the ad unit ID used to request an ad. */
        public static final int com_google_ads_AdView_adUnitId=0x00000001;
        /**
         * AdView specific attributes.
         */
        public static final int[] com_google_ads_AdView = {0x7f010000, 0x7f010001};
    }
    /**
     * Contains the style IDs defined in the project.
     */
    public static final class style {
        public static final int ButtonCenter=0x7f090007;
        public static final int ButtonLeft=0x7f090006;
        public static final int ButtonRight=0x7f090008;
        public static final int ButtonStyle=0x7f090005;
        public static final int DefaultButton=0x7f090004;
        public static final int HFillWWrap=0x7f090003;
        public static final int ParentFill=0x7f090000;
        public static final int WFillHWrap=0x7f090002;
        public static final int WrapContent=0x7f090001;
    }

    /**
     * Contains the string IDs defined in the project.
     */
	public static final class string {
        public static final int app_name=0x7f080001;
        public static final int title_myring=0x7f080002;
        public static final int title_morering=0x7f080003;
        public static final int hello=0x7f080000;
        public static final int menu_setas=0x7f080012;
        public static final int menu_assign = 0x7f080013;
		    public static final int choose_contact_title=0x7f080010;
        public static final int menu_create_shortcut=0x7f080004;
        public static final int keywords=0x7f08000b;
        public static final int txt_quit_title=0x7f08000c;
        public static final int txt_quit_body=0x7f08000d;
        public static final int confirm_delete_ringdroid=0x7f08001b;
        public static final int txt_choice=0x7f080008;
        public static final int warning=0x7f080021;
        public static final int menu_share=0x7f080005;
        public static final int mob_id=0x7f080020;
        public static final int web_loading = 0x7f08001e;
        public static final int success_contact_ringtone = 0x7f080011;
        public static final int market = 0x7f08001c;
        public static final int filter_url = 0x7f08001d;
        public static final int tip_set_ring_success = 0x7f080015;
        public static final int tip_set_ring_failed = 0x7f080016;
        public static final int tip_set_alarm_success = 0x7f080019;
        public static final int tip_set_alarm_failed = 0x7f08001a;
      	public static final int tip_set_shortcut = 0x7f08000a;
      	public static final int ring_picker_title = 0x7f080014;
        public static final int tip_set_notification_success = 0x7f080017;
        public static final int tip_set_notification_failed = 0x7f080018;
        public static final int btn_more_ring = 0x7f080022;
        public static final int menu_refresh = 0x7f08001f;
        public static final int btn_rate = 0x7f080025;
        public static final int btn_rate_quit = 0x7f080024;
        public static final int txt_rate = 0x7f080023;
        public static final int if_rate = 0x7f080026;
        public static final int btn_ok = 0x7f08000e;
        public static final int btn_cancel = 0x7f08000f;
        public static final int alertdialog_share = 0x7f080009;
        public static final int txt_mailsubject = 0x7f080007;
        public static final int txt_mailcontent = 0x7f080006;

    }

    /**
     * Contains the color IDs defined in the project.
     */
    public static final class color {
        public static final int about_background=0x7f070004;
        public static final int about_text=0x7f070003;
        public static final int ratings_background=0x7f070005;
        public static final int ratings_text=0x7f070006;
        public static final int actions_background=0x7f070002;
        public static final int button_text = 0x7f070007;
        public static final int textColorIconOverlay = 0x7f070000;
        public static final int textColorIconOverlayShadow = 0x7f070001;
    }
    public static final class attr {
        /** Specifies the size of the AdView. */
        public static final int adSize=0x7f010000;
        /** Specifies the ad unit ID used to request an ad. */
        public static final int adUnitId=0x7f010001;
    }
    public static final class id {
        /* Specifies that the ad is a 300x250 pixel Rectangle (a.k.a. MRECT). */
        public static final int IAB_MRECT=0x7f060001;
        public static final int IAB_BANNER=0x7f060002;
        public static final int IAB_LEADERBOARD=0x7f060003;
        public static final int BANNER=0x7f060000;
        public static final int search_filter = 0x7f060004;
        public static final int row_ringtone = 0x7f060005;
        public static final int row_starred = row_ringtone + 1;

        public static final int web_more = 0x7f060008;
        public static final int layout_rl_main = web_more + 1;
        public static final int linear_layout = layout_rl_main + 1;
        public static final int layout_center = linear_layout + 1;
        public static final int row_display_name = row_starred + 1;
        public static final int iv_media_icon = layout_center + 1;
        public static final int tv_size = 0x7f06000e;
        public static final int tv_title = iv_media_icon + 1;
        public static final int tv_title1 = tv_size + 1;
        public static final int tv_timepair = tv_title1 + 1;
        public static final int btn_play = 0x7f060012;
        public static final int	btn_stop = btn_play + 1;
        public static final int	btn_pause = tv_timepair + 1;
        public static final int	btn_layout = btn_stop + 1;
        public static final int	btn_prev = btn_layout + 1;
        public static final int	btn_next = 0x7f060018;
        public static final int	btn_setas = btn_prev + 1;
        public static final int	btn_setcontact = btn_setas + 1;
        public static final int	layout_ads = btn_next + 1;
        public static final int	btn_more = layout_ads + 1;
        public static final int	adlayout = 0x7f06001b;
        public static final int	btn_ring1 = 0x7f06001c;
        public static final int	btn_ring2 = btn_ring1 + 1;
        public static final int btn_ring3 = btn_ring2 + 1;
        public static final int	btn_ring4 = btn_ring3 + 1;
        public static final int	btn_ring5 = btn_ring4 + 1;
        public static final int btn_ring6 = btn_ring5 + 1;
        public static final int	btn_ring7 = btn_ring6 + 1;
        public static final int	btn_ring8 = btn_ring7 + 1;
        public static final int	btn_ring9 = btn_ring8 + 1;
        public static final int	btn_ring10 = btn_ring9 + 1;
        public static final int	btn_ring11 = btn_ring10 + 1;
        public static final int	btn_ring12 = btn_ring11 + 1;
        public static final int	btn_ring13 = btn_ring12 + 1;
        public static final int btn_ring14 = btn_ring13 + 1;
        public static final int	btn_ring15 = btn_ring14 + 1;
        public static final int	adalayout = btn_ring15 + 1;
        public static final int	btn_ring16 = adalayout + 1;
        public static final int btn_ring17 = btn_ring16 + 1;
        public static final int	btn_ring18 = btn_ring17 + 1;
        public static final int	btn_ring19 = btn_ring18 + 1;
        public static final int	btn_ring20 = btn_ring19 + 1;
        public static final int	btn_ring21 = btn_ring20 + 1;
        public static final int	btn_ring22 = btn_ring21 + 1;
        public static final int	btn_ring23 = btn_ring22 + 1;
        public static final int	btn_ring24 = btn_ring23 + 1;
        public static final int	btn_ring25 = btn_ring24 + 1;
        public static final int	btn_ring26 = btn_ring25 + 1;
        public static final int	btn_ring27 = btn_ring26 + 1;
        public static final int	btn_ring28 = btn_ring27 + 1;
        public static final int	btn_ring29 = btn_ring28 + 1;
        public static final int btn_ring30 = btn_ring29 + 1;
        public static final int adclayout = btn_ring30 + 1;
        public static final int mylibraryweb = adclayout + 1;
        public static final int sound_button = mylibraryweb + 1;
        public static final int buttonTitle = sound_button + 1;
        public static final int splash_image = buttonTitle + 1;
        public static final int refresh = splash_image + 1;
    }
    public static final class array {

		public static final int select_share_methods = 0x7f050000;
	public static final int ring_types = 0x7f050001;
        public static final int set_ring_option=0x7f050002;
	public static final int local_ring_option=0x7f050003;

    }

    /**
     * Contains the drawable IDs defined in the project.
     */
    public static final class drawable {
        /** A Splash screen displayed before the main Activity */
    	public static final int splash=0x7f02001a;
        public static final int ic_menu_share = 0x7f02000b;
        public static final int ic_menu_shortcut = 0x7f02000c;
    	//xml
    	public static final int xml_btn_common = 0x7f02003d;
    	public static final int xml_btn_pause = 0x7f02003f;
    	public static final int xml_btn_play = 0x7f020040;
    	public static final int xml_btn_setcontact = 0x7f020043;
    	public static final int xml_btn_stop = 0x7f020044;
    	public static final int xml_btn_next = 0x7f02003e;
    	public static final int xml_btn_prev = 0x7f020041;
    	public static final int xml_btn_set = 0x7f020042;
    	public static final int play = 0x7f020012;
    	public static final int pause = 0x7f020010;
    	public static final int stop = 0x7f02003a;
    	public static final int next = 0x7f02000e;
    	public static final int prev = 0x7f020015;
    	public static final int contact = 0x7f020008;
    	public static final int set = 0x7f020018;
		public static final int sr1 = 0x7f02001b;
		public static final int sr10 = sr1 + 1;
		public static final int sr11 = sr10 + 1;
		public static final int sr12 = sr11 + 1;
		public static final int sr13 = sr12 + 1;
		public static final int sr14 = sr13 + 1;
		public static final int sr15 = sr14 + 1;
		public static final int sr16 = sr15 + 1;
		public static final int sr17 = sr16 + 1;
		public static final int sr18 = sr17 + 1;
		public static final int sr19 = sr18 + 1;
		public static final int sr2 = sr19 + 1;
		public static final int sr20 = sr2 + 1;
		public static final int sr21 = sr20 + 1;
		public static final int sr22 = sr21 + 1;
		public static final int sr23 = sr22 + 1;
		public static final int sr24 = sr23 + 1;
		public static final int sr25 = sr24 + 1;
		public static final int sr26 = sr25 + 1;
		public static final int sr27 = sr26 + 1;
		public static final int sr28 = sr27 + 1;
		public static final int sr29 = sr28 + 1;
		public static final int sr3 = sr29 + 1;
		public static final int sr30 = sr3 + 1;
		public static final int sr4 = sr30 + 1;
		public static final int sr5 = sr4 + 1;
		public static final int sr6 = sr5 + 1;
		public static final int sr7 = sr6 + 1;
		public static final int sr8 = sr7 + 1;
		public static final int sr9 = sr8 + 1;
		public static final int btn_s = 0x7f020003;
		public static final int button_s = 0x7f020007;
		public static final int contact_s = 0x7f020009;
		public static final int next_s = 0x7f02000f;
		public static final int pause_s = 0x7f020011;
		public static final int play_s = 0x7f020014;
		public static final int prev_s = 0x7f020016;
		public static final int set_s = 0x7f020019;
		public static final int stop_s = 0x7f02003b;
		public static final int icon = 0x7f02000d;
		public static final int type_ringtone = 0x7f02003c;
		public static final int btn = 0x7f020002;
		public static final int button = 0x7f020004;
		public static final int button_1 = 0x7f020005;
		public static final int button_2 = 0x7f020006;
		public static final int star = 0x7f020039;

		public static final int search = 0x7f020017;
		public static final int bg_two = 0x7f020001;


		public static final int play_bk = 0x7f020013;
		public static final int bg_one = 0x7f020000;
		public static final int	ic_menu_refresh = 0x7f02000a;
    }

    /**
     * Contains the XML file IDs defined in the project.
     */
    public static final class layout {
        public static final int my_ringtone = 0x7f030004;
        public static final int my_media = 0x7f030003;
        public static final int mylibrary = 0x7f030005;
        public static final int more_web = 0x7f030002;

        public static final int choose_contact = 0x7f030000;
        public static final int contact_row  = 0x7f030001;
        public static final int soundbutton = 0x7f030006;
        public static final int splash = 0x7f030007;
    }

    /**
     * Contains the menu IDs defined in the project.
     */
    public static final class menu {
        public static final int apk_menu = 0x7f0a0000;
    }


    /**
     * Contains the raw IDs defined in the project.
     */
    public static final class raw{
		public static final int r1 = 0x7f040000;
		public static final int r10 = r1 + 1;
		public static final int r11 = r10 + 1;
		public static final int r12 = r11 + 1;
		public static final int r13 = r12 + 1;
		public static final int r14 = r13 + 1;
		public static final int r15 = r14 + 1;
		public static final int r16 = r15 + 1;
		public static final int r17 = r16 + 1;
		public static final int r18 = r17 + 1;
		public static final int r19 = r18 + 1;
		public static final int r2 = r19 + 1;
		public static final int r20 = r2 + 1;
		public static final int r21 = r20 + 1;
		public static final int r22 = r21 + 1;
		public static final int r23 = r22 + 1;
		public static final int r24 = r23 + 1;
		public static final int r25 = r24 + 1;
		public static final int r26 = r25 + 1;
		public static final int r27 = r26 + 1;
		public static final int r28 = r27 + 1;
		public static final int r29 = r28 + 1;
		public static final int r3 = r29 + 1;
		public static final int r30 = r3 + 1;
		public static final int r4 = r30 + 1;
		public static final int r5 = r4 + 1;
		public static final int r6 = r5 + 1;
		public static final int r7 = r6 + 1;
		public static final int r8 = r7 + 1;
		public static final int r9 = r8 + 1;
    }



}
