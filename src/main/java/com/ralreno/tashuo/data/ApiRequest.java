/*
 * Defines key names for a request's envelope and its parameters, plus a holder with public fields
 * for one request's method, param, token, type, timestamp and result. Nothing in this class ties
 * the constants to the fields, so each is read or written by whatever code uses it.
 */
package com.ralreno.tashuo.data;

public class ApiRequest {

    public static final String METHOD = "method";
    public static final String PARAM = "param";
    public static final String RESULT = "result";
    public static final String REMARK = "remark";
    public static final String TIMESTAMP = "timestamp";

    /**
     * Parameter keys; of these, only TOKEN names a field of this class.
     */
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWD = "oldPasswd";
    public static final String NEW_PASSWD = "newPasswd";
    public static final String VERIFY_CODE = "verifyCode";
    public static final String INVITE_CODE = "inviteCode";
    public static final String VERIFY_ID = "verifyId";
    public static final String CLIENT = "client";
    public static final String GETUI = "getui";
    public static final String OP = "op";
    public static final String APPVER = "appver";
    public static final String OPVER = "opver";
    public static final String TYPE = "type";
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_ID = "channelid";
    public static final String DATA = "data";
    public static final String TOKEN = "token";
    public static final String HEAD = "head";
    public static final String URL = "url";


    /**
     * Fields start as null or 0, and param holds all parameters as one string.
     */
    public String method;
    public String param;
    public String token;
    public int type; //创建作品 主题事件类型
    public long timestamp;
    public String result;

}
