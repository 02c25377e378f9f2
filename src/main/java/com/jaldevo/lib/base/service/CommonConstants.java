/*
 * Holds the shared, publicly mutable endpoint roots and client settings that the networking layer
 * reads. RetrofitUtil reads BASE_URL, BASE_URL_V2, BASE_URL_OTHER and the three auth roots each
 * time it builds a Retrofit instance, so reassigning one of these fields affects only clients
 * built afterwards.
 */
package com.jaldevo.lib.base.service;

/**
 * @Description 接口地址
 */
public class CommonConstants {

  /**
   * These fields have no initial value, so they stay null until some caller assigns them.
   */
  public static String APPLICATION_ID;
  public static String APP_CODE;

  public static String LABEL_ID;

  /**
   * Defaults to false until it is assigned.
   */
  public static boolean NEED_DOMAINURL;

  //域名地址
  public static String BASE_URL = "https://gateway.cloud.example/AGCS_zqc/";

  public static  String BASE_URL_V2  = "https://gateway.cloud.example/zqt/";
  public static  String BASE_URL_OTHER  = "https://gateway.cloud.example/";

  public static String BASE_DOWNLOAD_URL_YXCOM="https://gateway.cloud.example";

  public static String BASE_DOWNLOAD_URL_YXCOMTEST="https://test-gateway.cloud.example";

  public static  String BASE_URL_COM_AUTH  = "https://authorize.cloud.example/";
  public static  String BASE_URL_COM_AUTH_THIRD  = "https://third-authorize.cloud.example/";
  public static  String BASE_URL_YXCOM_AUTOAUTH  = "https://test-auth.cloud.example/";
  public static  String BASE_URL_YXCOM_CLIENTID = "admin-cli";
  public static  String BASE_URL_YXCOM_CLIENTSECRET  = "YOUR_CLIENT_SECRET";

  public static  String BASE_URL_GOV_AUTH = "https://gov-authorize.cloud.example/";

  /**
   * Also unset, so both stay null until assigned.
   */
  public static String CLIENT_ID;
  public static String CLIENT_SECRET;

  public static String WEB_UPDATE_APK_URL;
  public static String WEB_UPDATE_URL;
  /**
   * A relative segment with no leading slash and a trailing one, so it can be appended to a root
   * that ends in a slash.
   */
  public static String WEB_URL_CONTEXTPATH = "tng-boot/";

  public static String BASE_URL_API_TZZX = "https://comp-tzzx-be.services.example";
  public static String BASE_URL_API_TZZXTEST = "http://test-tzzxbe.app.platform.example/";

  public static String BASE_URL_API_ZCZX = "https://comp-zczx-be.services.example";
  public static String BASE_URL_API_ZCZXTEST = "http://test-zczx-be.app.platform.example/";

  public static String JB_TASK_URL;

  public static String SPZF_JSBRIDGE_URL = "https://gateway.customer.example/tng-boot/md/emsg/v3_1/msgpoly/open/sys/config";
  public static String SPZF_LOCATION_URL = "https://grid-api.customer.example/";

  public static String BASE_URL_DETAILS_APP = "https://details.app.platform.example/";

  public static String BASE_URL_DETAILS_NOAPP = "https://details.platform.example/";

  public static String BASE_URL_MESSAGE_APP = "https://message.app.platform.example/";

  public static String BASE_URL_API_EFS = "https://api-efs.cloud.example/";

}
