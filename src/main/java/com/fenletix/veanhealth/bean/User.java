/*
 * Logged-in user as read from server JSON. id and phone can only be read here, while name and sex
 * also have setters so the profile can be edited.
 */
package com.fenletix.veanhealth.bean;

/**
 * 登录用户，字段名即服务器 JSON 的字段名。
 */
public class User {

    private String id;
    private String phone;
    private String name;
    /** "F" 女，"M" 男，未填为 null */
    private String sex;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
