/*
 * Detects the phone maker's system build by looking up Android system properties in a
 * BuildProperties object from BuildProperties.newInstance(). Most constants are property keys for
 * several vendors; a few are device or model names. isOPPOStyle treats a device as OPPO-style when
 * either OPPO key has a value. getInstance creates the single instance lazily with double-checked
 * locking, and the constructor stores the properties in a static field that the check reads.
 */
package com.elveza.flashclear.utils;

import java.io.IOException;

/**
 * 检测所使用的操作系统
 */

public class PhoneSystemUtils {
    //黑米3手机，名称
    public static final String KEY_NAME_PRODUCT = "ro.product.name";
    /**
     * Holds a product value to compare against rather than a property key like the ro.* constants.
     */
    public static final String KEY_NAME_PRODUCT_NOMI3 = "NOMI3 mini";

    //联想手机
    public static final String KEY_LENOVO_DEVICE_CODE = "ro.lenovo.device";
    public static final String KEY_LENOVO_SERIES_CODE = "ro.lenovo.series";
    public static final String KEY_LENOVO_SIGNALBARS_CODE = "ro.lenovo.signalbars";

    //酷派手机 版本号
    public static final String KEY_COOLPAD_SOFTWARE_VERSION_CODE = "ro.yulong.version.software";
    public static final String KEY_COOLPAD_HARDWARE_VERSION_CODE = "ro.yulong.version.hardware";
    //酷派手机设备名称
    public static final String KEY_COOLPAD_DEVICES_NAME = "CPY71_511,Y72-921,Y91";

    //联想A3910（4给文件夹）
    public static final String LENOVO_4_FOLDER_ICON_DEVICES = "Lenovo A3910";

    //魅族
    public static final String KEY_FLYME_VERSION_CODE = "ro.meizu.setupwizard.flyme";
    /**
     * Same key as KEY_YUNOS_VERSION_CODE below, so both read the same property.
     */
    private static final String KEY_MEIZU_YUNOS_VERSION_CODE = "ro.yunos.version";

    //vivo
    public static final String KEY_VOVI_ROM_CODE = "ro.vivo.rom.version";
    public static final String KEY_VOVI_HARDWARE_VERSION_CODE = "ro.vivo.hardware.version";

    //华为手机
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_SW_VERSION_CODE = "ro.versions.huawei_sw_ver";
    private static final String KEY_EMUI_SYSTEM_VERSION_CODE = "ro.confg.hw_systemversion";
    private static final String KEY_EMUI_GOLDEN_THEME = "ro.config.hwtheme";

    //三星手机
    public static final String KEY_SAMSUNG_FLE_ENCRYPTION = "ro.sec.fle.encryption";
    public static final String KEY_SAMSUNG_PDA_CODE = "ro.build.PDA";
    public static final String KEY_SAMSUNG_HIDDEN_VER_CODE = "ro.build.hidden_ver";
    public static final String KEY_SAMSUNG_SECWVK = "ro.secwvk";

    //YunOS系统
    public static final String KEY_YUNOS_VERSION_CODE = "ro.yunos.version";
    public static final String KEY_YUNOS_MODE_CODE = "ro.yunos.model";
    //中国移动定制 M623C
    public static final String KEY_CMCC_CUSTOM_M623C_DEVICE_NAME = "M623C";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String KEY_DEVICE_DESIGNATED_MODE = "ro.product.device";

    // OPPO ColorOS
    private static final String KEY_OPPO_VERSION_CODE = "ro.oppo.theme.version";
    private static final String KEY_OPPO_ROM_CODE = "ro.build.version.opporom";
    // Gionee
    private static final String KEY_GIONEE_EXTMODEL_CODE = "ro.gn.extmodel";
    private static final String KEY_GIONEE_EXTVER_CODE = "ro.gn.extvernumber";
    // LeTV
    private static final String KEY_LETV_VERSION_CODE = "ro.letv.eui";

    /**
     * Huawei mate 机型
     */
    private static final String MATE_MODEL_STR = "HUAWEI MT7-TL00,HUAWEI MT7-UL00,HUAWEI MT7-CL00,HUAWEI MT7-TL10"
            + "HUAWEI CRR-UL00,HUAWEI CRR-UL00,HUAWEI CRR-CL20,HUAWEI CRR-UL20"
            + "HUAWEI NXT-DL00,HUAWEI NXT-AL10,HUAWEI NXT-TL00,HUAWEI NXT-CL00MT1-U06,MT1-T00";

    /**
     * Huawei 荣耀 机型
     */
    private static final String RY_MODEL_STR = "PLK-AL10,PLK-AL10,PLK-UL00,PLK-CL00,PLK-TL01H,PLK-TL01H,"
            + "KIW-AL10,KIW-UL00,KIW-TL00H,KIW-CL00,"
            + "ATH-AL00,ATH-UL00,ATH-CL00,ATH-TL00H,"
            + "PE-UL00,PE-TL20,PE-TL10,PE-CL00,PE-CL00,PE-TL00M,Che2-UL00,CHE-TL00H,"
            + "SCL-AL00,SCL-CL00,SCL-TL00H,"
            + "CHM-UL00,CHM-TL00H,CHM-CL00,"
            + "H60-L01,H60-L02,H60-L11,H60-L12,H60-L01,H60-L03,"
            + "GEM-703L,GEM-703L,GEM-703LTChe1-CL20";

    /**
     * Huawei CX 机型
     */
    private static final String HUAWEI_CX_MODEL_STR = "HUAWEI TIT-AL00,HUAWEI TIT-TL00,HUAWEI TIT-CL10";


    /**
     * Static although the constructor sets it: the constructor is public, so each construction,
     * including a direct new PhoneSystemUtils(), replaces this shared value.
     */
    private static BuildProperties prop;
    /**
     * volatile ensures that other threads see a fully constructed instance once they read a
     * non-null reference, which the double-checked locking in getInstance relies on.
     */
    private static volatile PhoneSystemUtils phoneSystemUtils;
    final String TAG = "PhoneSystemUtils";

    public PhoneSystemUtils() {
        try {
            // An IOException is only printed and leaves prop null; isOPPOStyle then returns false
            // through its catch instead of throwing.
            prop = BuildProperties.newInstance();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PhoneSystemUtils getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (phoneSystemUtils == null) {
            synchronized (PhoneSystemUtils.class) {
                if (phoneSystemUtils == null) {
                    phoneSystemUtils = new PhoneSystemUtils();
                }
            }
        }
        return phoneSystemUtils;
    }

    // OPPO style
    public boolean IsOPPO() {
        return isOPPOStyle();
    }

    public boolean isOPPOStyle() {
        boolean result = false;
        try {
            // Each lookup passes null as the default, and a non-null result from either key sets
            // result to true; for example, a device with only ro.build.version.opporom still
            // counts as OPPO-style.
            String oppoTvc = prop.getProperty(
                    KEY_OPPO_VERSION_CODE, null);
            String oppoRom = prop.getProperty(
                    KEY_OPPO_ROM_CODE, null);
            if (oppoTvc != null) {
                result = true;
            }
            if (oppoRom != null) {
                result = true;
            }
        } catch (final Exception e) {
            // Any failure, including a null prop after a failed load, reports not OPPO-style
            // rather than propagating.
            return false;
        }
        return result;
    }
}
