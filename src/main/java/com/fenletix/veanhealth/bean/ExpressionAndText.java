/*
 * Plain holder for one selectable tag. It pairs an icon and a text colour resource with the
 * display text and the key sent on upload.
 */
package com.fenletix.veanhealth.bean;

/**
 * 一个可选的标签：图标、文字颜色、文字，以及上传用的 key。
 */
public class ExpressionAndText {
    /** drawable 资源 */
    public int iconCheckBg;
    /** 颜色资源 */
    public int textCheckBg;
    public String expressText;
    public String key;

    public ExpressionAndText(int iconCheckBg, int textCheckBg, String expressText, String key) {
        this.iconCheckBg = iconCheckBg;
        this.textCheckBg = textCheckBg;
        this.expressText = expressText;
        this.key = key;
    }
}
