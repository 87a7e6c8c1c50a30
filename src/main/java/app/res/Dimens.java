/*
 * Holds named integer constants for dimension names, grouped by prefix into compat controls, fast
 * scrolling, item touch helper and notifications. Other code reads them as static fields, and
 * nothing here computes or changes them.
 */
package app.res;

/**
 * The class is final and has only static fields, so it cannot be subclassed and serves only to
 * hold constants.
 */
public final class Dimens {
    public static final int compat_button_inset_horizontal_material = 2131165267;
    public static final int compat_button_inset_vertical_material = 2131165268;
    public static final int compat_button_padding_horizontal_material = 2131165269;
    public static final int compat_button_padding_vertical_material = 2131165270;
    public static final int compat_control_corner_material = 2131165271;
    public static final int compat_notification_large_icon_max_height = 2131165272;
    public static final int compat_notification_large_icon_max_width = 2131165273;
    /**
     * These three blank finals get their values in the static block, so unlike the
     * inline-initialized fields they are not compile-time constants. They are read at class
     * initialization and cannot be used as switch case labels or annotation values.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165345;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165346;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165347;
    public static final int notification_action_icon_size = 2131165398;
    public static final int notification_action_text_size = 2131165399;
    public static final int notification_big_circle_margin = 2131165400;
    public static final int notification_content_margin_start = 2131165401;
    public static final int notification_large_icon_height = 2131165402;
    public static final int notification_large_icon_width = 2131165403;
    public static final int notification_main_column_padding_top = 2131165404;
    public static final int notification_media_narrow_margin = 2131165405;
    public static final int notification_right_icon_size = 2131165406;
    public static final int notification_right_side_padding_top = 2131165407;
    public static final int notification_small_icon_background_padding = 2131165408;
    public static final int notification_small_icon_size_as_large = 2131165409;
    public static final int notification_subtext_size = 2131165410;
    public static final int notification_top_pad = 2131165411;
    public static final int notification_top_pad_large_text = 2131165412;

    static {
        // Java requires each blank static final to be assigned exactly once here, so dropping or
        // repeating an assignment fails to compile.
        fastscroll_default_thickness = 2131165323;
        fastscroll_margin = 2131165324;
        fastscroll_minimum_range = 2131165325;
    }
}
