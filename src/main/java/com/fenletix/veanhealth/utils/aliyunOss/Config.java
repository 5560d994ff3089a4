package com.fenletix.veanhealth.utils.aliyunOss;

/**
 * OSS 的配置，AliYunOss 只声明了这个字段，还没有用到任何成员。
 */
public class Config {
}
