package com.fenletix.veanhealth.bean;

import java.util.List;

/**
 * 一次医生诊断。
 */
public class Diagnose {
    /** 更新时间，秒 */
    public int updated_at;
    /**
     * updated_at is in seconds, while EcgRecord.measuredAt is in milliseconds.
     */
    public String note;
    /** REQUEST / REJECTED / DIAGNOSING / REPLIED */
    public String stage;
    /** PATIENT：病人还没看 */
    public String unread;
    /** ABNORMAL / UNREADABLE / NORMAL */
    public String conclusion;
    public List<String> suspicions;
    public String remark;
}
