/*
 * Collects app-wide constants as public static final fields that are read without an instance:
 * lowercase and uppercase string keys and status words, Chinese display words, and int codes
 * written in hex. The one mutable member, the static bpErrorCode map, is filled only by the
 * constructor, so it stays empty until some code runs new IDS(). Constants are grouped loosely by
 * feature, not by value, so related int codes are scattered through the file.
 */
package com.fenletix.veanhealth.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is the class's only behaviour and it fills bpErrorCode; every other member is a
 * compile-time constant with a literal initializer.
 */
public class IDS {
    /**
     * These keys are plain lowercase strings equal to their field names, and they are all
     * distinct, so none can stand in for another.
     */
    public static final String DETAILS_CHOOSE_INDICATE = "details_choose_indicate";
    public static final String DETAILS_ON_BLOOD_PRESSURE = "details_on_blood_pressure";
    public static final String DETAILS_ON_BLOOD_SUGAR = "details_on_blood_sugar";
    public static final String DETAILS_ON_ECG = "details_on_ecg";
    public static final String DETAILS_ON_MEDICAL_RECORD = "details_on_medical_record";
    public static final String CURRENT_GRAPH_FLAG = "current_graph_flag";
    public static final String CURRENT_DATE_FLAG = "current_date_flag";
    public static final String CURRENT_INTERVAL_FLAG = "current_interval_flag";
    public static final String LOG = "spring";
    public static final String DOCTOR_TYPE = "doctor_type";
    public static final String ADDRESS_BOOK = "address_book";
    public static final String EDIT_NAME = "edit_name";
    public static final String EDIT_PROPERTY = "edit_property";
    public static final String FROM_TYPE = "from_type";

    public static final String CONTINUE_ONLINE_INQUIRY = "continue_online_inquiry";       //继续完成在线问诊
    public static final int ZFB = 0x0080;
    /**
     * Every int from 0x0071 through 0x008D belongs to exactly one constant, spread over the whole
     * class; 0x008D is the largest code here, so a new code above it clashes with none of these.
     */
    public static final int REQUEST_DEFAULT = 0x0071;
    public static final int REQUEST_SHOPPING_CART = 0x0072;
    public static final String SHOPPING_CART_KEY = "shopping_cart_key";
    public static final int REQUEST_EDIT_NAME = 0x0060;
    public static final int REQUEST_EDIT_CURRENT_ILLNESS = 0x0061;
    public static final String AREA = "area";
    /**
     * Unlike the keys above, these two hold upper-case text equal to the field name.
     */
    public static final String BP_HARDWARE = "BP_HARDWARE";
    public static final String DEVICE_VERSION_POS = "DEVICE_VERSION_POS";

    public static final String DOCTOR_DETAILS = "doctor_details";
    /**
     * NATIONAL and PROVINCE_ALL hold Chinese words (whole country, all) rather than keys, so any
     * test against them depends on the exact characters.
     */
    public static final String NATIONAL = "全国";
    public static final String PROVINCE_ALL = "全部";
    public static final String EDIT_CURRENT_ILLNESS = "edit_current_illness";
    /**
     * Version numbers are kept as text, so "1.0" is not equal to "1.00" as a String, and it is
     * never equal to a numeric 1.
     */
    public static final String DEVICE_VERSION_1 = "1.0";
    public static final String DEVICE_VERSION_2 = "2.0";
    public static final String ON_DEVICE_DISCONNECTED = "ON_DEVICE_DISCONNECTED";
    public static final String ATTENTION_DOCTOR_STATE = "ATTENTION_DOCTOR_STATE";//请求获取是否关注制定的医生

