/*
 * Global defaults: a numeric value, the service agreement address, web page addresses for themes,
 * sharing, tutorials, help and tribe pages, and a login marker string.
 */
package com.mibelia.admin.mealtime.tool;

/**
 * 
 * 全局默认变量
 * 
 */
public class DefaultValue {

	public final static int INTVALUE = 10000;
	public final static String SERVICE_ARGUMENT = "http://api.service.example/redirect/help/agreement";// 服务协议地址
    // 正式服
    public static String THEME="http://api.service.example/index/thematic/"; // 主题地址
    /**
     * These fields, unlike the first two, are not final, so any code can reassign them at runtime;
     * THEME, this one, HUIYUAN_PATH and BILL end in a slash, so a segment a caller appends becomes
     * the next path level.
     */
    public static String CODE_PATH="http://api.service.example/redirect/share/";// 邀请码地址
    public static String TUTORIAL="http://api.service.example/redirect/tutorial";// 制作地址
    public static String MATERIAL="http://api.service.example/redirect/material"; // 原料准备
    public static String QUESTION="http://api.service.example/redirect/faq"; // 常见问题
    public static String ZHUCE="http://api.service.example/redirect/protocol"; // 注册规范
    public static String TUIJIAN = "http://api.service.example/redirect/help/invite";// 邀请好友
    public static String HUIYUAN_PATH = "http://api.service.example/redirect/member/";// 会员码
    public static String HELH="http://api.service.example/redirect/help/qr"; // 帮助界面二维码
    public static String BILL="http://api.service.example/redirect/bill/";
    public static String TRIBE_SERVICE = "http://api.service.example/h5/common/groupagreement.html";// 创建部落服务协议
    public static String TRIBE_HELP = "http://api.service.example/h5/common/createTribe.html";// 创建部落帮助


    public static String DATA_LOGIN = "againlogin"; // 再次登录

}
