/*
 * Gathers int view IDs into public static final fields, so other classes can name views through
 * one class. Most fields hold int literals written here. Two are assigned in a static initializer,
 * and the last group is copied from the app's generated R.id class when ViewIds is initialized.
 * Nothing here is computed, and no field changes after initialization.
 */
package unnamed;

import com.faceid.lockapp.R;

/**
 * Defines the IDs for views
 */
public final class ViewIds {

    /**
     * These three stand apart from the name-ordered list below. Each is a constant variable, so
     * Java copies its value into every class that reads it, and a changed value reaches those
     * classes only when they are recompiled.
     */
    public static final int info = 0x7f0a0128;
    public static final int time = 0x7f0a0214;
    public static final int title = 0x7f0a0215;

    /**
     * From here to wrap_content the fields run in ASCII name order, which makes a missing or
     * duplicate name easy to spot. Keep new literal entries in that order.
     */
    public static final int action_bar = 0x7f0a003b;
    public static final int action_bar_activity_content = 0x7f0a003c;
    public static final int action_bar_container = 0x7f0a003d;
    public static final int action_bar_root = 0x7f0a003e;
    public static final int action_bar_spinner = 0x7f0a003f;
    public static final int action_bar_subtitle = 0x7f0a0040;
    public static final int action_bar_title = 0x7f0a0041;
    public static final int action_container = 0x7f0a0042;
    public static final int action_context_bar = 0x7f0a0043;
    public static final int action_divider = 0x7f0a0044;
    public static final int action_image = 0x7f0a0045;
    public static final int action_menu_divider = 0x7f0a0046;
    public static final int action_menu_presenter = 0x7f0a0047;
    public static final int action_mode_bar = 0x7f0a0048;
    public static final int action_mode_bar_stub = 0x7f0a0049;
    public static final int action_mode_close_button = 0x7f0a004a;
    public static final int action_text = 0x7f0a004c;
    public static final int actions = 0x7f0a004d;
    public static final int activity_chooser_view_content = 0x7f0a004e;
    public static final int add = 0x7f0a0053;
    public static final int alertTitle = 0x7f0a0054;
    public static final int async = 0x7f0a005e;
    public static final int blocking = 0x7f0a006a;
    public static final int bottom = 0x7f0a006b;
    public static final int buttonPanel = 0x7f0a0086;
    public static final int checkbox = 0x7f0a008e;
    public static final int chronometer = 0x7f0a0095;
    public static final int content = 0x7f0a009c;
    public static final int contentPanel = 0x7f0a009d;
    public static final int custom = 0x7f0a00a0;
    public static final int customPanel = 0x7f0a00a1;
    public static final int decor_content_parent = 0x7f0a00a6;
    public static final int default_activity_button = 0x7f0a00a7;
    public static final int edit_query = 0x7f0a00bc;
    public static final int end = 0x7f0a00bd;
    public static final int expand_activities_button = 0x7f0a00f3;
    public static final int expanded_menu = 0x7f0a00f4;
    public static final int forever = 0x7f0a0106;
    public static final int group_divider = 0x7f0a0112;
    public static final int home = 0x7f0a0115;
    public static final int icon = 0x7f0a0119;
    public static final int icon_group = 0x7f0a011b;
    public static final int image = 0x7f0a011f;
    public static final int italic = 0x7f0a012d;
    public static final int left = 0x7f0a0134;
    public static final int line1 = 0x7f0a0135;
    public static final int line3 = 0x7f0a0136;
    public static final int listMode = 0x7f0a0138;
    public static final int list_item = 0x7f0a013a;
    public static final int message = 0x7f0a0147;
    public static final int multiply = 0x7f0a0169;
    public static final int none = 0x7f0a017f;
    public static final int normal = 0x7f0a0180;
    public static final int notification_background = 0x7f0a0181;
    public static final int notification_main_column = 0x7f0a0182;
    public static final int notification_main_column_container = 0x7f0a0183;
    public static final int parentPanel = 0x7f0a018c;
    public static final int progress_circular = 0x7f0a019b;
    public static final int progress_horizontal = 0x7f0a019c;
    public static final int radio = 0x7f0a019d;
    public static final int right = 0x7f0a01a6;
    public static final int right_icon = 0x7f0a01a7;
    public static final int right_side = 0x7f0a01a8;
    public static final int screen = 0x7f0a01af;
    public static final int scrollIndicatorDown = 0x7f0a01b3;
    public static final int scrollIndicatorUp = 0x7f0a01b4;
    public static final int scrollView = 0x7f0a01b5;
    public static final int search_badge = 0x7f0a01b8;
    public static final int search_bar = 0x7f0a01b9;
    public static final int search_button = 0x7f0a01ba;
    public static final int search_close_btn = 0x7f0a01bb;
    public static final int search_edit_frame = 0x7f0a01bc;
    public static final int search_go_btn = 0x7f0a01bd;
    public static final int search_mag_icon = 0x7f0a01be;
    public static final int search_plate = 0x7f0a01bf;
    public static final int search_src_text = 0x7f0a01c0;
    public static final int search_voice_btn = 0x7f0a01c1;
    public static final int select_dialog_listview = 0x7f0a01c4;
    public static final int shortcut = 0x7f0a01c7;
    public static final int spacer = 0x7f0a01d5;
    public static final int split_action_bar = 0x7f0a01da;
    public static final int src_atop = 0x7f0a01de;
    public static final int src_in = 0x7f0a01df;
    public static final int src_over = 0x7f0a01e0;
    public static final int start = 0x7f0a01e2;
    public static final int submenuarrow = 0x7f0a01eb;
    public static final int submit_area = 0x7f0a01ec;
    public static final int tabMode = 0x7f0a01f4;
    public static final int tag_transition_group = 0x7f0a01fe;
    public static final int tag_unhandled_key_event_manager = 0x7f0a01ff;
    public static final int tag_unhandled_key_listeners = 0x7f0a0200;
    public static final int text = 0x7f0a0204;
    public static final int text2 = 0x7f0a0205;
    public static final int textSpacerNoButtons = 0x7f0a0208;
    public static final int textSpacerNoTitle = 0x7f0a0209;
    public static final int title_template = 0x7f0a0217;
    public static final int top = 0x7f0a021d;
    public static final int topPanel = 0x7f0a021e;
    public static final int uniform = 0x7f0a0239;
    public static final int up = 0x7f0a023b;
    public static final int wrap_content = 0x7f0a0249;

    
    /**
     * Written in decimal rather than hex. The radix only changes how the literal is spelled, so
     * this is still a constant variable inlined at each use.
     */
    public static final int titleDividerNoCustom = 2131362326;
    public static final int toast_root = 2131362329;
    
