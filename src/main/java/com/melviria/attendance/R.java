package com.melviria.attendance;

/**
 * Wrapper class for top-level references to generated resources.
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int exampleColor = 2130903496;
        public static int exampleDimension = 2130903497;
        public static int exampleDrawable = 2130903498;
        public static int exampleString = 2130903499;
    }

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int gray_400 = 2131034215;
        public static int gray_600 = 2131034216;
        public static int green_800 = 2131034217;
        public static int green_900 = 2131034218;
        public static int grey_600 = 2131034219;
        public static int light_blue_400 = 2131034222;
        public static int light_blue_600 = 2131034223;
        public static int orange_700 = 2131034849;
        public static int primaryColor = 2131034854;
        public static int white = 2131034877;
        public static int yellow_200 = 2131034878;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int fab_margin = 2131099794;
    }

    public static final class drawable {
        private drawable() {}

        public static int a = 2131165225;
        public static int a1 = 2131165226;
        public static int b = 2131165308;
        public static int b1 = 2131165309;
        public static int background_green = 2131165310;
        public static int background_orange = 2131165311;
        public static int background_red = 2131165312;
        public static int background_white = 2131165313;
        public static int background_white_round = 2131165314;
        public static int background_yellow = 2131165315;
        public static int baseline_access_time_12 = 2131165316;
        public static int baseline_access_time_24 = 2131165317;
        public static int baseline_arrow_circle_right_24 = 2131165318;
        public static int baseline_camera_alt_24 = 2131165319;
        public static int camera_icon_large = 2131165328;
        public static int check_circle = 2131165329;
        public static int close = 2131165330;
        public static int download = 2131165355;
        public static int first_step = 2131165356;
        public static int hide_password = 2131165359;
        public static int ic_launcher_background = 2131165364;
        public static int ic_launcher_foreground = 2131165365;
        public static int image_backgroud = 2131165374;
        public static int logo = 2131165375;
        public static int show_password = 2131165453;
        public static int source = 2131165454;
        public static int user3 = 2131165458;
        public static int user_icon_large_circle = 2131165459;
    }

    public static final class font {
        private font() {}

        public static int frutiger = 2131230720;
        public static int ftb = 2131230721;
        public static int ftlc = 2131230722;
        public static int ftubl = 2131230723;
    }

    public static final class id {
        private id() {}

        public static int FirstFragment = 2131296261;
        public static int SecondFragment = 2131296269;
        public static int action_FirstFragment_to_SecondFragment = 2131296310;
        public static int action_SecondFragment_to_FirstFragment = 2131296311;
        public static int action_settings = 2131296328;
        public static int auto_building = 2131296353;
        public static int auto_floor = 2131296354;
        public static int btnAdd = 2131296367;
        public static int btnProceed = 2131296368;
        public static int btn_add = 2131296369;
        public static int btn_enroll = 2131296370;
        public static int btn_view = 2131296371;
        public static int buttonGroup = 2131296372;
        public static int button_second = 2131296374;
        public static int camera = 2131296377;
        public static int closeButton = 2131296396;
        public static int container = 2131296403;
        public static int detail_print = 2131296430;
        public static int fab = 2131296463;
        public static int image_std = 2131296508;
        public static int imgLogo = 2131296509;
        public static int imgStatus = 2131296510;
        public static int img_cam = 2131296511;
        public static int imgbg = 2131296512;
        public static int loading = 2131296535;
        public static int login = 2131296537;
        public static int lst = 2131296538;
        public static int lst_view = 2131296539;
        public static int main = 2131296542;
        public static int nav_graph = 2131296604;
        public static int nav_host_fragment_content_main = 2131296606;
        public static int password = 2131296639;
        public static int preview_view = 2131296655;
        public static int rollno_txt = 2131296666;
        public static int surfaceView = 2131296747;
        public static int textview_second = 2131296778;
        public static int toolbar = 2131296784;
        public static int txtAccuracy = 2131296796;
        public static int txtLat = 2131296797;
        public static int txtLong = 2131296798;
        public static int txtStatus = 2131296799;
        public static int txtTimer = 2131296800;
        public static int txt_Status = 2131296801;
        public static int txt_class = 2131296802;
        public static int txt_coursecode = 2131296803;
        public static int txt_date = 2131296804;
        public static int txt_datetime = 2131296805;
        public static int txt_day = 2131296806;
        public static int txt_degree = 2131296807;
        public static int txt_depart = 2131296808;
        public static int txt_desc = 2131296809;
        public static int txt_facultyname = 2131296810;
        public static int txt_floor = 2131296811;
        public static int txt_imgrange = 2131296812;
        public static int txt_lat_lon = 2131296813;
        public static int txt_loc = 2131296814;
        public static int txt_logout = 2131296815;
        public static int txt_month = 2131296816;
        public static int txt_name = 2131296817;
        public static int txt_norecord = 2131296818;
        public static int txt_program = 2131296819;
        public static int txt_radius = 2131296820;
        public static int txt_room = 2131296821;
        public static int txt_rssi = 2131296822;
        public static int txt_status = 2131296823;
        public static int txt_stdname = 2131296824;
        public static int txt_sub = 2131296825;
        public static int txt_time = 2131296826;
        public static int txt_title = 2131296827;
        public static int user_profile = 2131296833;
        public static int username = 2131296834;
        public static int zoomSlider = 2131296854;
    }

    public static final class layout {
        private layout() {}

        public static int activity_attendance = 2131492892;
        public static int activity_attendance_activity = 2131492893;
        public static int activity_attendance_details = 2131492894;
        public static int activity_cam = 2131492895;
        public static int activity_cam_new = 2131492896;
        public static int activity_camera = 2131492897;
        public static int activity_camera_face_detect = 2131492898;
        public static int activity_classroom = 2131492899;
        public static int activity_info = 2131492900;
        public static int activity_login = 2131492901;
        public static int activity_main = 2131492902;
        public static int activity_map_location = 2131492903;
        public static int activity_map_location_new = 2131492904;
        public static int activity_scanner = 2131492905;
        public static int activity_student_attendance_list = 2131492906;
        public static int attendance_item = 2131492907;
        public static int attendance_list_item = 2131492908;
        public static int content_main = 2131492909;
        public static int coords_item = 2131492910;
        public static int dialog = 2131492927;
        public static int fragment_first = 2131492928;
        public static int fragment_second = 2131492929;
        public static int room_item = 2131492989;
    }

    public static final class menu {
        private menu() {}

        public static int menu_main = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_adaptive_back = 2131689473;
        public static int ic_launcher_adaptive_fore = 2131689474;
        public static int ic_launcher_round = 2131689475;
    }

    public static final class navigation {
        private navigation() {}

        public static int nav_graph = 2131755008;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 2131951644;
        public static int action_sign_in = 2131951645;
        public static int action_sign_in_short = 2131951646;
        public static int app_name = 2131951648;
        public static int close = 2131951661;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951662;
        public static int first_fragment_label = 2131951689;
        public static int gcm_defaultSenderId = 2131951690;
        public static int google_api_key = 2131951691;
        public static int google_app_id = 2131951692;
        public static int google_crash_reporting_api_key = 2131951693;
        public static int google_storage_bucket = 2131951694;
        public static int invalid_password = 2131951697;
        public static int invalid_username = 2131951698;
        public static int login_failed = 2131951709;
        public static int lorem_ipsum = 2131951710;
        public static int next = 2131951812;
        public static int noInternet = 2131951813;
        public static int ok = 2131951814;
        public static int permission_location_prompt = 2131951820;
        public static int permission_write_prompt = 2131951821;
        public static int previous = 2131951827;
        public static int project_id = 2131951828;
        public static int prompt_email = 2131951829;
        public static int prompt_password = 2131951830;
        public static int prompt_userid = 2131951831;
        public static int second_fragment_label = 2131951836;
        public static int title_activity_login = 2131951840;
        public static int to_setting_open_permission = 2131951841;
        public static int welcome = 2131951842;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_Attendance = 2132017239;
        public static int Theme_Attendance = 2132017690;
        public static int Widget_Theme_Attendance_MyView = 2132018257;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] attendance_view = { 2130903496, 2130903497, 2130903498, 2130903499 };
        public static int attendance_view_exampleColor;
        public static int attendance_view_exampleDimension = 1;
        public static int attendance_view_exampleDrawable = 2;
        public static int attendance_view_exampleString = 3;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int nearby_devices_permissions = 2132148226;
        public static int network_security_config = 2132148227;
    }
}
