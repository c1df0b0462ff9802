package com.eltaDor;

public final class R {
	
	public final static class array {
		public static final int select_share_methods=0x7f050000;
		public static final int ring_types=0x7f050001;
		public static final int set_ring_option=0x7f050002;
		public static final int local_ring_option=0x7f050003;
	}
	
    public static final class string {  
         public static final int hello = 0x7f080000;
         public static final int app_name = 0x7f080001;
         public static final int title_myring = 0x7f080002;
         // menu
         public static final int menu_create_shortcut=0x7f080004;
         public static final int menu_share=0x7f080005;
         public static final int txt_mailcontent=0x7f080006;
		 public static final int txt_mailsubject=0x7f080007;	
		 public static final int txt_choice=0x7f080008;
		 public static final int alertdialog_share=0x7f080009;
   	     public static final int keywords=0x7F08000B;
   	     //list 
   	     public static final int tip_set_shortcut=0x7f08000A;		
   	    //choose ring setting
   	     public static final int btn_cancel=0x7f08000F;
		 public static final int btn_ok=0x7f08000E;
      	 public static final int choose_contact_title=0x7f080010;
      	 public static final int success_contact_ringtone=0x7f080011;
      	 public static final int menu_setas=0x7F080012;
      	 public static final int menu_assign=0x7F080013;
      	 public static final int ring_picker_title=0x7F080014;
      	 public static final int tip_set_ring_success=0x7F080015;
      	 public static final int tip_set_ring_failed=0x7F080016;
      	 public static final int tip_set_notification_success=0x7F080017;
      	 public static final int tip_set_notification_failed=0x7F080018;
      	 public static final int tip_set_alarm_success=0x7F080019;
      	 public static final int tip_set_alarm_failed=0x7F08001A;
      	public static final int confirm_delete_ringdroid=0x7F08001B;
      	 public static final int market=0x7F08001C;
      	//Exit Dialog  
         public static final int txt_quit_title=0x7F08000C;
         public static final int txt_quit_body=0x7F08000D;
         // Web Browser
         public static final int menu_refresh=0x7F08001F;
         public static final int web_loading=0x7F08001E;
         public static final int filter_url=0x7F08001D;
         public static final int mob_id=0x7F080020;
         public static final int warning=0x7f080021;
         // Rate 
         public static final int btn_more_ring=0x7f080022;
         public static final int txt_rate=0x7f080023;
         public static final int btn_rate_quit=0x7f080024;
         public static final int btn_rate=0x7f080025;
         public static final int if_rate=0x7f080026;
         public static final int title_morering=0x7f080003;
    }
    
    public static final class layout {
        public static final int mylibrary=0x7F030005; 
        public static final int my_ringtone=0x7F030004;       
        public static final int soundbutton=0x7f030006;
        public static final int choose_contact=0x7F030000;
        public static final int contact_row=0x7F030001;
        public static final int splash=0x7F030007;
        public static final int my_media=0x7f030003;
        public static final int more_web=0x7f030002;
    }
    
    public static final class id {        
        public static final int btn_pause=0x7f060011;       
        public static final int btn_stop=0x7f060013;
        public static final int btn_play=0x7f060012;
        public static final int btn_more=0x7f06001a;
        public static final int btn_layout=0x7f060014;
        public static final int btn_prev=0x7f060015;
        public static final int btn_next=0x7f060018;
        public static final int btn_setas=0x7F060016;
        public static final int btn_setcontact=0x7F060017;
        public static final int tv_size=0x7F06000E;
        //My Ringtone
        public static final int layout_rl_main=0x7F060009;
        public static final int linear_layout=0x7F06000A;
        public static final int layout_center=0x7F06000B;
        public static final int tv_title=0x7F06000D;
        public static final int tv_title1=0x7F06000F;
        public static final int tv_timepair=0x7F060010;
        public static final int iv_media_icon=0x7F06000C;
        
        public static final int BANNER=0x7F060000;
        public static final int IAB_BANNER=0x7F060002;
        public static final int IAB_LEADERBOARD=0x7F060003;
        public static final int IAB_MRECT=0x7F060001;
        
        public static final int search_filter = 0x7F060004;
        public static final int row_ringtone=0x7F060005;
        public static final int row_starred=0x7F060006;
        public static final int row_display_name=0x7F060007;        
        public static final int btn_ring1=0x7f06001c;
        public static final int btn_ring2=0x7f06001d;
        public static final int btn_ring3=0x7f06001e;
        public static final int btn_ring4=0x7f06001f;
        public static final int btn_ring5=0x7f060020;
        public static final int btn_ring6=0x7f060021;
        public static final int btn_ring7=0x7f060022;
        public static final int btn_ring8=0x7f060023;
        public static final int btn_ring9=0x7f060024;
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
        public static final int btn_ring30=0x7f06003a;        
        public static final int layout_ads=0x7F060019;
        public static final int adlayout=0X7F06001B;
        
        public static final int adalayout=0X7F06002B;
        public static final int adclayout=0X7F06003B;
        public static final int mylibraryweb=0X7F06003C;
        public static final int sound_button=0X7F06003D;
        public static final int buttonTitle=0X7F06003E;
        public static final int splash_image=0X7F06003F;
        public static final int refresh=0x7F060040;
        public static final int web_more=0x7F060008;
    }
    
    public static final class menu {
        public static final int apk_menu=0x7F0A0000;       
    }
    
    public static final class style {        
        public static final int ParentFill=0x7F090000;
        public static final int WrapContent=0x7F090001;
        public static final int WFillHWrap=0x7F090002;
        public static final int HFillWWrap=0x7F090003;
        public static final int DefaultButton=0x7F090004;
        public static final int ButtonStyle=0x7F090005;
        public static final int ButtonLeft=0x7F090006;
        public static final int ButtonCenter=0x7F090007;
        public static final int ButtonRight=0x7F090008;
           
    }
    
