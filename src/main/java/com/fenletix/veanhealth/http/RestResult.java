package com.fenletix.veanhealth.http;

/**
 * 服务器的统一回复：code 为 "2000" 时成功，data 为内容，clientMsg 为给用户看的提示。
 */
public class RestResult {
    /**
     * Each field stays null unless the reply sets it.
     */
    public String code;
    public Object data;
    public String clientMsg;
}