    public static final String UPDATE_PASSWORD = "update_password";   //修改密码
    public static final String DRUGS_POS = "drugs_pos";               //药品位置
    public static final String USED_DRUG_LIST = "used_drug_list";
    /**
     * The four USE_DRUG codes run from 0x006D to 0x0070 in the order BP, BS, ECG, BF, directly
     * after REQUEST_AREA at 0x006C.
     */
    public static final int USE_DRUG_BP = 0x006D;
    public static final int USE_DRUG_BS = 0x006E;
    public static final int USE_DRUG_ECG = 0x006F;
    public static final int USE_DRUG_BF = 0x0070;
    public static final int REQUEST_PAYMENT = 0x005A;
    public static final int POS = 0x57;
    public static final int REQUEST_DETAILS = 0x0056;
    public static final String ADD_IMG = "add_img";
    public static final String CONTROL_SUGAR_TARGET = "control_sugar_target";             //控糖目标
    public static final String MEASUREMENT_MODE = "MEASUREMENT_MODE";                      //测量模式
    /**
     * YI_SHENG_YU through HUAI_YUN_QI are four distinct Chinese strings that match only by exact
     * text.
     */
    public static final String YI_SHENG_YU = "已生育";                                       //是否孕期相关
    public static final String WEI_SHENG_YU = "未生育";
    public static final String BEI_YUN_QI = "备孕期";
    public static final String HUAI_YUN_QI = "怀孕期";
    public static final String ECG_MUSIC_STATE = "ecg_music_state";
    public static final String ECG_SAVE_STATE = "ecg_save_state";                         //是否保存心电
    public static final String ECG_SAVED = "ecg_saved";
    public static final String ECG_NO_SAVE = "ecg_no_save";
    public static final String PROPERTY_TYPE = "property_type";
    /**
     * Each of these words equals its field name in upper case, and String comparison is
     * case-sensitive, so "yes" would not match YES.
     */
    public static final String ENABLE = "ENABLE";
    public static final String DISABLE = "DISABLE";
    public static final String NORMAL = "NORMAL";
    public static final String ABNORMAL = "ABNORMAL";
    public static final String NO = "NO";
    public static final String YES = "YES";
    public static final String NONE = "NONE";
    public static final String REQUEST = "REQUEST";
    public static final String ACCEPT = "ACCEPT";
    public static final String FINISHED = "FINISHED";
    public static final String OPEN = "OPEN";
    public static final String CLOSE = "CLOSE";
    public static final String DIAGNOSING = "DIAGNOSING";                      //在线诊断中
    /**
     * UNREAD is lower case, while UNREAD_ECG_COUNT and the other status words are upper case.
     */
    public static final String UNREAD = "unread";

    public static final String DEFAULT = "default";
    public static final String COMMENT = "COMMENT";
    /**
     * They are declared LOW, HIGH, NORMAL, but their values rise the other way: NORMAL 0x0049 <
     * HIGH 0x004A < LOW 0x004B.
     */
    public static final int CENSUS_LOW = 0x004B;
    public static final int CENSUS_HIGH = 0x004A;
    public static final int CENSUS_NORMAL = 0x0049;
    /**
     * Together with MORNING at 0x0044, PRESLEEP at 0x0047 and ALLDAY at 0x0048, these make five
     * consecutive codes from 0x0044 to 0x0048.
     */
    public static final int POSTFOOD = 0x0046;
    public static final int PREFOOD = 0x0045;
    public static final String ONLINE_INQUIRY = "online_inquiry";               //在线问诊相关
    public static final String PAY_LOAD = "payload";
    public static final String ECG = "ECG";
    public static final int SOFTWARE = 0x006A;
    public static final int HARDWARE = 0x0069;
    public static final int I_RECEIVER = 0x006B;
    public static final int REQUEST_AREA = 0x006C;
    /**
     * REQUEST_RECORD_AUDIO is 0x007A and REQUEST_RECORD_AUDIO2 is 0x007C, with REQUEST_VIDEO at
     * 0x007B between them.
     */
    public static final int REQUEST_VIDEO = 0x007B;
    public static final int REQUEST_RECORD_AUDIO = 0x007A;
    public static final int REQUEST_RECORD_AUDIO2 = 0x007C;
    public static final int REQUEST_SMS = 0x007D;
    public static final int REQUEST_READ_PHONE_STATE = 0x007E;
    public static final int REQUEST_CODE_STORAGE = 0x007F;
    /**
     * FIRST through NO_HAVE_CASCADE take 0x0081 to 0x0088 in declaration order, and the MESSAGE_
     * codes below continue from 0x0089.
     */
    public static final int FIRST = 0x0081;
    public static final int SECOND = 0x0082;
    public static final int SLIGHT_MOVEMENT = 0x0083;
    public static final int MIDDLE_MOVEMENT = 0x0084;
    public static final int ACUTE_MOVEMENT = 0x0085;
    public static final int HOUR_MINUTE = 0x0086;
    public static final int HAVE_CASCADE = 0x0087;

