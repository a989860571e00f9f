package com.mingle.pulltonextlayout;

public final class R {
    public static final class attr {
        public static final int underLayoutColor = 2130772262;
    }

    public static final class color {
        public static final int gray = 2131165256;
        public static final int bg = 2131165257;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230807;
        public static final int activity_vertical_margin = 2131230808;
    }

    public static final class id {
        public static final int contentFL1 = 2131427375;
        public static final int contentFL2 = 2131427376;
        public static final int contentFL3 = 2131427377;
        public static final int promptTV = 2131428517;
    }

    public static final class layout {
        public static final int pull_to_next_prompt_view = 2130968875;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int ptn_no_more_data = 2131361822;
        public static final int ptn_pull_down_to_previous = 2131361827;
        public static final int ptn_pull_up_to_next = 2131361824;
        public static final int ptn_release_to_next = 2131361823;
        public static final int ptn_release_to_previous = 2131361826;
        public static final int ptn_the_first = 2131361825;
    }

    public static final class style {
        public static final int CommonTextAppearance_Small_Gray = 2131296566;
    }

    public static final class styleable {
        public static final int[] PullToNextLayout = {R.attr.underLayoutColor};
        public static final int PullToNextLayout_underLayoutColor = 0;
    }
}