    public static final class drawable {
        public static final int play=0x7f020012;
        public static final int pause=0x7f020010;
        public static final int stop=0x7f02003a;
        public static final int icon=0x7f02000d;
        public static final int bg_one=0x7F020000;
        public static final int btn=0x7F020002;
        public static final int bg_two=0x7F020001;
        //list
        public static final int star=0x7F020039;
        public static final int search=0x7F020017;
        //button
        public static final int next=0x7f02000E;
        public static final int next_s=0x7f02000F;
        public static final int prev=0x7f020015;
        public static final int prev_s=0x7f020016;
        public static final int play_s=0x7f020014;
        public static final int pause_s=0x7f020011;
        public static final int stop_s=0x7f02003b;
        public static final int button=0x7f020004;
        public static final int button_1=0x7f020005;
        public static final int button_2=0x7f020006;
        public static final int btn_s=0x7f020003;
        public static final int button_s=0x7f020007;
        //ic menu
        public static final int ic_menu_refresh=0x7f02000A;
        public static final int ic_menu_share=0x7f02000B;
        public static final int ic_menu_shortcut=0x7f02000C;
        
        public static final int splash=0x7f02001A;
        
        public static final int play_bk=0x7f020013;
        public static final int type_ringtone=0x7f02003C;
        public static final int contact=0x7f020008;
        public static final int contact_s=0x7f020009;
        public static final int set=0x7f020018;
        public static final int set_s=0x7f020019;
        public static final int sr1=0x7F02001B;
        public static final int sr2=0x7F020026;
        public static final int sr3=0x7F020031;
        public static final int sr4=0x7F020033;
        public static final int sr5=0x7F020034;
        public static final int sr6=0x7F020035;
        public static final int sr7=0x7F020036;
        public static final int sr8=0x7F020037;
        public static final int sr9=0x7F020038;
        public static final int sr10=0x7F02001C;
        public static final int sr11=0x7F02001D;
        public static final int sr12=0x7F02001E;
        public static final int sr13=0x7F02001F;
        public static final int sr14=0x7F020020;
        public static final int sr15=0x7F020021;
        public static final int sr16=0x7F020022;
        public static final int sr17=0x7F020023;
        public static final int sr18=0x7F020024;
        public static final int sr19=0x7F020025;
        public static final int sr20=0x7F020027;
        public static final int sr21=0x7F020028;
        public static final int sr22=0x7F020029;
        public static final int sr23=0x7F02002A;
        public static final int sr24=0x7F02002B;
        public static final int sr25=0x7F02002C;
        public static final int sr26=0x7F02002D;
        public static final int sr27=0x7F02002E;
        public static final int sr28=0x7F02002F;
        public static final int sr29=0x7F020030;
        public static final int sr30=0x7F020032;
        
        //xml
        public static final int xml_btn_common=0X7F02003D;
        public static final int xml_btn_next=0x7f02003E;
        public static final int xml_btn_prev=0x7f020041;
        public static final int xml_btn_play=0x7f020040;
        public static final int xml_btn_pause=0x7f02003F;
        public static final int xml_btn_stop=0x7f020044;
        public static final int xml_btn_set=0X7F020042;
        public static final int xml_btn_setcontact=0x7F020043;
       
     
        	
    }
    
    public static final class color {
        public static final int textColorIconOverlay = 0x7f070000;
    	public static final int textColorIconOverlayShadow = 0x7f070001;
    	public static final int actions_background = 0x7f070002;
    	public static final int about_background = 0x7f070004;
    	public static final int about_text = 0x7f070003;
    	public static final int ratings_background = 0x7f070005;
    	public static final int ratings_text = 0x7f070006;
    	public static final int button_text = 0x7f070007;
    	
    }
    
    public static final class raw{    	
    	public static final int r1=0x7F040000;
    	public static final int r2=0x7F04000B;
    	public static final int r3=0x7F040016;
    	public static final int r4=0x7F040018;
    	public static final int r5=0x7F040019;
    	public static final int r6=0x7F04001A;
    	public static final int r7=0x7F04001B;
    	public static final int r8=0x7F04001C;
    	public static final int r9=0x7F04001D;
    	public static final int r10=0x7F040001;
    	public static final int r11=0x7F040002;
    	public static final int r12=0x7F040003;
    	public static final int r13=0x7F040004;
    	public static final int r14=0x7F040005;
    	public static final int r15=0x7F040006;
    	public static final int r16=0x7F040007;
    	public static final int r17=0x7F040008;
    	public static final int r18=0x7F040009;
    	public static final int r19=0x7F04000A;
    	public static final int r20=0x7F04000C;
    	public static final int r21=0x7F04000D;
    	public static final int r22=0x7F04000E;
    	public static final int r23=0x7F04000F;
    	public static final int r24=0x7F040010;
    	public static final int r25=0x7F040011;
    	public static final int r26=0x7F040012;
    	public static final int r27=0x7F040013;
    	public static final int r28=0x7F040014;
    	public static final int r29=0x7F040015;
    	public static final int r30=0x7F040017;    	
    	
    }
    
    public static final class attr {
    	public static final int adSize=0x7F010000;
    	public static final int adUnitId=0x7F010001;
    }
    
    public static final class styleable {    	
    	public static final int[] com_google_ads_AdView={0x7F010000,0x7F010001};
    	public static final int com_google_ads_AdView_adSize =0x00000000;
    	public static final int com_google_ads_AdView_adUnitId =0x00000001;
    	
    	
    }

}