    public static final int NO_HAVE_CASCADE = 0x0088;
    public static final String PREVIEW_NO_BOTTOM = "preview_no_bottom";
    public static final int MESSAGE_CONNECTED = 0x0089;
    public static final int MESSAGE_DISCONNECTED = 0x008A;    //设备成功断开
    public static final int MESSAGE_RECEIVER_DATA = 0x008B;    //收到数据通知
    public static final int MESSAGE_BLUETOOTH_ON = 0x008C;
    public static final int MESSAGE_BLUETOOTH_OFF = 0x008D;
    public static final int REQUEST_CONTACTS = 0x0078;
    public static final int REQUEST_LOCATION = 0x0077;
    public static final int REQUEST_CAMERA = 0x0076;
    public static final int TYPE_HEAD = 0x0074;
    public static final int SET_VEAN_NUM = 0x0073;
    public static final int POS_SEE_ADDITIONAL = 0x0064;
    public static final int TYPE_CURRENT_ILLNESS = 0x0063;
    public static final int TYPE_NAME = 0x0062;
    public static final int REQUEST_OK = 0x0039;
    public static final int REQUEST_RECORD_BLOOD_PRESSURE = 0x003A;
    public static final int RESULT_RECORD_BACK = 0x003B;
    public static final int VISIBLE_HEATER_PHOTO = 0x003C;
    /**
     * DAY, WEEK, MONTH and YEAR are consecutive, 0x003D to 0x0040, so their numeric order follows
     * the length of the period.
     */
    public static final int DAY = 0x003D;
    public static final int WEEK = 0x003E;
    public static final int MONTH = 0x003F;
    public static final int YEAR = 0x0040;
    public static final int DIFF = 0x0042;
    public static final int LOAD_FRG = 0x0043;
    public static final int POS_NORMAL = 0x0059;
    public static final int POS_CONVERSATION = 0x0058;
    public static final int POS_INQUIRY = 0x005B;
    public static final int HIGH_AND_LOW = 0x0041;
    public static final int PRESLEEP = 0x0047;
    public static final int ALLDAY = 0x0048;          //全天
    public static final String ALARM_ACTION = "vean.alarm.clock";
    public static final String ALARM_CLOCK_NUMBER = "alarm_clock_number";
    /**
     * ALARM_CLOCK_OPEN and ALARM_CLOCK_CLOSE are adjacent at 0x004C and 0x004D, and DELAY_ID at
     * 0x004E follows them.
     */
    public static final int ALARM_CLOCK_OPEN = 0x004C;
    public static final int ALARM_CLOCK_CLOSE = 0x004D;
    public static final int DELAY_ID = 0x004E;
    /**
     * ADDRESS_ADD through ADDRESS_WAITING_FOR_ACCEPTANCE run from 0x004F to 0x0053.
     * REQUEST_CODE_ADD_DRUGS at 0x0054 follows, and RESULT_CODE_ADD_DRUGS is 0x0055.
     */
    public static final int ADDRESS_ADD = 0x004F;
    public static final int ADDRESS_ADDED = 0x0050;
    public static final int ADDRESS_INVITATION = 0x0051;
    public static final int ADDRESS_INVITED = 0x0052;
    public static final int ADDRESS_WAITING_FOR_ACCEPTANCE = 0x0053;
    public static final int REQUEST_CODE_ADD_DRUGS = 0x0054;

