/*
 * Data holder for one ECG measurement whose identity is its id. equals and hashCode compare
 * records by id, so two objects for the same record count as one in sets and list lookups.
 */
package com.fenletix.veanhealth.bean;

import java.util.List;

/**
 * 一次心电测量，字段名即服务器 JSON 的字段名。
 */
public class EcgRecord {
    public String id;
    public String userId;
    /** 测量时间，毫秒 */
    public Long measuredAt;
    public Long updateTime;
    public int heartRate;
    /** 测量时长，秒 */
    public int duration;
    /** NORMAL / LIGHT / SEVERE */
    public String status;
    /** 1 本人，0 他人 */
    public int isSelf;
    /** 大端 int16 采样点的 Base64 */
    public String data;
    public List<String> analysiList;
    public List<String> feelList;
    public List<String> moodList;
    /** SLIGHT / SEVERE / VIOLENT */
    public String sportDegree;
    public String sportDuration;
    public List<String> foodTypeList;
    public String foodDegree;
    public String note;
    public String device_version;
    /** 列表里是否选中 */
    public boolean checked;

    /** 同一条记录（id 相同）算相等 */
    @Override
    public boolean equals(Object o) {
        // With a null id, a record equals only itself.
        return this == o || (id != null && o instanceof EcgRecord && id.equals(((EcgRecord) o).id));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, which matches equals. The id must not
        // change while the record is inside a hashed collection.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
