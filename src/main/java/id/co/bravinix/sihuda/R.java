package id.co.bravinix.sihuda;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_foreground = 2131230845;
    public static int ic_eye_off = 2131230844;
    public static int ic_eye = 2131230843;
    public static int ic_notification = 2131230846;
    public static int logo_hris = 2131230847;
    public static int logo_sihuda_full = 2131230848;
    public static int splash_icon_none = 2131230862;

    private drawable() {}
  }

  public static final class color {
    public static int ic_launcher_background = 2131099713;
    public static int sihuda_navy = 2131099742;
    public static int splash_background = 2131099743;

    private color() {}
  }

  public static final class string {
    public static int attendance_title = 2131689571;
    public static int app_name = 2131689509;
    public static int app_long_name = 2131689508;

    public static int login_subtitle = 2131689744;
    public static int login_username = 2131689745;
    public static int login_password = 2131689742;
    public static int login_empty_username = 2131689741;
    public static int login_empty_password = 2131689740;
    public static int login_submit = 2131689743;

    public static int change_password_confirm = 2131689592;
    public static int change_password_current = 2131689593;
    public static int change_password_mismatch = 2131689594;
    public static int change_password_new = 2131689595;
    public static int change_password_subtitle = 2131689597;
    public static int change_password_title = 2131689598;
    public static int change_password_submit = 2131689596;

    public static int consent_accept = 2131689620;
    public static int consent_checkbox = 2131689621;
    public static int consent_decline = 2131689622;
    public static int consent_declined_message = 2131689623;
    public static int consent_h_access = 2131689624;
    public static int consent_h_data = 2131689625;
    public static int consent_h_permissions = 2131689626;
    public static int consent_h_purpose = 2131689627;
    public static int consent_h_retention = 2131689628;
    public static int consent_h_rights = 2131689629;
    public static int consent_intro = 2131689630;
    public static int consent_p_access = 2131689631;
    public static int consent_p_data = 2131689632;
    public static int consent_p_permissions = 2131689633;
    public static int consent_p_purpose = 2131689634;
    public static int consent_p_retention = 2131689635;
    public static int consent_p_rights = 2131689636;
    public static int consent_title = 2131689637;
    public static int consent_version_label = 2131689638;
    public static int blocked_title = 2131689581;
    public static int unlock_action = 2131689897;
    public static int unlock_failed = 2131689898;
    public static int unlock_subtitle = 2131689902;
    public static int unlock_title = 2131689903;
    public static int unlock_use_password = 2131689904;
    public static int unlock_prompt_title = 2131689901;
    public static int unlock_prompt_subtitle = 2131689900;
    public static int unlock_prompt_negative = 2131689899;
    public static int biometric_setup_title = 2131689580;
    public static int biometric_setup_body = 2131689575;
    public static int biometric_setup_note = 2131689579;
    public static int biometric_setup_detail = 2131689576;
    public static int biometric_setup_enable = 2131689577;
    public static int biometric_setup_later = 2131689578;

    public static int secure_prompt_title = 2131689876;
    public static int secure_prompt_subtitle = 2131689875;
    public static int secure_prompt_negative = 2131689874;
    public static int secure_skipped = 2131689877;
    public static int secure_unavailable = 2131689878;
    public static int notification_channel_attendance = 2131689816;
    public static int notification_channel_attendance_desc = 2131689817;
    public static int notification_channel_approval = 2131689814;
    public static int notification_channel_approval_desc = 2131689815;
    public static int notification_channel_payroll = 2131689820;
    public static int notification_channel_payroll_desc = 2131689821;
    public static int notification_channel_general = 2131689818;
    public static int notification_channel_general_desc = 2131689819;
    public static int notification_permission_title = 2131689824;
    public static int notification_permission_body = 2131689822;
    public static int notification_permission_grant = 2131689823;
    public static int update_later = 2131689912;
    public static int update_forced_title = 2131689910;
    public static int update_forced_message = 2131689909;
    public static int update_optional_banner = 2131689919;
    public static int update_optional_title = 2131689921;
    public static int update_optional_message = 2131689920;
    public static int update_download = 2131689906;
    public static int update_downloading = 2131689908;
    public static int update_verifying = 2131689922;
    public static int update_install = 2131689911;
    public static int update_download_failed = 2131689907;
    public static int update_needs_install_permission = 2131689913;
    public static int update_open_settings = 2131689918;
    public static int update_open_download = 2131689917;
    public static int update_no_direct_url = 2131689915;
    public static int update_no_browser = 2131689914;
    public static int update_checksum_failed = 2131689905;
    public static int update_office_network_note = 2131689916;

    public static int action_understood = 2131689504;
    public static int brand_copyright = 2131689582;
    public static int brand_powered = 2131689584;
    public static int brand_expansion = 2131689583;
    public static int action_logout = 2131689501;
    public static int attendance_need_photo = 2131689534;
    public static int attendance_photo_failed = 2131689540;
    public static int attendance_need_face = 2131689532;
    public static int attendance_face_failed = 2131689528;
    public static int attendance_need_gps = 2131689533;
    public static int attendance_location_failed = 2131689530;
    public static int attendance_location_off = 2131689531;
    public static int attendance_requirements = 2131689554;
    public static int attendance_radius = 2131689553;
    public static int attendance_face_render_gone = 2131689529;
    public static int attendance_camera_failed = 2131689523;
    public static int attendance_need_pin = 2131689535;
    public static int attendance_advisory_no_satellites = 2131689522;
    public static int attendance_advisory_mock_apps = 2131689521;
    public static int attendance_advisory_emulator = 2131689519;
    public static int attendance_advisory_divergence = 2131689518;
    public static int attendance_advisory_integrity = 2131689520;
    public static int action_hide = 2131689500;
    public static int action_show = 2131689503;
    public static int attendance_pin_label = 2131689548;
    public static int attendance_pin_hint = 2131689547;
    public static int attendance_pin_format = 2131689546;
    public static int attendance_pin_submit = 2131689551;
    public static int attendance_pin_title = 2131689552;
    public static int attendance_step_face = 2131689567;
    public static int attendance_step_capturing = 2131689565;
    public static int attendance_step_compressing = 2131689566;
    public static int attendance_step_uploading = 2131689570;
    public static int attendance_step_location = 2131689568;
    public static int attendance_step_refreshing = 2131689569;
    public static int action_cancel = 2131689499;
    public static int attendance_camera_hint = 2131689524;
    public static int attendance_pin_new = 2131689550;
    public static int attendance_pin_confirm = 2131689541;
    public static int attendance_pin_mismatch = 2131689549;
    public static int home_open_info = 2131689697;
    public static int home_open_payslip = 2131689698;
    public static int home_open_approval = 2131689694;
    public static int home_open_attendance = 2131689695;
    public static int home_open_requests = 2131689700;
    public static int home_no_ess_permission = 2131689693;
    public static int info_tab_document = 2131689712;
    public static int info_tab_notification = 2131689713;
    public static int info_tab_training = 2131689714;
    public static int info_title = 2131689715;
    public static int info_tab_announcement = 2131689711;
    public static int leave_balance_row = 2131689734;
    public static int leave_balance_empty = 2131689733;
    public static int label_shift = 2131689732;
    public static int overtime_delete = 2131689825;
    public static int overtime_form_title = 2131689827;
    public static int payslip_total_earning = 2131689842;
    public static int payslip_empty = 2131689834;
    public static int history_work_minutes = 2131689682;
    public static int history_late = 2131689674;
    public static int history_prev_month = 2131689677;
    public static int history_tab_shift = 2131689680;
    public static int history_tab_attendance = 2131689679;
    public static int history_empty = 2131689673;
    public static int history_title = 2131689681;
    public static int form_pick = 2131689663;
    public static int form_reason = 2131689664;
    public static int form_required = 2131689665;
    public static int leave_days_label = 2131689736;
    public static int leave_form_type = 2131689739;
    public static int leave_form_title = 2131689738;
    public static int leave_form_attachment_note = 2131689737;
    public static int form_submit = 2131689668;
    public static int form_start_time = 2131689667;
    public static int form_start_date = 2131689666;
    public static int form_end_before_start = 2131689659;
    public static int form_end_time = 2131689661;
    public static int overtime_form_date = 2131689826;
    public static int overtime_overlap_warning = 2131689828;
    public static int history_no_clock = 2131689676;
    public static int history_next_month = 2131689675;
    public static int day_type_weekend = 2131689640;
    public static int day_type_holiday = 2131689639;
    public static int day_type_workday = 2131689641;
    public static int overtime_type_note = 2131689829;
    public static int permission_form_time_note = 2131689843;
    public static int history_shift_empty = 2131689678;
    public static int home_pending_body = 2131689701;
    public static int payslip_open_detail = 2131689835;
    public static int home_clock_skew = 2131689689;
    public static int home_employee_number = 2131689690;
    public static int home_greeting = 2131689692;
    public static int home_pending_title = 2131689702;
    public static int permission_form_type = 2131689845;
    public static int history_early_leave = 2131689672;
    public static int label_gender = 2131689725;

    public static int label_email = 2131689723;
    public static int label_phone = 2131689729;
    public static int label_address = 2131689717;
    public static int label_approver = 2131689718;
    public static int label_department = 2131689721;

    public static int label_religion = 2131689731;
    public static int label_employment_status = 2131689724;
    public static int label_grade = 2131689726;
    public static int label_position = 2131689730;
    public static int label_company = 2131689720;
    public static int label_division = 2131689722;
    public static int home_open_profile = 2131689699;
    public static int home_open_history = 2131689696;
    public static int home_session_expires = 2131689703;
    public static int payslip_total_deduction = 2131689841;
    public static int label_marital = 2131689728;

    public static int home_biometric_disable = 2131689683;
    public static int home_biometric_enable = 2131689685;
    public static int home_biometric_on = 2131689688;
    public static int label_birth = 2131689719;

    public static int home_biometric_disabled = 2131689684;

    public static int profile_title = 2131689863;
    public static int profile_section_personal = 2131689855;
    public static int profile_section_employment = 2131689854;
    public static int profile_pin_set = 2131689852;
    public static int profile_pin_unset = 2131689853;
    public static int profile_session_current = 2131689858;
    public static int profile_session_revoked = 2131689861;
    public static int profile_sessions_empty = 2131689862;
    public static int profile_pin_create = 2131689850;
    public static int profile_change_password = 2131689846;
    public static int profile_session_revoke = 2131689860;
    public static int profile_section_sessions = 2131689857;
    public static int profile_pin_change = 2131689848;
    public static int profile_diagnostics = 2131689847;

    public static int profile_session_end_others = 2131689859;

    public static int action_retry = 2131689502;
    public static int approval_approve = 2131689510;
    public static int approval_confirm_approve = 2131689511;
    public static int approval_confirm_reject = 2131689512;
    public static int approval_empty = 2131689513;
    public static int approval_not_supervisor = 2131689514;
    public static int approval_note = 2131689515;
    public static int approval_reject = 2131689516;
    public static int approval_title = 2131689517;
    public static int attendance_clock_in = 2131689525;
    public static int attendance_clock_out = 2131689526;
    public static int attendance_clock_out_used = 2131689527;
    public static int attendance_no_face = 2131689536;
    public static int attendance_permission_camera = 2131689537;
    public static int attendance_permission_grant = 2131689538;
    public static int attendance_permission_location = 2131689539;
    public static int attendance_pin_create_hint = 2131689542;
    public static int attendance_pin_create_submit = 2131689543;
    public static int attendance_pin_create_title = 2131689544;
    public static int attendance_pin_created = 2131689545;
    public static int attendance_shift_label = 2131689555;
    public static int attendance_shift_none = 2131689556;
    public static int attendance_status_absent = 2131689557;
    public static int attendance_status_early_leave = 2131689558;
    public static int attendance_status_holiday = 2131689559;
    public static int attendance_status_late = 2131689560;
    public static int attendance_status_leave = 2131689561;
    public static int attendance_status_no_clock_out = 2131689562;
    public static int attendance_status_permission = 2131689563;
    public static int attendance_status_present = 2131689564;
    public static int attendance_today_empty = 2131689572;
    public static int attendance_today_times = 2131689573;
    public static int attendance_today_title = 2131689574;
    public static int diagnostics_copied = 2131689645;
    public static int diagnostics_copy = 2131689646;
    public static int diagnostics_privacy = 2131689647;
    public static int diagnostics_subtitle = 2131689648;
    public static int diagnostics_title = 2131689649;
    public static int form_end_date = 2131689660;
    public static int form_ok = 2131689662;
    public static int home_biometric_off_body = 2131689686;
    public static int home_biometric_off_title = 2131689687;
    public static int home_face_spike = 2131689691;
    public static int info_announcement_empty = 2131689706;
    public static int info_document_empty = 2131689707;
    public static int info_document_note = 2131689708;
    public static int info_mark_read = 2131689709;
    public static int info_notification_empty = 2131689710;
    public static int info_training_empty = 2131689716;
    public static int label_join_date = 2131689727;
    public static int leave_balance_title = 2131689735;
    public static int payslip_back = 2131689830;
    public static int payslip_components_title = 2131689831;
    public static int payslip_deduction = 2131689832;
    public static int payslip_earning = 2131689833;
    public static int payslip_period = 2131689836;
    public static int payslip_secure_note = 2131689837;
    public static int payslip_take_home = 2131689838;
    public static int payslip_take_home_label = 2131689839;
    public static int payslip_title = 2131689840;
    public static int permission_form_title = 2131689844;
    public static int profile_pin_changed = 2131689849;
    public static int profile_pin_current = 2131689851;
    public static int profile_section_pin = 2131689856;
    public static int requests_empty = 2131689866;
    public static int requests_new = 2131689867;
    public static int requests_no_create_permission = 2131689868;
    public static int requests_tab_leave = 2131689869;
    public static int requests_tab_overtime = 2131689870;
    public static int requests_tab_permission = 2131689871;
    public static int requests_title = 2131689872;
    public static int status_cancelled = 2131689885;
    public static int status_hr_approved = 2131689886;
    public static int status_hr_validated = 2131689887;
    public static int status_manager_approved = 2131689888;
    public static int status_rejected = 2131689889;
    public static int status_submitted = 2131689890;
    public static int status_supervisor_approved = 2131689891;

    private string() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class style {
    public static int Theme_SIHUDA = 2131755278;

    private style() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 2131886080;
    public static int file_paths = 2131886081;
    public static int network_security_config = 2131886082;

    private xml() {}
  }
}
