/*
 * Gathers application-wide constants: the server base address, the appointment service names,
 * update message codes, entity set names, the local data directory and the token grant type. The
 * base path is read once, when the class is loaded.
 */
package com.qualarex.brucezh.lawyerenterprise.application;

import com.qualarex.brucezh.lawyerenterprise.utils.common.SDCardHelper;

import java.io.File;

/**
 * $$ All ==> path && Const $$
 */

public class Const {

    public static final String HTTP="http://10.0.0.102:82/";
    //URL
    public static final String ABOUT_URL = "www.vendor.example";
    //APPOINTMENT
    public static final String SMS_SERVICE = "AppointmentSMS";
    public static final String TEL_SERVICE ="AppointmentPhone";
    public static final String LOCATION_SERVICE = "AppointmentOnSite";
    //旋转角度
    public static final float ROTATE_ANGLE = -90F;
    public static final String CROP_NAME = "crop.jpg";
    //本地文件路径
    private static final String SD_BASE_PATH = SDCardHelper.getSDCardBaseDir();
    /**
     * Ends with a separator so file names can be appended directly; it depends on SDCardHelper
     * having returned a base directory when the class loaded.
     */
    public static final String DATA_PATH = SD_BASE_PATH + File.separator + "LawEnterprise" + File.separator;
    //颁发类型
    public static final String GRANT_TYPE = "password";
    //UPDATE
    public static final int UPDATE_SERVICE_LIST=0X001;
    public static final int UPDATE_SERVICE_HANDLE=0X002;
    public static final int UPDATE_LAW_HELP_LIST=0X003;
    public static final int UPDATE_CONSULT_LIST=0X004;
    //oData match
    public static final String Member="Members";
    public static final String Consulation="Consultations";
    public static final String Service="Services";
    public static final String Company="Companies";
    public static final String Appointment="Appointments";
    public static final String Case="Cases";
}