    /**
     * Field names and values differ here: BS holds "BLOOD_SUGAR" and BP holds "BLOOD_PRESS", not
     * "BLOOD_PRESSURE", so text matches must use the value as written.
     */
    public static final String BS = "BLOOD_SUGAR";
    public static final String REJECT = "REJECT";
    public static final String BP = "BLOOD_PRESS";
    /**
     * BSFOOD to DBDRUGS are 0 to 3, the only int codes below 0x000A in the class.
     */
    public static final int BSFOOD = 0x0000;
    public static final int BPFOOD = 0x0001;
    public static final int CARDIOVASCULARGUIDE = 0x0002;
    public static final int DBDRUGS = 0x0003;
    public static final String HEART_RATE = "HEART_RATE";
    public static final String HIGH_P = "HIGH_P";
    public static final String ECG_DURATION = "ECG_DURATION";
    public static final String UNREAD_ECG_COUNT = "UNREAD_ECG_COUNT";
    public static final String REJECTED = "REJECTED";
    public static final String REPLIED = "REPLIED";
    public static final String LOW_P = "LOW_P";
    public static final String DONE = "DONE";

    public static final String INQUIRY_CONTENT = "inquiry_content";
    public static final String PATIENT = "PATIENT";
    public static final String UNREADABLE = "UNREADABLE";
    public static final String PRODUCT = "products";
    /**
     * PERIOD_MORNING is the string "MORNING", while MORNING below is the int 0x0044; the two share
     * a word but not a type.
     */
    public static final String PERIOD_MORNING = "MORNING";
    public static final String PRODUCT_TYPE = "product_type";
    public static final int MORNING = 0x0044;
    /**
     * MALE is the single letter "M", and no female code is defined in this class.
     */
    public static final String MALE = "M";
    public static final String STYPES = "STYPES";
    public static final int RESULT_CODE_ADD_DRUGS = 0x0055;

    public static final int MESSAGE_ECG = 0x0065;

    public static final int MESSAGE_REQUEST_OF_DOCTOR = 0x0066;

    /**
     * INQUIRY_TYPE starts the run from 0x005C to 0x005F; 0X with a capital X is the same hex
     * prefix as 0x.
     */
    public static final int INQUIRY_TYPE = 0x005C;
    public static final int INQUIRY_ECG = 0X005D;
    public static final int INQUIRY_BP = 0x005E;
    public static final int INQUIRY_BS = 0x005F;
    public static final String REQ_SUCCESS = "SUCCESS";
    public static final String RECEIVER = "receiver";
    public static final String RECEIVERS = "receivers";
    public static final int MESSAGE_DOCTOR = 0x0067;

    public static final int MESSAGE_ONLINE_INQUIRY = 0X0079;               //在线问诊问题处理
    public static final int FROM_MESSAGE = 0X0068;

    public static final int PERSONAL_INFO = 0x0075;
    /**
     * Unlike the other constants, this name is in camel case, while its value is upper case.
     */
    public static final String btDeviceNotFound = "BT_DEVICE_NOT_FOUND";                //未发现血压设备
    public static final String REGISTER = "REGISTER";

    /**
     * These are declared out of order; by value, CHOOSE_FINISH 0x000A < METHOD_FINISH 0x000B <
     * CHOOSE 0x000C < METHOD 0x000D < WENAN 0x000E.
     */
    public static final int METHOD_FINISH = 0x000B;                      //九型体质问题完成
    public static final int CHOOSE_FINISH = 0x000A;
    public static final int CHOOSE = 0x000C;
    public static final int METHOD = 0x000D;
    public static final int WENAN = 0X000E;

    public static final int WE_CHAT = 0X0059;

    /**
     * The map is static and not final, so all callers share it. It stays empty until an IDS is
     * constructed, and HashMap.get returns null for any code it does not hold, such as any code
     * outside 1 to 7 when only the constructor has filled it.
     */
    public static Map<Integer, String> bpErrorCode = new HashMap<>();

    /**
     * Each construction puts the same seven keys again and replaces them with equal values, so no
     * new keys appear after the first instance.
     */
    public IDS() {
        // Keys 0x0001 to 0x0007 map to Chinese measurement-failure messages, from a sensor signal
        // fault (1) to pressure over 300 (7).
        bpErrorCode.put(0x0001, "传感器信号异常");
        bpErrorCode.put(0x0002, "测量不出结果");
        bpErrorCode.put(0x0003, "测量结果异常");
        bpErrorCode.put(0x0004, "腕带过松或漏气");
        bpErrorCode.put(0x0005, "腕带过紧或气路堵塞");
        bpErrorCode.put(0x0006, "测量中压力干扰严重");
        bpErrorCode.put(0x0007, "压力超 300");
    }
}
