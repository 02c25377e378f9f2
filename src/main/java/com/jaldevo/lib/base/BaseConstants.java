package com.jaldevo.lib.base;

import android.os.Build;

/**
 * @Description 基础常量类
 */

public class BaseConstants {

    public static String MINE;

    public static boolean isClickURL = false;

    public static int IC_LAUNCHER;
    public static final String PHONE_TYPE = Build.MANUFACTURER;

    public static int IV_BACK_RESOURCE_ID;
    public static int IC_RIGHT_MORE;

    public static final String COMPANY = "com.jaldevo.zqtcompany";

    public static final String TEST_BRIDGE = "com.jaldevo.zqt.test.bridgeapp";

    public static final String YXZQTCOMPANY = "com.jaldevo.zqtcompany.yx";

    public static final String GOV = "com.jaldevo.zqt.gov.baseapp";

    public static final String GOV_PARK = "com.jaldevo.zqt.gov.parkapp";

    public static final String GUANLINGOV = "com.jaldevo.zqt.gov.guanlin";

    public static final String JBNEWGOV = "com.jaldevo.zqt.gov.jbnew";

    public static final String JBNEWCOMPANY = "com.jaldevo.zqt.company.jbnew";

    public static final String ZHIHUITAOCICOMPANY = "com.jaldevo.zhihuitaocicompany";

    public static final String ZHIHUITAOCIGOV = "com.jaldevo.zqt.gov.zhihuitaoci";

    public static final String GUANLINCOMPANY = "com.jaldevo.zqt.company.guanlin";

    public static final String HUANKEGOV = "com.jaldevo.zqt.gov.huanke";

    public static final String JIANGSUGOV = "com.jaldevo.zqt.gov.jiangsu";

    public static final String PARK = "com.jaldevo.zqtparkcompany";

    public static final String SHENPIZHIFAGOV = "com.jaldevo.zqt.gov.shenpizhifa";

    public static final String STONEGOV = "com.jaldevo.zqt.gov.stoneapp";

    public static final String XSWGH= "com.jaldevo.zqt.gov.xswghapp";



    public static final String PRE_FILE_YUN_SERVER = "https://files.example/oss/download"; //预发文件上传服务器



    public static final String PRE_FILE_SERVER = "https://203.0.113.10:9997/zqtong";            //预发文件上传服务器

    public static final String PRE_FILE_HA_SERVER = "https://203.0.113.20:4433/zqtong";           //预发文件上传服务器




}
