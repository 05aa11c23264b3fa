package com.jalnerex.meeting;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int backgroundTransparent=0x7f010002;
    }
    public static final class drawable {
        public static final int bj=0x7f020000;
        public static final int bj_bottom=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int reg_top=0x7f020004;
    }
    public static final class id {
        public static final int AbsoluteLayout1=0x7f06000b;
        public static final int BtnAbout=0x7f06000a;
        public static final int BtnBack=0x7f060002;
        public static final int BtnCall=0x7f060019;
        public static final int BtnDel=0x7f06000d;
        public static final int BtnFeedback=0x7f060009;
        public static final int BtnList=0x7f060018;
        public static final int BtnRecharge=0x7f060008;
        public static final int BtnRegister=0x7f060022;
        public static final int BtnSetting=0x7f06000e;
        public static final int EdtBalance=0x7f060003;
        public static final int EdtCallInNbr=0x7f060004;
        public static final int EdtPhone=0x7f060005;
        public static final int EdtRoom=0x7f060006;
        public static final int EdtRoomPwd=0x7f060007;
        public static final int ErrorMsg=0x7f060021;
        public static final int LayContactList=0x7f060015;
        public static final int LstCall=0x7f06000c;
        public static final int LstContact=0x7f060017;
        public static final int PbIcon=0x7f06001a;
        public static final int Pb_notification=0x7f06001d;
        public static final int TxtCallDate=0x7f06000f;
        public static final int TxtCallNbr=0x7f060010;
        public static final int TxtCallUrl=0x7f060011;
        public static final int TxtConfirmPWD=0x7f060020;
        public static final int TxtDownTitle=0x7f06001b;
        public static final int TxtDownUpdate=0x7f06001c;
        public static final int TxtName=0x7f060012;
        public static final int TxtPhone=0x7f060013;
        public static final int TxtRoomPwd=0x7f06001f;
        public static final int TxtSoftVer=0x7f060001;
        public static final int checkBox=0x7f060014;
        public static final int linearLayout1=0x7f060000;
        public static final int webview=0x7f060016;
        public static final int widget28=0x7f06001e;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int act_string=0x7f030001;
        public static final int call_list=0x7f030002;
        public static final int call_list_item=0x7f030003;
        public static final int contact_item=0x7f030004;
        public static final int contact_list=0x7f030005;
        public static final int loading=0x7f030006;
        public static final int notification_down=0x7f030007;
        public static final int register=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int ErrorMsg=0x7f040001;
        public static final int lable=0x7f040000;
    }
    public static final class styleable {
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        public static final int net_youmi_android_AdView_textColor = 1;
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
    };
}
