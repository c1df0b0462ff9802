package com.cyvivex;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class color {
        public static final int about_background=0x7f070004;
        public static final int about_text=0x7f070003;
        public static final int actions_background=0x7f070002;
        public static final int button_text=0x7f070007;
        public static final int ratings_background=0x7f070005;
        public static final int ratings_text=0x7f070006;
        public static final int textColorIconOverlay=0x7f070000;
        public static final int textColorIconOverlayShadow=0x7f070001;
    }
    public static final class drawable {
        public static final int bg_one=0x7f020000;
        public static final int bg_two=0x7f020001;
        public static final int btn=0x7f020002;
        public static final int btn_s=0x7f020003;
        public static final int button=0x7f020004;
        public static final int button_1=0x7f020005;
        public static final int button_2=0x7f020006;
        public static final int button_s=0x7f020007;
        public static final int contact=0x7f020008;
        public static final int contact_s=0x7f020009;
        public static final int ic_menu_refresh=0x7f02000a;
        public static final int ic_menu_share=0x7f02000b;
        public static final int ic_menu_shortcut=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int next=0x7f02000e;
        public static final int next_s=0x7f02000f;
        public static final int pause=0x7f020010;
        public static final int pause_s=0x7f020011;
        public static final int play=0x7f020012;
        public static final int play_bk=0x7f020013;
        public static final int play_s=0x7f020014;
        public static final int prev=0x7f020015;
        public static final int prev_s=0x7f020016;
        public static final int search=0x7f020017;
        public static final int set=0x7f020018;
        public static final int set_s=0x7f020019;
        public static final int splash=0x7f02001a;
        public static final int sr1=0x7f02001b;
        public static final int sr10=0x7f02001c;
        public static final int sr11=0x7f02001d;
        public static final int sr12=0x7f02001e;
        public static final int sr13=0x7f02001f;
        public static final int sr14=0x7f020020;
        public static final int sr15=0x7f020021;
        public static final int sr16=0x7f020022;
        public static final int sr17=0x7f020023;
        public static final int sr18=0x7f020024;
        public static final int sr19=0x7f020025;
        public static final int sr2=0x7f020026;
        public static final int sr20=0x7f020027;
        public static final int sr21=0x7f020028;
        public static final int sr22=0x7f020029;
        public static final int sr23=0x7f02002a;
        public static final int sr24=0x7f02002b;
        public static final int sr25=0x7f02002c;
        public static final int sr26=0x7f02002d;
        public static final int sr27=0x7f02002e;
        public static final int sr28=0x7f02002f;
        public static final int sr29=0x7f020030;
        public static final int sr3=0x7f020031;
        public static final int sr30=0x7f020032;
        public static final int sr4=0x7f020033;
        public static final int sr5=0x7f020034;
        public static final int sr6=0x7f020035;
        public static final int sr7=0x7f020036;
        public static final int sr8=0x7f020037;
        public static final int sr9=0x7f020038;
        public static final int star=0x7f020039;
        public static final int stop=0x7f02003a;
        public static final int stop_s=0x7f02003b;
        public static final int type_ringtone=0x7f02003c;
        public static final int xml_btn_common=0x7f02003d;
        public static final int xml_btn_next=0x7f02003e;
        public static final int xml_btn_pause=0x7f02003f;
        public static final int xml_btn_play=0x7f020040;
        public static final int xml_btn_prev=0x7f020041;
        public static final int xml_btn_set=0x7f020042;
        public static final int xml_btn_setcontact=0x7f020043;
        public static final int xml_btn_stop=0x7f020044;
    }
    public static final class id {
        public static final int BANNER=0x7f060000;
        public static final int IAB_BANNER=0x7f060002;
        public static final int IAB_LEADERBOARD=0x7f060003;
        public static final int IAB_MRECT=0x7f060001;
        public static final int adalayout=0x7f06002b;
        public static final int adclayout=0x7f06003b;
        public static final int adlayout=0x7f06001b;
        public static final int btn_layout=0x7f060014;
        public static final int btn_more=0x7f06001a;
        public static final int btn_next=0x7f060018;
        public static final int btn_pause=0x7f060011;
        public static final int btn_play=0x7f060012;
        public static final int btn_prev=0x7f060015;
        public static final int btn_ring1=0x7f06001c;
        public static final int btn_ring10=0x7f060025;
        public static final int btn_ring11=0x7f060026;
        public static final int btn_ring12=0x7f060027;
        public static final int btn_ring13=0x7f060028;
        public static final int btn_ring14=0x7f060029;
        public static final int btn_ring15=0x7f06002a;
        public static final int btn_ring16=0x7f06002c;
        public static final int btn_ring17=0x7f06002d;
        public static final int btn_ring18=0x7f06002e;
        public static final int btn_ring19=0x7f06002f;
        public static final int btn_ring2=0x7f06001d;
        public static final int btn_ring20=0x7f060030;
        public static final int btn_ring21=0x7f060031;
        public static final int btn_ring22=0x7f060032;
        public static final int btn_ring23=0x7f060033;
        public static final int btn_ring24=0x7f060034;
        public static final int btn_ring25=0x7f060035;
        public static final int btn_ring26=0x7f060036;
        public static final int btn_ring27=0x7f060037;
        public static final int btn_ring28=0x7f060038;
        public static final int btn_ring29=0x7f060039;
        public static final int btn_ring3=0x7f06001e;
        public static final int btn_ring30=0x7f06003a;
        public static final int btn_ring4=0x7f06001f;
        public static final int btn_ring5=0x7f060020;
        public static final int btn_ring6=0x7f060021;
        public static final int btn_ring7=0x7f060022;
        public static final int btn_ring8=0x7f060023;
        public static final int btn_ring9=0x7f060024;
        public static final int btn_setas=0x7f060016;
        public static final int btn_setcontact=0x7f060017;
        public static final int btn_stop=0x7f060013;
        public static final int buttonTitle=0x7f06003e;
        public static final int iv_media_icon=0x7f06000c;
        public static final int layout_ads=0x7f060019;
        public static final int layout_center=0x7f06000b;
        public static final int layout_rl_main=0x7f060009;
        public static final int linear_layout=0x7f06000a;
        public static final int mylibraryweb=0x7f06003c;
        public static final int refresh=0x7f060040;
        public static final int row_display_name=0x7f060007;
        public static final int row_ringtone=0x7f060005;
        public static final int row_starred=0x7f060006;
        public static final int search_filter=0x7f060004;
        public static final int sound_button=0x7f06003d;
        public static final int splash_image=0x7f06003f;
        public static final int tv_size=0x7f06000e;
        public static final int tv_timepair=0x7f060010;
        public static final int tv_title=0x7f06000d;
        public static final int tv_title1=0x7f06000f;
        public static final int web_more=0x7f060008;
    }
    public static final class layout {
        public static final int choose_contact=0x7f030000;
        public static final int contact_row=0x7f030001;
        public static final int more_web=0x7f030002;
        public static final int my_media=0x7f030003;
        public static final int my_ringtone=0x7f030004;
        public static final int mylibrary=0x7f030005;
        public static final int soundbutton=0x7f030006;
        public static final int splash=0x7f030007;
    }
    public static final class menu {
        public static final int apk_menu=0x7f0a0000;
    }
    public static final class raw {
        public static final int r1=0x7f040000;
        public static final int r10=0x7f040001;
        public static final int r11=0x7f040002;
        public static final int r12=0x7f040003;
        public static final int r13=0x7f040004;
        public static final int r14=0x7f040005;
        public static final int r15=0x7f040006;
        public static final int r16=0x7f040007;
        public static final int r17=0x7f040008;
        public static final int r18=0x7f040009;
        public static final int r19=0x7f04000a;
        public static final int r2=0x7f04000b;
        public static final int r20=0x7f04000c;
        public static final int r21=0x7f04000d;
        public static final int r22=0x7f04000e;
        public static final int r23=0x7f04000f;
        public static final int r24=0x7f040010;
        public static final int r25=0x7f040011;
        public static final int r26=0x7f040012;
        public static final int r27=0x7f040013;
        public static final int r28=0x7f040014;
        public static final int r29=0x7f040015;
        public static final int r3=0x7f040016;
        public static final int r30=0x7f040017;
        public static final int r4=0x7f040018;
        public static final int r5=0x7f040019;
        public static final int r6=0x7f04001a;
        public static final int r7=0x7f04001b;
        public static final int r8=0x7f04001c;
        public static final int r9=0x7f04001d;
    }
    public static final class string {
        public static final int alertdialog_share=0x7f080009;
        public static final int app_name=0x7f080001;
        public static final int btn_cancel=0x7f08000f;
        public static final int btn_more_ring=0x7f080022;
        public static final int btn_ok=0x7f08000e;
        public static final int btn_rate=0x7f080025;
        public static final int btn_rate_quit=0x7f080024;
        public static final int choose_contact_title=0x7f080010;
        public static final int confirm_delete_ringdroid=0x7f08001b;
        public static final int filter_url=0x7f08001d;
        public static final int hello=0x7f080000;
        public static final int if_rate=0x7f080026;
        public static final int keywords=0x7f08000b;
        public static final int market=0x7f08001c;
        public static final int menu_assign=0x7f080013;
        public static final int menu_create_shortcut=0x7f080004;
        public static final int menu_refresh=0x7f08001f;
        public static final int menu_setas=0x7f080012;
        public static final int menu_share=0x7f080005;
        public static final int mob_id=0x7f080020;
        public static final int ring_picker_title=0x7f080014;
        public static final int success_contact_ringtone=0x7f080011;
        public static final int tip_set_alarm_failed=0x7f08001a;
        public static final int tip_set_alarm_success=0x7f080019;
        public static final int tip_set_notification_failed=0x7f080018;
        public static final int tip_set_notification_success=0x7f080017;
        public static final int tip_set_ring_failed=0x7f080016;
        public static final int tip_set_ring_success=0x7f080015;
        public static final int tip_set_shortcut=0x7f08000a;
        public static final int title_morering=0x7f080003;
        public static final int title_myring=0x7f080002;
        public static final int txt_choice=0x7f080008;
        public static final int txt_mailcontent=0x7f080006;
        public static final int txt_mailsubject=0x7f080007;
        public static final int txt_quit_body=0x7f08000d;
        public static final int txt_quit_title=0x7f08000c;
        public static final int txt_rate=0x7f080023;
        public static final int warning=0x7f080021;
        public static final int web_loading=0x7f08001e;
    }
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
    public static final class styleable {
        /** Attributes that can be used with a com_google_ads_AdView.
           @see #com_google_ads_AdView_adSize
           @see #com_google_ads_AdView_adUnitId
         */
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.cyvivex.R.attr#adSize}
          attribute's value can be found in the {@link #com_google_ads_AdView} array.
          @attr name com.cyvivex:adSize
        */
        public static final int com_google_ads_AdView_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyvivex.R.attr#adUnitId}
          attribute's value can be found in the {@link #com_google_ads_AdView} array.
          @attr name com.cyvivex:adUnitId
        */
        public static final int com_google_ads_AdView_adUnitId = 1;
    };
    public static final class array {
        public static final int local_ring_option=0x7f050003;
        public static final int ring_types=0x7f050001;
        public static final int select_share_methods=0x7f050000;
        public static final int set_ring_option=0x7f050002;
    }
}
