/*
 * Shared constants for the app, held as implicitly static final interface fields: a server base
 * address, service-type and file-category names, grant and permission values, intent and bundle
 * keys, request and message codes, tab numbers and a local data path. Most are literals, but
 * SD_BASE_PATH and DATA_PATH are computed when the interface is first initialized, by calling
 * SDCardHelper. That makes them depend on the storage state at that moment.
 */
package com.qualarex.brucezh.lawyerenterprise.constant;

import com.qualarex.brucezh.lawyerenterprise.utils.common.SDCardHelper;

import java.io.File;

public interface Const {
    String HTTP = "http://10.0.0.102:82/";

    // 服务类型
    String LOCATION_SERVICE = "AppointmentOnSite";
    String TEL_SERVICE = "AppointmentPhone";
    String SMS_SERVICE = "AppointmentSMS";

    // 文件类型
    String Appointment = "Appointments";
    String Case = "Cases";
    String Company = "Companies";
    String Consulation = "Consultations";
    String Member = "Members";
    String Picture = "0";
    String Voice = "3";
    String Reply = "ConsultationReplies";
    String Service = "Services";

    String GRANT_TYPE = "password";

    /**
     * Permission flags are passed as the strings "0" and "1", not as booleans or ints.
     */
    String PERMISSION_PRIVATE = "0"; // 私有
    String PERMISSION_PUBLIC = "1"; // 公开

    // 本地存储
    String SD_BASE_PATH = SDCardHelper.getSDCardBaseDir();

    int TYPE_VIDEO_ZERO = 0;


    int TAB_ONE = 1;
    int TAB_TWO = 2;
    int TAB_THREE = 3;
    int TAB_FOUR = 4;

    float ROTATE_ANGLE = -90;   //旋转的角度

    String CROP_NAME = "crop.jpg";

    int REQUEST_SELECT_APP = 1;
    int REQUEST_SCAN_PIC = 2;
    int PERMISION_READ_SD = 3;

    String HELP_TYPE_ALL = "help_type_all";
    String HELP_TYPE_PERSONAL = "help_type_personal";

    String SEARCH_TYPE_AREA = "search_type_area";
    String SEARCH_TYPE_LAW = "search_type_law";


    /**
     * Built from the base directory with a separator on both sides, so file names can be appended
     * directly; a base of "/sdcard" gives "/sdcard/LawEnterprise/" on Android.
     */
    String DATA_PATH = SD_BASE_PATH + File.separator + "LawEnterprise" + File.separator;

    String FROM_HOME_NEW = "from_home_new";
    String FROM_HOME_CONSULTATION = "from_home_consultation";

    String FROM = "from";
    String LOGIN_USER_ID = "login_user_id"; //登陆用户 id

    String SELECT_TAB = "select_tab";

    String REFRESH_HOME_NEW = "refresh_home_new";
    String REFRESH_LAW_HELP = "refresh_law_help";
    String REFRESH_CONSULT = "refresh_consult";

    String SEND_MSG = "send_msg";

    String TYPE_ID = "type_id";

    int INTENT_SELECT_PIC = 0x04;

    int UPDATE_SERVICE_LIST = 0x01;
    int UPDATE_SERVICE_HANDLE = 0x02;
    int UPDATE_LAW_HELP_LIST = 0x03;
    int UPDATE_CONSULT_LIST = 0x04;


    int CATEGORY_FILTER = 6;  //分类   过滤器

    int REQUEST_SELECT_LAW = 5;
    String SELECT_LIST = "selectList";
    String SELECT_LINK = "select_link";

    int TYPE_ZERO = 0;
    int TYPE_CHAIR_ONE = 1;
    int TYPE_ONE = 1;


}