    /**
     * Blank finals, so Java requires the static block below to assign each exactly once. They are
     * not constant variables, so readers load them from ViewIds at run time rather than inlining
     * them.
     */
    public static final int toast_icon;
    public static final int toast_text;

    static {
        // Runs once, when ViewIds is first initialized. Reading toast_icon, toast_text or any
        // R.id-backed field triggers that initialization, while a literal-initialized field
        // already copied into the caller does not.
        toast_icon = 0x7f0a0218;
        toast_text = 0x7f0a021a;
    }

    /**
     * The app's own views, read through this class by the screens.
     */
    public static final int btnApply = R.id.btnApply;
    /**
     * Each value is taken from the R.id field of the same name during class initialization, so
     * ViewIds holds whatever R.id holds when it loads.
     */
    public static final int btnScreenLockType = R.id.btnScreenLockType;
    public static final int btnSystemScreenLock = R.id.btnSystemScreenLock;
    public static final int btnWallpapers = R.id.btnWallpapers;
    public static final int imgWallpaper = R.id.imgWallpaper;
    public static final int lytBannerAd = R.id.lytBannerAd;
    /**
     * The value comes only from R.id, so renaming that view ID means renaming this reference too,
     * or the class stops compiling.
     */
    public static final int nativeApplovin = R.id.nativeApplovin;
    public static final int swtScreenLock = R.id.swtScreenLock;
    public static final int txtAppVersion = R.id.txtAppVersion;
    public static final int txtCurrentLockType = R.id.txtCurrentLockType;
    /**
     * Last of the R.id-backed fields; a new entry here needs a matching R.id field to compile.
     */
    public static final int vpgScreenLock = R.id.vpgScreenLock;
}
