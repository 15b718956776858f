package com.solrinia.heartsquare;

public final class R {

    public static final class styleable {
        public static final int[] AbstractWheelView = {
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012, 0x7f010013
        };
        public static final int AbstractWheelView_isAllVisible = 1;
        public static final int AbstractWheelView_isCyclic = 8;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;
        public static final int AbstractWheelView_itemsPadding = 3;
        public static final int AbstractWheelView_selectionDivider = 6;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
        public static final int AbstractWheelView_visibleItems = 0;
        public static final int[] BloodTotalHorizontalView = {
                0x7f010003, 0x7f01000a
        };
        public static final int BloodTotalHorizontalView_progress_color = 0;
        public static final int BloodTotalHorizontalView_title = 1;
        public static final int[] BloodTotalRingView = {
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int BloodTotalRingView_ring_bottom_color = 0;
        public static final int BloodTotalRingView_ring_end_color = 1;
        public static final int BloodTotalRingView_ring_radius = 2;
        public static final int BloodTotalRingView_ring_show_percent = 3;
        public static final int BloodTotalRingView_ring_start_color = 4;
        public static final int BloodTotalRingView_ring_width = 5;
        public static final int BloodTotalRingView_title = 6;
        public static final int[] BottomTab = {
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
                0x7f01001b
        };
        public static final int BottomTab_checked_drawable = 1;
        public static final int BottomTab_indicatore_style = 5;
        public static final int BottomTab_normal_drawable = 0;
        public static final int BottomTab_tab_checked = 7;
        public static final int BottomTab_tab_content = 6;
        public static final int BottomTab_tab_content_color = 2;
        public static final int BottomTab_tab_content_size = 3;
        public static final int BottomTab_tab_topImg_padding = 4;
        public static final int[] ConutLayout = {
                0x7f01001c, 0x7f01001d
        };
        public static final int ConutLayout_et_visibility = 1;
        public static final int ConutLayout_tv_visibility = 0;
        public static final int[] CropImageView = {
                0x7f01001e, 0x7f01001f, 0x7f010020
        };
        public static final int CropImageView_highlightColor = 0x00000000;
        public static final int CropImageView_showThirds = 0x00000001;
        public static final int CropImageView_showHandles = 0x00000002;
        /**
         * Attributes that can be used with a DoctorItem.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #DoctorItem_select_style com.solrinia.heartsquare:select_style}</code></td><td></td></tr>
         * </table>
         * @see #DoctorItem_select_style
         */
        public static final int[] DoctorItem = {
                0x7f010021
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#select_style}
         * attribute's value can be found in the {@link #DoctorItem} array.
         * @attr name com.solrinia.heartsquare:select_style
         */
        public static final int DoctorItem_select_style = 0;
        public static final int[] DoctorService = {
                0x7f01000a, 0x7f010022, 0x7f010023
        };
        public static final int DoctorService_detail = 2;
        public static final int DoctorService_icon_drawable = 1;
        public static final int DoctorService_title = 0;
        public static final int[] EaseChatExtendMenu = {
                0x7f010024
        };
        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int[] EaseChatMessageList = {
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028
        };
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0x00000000;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 0x00000001;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 0x00000002;
        public static final int EaseChatMessageList_msgListShowUserNick = 0x00000003;
        public static final int[] EaseTitleBar = {
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#titleBarBackground}
         * attribute's value can be found in the {@link #EaseTitleBar} array.
         * @attr name com.solrinia.heartsquare:titleBarBackground
         */
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int[] EmojiconMenu = {
                0x7f01002d, 0x7f01002e
        };
        public static final int EmojiconMenu_bigEmojiconRows = 0;
        public static final int EmojiconMenu_emojiconColumns = 1;
        /**
         * Attributes that can be used with a FormView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FormView_is_managed_mission com.solrinia.heartsquare:is_managed_mission}</code></td><td></td></tr>
         * </table>
         * @see #FormView_is_managed_mission
         */
        public static final int[] FormView = {
                0x7f01002f
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#is_managed_mission}
         * attribute's value can be found in the {@link #FormView} array.
         * @attr name com.solrinia.heartsquare:is_managed_mission
         */
        public static final int FormView_is_managed_mission = 0;
        public static final int[] HorizontalBarView = {
                0x7f010003
        };
        public static final int HorizontalBarView_progress_color = 0;
        /**
         * Attributes that can be used with a HorizontalView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #HorizontalView_hv_progress_color com.solrinia.heartsquare:hv_progress_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_bg_progress_color com.solrinia.heartsquare:bg_progress_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_current_progress_text_size com.solrinia.heartsquare:current_progress_text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_start_end_text_size com.solrinia.heartsquare:start_end_text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_start_text_margin_right com.solrinia.heartsquare:start_text_margin_right}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_end_text_margin_left com.solrinia.heartsquare:end_text_margin_left}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_progress_magin_top com.solrinia.heartsquare:progress_magin_top}</code></td><td></td></tr>
         * <tr><td><code>{@link #HorizontalView_progress_height com.solrinia.heartsquare:progress_height}</code></td><td></td></tr>
         * </table>
         * @see #HorizontalView_hv_progress_color
         * @see #HorizontalView_bg_progress_color
         * @see #HorizontalView_current_progress_text_size
         * @see #HorizontalView_start_end_text_size
         * @see #HorizontalView_start_text_margin_right
         * @see #HorizontalView_end_text_margin_left
         * @see #HorizontalView_progress_magin_top
         * @see #HorizontalView_progress_height
         */
        public static final int[] HorizontalView = {
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
                0x7f010037
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#bg_progress_color}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:bg_progress_color
         */
        public static final int HorizontalView_bg_progress_color = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#current_progress_text_size}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:current_progress_text_size
         */
        public static final int HorizontalView_current_progress_text_size = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#end_text_margin_left}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:end_text_margin_left
         */
        public static final int HorizontalView_end_text_margin_left = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#progress_height}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:progress_height
         */
        public static final int HorizontalView_progress_height = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#progress_magin_top}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:progress_magin_top
         */
        public static final int HorizontalView_progress_magin_top = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#start_end_text_size}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:start_end_text_size
         */
        public static final int HorizontalView_start_end_text_size = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#start_text_margin_right}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:start_text_margin_right
         */
        public static final int HorizontalView_start_text_margin_right = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#hv_progress_color}
         * attribute's value can be found in the {@link #HorizontalView} array.
         * @attr name com.solrinia.heartsquare:hv_progress_color
         */
        public static final int HorizontalView_hv_progress_color = 0;
        public static final int[] ImageViewEx = {
                0x7f010038
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#default_src}
         * attribute's value can be found in the {@link #ImageViewEx} array.
         * @attr name com.solrinia.heartsquare:default_src
         */
        public static final int ImageViewEx_default_src = 0;
        /**
         * Attributes that can be used with a InputPanel.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #InputPanel_content com.solrinia.heartsquare:content}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_title com.solrinia.heartsquare:title}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_hint com.solrinia.heartsquare:hint}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_arrow_visible com.solrinia.heartsquare:arrow_visible}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_content_style com.solrinia.heartsquare:content_style}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_bottom_line_visiable com.solrinia.heartsquare:bottom_line_visiable}</code></td><td></td></tr>
         * <tr><td><code>{@link #InputPanel_arrow_rotate com.solrinia.heartsquare:arrow_rotate}</code></td><td></td></tr>
         * </table>
         * @see #InputPanel_content
         * @see #InputPanel_title
         * @see #InputPanel_hint
         * @see #InputPanel_arrow_visible
         * @see #InputPanel_content_style
         * @see #InputPanel_bottom_line_visiable
         * @see #InputPanel_arrow_rotate
         */
        public static final int[] InputPanel = {
                0x7f010001, 0x7f01000a, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#arrow_rotate}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:arrow_rotate
         */
        public static final int InputPanel_arrow_rotate = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#arrow_visible}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:arrow_visible
         */
        public static final int InputPanel_arrow_visible = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#bottom_line_visiable}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:bottom_line_visiable
         */
        public static final int InputPanel_bottom_line_visiable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:content
         */
        public static final int InputPanel_content = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content_style}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:content_style
         */
        public static final int InputPanel_content_style = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#hint}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:hint
         */
        public static final int InputPanel_hint = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#title}
         * attribute's value can be found in the {@link #InputPanel} array.
         * @attr name com.solrinia.heartsquare:title
         */
        public static final int InputPanel_title = 1;
        /**
         * Attributes that can be used with a LabelLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #LabelLayout_left_drawable com.solrinia.heartsquare:left_drawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_left_label com.solrinia.heartsquare:left_label}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_right_drawable com.solrinia.heartsquare:right_drawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_right_label com.solrinia.heartsquare:right_label}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_right_content_color com.solrinia.heartsquare:right_content_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_right_drawable_padding com.solrinia.heartsquare:right_drawable_padding}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_left_drawable_padding com.solrinia.heartsquare:left_drawable_padding}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_content_label com.solrinia.heartsquare:content_label}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_content_margin_left com.solrinia.heartsquare:content_margin_left}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_content_color com.solrinia.heartsquare:content_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_content_size com.solrinia.heartsquare:content_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #LabelLayout_bottom_line_style com.solrinia.heartsquare:bottom_line_style}</code></td><td></td></tr>
         * </table>
         * @see #LabelLayout_left_drawable
         * @see #LabelLayout_left_label
         * @see #LabelLayout_right_drawable
         * @see #LabelLayout_right_label
         * @see #LabelLayout_right_content_color
         * @see #LabelLayout_right_drawable_padding
         * @see #LabelLayout_left_drawable_padding
         * @see #LabelLayout_content_label
         * @see #LabelLayout_content_margin_left
         * @see #LabelLayout_content_color
         * @see #LabelLayout_content_size
         * @see #LabelLayout_bottom_line_style
         */
        public static final int[] LabelLayout = {
                0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
                0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#bottom_line_style}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:bottom_line_style
         */
        public static final int LabelLayout_bottom_line_style = 11;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content_color}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:content_color
         */
        public static final int LabelLayout_content_color = 9;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content_label}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:content_label
         */
        public static final int LabelLayout_content_label = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content_margin_left}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:content_margin_left
         */
        public static final int LabelLayout_content_margin_left = 8;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content_size}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:content_size
         */
        public static final int LabelLayout_content_size = 10;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#left_drawable}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:left_drawable
         */
        public static final int LabelLayout_left_drawable = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#left_drawable_padding}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:left_drawable_padding
         */
        public static final int LabelLayout_left_drawable_padding = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#left_label}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:left_label
         */
        public static final int LabelLayout_left_label = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#right_content_color}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:right_content_color
         */
        public static final int LabelLayout_right_content_color = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#right_drawable}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:right_drawable
         */
        public static final int LabelLayout_right_drawable = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#right_drawable_padding}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:right_drawable_padding
         */
        public static final int LabelLayout_right_drawable_padding = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#right_label}
         * attribute's value can be found in the {@link #LabelLayout} array.
         * @attr name com.solrinia.heartsquare:right_label
         */
        public static final int LabelLayout_right_label = 3;
        /**
         * Attributes that can be used with a PullToRefresh.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.solrinia.heartsquare:ptrRefreshableViewBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.solrinia.heartsquare:ptrHeaderBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.solrinia.heartsquare:ptrHeaderTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.solrinia.heartsquare:ptrHeaderSubTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrMode com.solrinia.heartsquare:ptrMode}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.solrinia.heartsquare:ptrShowIndicator}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawable com.solrinia.heartsquare:ptrDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.solrinia.heartsquare:ptrDrawableStart}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.solrinia.heartsquare:ptrDrawableEnd}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.solrinia.heartsquare:ptrOverScroll}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.solrinia.heartsquare:ptrHeaderTextAppearance}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.solrinia.heartsquare:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.solrinia.heartsquare:ptrAnimationStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.solrinia.heartsquare:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.solrinia.heartsquare:ptrListViewExtrasEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.solrinia.heartsquare:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.solrinia.heartsquare:ptrAdapterViewBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.solrinia.heartsquare:ptrDrawableTop}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.solrinia.heartsquare:ptrDrawableBottom}</code></td><td></td></tr>
         * </table>
         * @see #PullToRefresh_ptrRefreshableViewBackground
         * @see #PullToRefresh_ptrHeaderBackground
         * @see #PullToRefresh_ptrHeaderTextColor
         * @see #PullToRefresh_ptrHeaderSubTextColor
         * @see #PullToRefresh_ptrMode
         * @see #PullToRefresh_ptrShowIndicator
         * @see #PullToRefresh_ptrDrawable
         * @see #PullToRefresh_ptrDrawableStart
         * @see #PullToRefresh_ptrDrawableEnd
         * @see #PullToRefresh_ptrOverScroll
         * @see #PullToRefresh_ptrHeaderTextAppearance
         * @see #PullToRefresh_ptrSubHeaderTextAppearance
         * @see #PullToRefresh_ptrAnimationStyle
         * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
         * @see #PullToRefresh_ptrListViewExtrasEnabled
         * @see #PullToRefresh_ptrRotateDrawableWhilePulling
         * @see #PullToRefresh_ptrAdapterViewBackground
         * @see #PullToRefresh_ptrDrawableTop
         * @see #PullToRefresh_ptrDrawableBottom
         */
        public static final int[] PullToRefresh = {
                0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
                0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.solrinia.heartsquare:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Attributes that can be used with a RadioLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RadioLayout_content com.solrinia.heartsquare:content}</code></td><td></td></tr>
         * <tr><td><code>{@link #RadioLayout_checked com.solrinia.heartsquare:checked}</code></td><td></td></tr>
         * <tr><td><code>{@link #RadioLayout_more_visibility com.solrinia.heartsquare:more_visibility}</code></td><td></td></tr>
         * </table>
         * @see #RadioLayout_content
         * @see #RadioLayout_checked
         * @see #RadioLayout_more_visibility
         */
        public static final int[] RadioLayout = {
                0x7f010001, 0x7f01005d, 0x7f01005e
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#checked}
         * attribute's value can be found in the {@link #RadioLayout} array.
         * @attr name com.solrinia.heartsquare:checked
         */
        public static final int RadioLayout_checked = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#content}
         * attribute's value can be found in the {@link #RadioLayout} array.
         * @attr name com.solrinia.heartsquare:content
         */
        public static final int RadioLayout_content = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#more_visibility}
         * attribute's value can be found in the {@link #RadioLayout} array.
         * @attr name com.solrinia.heartsquare:more_visibility
         */
        public static final int RadioLayout_more_visibility = 2;
        public static final int[] RingView = {
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int RingView_ring_bottom_color = 0;
        public static final int RingView_ring_end_color = 1;
        public static final int RingView_ring_radius = 2;
        public static final int RingView_ring_show_percent = 3;
        public static final int RingView_ring_start_color = 4;
        public static final int RingView_ring_width = 5;
        /**
         * Attributes that can be used with a RoundedImageView.
         * <p>Includes the following Android attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link android.R.attr#scaleType}</code></td><td></td></tr>
         * </table>
         * <p>Includes the following styleable attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_border_color com.solrinia.heartsquare:riv_border_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_corner_radius com.solrinia.heartsquare:riv_corner_radius}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_border_width com.solrinia.heartsquare:riv_border_width}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_mutate_background com.solrinia.heartsquare:riv_mutate_background}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_oval com.solrinia.heartsquare:riv_oval}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_tile_mode com.solrinia.heartsquare:riv_tile_mode}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_tile_mode_x com.solrinia.heartsquare:riv_tile_mode_x}</code></td><td></td></tr>
         * <tr><td><code>{@link #RoundedImageView_riv_tile_mode_y com.solrinia.heartsquare:riv_tile_mode_y}</code></td><td></td></tr>
         * </table>
         * @see #RoundedImageView_android_scaleType
         * @see #RoundedImageView_riv_border_color
         * @see #RoundedImageView_riv_corner_radius
         * @see #RoundedImageView_riv_border_width
         * @see #RoundedImageView_riv_mutate_background
         * @see #RoundedImageView_riv_oval
         * @see #RoundedImageView_riv_tile_mode
         * @see #RoundedImageView_riv_tile_mode_x
         * @see #RoundedImageView_riv_tile_mode_y
         */
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
                0x7f010065, 0x7f010066
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#scaleType}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name android:scaleType
         */
        public static final int RoundedImageView_android_scaleType = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_border_color}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_border_color
         */
        public static final int RoundedImageView_riv_border_color = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_border_width}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_border_width
         */
        public static final int RoundedImageView_riv_border_width = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_corner_radius}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_corner_radius
         */
        public static final int RoundedImageView_riv_corner_radius = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_mutate_background}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_mutate_background
         */
        public static final int RoundedImageView_riv_mutate_background = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_oval}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_oval
         */
        public static final int RoundedImageView_riv_oval = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_tile_mode}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_tile_mode
         */
        public static final int RoundedImageView_riv_tile_mode = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_tile_mode_x}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_tile_mode_x
         */
        public static final int RoundedImageView_riv_tile_mode_x = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#riv_tile_mode_y}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.solrinia.heartsquare:riv_tile_mode_y
         */
        public static final int RoundedImageView_riv_tile_mode_y = 8;
        /**
         * Attributes that can be used with a StepLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #StepLayout_step_title com.solrinia.heartsquare:step_title}</code></td><td></td></tr>
         * <tr><td><code>{@link #StepLayout_step_content com.solrinia.heartsquare:step_content}</code></td><td></td></tr>
         * <tr><td><code>{@link #StepLayout_step_detail com.solrinia.heartsquare:step_detail}</code></td><td></td></tr>
         * <tr><td><code>{@link #StepLayout_step_drawable com.solrinia.heartsquare:step_drawable}</code></td><td></td></tr>
         * </table>
         * @see #StepLayout_step_title
         * @see #StepLayout_step_content
         * @see #StepLayout_step_detail
         * @see #StepLayout_step_drawable
         */
        public static final int[] StepLayout = {
                0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#step_content}
         * attribute's value can be found in the {@link #StepLayout} array.
         * @attr name com.solrinia.heartsquare:step_content
         */
        public static final int StepLayout_step_content = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#step_detail}
         * attribute's value can be found in the {@link #StepLayout} array.
         * @attr name com.solrinia.heartsquare:step_detail
         */
        public static final int StepLayout_step_detail = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#step_drawable}
         * attribute's value can be found in the {@link #StepLayout} array.
         * @attr name com.solrinia.heartsquare:step_drawable
         */
        public static final int StepLayout_step_drawable = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#step_title}
         * attribute's value can be found in the {@link #StepLayout} array.
         * @attr name com.solrinia.heartsquare:step_title
         */
        public static final int StepLayout_step_title = 0;
        public static final int[] TabLayout = {
                0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
                0x7f010072
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#highlightBackground}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:highlightBackground
         */
        public static final int TabLayout_highlightBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#highlightBottomLineColor}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:highlightBottomLineColor
         */
        public static final int TabLayout_highlightBottomLineColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#highlightTextColor}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:highlightTextColor
         */
        public static final int TabLayout_highlightTextColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#textColor}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:textColor
         */
        public static final int TabLayout_textColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#textPadding}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:textPadding
         */
        public static final int TabLayout_textPadding = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#textSize}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:textSize
         */
        public static final int TabLayout_textSize = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#titles}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:titles
         */
        public static final int TabLayout_titles = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#verticalLineVisible}
         * attribute's value can be found in the {@link #TabLayout} array.
         * @attr name com.solrinia.heartsquare:verticalLineVisible
         */
        public static final int TabLayout_verticalLineVisible = 5;
        /**
         * Attributes for tag group.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TagGroup_atg_isAppendMode com.solrinia.heartsquare:atg_isAppendMode}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_isCheckedCanclable com.solrinia.heartsquare:atg_isCheckedCanclable}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_inputHint com.solrinia.heartsquare:atg_inputHint}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_borderColor com.solrinia.heartsquare:atg_borderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_textColor com.solrinia.heartsquare:atg_textColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_backgroundColor com.solrinia.heartsquare:atg_backgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_dashBorderColor com.solrinia.heartsquare:atg_dashBorderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_inputHintColor com.solrinia.heartsquare:atg_inputHintColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_inputTextColor com.solrinia.heartsquare:atg_inputTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_checkedBorderColor com.solrinia.heartsquare:atg_checkedBorderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_checkedTextColor com.solrinia.heartsquare:atg_checkedTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_checkedMarkerColor com.solrinia.heartsquare:atg_checkedMarkerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_checkedBackgroundColor com.solrinia.heartsquare:atg_checkedBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_pressedBackgroundColor com.solrinia.heartsquare:atg_pressedBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_borderStrokeWidth com.solrinia.heartsquare:atg_borderStrokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_textSize com.solrinia.heartsquare:atg_textSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_horizontalSpacing com.solrinia.heartsquare:atg_horizontalSpacing}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_verticalSpacing com.solrinia.heartsquare:atg_verticalSpacing}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_horizontalPadding com.solrinia.heartsquare:atg_horizontalPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #TagGroup_atg_verticalPadding com.solrinia.heartsquare:atg_verticalPadding}</code></td><td></td></tr>
         * </table>
         * @see #TagGroup_atg_isAppendMode
         * @see #TagGroup_atg_isCheckedCanclable
         * @see #TagGroup_atg_inputHint
         * @see #TagGroup_atg_borderColor
         * @see #TagGroup_atg_textColor
         * @see #TagGroup_atg_backgroundColor
         * @see #TagGroup_atg_dashBorderColor
         * @see #TagGroup_atg_inputHintColor
         * @see #TagGroup_atg_inputTextColor
         * @see #TagGroup_atg_checkedBorderColor
         * @see #TagGroup_atg_checkedTextColor
         * @see #TagGroup_atg_checkedMarkerColor
         * @see #TagGroup_atg_checkedBackgroundColor
         * @see #TagGroup_atg_pressedBackgroundColor
         * @see #TagGroup_atg_borderStrokeWidth
         * @see #TagGroup_atg_textSize
         * @see #TagGroup_atg_horizontalSpacing
         * @see #TagGroup_atg_verticalSpacing
         * @see #TagGroup_atg_horizontalPadding
         * @see #TagGroup_atg_verticalPadding
         */
        public static final int[] TagGroup = {
                0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
                0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080,
                0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_backgroundColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_backgroundColor
         */
        public static final int TagGroup_atg_backgroundColor = 5;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_borderColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_borderColor
         */
        public static final int TagGroup_atg_borderColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_borderStrokeWidth}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_borderStrokeWidth
         */
        public static final int TagGroup_atg_borderStrokeWidth = 14;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_checkedBackgroundColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_checkedBackgroundColor
         */
        public static final int TagGroup_atg_checkedBackgroundColor = 12;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_checkedBorderColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_checkedBorderColor
         */
        public static final int TagGroup_atg_checkedBorderColor = 9;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_checkedMarkerColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_checkedMarkerColor
         */
        public static final int TagGroup_atg_checkedMarkerColor = 11;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_checkedTextColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_checkedTextColor
         */
        public static final int TagGroup_atg_checkedTextColor = 10;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_dashBorderColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_dashBorderColor
         */
        public static final int TagGroup_atg_dashBorderColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_horizontalPadding}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_horizontalPadding
         */
        public static final int TagGroup_atg_horizontalPadding = 18;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_horizontalSpacing}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_horizontalSpacing
         */
        public static final int TagGroup_atg_horizontalSpacing = 16;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_inputHint}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_inputHint
         */
        public static final int TagGroup_atg_inputHint = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_inputHintColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_inputHintColor
         */
        public static final int TagGroup_atg_inputHintColor = 7;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_inputTextColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_inputTextColor
         */
        public static final int TagGroup_atg_inputTextColor = 8;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_isAppendMode}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_isAppendMode
         */
        public static final int TagGroup_atg_isAppendMode = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_isCheckedCanclable}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_isCheckedCanclable
         */
        public static final int TagGroup_atg_isCheckedCanclable = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_pressedBackgroundColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_pressedBackgroundColor
         */
        public static final int TagGroup_atg_pressedBackgroundColor = 13;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_textColor}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_textColor
         */
        public static final int TagGroup_atg_textColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_textSize}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_textSize
         */
        public static final int TagGroup_atg_textSize = 15;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_verticalPadding}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_verticalPadding
         */
        public static final int TagGroup_atg_verticalPadding = 19;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#atg_verticalSpacing}
         * attribute's value can be found in the {@link #TagGroup} array.
         * @attr name com.solrinia.heartsquare:atg_verticalSpacing
         */
        public static final int TagGroup_atg_verticalSpacing = 17;
        /**
         * Attributes that can be used with a TaskTotal.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TaskTotal_task_title com.solrinia.heartsquare:task_title}</code></td><td></td></tr>
         * <tr><td><code>{@link #TaskTotal_task_unit com.solrinia.heartsquare:task_unit}</code></td><td></td></tr>
         * </table>
         * @see #TaskTotal_task_title
         * @see #TaskTotal_task_unit
         */
        public static final int[] TaskTotal = {
                0x7f010087, 0x7f010088
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#task_title}
         * attribute's value can be found in the {@link #TaskTotal} array.
         * @attr name com.solrinia.heartsquare:task_title
         */
        public static final int TaskTotal_task_title = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#task_unit}
         * attribute's value can be found in the {@link #TaskTotal} array.
         * @attr name com.solrinia.heartsquare:task_unit
         */
        public static final int TaskTotal_task_unit = 1;
        public static final int[] Themes = {
                0x7f010089
        };
        /**
         * <p>This symbol is the offset where the {@link com.solrinia.heartsquare.R.attr#tagGroupStyle}
         * attribute's value can be found in the {@link #Themes} array.
         * @attr name com.solrinia.heartsquare:tagGroupStyle
         */
        public static final int Themes_tagGroupStyle = 0;
        public static final int[] WheelHorizontalView = {
                0x7f01008a
        };
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int[] WheelVerticalView = {
                0x7f01008b
        };
        public static final int WheelVerticalView_selectionDividerHeight = 0;
    }

    public static final class style {
		public static final int AnimBottom = 0x7f060002;
		public static final int AnimFade = 0x7f060003;
		public static final int AnimFade2 = 0x7f060004;
		public static final int AnimHead = 0x7f060005;
		public static final int AnimTop2 = 0x7f060006;
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060007;
		public static final int ChatMessageText = 0x7f060008;
		public static final int Crop = 0x7f060009;
		public static final int Crop_ActionButton = 0x7f06000a;
		public static final int Crop_ActionButtonText = 0x7f06000b;
		public static final int Crop_ActionButtonText_Cancel = 0x7f06000c;
		public static final int Crop_ActionButtonText_Done = 0x7f06000d;
		public static final int Crop_DoneCancelBar = 0x7f06000e;
		public static final int DialogBaseTheme = 0x7f060001;
		public static final int LaucherTheme = 0x7f06000f;
		public static final int MyDialogStyle = 0x7f060010;
		public static final int TagGroup = 0x7f060011;
		public static final int TagGroup_CheckBox = 0x7f060012;
		public static final int TagGroup_ReversalColor = 0x7f060013;
		public static final int TagGroup_Small = 0x7f060014;
		public static final int Theme_Audio_Dialog = 0x7f060015;
		public static final int chat_content_date_style = 0x7f060016;
		public static final int chat_text_date_style = 0x7f060017;
		public static final int chat_text_name_style = 0x7f060018;
		public static final int custom_dialog = 0x7f060019;
		public static final int feedbackEvaluation = 0x7f06001a;
		public static final int gray_line_hori = 0x7f06001b;
		public static final int gray_line_hori_inner = 0x7f06001c;
		public static final int horizontal_slide = 0x7f06001d;
		public static final int myRatingBar = 0x7f06001e;
		public static final int notify_text = 0x7f06001f;
		public static final int timepopwindow_anim_style = 0x7f060020;
		public static final int update_custom_dialog = 0x7f060021;
    }

    public static final class string {
		public static final int Did_not_download = 0x7f07000e;
		public static final int Download_the_pictures = 0x7f07000f;
		public static final int Download_the_pictures_new = 0x7f070010;
		public static final int Failed_to_download_file = 0x7f070011;
		public static final int File_does_not_exist = 0x7f070012;
		public static final int Have_downloaded = 0x7f070013;
		public static final int Is_download_voice_click_later = 0x7f070014;
		public static final int NowDay = 0x7f070015;
		public static final int NowMonth = 0x7f070016;
		public static final int Recording_without_permission = 0x7f070017;
		public static final int Send_voice_need_sdcard_support = 0x7f070018;
		public static final int The_file_is_not_greater_than_10_m = 0x7f070019;
		public static final int The_recording_time_is_too_short = 0x7f07001a;
		public static final int UMAppUpdate = 0x7f07001b;
		public static final int UMBreak_Network = 0x7f07001c;
		public static final int UMDialog_InstallAPK = 0x7f07001d;
		public static final int UMGprsCondition = 0x7f07001e;
		public static final int UMIgnore = 0x7f07001f;
		public static final int UMNewVersion = 0x7f070020;
		public static final int UMNotNow = 0x7f070021;
		public static final int UMTargetSize = 0x7f070022;
		public static final int UMToast_IsUpdating = 0x7f070023;
		public static final int UMUpdateContent = 0x7f070024;
		public static final int UMUpdateNow = 0x7f070025;
		public static final int UMUpdateSize = 0x7f070026;
		public static final int UMUpdateTitle = 0x7f070027;
		public static final int Whether_to_empty_all_chats = 0x7f070028;
		public static final int access_token_error = 0x7f070029;
		public static final int account_password_tips = 0x7f07002a;
		public static final int account_password_tips2 = 0x7f07002b;
		public static final int account_password_tips3 = 0x7f07002c;
		public static final int account_password_tips4 = 0x7f07002d;
		public static final int action_settings = 0x7f07002e;
		public static final int activate_meter = 0x7f07002f;
		public static final int activate_success = 0x7f070030;
		public static final int add_express_sheet = 0x7f070031;
		public static final int add_new_address = 0x7f070032;
		public static final int add_quick = 0x7f070033;
		public static final int add_to_cart = 0x7f070034;
		public static final int address = 0x7f070035;
		public static final int address_count_max_tips = 0x7f070036;
		public static final int address_default = 0x7f070037;
		public static final int after_sale = 0x7f070038;
		public static final int age = 0x7f070039;
		public static final int age_x = 0x7f07003a;
		public static final int ago = 0x7f07003b;
		public static final int agree = 0x7f07003c;
		public static final int all_photo = 0x7f07003d;
		public static final int app_name = 0x7f07003e;
		public static final int app_name_x = 0x7f07003f;
		public static final int app_update_apk_size = 0x7f070040;
		public static final int app_update_desc = 0x7f070041;
		public static final int app_update_version = 0x7f070042;
		public static final int app_yd_name = 0x7f070043;
		public static final int are_you_sure = 0x7f070044;
		public static final int attach_file = 0x7f070045;
		public static final int attach_location = 0x7f070046;
		public static final int attach_picture = 0x7f070047;
		public static final int attach_take_pic = 0x7f070048;
		public static final int auto_login = 0x7f070049;
		public static final int auto_login_tips = 0x7f07004a;
		public static final int back = 0x7f07004b;
		public static final int back_home = 0x7f07004c;
		public static final int bbs_disablesendmsg_tips = 0x7f07004d;
		public static final int bbs_empty_content = 0x7f07004e;
		public static final int bbs_empty_title = 0x7f07004f;
		public static final int bbs_featured = 0x7f070050;
		public static final int bbs_hot = 0x7f070051;
		public static final int bbs_msg_empty_content = 0x7f070052;
		public static final int bbs_msg_empty_title = 0x7f070053;
		public static final int bbs_new = 0x7f070054;
		public static final int bbs_post_content_notnull = 0x7f070055;
		public static final int bbs_post_title_notnull = 0x7f070056;
		public static final int bbs_reply_content_empty = 0x7f070057;
		public static final int bbs_reply_hint = 0x7f070058;
		public static final int birthday = 0x7f070059;
		public static final int blank = 0x7f07005a;
		public static final int blood_sugar_trend = 0x7f07005b;
		public static final int bluetooth_not_support_ble = 0x7f07005c;
		public static final int button_pushtotalk = 0x7f07005d;
		public static final int button_send = 0x7f07005e;
		public static final int buy = 0x7f07005f;
		public static final int buy_now = 0x7f070060;
		public static final int buy_number = 0x7f070061;
		public static final int cancel = 0x7f070062;
		public static final int cancel_order = 0x7f070063;
		public static final int cancel_refund = 0x7f070064;
		public static final int cancel_success = 0x7f070065;
		public static final int cant_find_pictures = 0x7f070066;
		public static final int capture_video = 0x7f070067;
		public static final int cell_phone_number = 0x7f070068;
		public static final int cellnum_confrim_message = 0x7f070069;
		public static final int cellnum_confrim_title = 0x7f07006a;
		public static final int cellnum_in_use_message = 0x7f07006b;
		public static final int cellnum_in_use_tips = 0x7f07006c;
		public static final int cellnum_in_use_title = 0x7f07006d;
		public static final int cellphone_tips = 0x7f07006e;
		public static final int change_password_tips = 0x7f07006f;
		public static final int chart_14_day = 0x7f070070;
		public static final int chart_1_day = 0x7f070071;
		public static final int chart_30_day = 0x7f070072;
		public static final int chart_7_day = 0x7f070073;
		public static final int chart_90_day = 0x7f070074;
		public static final int choose_pay_channel = 0x7f070075;
		public static final int city_CHINA = 0x7f070076;
		public static final int city_TW = 0x7f070077;
		public static final int city_USA = 0x7f070078;
		public static final int clean_history = 0x7f070079;
		public static final int click_loading_more = 0x7f07007a;
		public static final int click_send_code = 0x7f07007b;
		public static final int click_to_next = 0x7f07007c;
		public static final int click_to_pay_for_free_strip = 0x7f07007d;
		public static final int click_to_set_username = 0x7f07007e;
		public static final int close = 0x7f07007f;
		public static final int cm_x = 0x7f070080;
		public static final int cm_x_cn = 0x7f070081;
		public static final int code = 0x7f070082;
		public static final int complate_user_health_table = 0x7f070083;
		public static final int confirm = 0x7f070084;
		public static final int confirm_resend = 0x7f070085;
		public static final int confirm_time = 0x7f070086;
		public static final int confirmation_code = 0x7f070087;
		public static final int confirmation_code_tips = 0x7f070088;
		public static final int confirmation_referrer_phone = 0x7f070089;
		public static final int congratulation_for_you = 0x7f07008a;
		public static final int connect_failuer_toast = 0x7f07008b;
		public static final int connect_timeout = 0x7f07008c;
		public static final int contact_service = 0x7f07008d;
		public static final int contact_us = 0x7f07008e;
		public static final int contact_with_telephony = 0x7f07008f;
		public static final int contact_with_wechat = 0x7f070090;
		public static final int content_max_length_500 = 0x7f070091;
		public static final int copy = 0x7f070092;
		public static final int copy_express_no = 0x7f070093;
		public static final int copy_finish = 0x7f070094;
		public static final int count_unit = 0x7f070095;
		public static final int coupon_expired = 0x7f070096;
		public static final int coupon_task_tip = 0x7f070097;
		public static final int coupon_time_expired = 0x7f070098;
		public static final int coupon_today_tag = 0x7f070099;
		public static final int coupon_used_user = 0x7f07009a;
		public static final int crop__cancel = 0x7f07009b;
        public static final int store_cart_title=0x7f0703e6;
        public static final int store_cart_total_price=0x7f0703e7;
        public static final int store_cart_vip_expired=0x7f0703e8;
        public static final int store_choose_combo=0x7f0703e9;
        public static final int store_complete_transaction=0x7f0703ea;
        public static final int store_coupon_finish=0x7f0703eb;
        public static final int store_coupon_remain_time=0x7f0703ec;
        public static final int store_custom_phone=0x7f0703ed;
        public static final int store_custom_wechat=0x7f0703ee;
        public static final int store_default_address=0x7f0703ef;
        public static final int store_edit=0x7f0703f0;
        public static final int store_gift_three_month=0x7f0703f1;
        public static final int store_gift_year=0x7f0703f2;
        public static final int store_hs_gift=0x7f0703f3;
        public static final int store_invoice_empty_address_tips=0x7f0703f4;
        public static final int store_invoice_identify_length_error_tip=0x7f0703f5;
        public static final int store_invoice_memo=0x7f0703f6;
        public static final int store_invoice_memo_hint=0x7f0703f7;
        public static final int store_invoice_memo_too_long=0x7f0703f8;
        public static final int store_invoice_page=0x7f0703f9;
        public static final int store_invoice_tips=0x7f0703fa;
        public static final int store_invoice_title_empty_tips=0x7f0703fb;
        public static final int store_invoive_content_detail=0x7f0703fc;
        public static final int store_logistic_address=0x7f0703fd;
        public static final int store_me_title=0x7f0703fe;
        public static final int store_mebership_expired=0x7f0703ff;
        public static final int store_membership_discount_tips=0x7f070400;
        public static final int store_no_activity=0x7f070401;
        public static final int store_order_add_address=0x7f070402;
        public static final int store_order_comfirm_receive=0x7f070403;
        public static final int store_order_confirm=0x7f070404;
        public static final int store_order_coupon=0x7f070405;
        public static final int store_order_coupon_title_coupon=0x7f070406;
        public static final int store_order_coupon_title_invite=0x7f070407;
        public static final int store_order_invoice_content=0x7f070408;
        public static final int store_order_invoice_information=0x7f070409;
        public static final int store_order_invoice_title=0x7f07040a;
        public static final int store_order_no_invoice=0x7f07040b;
        public static final int store_order_shiping=0x7f07040c;
        public static final int store_order_total_price=0x7f07040d;
        public static final int store_pay_48_hours_delivery=0x7f07040e;
        public static final int store_pay_method=0x7f07040f;
        public static final int store_pay_success=0x7f070410;
        public static final int store_pay_success_renew=0x7f070411;
        public static final int store_postcode=0x7f070412;
        public static final int store_product_expired=0x7f070413;
        public static final int store_refund_request_tips=0x7f070414;
        public static final int store_refund_tip=0x7f070415;
        public static final int store_renew=0x7f070416;
        public static final int store_renew_age_limit=0x7f070417;
        public static final int store_renew_invoice_tips=0x7f070418;
        public static final int store_renew_pay_success_tips=0x7f070419;
        public static final int store_renew_price=0x7f07041a;
        public static final int store_renew_remind=0x7f07041b;
        public static final int store_renew_title=0x7f07041c;
        public static final int store_renewal_select_address=0x7f07041d;
        public static final int store_see_logistic=0x7f07041e;
        public static final int store_select_user_comfirm=0x7f07041f;
        public static final int store_selected_shiping_user=0x7f070420;
        public static final int store_shiping_express=0x7f070421;
        public static final int store_shiping_express_detail=0x7f070422;
        public static final int store_shiping_user=0x7f070423;
        public static final int store_shiping_user_detail=0x7f070424;
        public static final int store_shipping_method=0x7f070425;
        public static final int str_recorder_recording=0x7f070426;
        public static final int strip_left_count=0x7f070427;
        public static final int submit=0x7f070428;
        public static final int submit_health_info_success=0x7f070429;
        public static final int submit_success=0x7f07042a;
        public static final int success=0x7f07042b;
        public static final int suger_age_month_x=0x7f07042c;
        public static final int suger_age_x=0x7f07042d;
        public static final int sure=0x7f07042e;
        public static final int sure_back=0x7f07042f;
        public static final int sure_cancel_order=0x7f070430;
        public static final int sure_cancel_refund=0x7f070431;
        public static final int sure_cart_delete=0x7f070432;
        public static final int sure_comfirm_order=0x7f070433;
        public static final int sure_delete_address=0x7f070434;
        public static final int sure_delete_order=0x7f070435;
        public static final int sure_logout=0x7f070436;
        public static final int sure_refund=0x7f070437;
        public static final int sure_reset=0x7f070438;
        public static final int switch_s=0x7f070439;
        public static final int sync=0x7f07043a;
        public static final int sync_data=0x7f07043b;
        public static final int sync_data_failed=0x7f07043c;
        public static final int sync_dialog_content=0x7f07043d;
        public static final int sync_important=0x7f07043e;
        public static final int sync_important_cs=0x7f07043f;
        public static final int sync_important_f=0x7f070440;
        public static final int sync_loading_local_data=0x7f070441;
        public static final int sync_network_error=0x7f070442;
        public static final int sync_now=0x7f070443;
        public static final int sync_result_second_count=0x7f070444;
        public static final int sync_select_marker_important=0x7f070445;
        public static final int sync_server_data=0x7f070446;
        public static final int sync_server_data_1=0x7f070447;
        public static final int sync_server_data_2=0x7f070448;
        public static final int sync_server_data_failed=0x7f070449;
        public static final int synchronize=0x7f07044a;
        public static final int system_error=0x7f07044b;
        public static final int tab_doctor=0x7f07044c;
        public static final int tab_logbook=0x7f07044d;
        public static final int tab_me=0x7f07044e;
        public static final int tab_store=0x7f07044f;
        public static final int tag=0x7f070450;
        public static final int take_photo=0x7f070451;
        public static final int talk_short=0x7f070452;
        public static final int tb_munion_tip_download_prefix=0x7f070453;
        public static final int testing_n_time=0x7f070454;
        public static final int text_ack_msg=0x7f070455;
        public static final int text_agreement_tip=0x7f070456;
        public static final int text_all_task_complete_percent=0x7f070457;
        public static final int text_all_test=0x7f070458;
        public static final int text_become_membership=0x7f070459;
        public static final int text_blood_task_have_finish=0x7f07045a;
        public static final int text_blood_test_data=0x7f07045b;
        public static final int text_buy_had_include_meter_tip=0x7f07045c;
        public static final int text_check_yourdoctor_exist=0x7f07045d;
        public static final int text_congratulate_gain=0x7f07045e;
        public static final int text_counttimer_resend=0x7f07045f;
        public static final int text_danger_boold=0x7f070460;
        public static final int text_day=0x7f070461;
        public static final int text_delivered_msg=0x7f070462;
        public static final int text_diamond_card=0x7f070463;
        public static final int text_diamond_member_privilege=0x7f070464;
        public static final int text_diamond_member_tip=0x7f070465;
        public static final int text_discount_coupon=0x7f070466;
        public static final int text_doctor_doing_create_report=0x7f070467;
        public static final int text_doctor_had_create_report=0x7f070468;
        public static final int text_doctor_had_made_blood_task=0x7f070469;
        public static final int text_doctor_will_create_report=0x7f07046a;
        public static final int text_exeception_clause=0x7f07046b;
        public static final int text_favourable_tip=0x7f07046c;
        public static final int text_first_had_test_count_tip=0x7f07046d;
        public static final int text_first_task_need_test_day_tip=0x7f07046e;
        public static final int text_first_task_need_test_tip=0x7f07046f;
        public static final int text_give_you_red_package=0x7f070470;
        public static final int text_gold_card=0x7f070471;
        public static final int text_goto_pay=0x7f070472;
        public static final int text_had_test_count_tip=0x7f070473;
        public static final int text_has_buy_meter_please_bind=0x7f070474;
        public static final int text_has_complete_task=0x7f070475;
        public static final int text_has_join_doctorgroup=0x7f070476;
        public static final int text_has_mate_doctor=0x7f070477;
        public static final int text_i_know=0x7f070478;
        public static final int text_immediately_open=0x7f070479;
        public static final int text_immediately_update=0x7f07047a;
        public static final int text_know_about_member=0x7f07047b;
        public static final int text_look_all_orders=0x7f07047c;
        public static final int text_look_tasks=0x7f07047d;
        public static final int text_member_history_list=0x7f07047e;
        public static final int text_member_open=0x7f07047f;
        public static final int text_member_privilege=0x7f070480;
        public static final int text_member_surplus_days=0x7f070481;
        public static final int text_member_unsupport_return_good=0x7f070482;
        public static final int text_member_valid_date_tip=0x7f070483;
        public static final int text_memo=0x7f070484;
        public static final int text_money_coupon=0x7f070485;
        public static final int text_open=0x7f070486;
        public static final int text_open_member=0x7f070487;
        public static final int text_open_member_tip=0x7f070488;
        public static final int text_open_vip_service=0x7f070489;
        public static final int text_order_info_imperfect=0x7f07048a;
        public static final int text_pass_time_tip=0x7f07048b;
        public static final int text_personal_head=0x7f07048c;
        public static final int text_personal_info=0x7f07048d;
        public static final int text_platina_card=0x7f07048e;
        public static final int text_please_again_test_count_tip=0x7f07048f;
        public static final int text_please_again_test_days_tip=0x7f070490;
        public static final int text_please_complete_nowday_task=0x7f070491;
        public static final int text_please_download_ydDoctor=0x7f070492;
        public static final int text_please_fill_address=0x7f070493;
        public static final int text_privilege_count_tip=0x7f070494;
        public static final int text_product_invalid=0x7f070495;
        public static final int text_record_exceed_fifteen_count_tip=0x7f070496;
        public static final int text_record_fifteen_count_tip=0x7f070497;
        public static final int text_record_someday_exceed_fifteen_count_tip=0x7f070498;
        public static final int text_record_someday_test_count_tip=0x7f070499;
        public static final int text_record_ten_count_tip=0x7f07049a;
        public static final int text_record_test_count_tip=0x7f07049b;
        public static final int text_record_test_exceed_fifteen_count_tip=0x7f07049c;
        public static final int text_red_package_money_tip=0x7f07049d;
        public static final int text_red_packet=0x7f07049e;
        public static final int text_red_packet_content=0x7f07049f;
        public static final int text_red_packet_title=0x7f0704a0;
        public static final int text_register_account=0x7f0704a1;
        public static final int text_register_complete=0x7f0704a2;
        public static final int text_renew_member_gain=0x7f0704a3;
        public static final int text_renew_member_privilege_tip=0x7f0704a4;
        public static final int text_resend_code=0x7f0704a5;
        public static final int text_send_code=0x7f0704a6;
        public static final int text_share_myblood=0x7f0704a7;
        public static final int text_silver_card=0x7f0704a8;
        public static final int text_task_has_sendTo_doctor=0x7f0704a9;
        public static final int text_test_again_day=0x7f0704aa;
        public static final int text_test_more_know_about_blood_more=0x7f0704ab;
        public static final int text_test_more_know_blood_more=0x7f0704ac;
        public static final int text_thismission_tomorrowstart=0x7f0704ad;
        public static final int text_times=0x7f0704ae;
        public static final int text_to_look=0x7f0704af;
        public static final int text_total_test=0x7f0704b0;
        public static final int text_unTest_complete=0x7f0704b1;
        public static final int text_update=0x7f0704b2;
        public static final int text_upgrade_tip=0x7f0704b3;
        public static final int text_upload_count_tip=0x7f0704b4;
        public static final int text_useable_coupon_tip=0x7f0704b5;
        public static final int text_user_name=0x7f0704b6;
        public static final int text_valid_date=0x7f0704b7;
        public static final int text_valid_date_tip=0x7f0704b8;
        public static final int text_you_has_highest_member=0x7f0704b9;
        public static final int text_your_blood_test_data=0x7f0704ba;
        public static final int times=0x7f0704bb;
        public static final int tip_a_working_day=0x7f0704bc;
        public static final int tips_of_tos_when_click_next=0x7f0704bd;
        public static final int tips_of_tos_when_click_register=0x7f0704be;
        public static final int tips_pair_failed=0x7f0704bf;
        public static final int tips_pair_meter=0x7f0704c0;
        public static final int tips_unbing=0x7f0704c1;
        public static final int title_max_length_30=0x7f0704c2;
        public static final int to_install_unionpay=0x7f0704c3;
        public static final int today=0x7f0704c4;
        public static final int tomorrow=0x7f0704c5;
        public static final int total_x_photo=0x7f0704c6;
        public static final int transfertocs=0x7f0704c7;
        public static final int turn_on=0x7f0704c8;
        public static final int umeng_common_action_cancel=0x7f070000;
        public static final int umeng_common_action_continue=0x7f070001;
        public static final int umeng_common_action_info_exist=0x7f070002;
        public static final int umeng_common_action_pause=0x7f070003;
        public static final int umeng_common_download_failed=0x7f070004;
        public static final int umeng_common_download_finish=0x7f070005;
        public static final int umeng_common_download_notification_prefix=0x7f070006;
        public static final int umeng_common_icon=0x7f0704c9;
        public static final int umeng_common_info_interrupt=0x7f070007;
        public static final int umeng_common_network_break_alert=0x7f070008;
        public static final int umeng_common_patch_finish=0x7f070009;
        public static final int umeng_common_pause_notification_prefix=0x7f07000a;
        public static final int umeng_common_silent_download_finish=0x7f07000b;
        public static final int umeng_common_start_download_notification=0x7f07000c;
        public static final int umeng_common_start_patch_notification=0x7f07000d;
        public static final int until=0x7f0704ca;
        public static final int update=0x7f0704cb;
        public static final int update_immediately=0x7f0704cc;
        public static final int update_tips=0x7f0704cd;
        public static final int update_to_latest_version=0x7f0704ce;
        public static final int upload_photo=0x7f0704cf;
        public static final int upload_photo_tips=0x7f0704d0;
        public static final int use_insulin=0x7f0704d1;
        public static final int use_oral=0x7f0704d2;
        public static final int use_strip_average=0x7f0704d3;
        public static final int use_strip_count=0x7f0704d4;
        public static final int use_vip_time=0x7f0704d5;
        public static final int used=0x7f0704d6;
        public static final int user_agree=0x7f0704d7;
        public static final int user_health=0x7f0704d8;
        public static final int user_health_table=0x7f0704d9;
        public static final int user_privacy=0x7f0704da;
        public static final int video=0x7f0704db;
        public static final int vip_price=0x7f0704dc;
        public static final int vip_renewal_duration=0x7f0704dd;
        public static final int vip_renewal_positive_tips=0x7f0704de;
        public static final int voice_prefix=0x7f0704df;
        public static final int wait_data=0x7f0704e0;
        public static final int wait_deliver=0x7f0704e1;
        public static final int wait_dowload=0x7f0704e2;
        public static final int wait_pair_tips=0x7f0704e3;
        public static final int wait_payment=0x7f0704e4;
        public static final int wait_receive=0x7f0704e5;
        public static final int waiting=0x7f0704e6;
        public static final int weight=0x7f0704e7;
        public static final int weight_info=0x7f0704e8;
        public static final int whether_or_not_to_leave=0x7f0704e9;
        public static final int write_reason_hint=0x7f0704ea;
        public static final int wrong_code=0x7f0704eb;
        public static final int wrong_code_tips=0x7f0704ec;
        public static final int x_diabetes_mellitus_type=0x7f0704ed;
        public static final int year=0x7f0704ee;
        public static final int yes=0x7f0704ef;
    }

    public static final class raw {
        public static final int beep=0x7f050000;
    }

    public static final class layout {
        public static final int activity_app_update = 0x7f030000;
        public static final int activity_base_titlebar = 0x7f030001;
        public static final int activity_crop = 0x7f030002;
        public static final int activity_ease_feedback = 0x7f030003;
        public static final int activity_home = 0x7f030004;
        public static final int activity_locked = 0x7f030005;
        public static final int activity_scanner = 0x7f030006;
        public static final int adapter_bbs_detail = 0x7f030007;
        public static final int adapter_bbs_home = 0x7f030008;
        public static final int adapter_chart_view = 0x7f030009;
        public static final int adapter_city_item = 0x7f03000a;
        public static final int adapter_city_lbs = 0x7f03000b;
        public static final int adapter_city_section = 0x7f03000c;
        public static final int adapter_folder = 0x7f03000d;
        public static final int adapter_hashtag = 0x7f03000e;
        public static final int adapter_image = 0x7f03000f;
        public static final int adapter_indexable_item = 0x7f030010;
        public static final int adapter_locked = 0x7f030011;
        public static final int adapter_option_dialog = 0x7f030012;
        public static final int adapter_pinned_section = 0x7f030013;
        public static final int adapter_record = 0x7f030014;
        public static final int adapter_record_detail_image = 0x7f030015;
        public static final int adapter_record_detail_voice = 0x7f030016;
        public static final int adapter_refund_item = 0x7f030017;
        public static final int adapter_section = 0x7f030018;
        public static final int adapter_section2 = 0x7f030019;
        public static final int adapter_store = 0x7f03001a;
        public static final int adapter_store_banner = 0x7f03001b;
        public static final int adapter_store_cart = 0x7f03001c;
        public static final int adapter_store_screenshot = 0x7f03001d;
        public static final int adapter_tutorial = 0x7f03001e;
        public static final int app_update_dialog = 0x7f03001f;
        public static final int base_select_layout = 0x7f030020;
        public static final int bubble_layout = 0x7f030021;
        public static final int chat_left_base_cell = 0x7f030022;
        public static final int chat_left_iamge_message_cell = 0x7f030023;
        public static final int chat_left_text_message_cell = 0x7f030024;
        public static final int chat_loading_head = 0x7f030025;
        public static final int chat_right_base_cell = 0x7f030026;
        public static final int chat_right_image_message_cell = 0x7f030027;
        public static final int chat_right_text_message_cell = 0x7f030028;
        public static final int chat_time_layout = 0x7f030029;
        public static final int coupon_view = 0x7f03002a;
        public static final int crop__activity_crop = 0x7f03002b;
        public static final int crop__layout_done_cancel = 0x7f03002c;
        public static final int customer_notitfication_layout = 0x7f03002d;
        public static final int date_select_view = 0x7f03002e;
        public static final int download_notification_layout = 0x7f03002f;
        public static final int ease_alert_dialog = 0x7f030030;
        public static final int ease_chat_message_list = 0x7f030031;
        public static final int ease_expression_gridview = 0x7f030032;
        public static final int ease_row_big_expression = 0x7f030033;
        public static final int ease_row_expression = 0x7f030034;
        public static final int ease_scroll_tab_item = 0x7f030035;
        public static final int ease_widget_emojicon_tab_bar = 0x7f030036;
        public static final int first_store_detail_top = 0x7f030037;
        public static final int fragment_advertisement = 0x7f030038;
        public static final int fragment_agreement = 0x7f030039;
        public static final int fragment_auto_login = 0x7f03003a;
        public static final int fragment_bbs_detail = 0x7f03003b;
        public static final int fragment_bbs_home = 0x7f03003c;
        public static final int fragment_bbs_notification = 0x7f03003d;
        public static final int fragment_bbs_post = 0x7f03003e;
        public static final int fragment_buy_or_bind = 0x7f03003f;
        public static final int fragment_change_password = 0x7f030040;
        public static final int fragment_confirm_order = 0x7f030041;
        public static final int fragment_doctor_home = 0x7f030042;
        public static final int fragment_doctor_hospital = 0x7f030043;
        public static final int fragment_doctor_search = 0x7f030044;
        public static final int fragment_doctor_search_city = 0x7f030045;
        public static final int fragment_doctor_search_item = 0x7f030046;
        public static final int fragment_doctor_select = 0x7f030047;
        public static final int fragment_doctor_select_hospital = 0x7f030048;
        public static final int fragment_doctor_selected = 0x7f030049;
        public static final int fragment_edit_invoice = 0x7f03004a;
        public static final int fragment_edit_renew__invoice = 0x7f03004b;
        public static final int fragment_first_open = 0x7f03004c;
        public static final int fragment_first_store_detail = 0x7f03004d;
        public static final int fragment_first_store_detail_home = 0x7f03004e;
        public static final int fragment_first_task_plan = 0x7f03004f;
        public static final int fragment_free_strip = 0x7f030050;
        public static final int fragment_health_table = 0x7f030051;
        public static final int fragment_invoice_dedicated = 0x7f030052;
        public static final int fragment_login = 0x7f030053;
        public static final int fragment_matching_doctor = 0x7f030054;
        public static final int fragment_media = 0x7f030055;
        public static final int fragment_media_folder = 0x7f030056;
        public static final int fragment_media_grid = 0x7f030057;
        public static final int fragment_member = 0x7f030058;
        public static final int fragment_mission_begin = 0x7f030059;
        public static final int fragment_mission_bind_buy = 0x7f03005a;
        public static final int fragment_mission_bind_doctor = 0x7f03005b;
        public static final int fragment_mission_bind_doctor_multiple = 0x7f03005c;
        public static final int fragment_mission_bind_yourdoctor = 0x7f03005d;
        public static final int fragment_mission_custom = 0x7f03005e;
        public static final int fragment_mission_download_doctor = 0x7f03005f;
        public static final int fragment_mission_first_report = 0x7f030060;
        public static final int fragment_mission_first_task_detail = 0x7f030061;
        public static final int fragment_mission_health_table = 0x7f030062;
        public static final int fragment_mission_introduce = 0x7f030063;
        public static final int fragment_mission_lasted_record = 0x7f030064;
        public static final int fragment_mission_meter_track = 0x7f030065;
        public static final int fragment_mission_start = 0x7f030066;
        public static final int fragment_mission_task_list = 0x7f030067;
        public static final int fragment_mission_task_progress = 0x7f030068;
        public static final int fragment_mission_task_report_list = 0x7f030069;
        public static final int fragment_mission_view = 0x7f03006a;
        public static final int fragment_mission_waiting_record = 0x7f03006b;
        public static final int fragment_national = 0x7f03006c;
        public static final int fragment_order_or_bind = 0x7f03006d;
        public static final int fragment_pay_success = 0x7f03006e;
        public static final int fragment_pulltorefresh_listview = 0x7f03006f;
        public static final int fragment_record_chart = 0x7f030070;
        public static final int fragment_record_chart_filter = 0x7f030071;
        public static final int fragment_record_detail = 0x7f030072;
        public static final int fragment_record_detail_edit = 0x7f030073;
        public static final int fragment_record_empty_hashtag = 0x7f030074;
        public static final int fragment_record_hashtag = 0x7f030075;
        public static final int fragment_record_home = 0x7f030076;
        public static final int fragment_record_list = 0x7f030077;
        public static final int fragment_record_sync = 0x7f030078;
        public static final int fragment_refund_express_sheet = 0x7f030079;
        public static final int fragment_refund_list = 0x7f03007a;
        public static final int fragment_refund_request = 0x7f03007b;
        public static final int fragment_register = 0x7f03007c;
        public static final int fragment_register_account = 0x7f03007d;
        public static final int fragment_register_code = 0x7f03007e;
        public static final int fragment_register_code_password = 0x7f03007f;
        public static final int fragment_register_phone = 0x7f030080;
        public static final int fragment_renew_pay_success = 0x7f030081;
        public static final int fragment_scale_image = 0x7f030082;
        public static final int fragment_select_tep = 0x7f030083;
        public static final int fragment_set_headicon_and_name = 0x7f030084;
        public static final int fragment_setting_secondary_pages = 0x7f030085;
        public static final int fragment_settings = 0x7f030086;
        public static final int fragment_settings_edittext = 0x7f030087;
        public static final int fragment_settings_member_renewal = 0x7f030088;
        public static final int fragment_settings_unit = 0x7f030089;
        public static final int fragment_settings_version = 0x7f03008a;
        public static final int fragment_simulate_data = 0x7f03008b;
        public static final int fragment_splash = 0x7f03008c;
        public static final int fragment_store_address = 0x7f03008d;
        public static final int fragment_store_cart = 0x7f03008e;
        public static final int fragment_store_coupon = 0x7f03008f;
        public static final int fragment_store_detail = 0x7f030090;
        public static final int fragment_store_home = 0x7f030091;
        public static final int fragment_store_select_renewals = 0x7f030092;
        public static final int fragment_store_ship_selectmethod = 0x7f030093;
        public static final int fragment_sync = 0x7f030094;
        public static final int fragment_umeng_feedback = 0x7f030095;
        public static final int fragment_update = 0x7f030096;
        public static final int fullscreen_listitem_more_indicator = 0x7f030097;
        public static final int health_table_one = 0x7f030098;
        public static final int health_table_one_right = 0x7f030099;
        public static final int health_table_part1 = 0x7f03009a;
        public static final int health_table_two = 0x7f03009b;
        public static final int health_table_two_right = 0x7f03009c;
        public static final int hozirtal_point_line = 0x7f03009d;
        public static final int include_diabetespicker = 0x7f03009e;
        public static final int include_floatpicker = 0x7f03009f;
        public static final int include_textspicker = 0x7f0300a0;
        public static final int include_timepicker = 0x7f0300a1;
        public static final int jpush_popwin_layout = 0x7f0300a2;
        public static final int jpush_webview_layout = 0x7f0300a3;
        public static final int label_layout = 0x7f0300a4;
        public static final int layout_banner_view = 0x7f0300a5;
        public static final int layout_become_member_view = 0x7f0300a6;
        public static final int layout_coupon_progress = 0x7f0300a7;
        public static final int layout_divider = 0x7f0300a8;
        public static final int layout_lasted_test_point = 0x7f0300a9;
        public static final int layout_member_status_view = 0x7f0300aa;
        public static final int layout_members_list_head_view = 0x7f0300ab;
        public static final int layout_mission_device = 0x7f0300ac;
        public static final int layout_mission_doctor = 0x7f0300ad;
        public static final int layout_mission_doctor_center = 0x7f0300ae;
        public static final int layout_mission_doctor_center2 = 0x7f0300af;
        public static final int layout_mission_first_doing_doctor_center = 0x7f0300b0;
        public static final int layout_my_order_status_view = 0x7f0300b1;
        public static final int layout_report_blood_data = 0x7f0300b2;
        public static final int layout_report_blood_pandect = 0x7f0300b3;
        public static final int layout_report_doctor_top = 0x7f0300b4;
        public static final int layout_report_meal_before_after_change = 0x7f0300b5;
        public static final int layout_report_medicine_tip = 0x7f0300b6;
        public static final int layout_report_task_pandect = 0x7f0300b7;
        public static final int layout_select_doctor_step1 = 0x7f0300b8;
        public static final int layout_select_doctor_step2 = 0x7f0300b9;
        public static final int layout_select_doctor_step3 = 0x7f0300ba;
        public static final int layout_select_doctor_step4 = 0x7f0300bb;
        public static final int layout_select_doctor_step5 = 0x7f0300bc;
        public static final int layout_task_progress = 0x7f0300bd;
        public static final int layout_task_total = 0x7f0300be;
        public static final int layout_update_task_dialog = 0x7f0300bf;
        public static final int line_point_view = 0x7f0300c0;
        public static final int list_empty_layout = 0x7f0300c1;
        public static final int load_failed_layout = 0x7f0300c2;
        public static final int loading_item = 0x7f0300c3;
        public static final int loading_layout = 0x7f0300c4;
        public static final int mask_layout = 0x7f0300c5;
        public static final int message_item = 0x7f0300c6;
        public static final int messages_layout = 0x7f0300c7;
        public static final int my_coupon_item_layout = 0x7f0300c8;
        public static final int my_coupon_layout = 0x7f0300c9;
        public static final int notification_alert_text = 0x7f0300ca;
        public static final int notification_layout = 0x7f0300cb;
        public static final int order_confirm_base = 0x7f0300cc;
        public static final int order_track_layout = 0x7f0300cd;
        public static final int page_base_layout = 0x7f0300ce;
        public static final int pop_option = 0x7f0300cf;
        public static final int pop_option_item = 0x7f0300d0;
        public static final int popup_window_duration_point = 0x7f0300d1;
        public static final int pull_to_refresh_header_horizontal = 0x7f0300d2;
        public static final int pull_to_refresh_header_vertical = 0x7f0300d3;
        public static final int pw_base_layout = 0x7f0300d4;
        public static final int pw_time = 0x7f0300d5;
        public static final int store_address_item = 0x7f0300d6;
        public static final int store_address_layout = 0x7f0300d7;
        public static final int store_cart_item = 0x7f0300d8;
        public static final int store_customer_layout = 0x7f0300d9;
        public static final int store_detail_bottom = 0x7f0300da;
        public static final int store_detail_top = 0x7f0300db;
        public static final int store_me_layout = 0x7f0300dc;
        public static final int store_order_detail_layout = 0x7f0300dd;
        public static final int store_orders_detail = 0x7f0300de;
        public static final int store_orders_item = 0x7f0300df;
        public static final int store_orders_layout = 0x7f0300e0;
        public static final int store_renew_item = 0x7f0300e1;
        public static final int tab_item_layout = 0x7f0300e2;
        public static final int tb_munion_aditem = 0x7f0300e3;
        public static final int title_bar_layout = 0x7f0300e4;
        public static final int tosat_xml = 0x7f0300e5;
        public static final int trace_event_layout = 0x7f0300e6;
        public static final int umeng_common_download_notification = 0x7f0300e7;
        public static final int umeng_update_dialog = 0x7f0300e8;
        public static final int view_activity_notification = 0x7f0300e9;
        public static final int view_address_content = 0x7f0300ea;
        public static final int view_address_detail = 0x7f0300eb;
        public static final int view_autoscroll_banner = 0x7f0300ec;
        public static final int view_avater_zoom = 0x7f0300ed;
        public static final int view_bbs_detail_header = 0x7f0300ee;
        public static final int view_become_member = 0x7f0300ef;
        public static final int view_bottomtab = 0x7f0300f0;
        public static final int view_chat_iamge_zoom = 0x7f0300f1;
        public static final int view_congratulate_dialog = 0x7f0300f2;
        public static final int view_congratulate_has_test_dialog = 0x7f0300f3;
        public static final int view_congratulate_upgrade_member = 0x7f0300f4;
        public static final int view_discountcode_bind_meter_dialog = 0x7f0300f5;
        public static final int view_discountcode_upgrade_vip = 0x7f0300f6;
        public static final int view_doctor_item_new = 0x7f0300f7;
        public static final int view_doctor_select_item = 0x7f0300f8;
        public static final int view_edit = 0x7f0300f9;
        public static final int view_edit_count = 0x7f0300fa;
        public static final int view_feedback_evaluation = 0x7f0300fb;
        public static final int view_first_task_report_dialog = 0x7f0300fc;
        public static final int view_give_red_packet_tip = 0x7f0300fd;
        public static final int view_had_test_blood_count_dialog = 0x7f0300fe;
        public static final int view_had_test_blood_item = 0x7f0300ff;
        public static final int view_handle_count = 0x7f030100;
        public static final int view_header_record_detail = 0x7f030101;
        public static final int view_header_record_detail_note = 0x7f030102;
        public static final int view_infomation = 0x7f030103;
        public static final int view_input_panel = 0x7f030104;
        public static final int view_loading_dialog = 0x7f030105;
        public static final int view_loading_listview = 0x7f030106;
        public static final int view_mask_arrow_down = 0x7f030107;
        public static final int view_mask_arrow_up = 0x7f030108;
        public static final int view_mission_custom_guide = 0x7f030109;
        public static final int view_mission_dialog_remind_complete = 0x7f03010a;
        public static final int view_mission_dialog_testagain = 0x7f03010b;
        public static final int view_mission_dialogtip = 0x7f03010c;
        public static final int view_mission_first_task_items = 0x7f03010d;
        public static final int view_national_item = 0x7f03010e;
        public static final int view_no_coupon = 0x7f03010f;
        public static final int view_no_mission = 0x7f030110;
        public static final int view_open_renew_member_tip = 0x7f030111;
        public static final int view_open_vip_banner = 0x7f030112;
        public static final int view_order_comfirm_footview = 0x7f030113;
        public static final int view_order_popup = 0x7f030114;
        public static final int view_pay_had_bind_meter_dialog = 0x7f030115;
        public static final int view_pay_method = 0x7f030116;
        public static final int view_payment_popup = 0x7f030117;
        public static final int view_radio_invoice = 0x7f030118;
        public static final int view_record_count_tip_dialog = 0x7f030119;
        public static final int view_recording = 0x7f03011a;
        public static final int view_red_packet_tip = 0x7f03011b;
        public static final int view_remind_renewal = 0x7f03011c;
        public static final int view_renew_history = 0x7f03011d;
        public static final int view_renew_member_dialog = 0x7f03011e;
        public static final int view_renew_order_comfirm_footview = 0x7f03011f;
        public static final int view_renewal_item = 0x7f030120;
        public static final int view_select_input = 0x7f030121;
        public static final int view_sort_image_popup = 0x7f030122;
        public static final int view_step = 0x7f030123;
        public static final int view_store_address_item = 0x7f030124;
        public static final int view_store_item = 0x7f030125;
        public static final int view_store_order_detail_item = 0x7f030126;
        public static final int view_store_order_detail_product = 0x7f030127;
        public static final int view_sync_error = 0x7f030128;
        public static final int view_sync_result_detail = 0x7f030129;
        public static final int view_sync_select_mark = 0x7f03012a;
        public static final int view_sync_strip_in = 0x7f03012b;
        public static final int view_sync_waiting_blood = 0x7f03012c;
        public static final int view_sync_waiting_blood_f = 0x7f03012d;
        public static final int view_sync_waiting_connect = 0x7f03012e;
        public static final int view_sync_waiting_result = 0x7f03012f;
        public static final int view_sync_waiting_strip = 0x7f030130;
        public static final int view_task_blood_total_horizontal = 0x7f030131;
        public static final int view_task_blood_total_horizontal_ring = 0x7f030132;
        public static final int view_task_blood_total_ring = 0x7f030133;
        public static final int view_task_progress = 0x7f030134;
        public static final int view_task_report_item = 0x7f030135;
        public static final int view_task_total = 0x7f030136;
        public static final int view_test_data_line_point = 0x7f030137;
        public static final int view_tips = 0x7f030138;
        public static final int view_tips2 = 0x7f030139;
        public static final int view_toast = 0x7f03013a;
        public static final int view_turn_on_sync = 0x7f03013b;
        public static final int view_vip_available = 0x7f03013c;
        public static final int view_voice_image = 0x7f03013d;
        public static final int viewpage_address_layout = 0x7f03013e;
        public static final int web_layout = 0x7f03013f;
        public static final int wheel_text_centered = 0x7f030140;
    }

    public static final class integer {
        public static final int frame_anim_duration = 0x7f0c0000;
    }

    public static final class id {
        public static final int actionbarLayoutId = 0x7f0b01d3;
        public static final int ad_image = 0x7f0b026d;
        public static final int afterMealTotalHorizontalView = 0x7f0b0201;
        public static final int alert_message = 0x7f0b008c;
        public static final int always = 0x7f0b0015;
        public static final int anim_layout = 0x7f0b00f6;
        public static final int arrow = 0x7f0b01ba;
        public static final int arrow_2 = 0x7f0b01bd;
        public static final int barcode_image_view = 0x7f0b0042;
        public static final int beforMealTotalHorizontalView = 0x7f0b0200;
        public static final int beforeBreakfastTotalHorizontalView = 0x7f0b01ff;
        public static final int begin_content = 0x7f0b001d;
        public static final int begin_left = 0x7f0b001e;
        public static final int bloodHighRingView = 0x7f0b01fa;
        public static final int bloodLowRingView = 0x7f0b01f9;
        public static final int bloodNormalRingView = 0x7f0b01fb;
        public static final int both = 0x7f0b0020;
        public static final int bottom = 0x7f0b001c;
        public static final int bottom_line = 0x7f0b02ec;
        public static final int bt_after_sale = 0x7f0b01f7;
        public static final int bt_doctor = 0x7f0b0038;
        public static final int bt_logbook = 0x7f0b0037;
        public static final int bt_me = 0x7f0b003a;
        public static final int bt_store = 0x7f0b0039;
        public static final int bt_wait_payment = 0x7f0b01f4;
        public static final int bt_wait_receive = 0x7f0b01f5;
        public static final int bt_wait_send = 0x7f0b01f6;
        public static final int btnCancel = 0x7f0b0230;
        public static final int btnSubmit = 0x7f0b0231;
        public static final int btn_cancel = 0x7f0b007f;
        public static final int btn_done = 0x7f0b0080;
        public static final int btn_left_title_bar = 0x7f0b026f;
        public static final int btn_ok = 0x7f0b008d;
        public static final int btn_right_title_bar = 0x7f0b0270;
        public static final int cb_sync = 0x7f0b016d;
        public static final int center = 0x7f0b001a;
        public static final int changing = 0x7f0b0016;
        public static final int chat_left_image_avatar = 0x7f0b006f;
        public static final int chat_loading_head_height = 0x7f0b0075;
        public static final int chat_loading_head_progress = 0x7f0b0076;
        public static final int chat_resend_btn = 0x7f0b0077;
        public static final int chat_send_loading_progress = 0x7f0b0000;
        public static final int chat_swipe_layout = 0x7f0b008e;
        public static final int chat_text_message = 0x7f0b0073;
        public static final int cl_count = 0x7f0b0238;
        public static final int cl_edit_count = 0x7f0b0296;
        public static final int cl_layout = 0x7f0b02ca;
        public static final int clamp = 0x7f0b0029;
        public static final int container = 0x7f0b0034;
        public static final int content_layout = 0x7f0b0281;
        public static final int countTaskTotalView = 0x7f0b0211;
        public static final int count_layout = 0x7f0b0237;
        public static final int coupon_progress_layout = 0x7f0b0133;
        public static final int crop_image = 0x7f0b007e;
        public static final int ct_see = 0x7f0b014b;
        public static final int ctv_accept = 0x7f0b009b;
        public static final int ctv_all = 0x7f0b0102;
        public static final int ctv_check_all = 0x7f0b0129;
        public static final int ctv_checked = 0x7f0b0235;
        public static final int ctv_checked_alipay = 0x7f0b02cd;
        public static final int ctv_checked_express = 0x7f0b0198;
        public static final int ctv_checked_unionpay = 0x7f0b02d2;
        public static final int ctv_checked_user = 0x7f0b019c;
        public static final int ctv_checked_wechat = 0x7f0b02d0;
        public static final int ctv_default = 0x7f0b02f0;
        public static final int ctv_need_invoice = 0x7f0b00cb;
        public static final int ctv_select = 0x7f0b02ef;
        public static final int ctv_title = 0x7f0b00d3;
        public static final int current_action = 0x7f0b021c;
        public static final int dangerTaskTotalView = 0x7f0b020f;
        public static final int day = 0x7f0b01ce;
        public static final int dayTaskTotalView = 0x7f0b0210;
        public static final int decimal_view = 0x7f0b01ca;
        public static final int diabetes_view = 0x7f0b01c8;
        public static final int disabled = 0x7f0b0021;
        public static final int dnf_view = 0x7f0b00c3;
        public static final int doctor_service = 0x7f0b0001;
        public static final int done_cancel_bar = 0x7f0b002d;
        public static final int ed_endTime = 0x7f0b0213;
        public static final int ed_startTime = 0x7f0b0212;
        public static final int edittext = 0x7f0b0170;
        public static final int tv_coupon_title=2131428034;
		public static final int tv_date=2131427461;
		public static final int tv_date_detail=2131428003;
		public static final int tv_delete=2131428081;
		public static final int tv_desc=2131427864;
		public static final int tv_description=2131427823;
		public static final int tv_detail=2131427905;
		public static final int tv_discount=2131427452;
		public static final int tv_done=2131428069;
		public static final int tv_download=2131427372;
		public static final int tv_duration=2131428074;
		public static final int tv_edit=2131427971;
		public static final int tv_edit_address=2131428082;
		public static final int tv_end_date=2131427578;
		public static final int tv_error_content=2131428087;
		public static final int tv_error_title=2131428086;
		public static final int tv_express_desc=2131427735;
		public static final int tv_express_name=2131427879;
		public static final int tv_express_number=2131427880;
		public static final int tv_express_sheet=2131427425;
		public static final int tv_express_status=2131427878;
		public static final int tv_express_title=2131427734;
		public static final int tv_finish=2131428021;
		public static final int tv_first_test_point=2131427814;
		public static final int tv_flag=2131427999;
		public static final int tv_forget_pwd=2131427568;
		public static final int tv_gain=2131427812;
		public static final int tv_get=2131427556;
		public static final int tv_had_test_count=2131427995;
		public static final int tv_higest=2131427981;
		public static final int tv_hospital=2131427528;
		public static final int tv_how_join=2131427850;
		public static final int tv_input=2131427392;
		public static final int tv_invoice_content=2131427924;
		public static final int tv_invoice_info=2131428040;
		public static final int tv_invoice_memo=2131427925;
		public static final int tv_invoice_tips=2131427546;
		public static final int tv_invoice_title=2131427923;
		public static final int tv_invoice_type=2131427922;
		public static final int tv_know_about_member=2131427985;
		public static final int tv_konw=2131428019;
		public static final int tv_label=2131428015;
		public static final int tv_left=2131427802;
		public static final int tv_left_back=2131427488;
		public static final int tv_left_word=2131427502;
		public static final int tv_login=2131427651;
		public static final int tv_logout=2131427505;
		public static final int tv_look_tasks=2131427591;
		public static final int tv_look_tasks_wait=2131427854;
		public static final int tv_marker_after=2131428101;
		public static final int tv_marker_before=2131428099;
		public static final int tv_marker_others=2131428100;
		public static final int tv_mask=2131428016;
		public static final int tv_meal=2131427412;
		public static final int tv_measure_count_down=2131428113;
		public static final int tv_measure_count_down_desc=2131428114;
		public static final int tv_medicine_content=2131427844;
		public static final int tv_memberTip=2131427783;
		public static final int tv_member_card=2131427818;
		public static final int tv_member_privilege=2131427822;
		public static final int tv_message=2131428120;
		public static final int tv_meter_status=2131427742;
		public static final int tv_mg=2131427701;
		public static final int tv_mission_tips=2131427851;
		public static final int tv_mission_title=2131427603;
		public static final int tv_mmol=2131427698;
		public static final int tv_mobile=2131427970;
		public static final int tv_money_tip=2131427810;
		public static final int tv_msg_yprocess_dialog=2131428014;
		public static final int tv_name=2131427397;
		public static final int tv_name_desc=2131427894;
		public static final int tv_name_tips=2131427661;
		public static final int tv_natinal_code=2131428027;
		public static final int tv_natinal_name=2131428026;
		public static final int tv_national=2131427565;
		public static final int tv_new=2131427838;
		public static final int tv_new_tips=2131427509;
		public static final int tv_next=2131427664;
		public static final int tv_next_tips=2131427650;
		public static final int tv_not_receive=2131427656;
		public static final int tv_num=2131427405;
		public static final int tv_num_of_notification=2131427495;
		public static final int tv_ok=2131428043;
		public static final int tv_old_tips=2131427506;
		public static final int tv_one_day=2131427611;
		public static final int tv_open=2131427908;
		public static final int tv_openTip=2131427824;
		public static final int tv_openVip=2131427980;
		public static final int tv_operater=2131427424;
		public static final int tv_operator_left=2131427944;
		public static final int tv_operator_right=2131427945;
		public static final int tv_order=2131427713;
		public static final int tv_order_num=2131427940;
		public static final int tv_order_number=2131427915;
		public static final int tv_order_price=2131427928;
		public static final int tv_original_price=2131427480;
		public static final int tv_outer_total_price=2131427876;
		public static final int tv_pair=2131427608;
		public static final int tv_pass=2131427481;
		public static final int tv_password_tips=2131427513;
		public static final int tv_pay=2131428056;
		public static final int tv_pay_desc=2131428055;
		public static final int tv_pay_now=2131427877;
		public static final int tv_pay_title=2131428054;
		public static final int tv_payment=2131427936;
		public static final int tv_percent=2131427847;
		public static final int tv_phone=2131427920;
		public static final int tv_phone_tips=2131427663;
		public static final int tv_popup_window_reading=2131427882;
		public static final int tv_price=2131427479;
		public static final int tv_privilege=2131427983;
		public static final int tv_reSend=2131427657;
		public static final int tv_reading_detail=2131428007;
		public static final int tv_reading_unit_detail=2131428008;
		public static final int tv_recommend_tips=2131427582;
		public static final int tv_recommended=2131427581;
		public static final int tv_record_bottom=2131427643;
		public static final int tv_record_middle=2131427600;
		public static final int tv_record_result=2131428091;
		public static final int tv_record_sync=2131427642;
		public static final int tv_record_time=2131428089;
		public static final int tv_record_top=2131427599;
		public static final int tv_refund_status=2131428083;
		public static final int tv_region=2131427707;
		public static final int tv_register=2131427649;
		public static final int tv_register_tips=2131427665;
		public static final int tv_renew=2131427580;
		public static final int tv_renew_tips=2131427609;
		public static final int tv_reply=2131427395;
		public static final int tv_return=2131427837;
		public static final int tv_right=2131427803;
		public static final int tv_right_more=2131427489;
		public static final int tv_right_reply=2131427490;
		public static final int tv_see_detail=2131427607;
		public static final int tv_select=2131427572;
		public static final int tv_select_age=2131427771;
		public static final int tv_select_all=2131427717;
		public static final int tv_select_date=2131427774;
		public static final int tv_select_marker_desc=2131428105;
		public static final int tv_select_tips=2131427548;
		public static final int tv_selected_region=2131427436;
		public static final int tv_send=2131427379;
		public static final int tv_service=2131427652;
		public static final int tv_shareBlood=2131427979;
		public static final int tv_ship_content=2131428039;
		public static final int tv_ship_title=2131428038;
		public static final int tv_shiping=2131427927;
		public static final int tv_shipping=2131427716;
		public static final int tv_source=2131428073;
		public static final int tv_start=2131427601;
		public static final int tv_state=2131427938;
		public static final int tv_status=2131427420;
		public static final int tv_strip_status=2131427638;
		public static final int tv_strip_tip=2131428031;
		public static final int tv_sub_title_bar=2131427950;
		public static final int tv_submit=2131427514;
		public static final int tv_sure=2131427545;
		public static final int tv_surplus_days=2131427819;
		public static final int tv_sync=2131427692;
		public static final int tv_sync_after=2131428095;
		public static final int tv_sync_before=2131428093;
		public static final int tv_sync_no_avg=2131428094;
		public static final int tv_sync_status=2131427637;
		public static final int tv_tab=2131427946;
		public static final int tv_tag_detail=2131428006;
		public static final int tv_task_percent=2131428117;
		public static final int tv_testAgain=2131428022;
		public static final int tv_testDate=2131428025;
		public static final int tv_testStatus=2131428024;
		public static final int tv_test_more_tip=2131427827;
		public static final int tv_test_point=2131427816;
		public static final int tv_test_point_status=2131427817;
		public static final int tv_test_point_title=2131427813;
		public static final int tv_time=2131427398;
		public static final int tv_time_detail=2131428004;
		public static final int tv_timer=2131428067;
		public static final int tv_tip=2131427994;
		public static final int tv_tips=2131427543;
		public static final int tv_title=2131427400;
		public static final int tv_title_bar=2131427487;
		public static final int tv_title_center=2131427675;
		public static final int tv_title_left=2131427674;
		public static final int tv_title_message_num=2131427677;
		public static final int tv_title_right=2131427676;
		public static final int tv_toLook=2131427978;
		public static final int tv_topic=2131427973;
		public static final int tv_total_price=2131427715;
		public static final int tv_turn_on=2131428122;
		public static final int tv_unit=2131427453;
		public static final int tv_upgrade=2131427821;
		public static final int tv_upgrade_tip=2131428029;
		public static final int tv_upload_tip=2131427809;
		public static final int tv_user_desc=2131427739;
		public static final int tv_user_name=2131427451;
		public static final int tv_user_title=2131427738;
		public static final int tv_value=2131427993;
		public static final int tv_verify=2131427719;
		public static final int tv_version=2131427704;
		public static final int tv_version_name=2131427430;
		public static final int tv_wait_report_tip=2131427826;
		public static final int tv_waiting_blood_desc=2131428108;
		public static final int tv_waiting_blood_desc_f=2131428110;
		public static final int tv_week=2131427463;
		public static final int umeng_common_icon_view=2131427958;
		public static final int umeng_common_notification=2131427464;
		public static final int umeng_common_notification_controller=2131427959;
		public static final int umeng_common_progress_bar=2131427466;
		public static final int umeng_common_progress_text=2131427467;
		public static final int umeng_common_rich_notification_cancel=2131427961;
		public static final int umeng_common_rich_notification_continue=2131427960;
		public static final int umeng_common_title=2131427465;
		public static final int umeng_update_content=2131427432;
		public static final int umeng_update_frame=2131427429;
		public static final int umeng_update_id_cancel=2131427435;
		public static final int umeng_update_id_check=2131427433;
		public static final int umeng_update_id_close=2131427963;
		public static final int umeng_update_id_ignore=2131427964;
		public static final int umeng_update_id_ok=2131427434;
		public static final int umeng_update_wifi_indicator=2131427962;
		public static final int unselected=2131427353;
		public static final int v_bottom=2131427957;
		public static final int v_bottom_line=2131427948;
		public static final int v_chart=2131427402;
		public static final int v_coupon_line=2131427722;
		public static final int v_divide=2131427403;
		public static final int v_left_line=2131427631;
		public static final int v_line=2131427416;
		public static final int v_reading=2131427618;
		public static final int v_right_line=2131427633;
		public static final int v_top=2131427861;
		public static final int v_top_line=2131427955;
		public static final int v_vertical_line=2131427947;
		public static final int v_wheel=2131427620;
		public static final int view_dash=2131427555;
		public static final int view_device=2131427596;
		public static final int view_doctor=2131427594;
		public static final int view_member_status=2131427687;
		public static final int view_result_detail=2131427761;
		public static final int view_select_marker=2131427755;
		public static final int view_strip_in=2131427751;
		public static final int view_transparent=2131427848;
		public static final int view_waiting_blood=2131427757;
		public static final int view_waiting_blood_f=2131427753;
		public static final int view_waiting_connect=2131427747;
		public static final int view_waiting_result=2131427759;
		public static final int view_waiting_strip=2131427749;
		public static final int viewfinder_view=2131427390;
		public static final int visible=2131427347;
		public static final int vp_container=2131428123;
		public static final int vp_content=2131427477;
		public static final int vp_scale_image=2131427666;
		public static final int vs_become_member=2131427684;
		public static final int vs_bubble=2131427805;
		public static final int vs_mask=2131427619;
		public static final int vs_member_status=2131427686;
		public static final int vvp_content=2131427551;
		public static final int wvPopwin=2131427794;
		public static final int wv_browser=2131427482;
		public static final int wv_content=2131427902;
		public static final int year=2131427788;
    }

    public static final class drawable {
		public static final int add_to_cart = 0x7f020000;
		public static final int add_to_cart_white = 0x7f020001;
		public static final int arrow_right = 0x7f020002;
		public static final int avatar_default = 0x7f020003;
		public static final int avator_bg = 0x7f020004;
		public static final int back = 0x7f020005;
		public static final int back_dark = 0x7f020006;
		public static final int back_red = 0x7f020007;
		public static final int bbs_reply_input_bg = 0x7f020008;
		public static final int bg_above_timepicker = 0x7f020009;
		public static final int bg_bbs_title = 0x7f02000a;
		public static final int bg_bbs_title_center = 0x7f02000b;
		public static final int bg_bbs_title_left = 0x7f02000c;
		public static final int bg_bbs_title_right = 0x7f02000d;
		public static final int bg_button_big_corner_red = 0x7f02000e;
		public static final int bg_button_big_corner_white = 0x7f02000f;
		public static final int bg_button_border = 0x7f020010;
		public static final int bg_button_diamond = 0x7f020011;
		public static final int bg_button_disable = 0x7f020012;
		public static final int bg_button_gold = 0x7f020013;
		public static final int bg_button_grey_divider = 0x7f020014;
		public static final int bg_button_middle_transparent_white = 0x7f020015;
		public static final int bg_button_not_edit = 0x7f020016;
		public static final int bg_button_platina = 0x7f020017;
		public static final int bg_button_red = 0x7f020018;
		public static final int bg_button_red_normal = 0x7f020019;
		public static final int bg_button_red_pressed = 0x7f02001a;
		public static final int bg_button_selector_accept_checkbox = 0x7f02001b;
		public static final int bg_button_selector_cart_checkbox = 0x7f02001c;
		public static final int bg_button_selector_checkbox = 0x7f02001d;
		public static final int bg_button_selector_member_checkbox = 0x7f02001e;
		public static final int bg_button_selector_red = 0x7f02001f;
		public static final int bg_button_selector_white = 0x7f020020;
		public static final int bg_button_silver = 0x7f020021;
		public static final int bg_button_text_white_selector = 0x7f020022;
		public static final int bg_button_transparent_grey = 0x7f020023;
		public static final int bg_button_transparent_red = 0x7f020024;
		public static final int bg_button_transparent_white = 0x7f020025;
		public static final int bg_button_white = 0x7f020026;
		public static final int bg_button_white_divider = 0x7f020027;
		public static final int bg_button_white_red = 0x7f020028;
		public static final int bg_checkedtext_see_selector = 0x7f020029;
		public static final int bg_circle_red_white = 0x7f02002a;
		public static final int bg_circle_white_red = 0x7f02002b;
		public static final int bg_dialog = 0x7f02002c;
		public static final int bg_dialog_transparent = 0x7f02002d;
		public static final int bg_dialog_white = 0x7f02002e;
		public static final int bg_doctor_select_step = 0x7f02002f;
		public static final int bg_edit_boder_grey = 0x7f020030;
		public static final int bg_edit_boder_red = 0x7f020031;
		public static final int bg_edit_grey = 0x7f020032;
		public static final int bg_edit_red = 0x7f020033;
		public static final int bg_expire_coupon = 0x7f020034;
		public static final int bg_had_test_item_gree = 0x7f020035;
		public static final int bg_had_test_item_red = 0x7f020036;
		public static final int bg_had_test_item_yellow = 0x7f020037;
		public static final int bg_line_timepicker = 0x7f020038;
		public static final int bg_list_avg_rounded_green = 0x7f020039;
		public static final int bg_list_avg_rounded_grey = 0x7f02003a;
		public static final int bg_list_avg_rounded_white = 0x7f02003b;
		public static final int bg_mission_user_info = 0x7f02003c;
		public static final int bg_point_red = 0x7f02003d;
		public static final int bg_red_packet = 0x7f02003e;
		public static final int bg_task_guide = 0x7f02003f;
		public static final int bg_task_plan = 0x7f020040;
		public static final int bg_transparent_red = 0x7f020041;
		public static final int bg_unuse_coupon = 0x7f020042;
		public static final int bg_used_coupon = 0x7f020043;
		public static final int bg_wheel = 0x7f020044;
		public static final int bg_white = 0x7f020045;
		public static final int bg_white_divider_rounded = 0x7f020046;
		public static final int bt_coupon_click_bg = 0x7f020047;
		public static final int bt_coupon_unclick_bg = 0x7f020048;
		public static final int bt_gain_package_selector = 0x7f020049;
		public static final int bt_round_red = 0x7f02004a;
		public static final int btn_enabled_shape = 0x7f02004b;
		public static final int btn_unabled_shape = 0x7f02004c;
		public static final int camera = 0x7f02004d;
		public static final int cb_checked = 0x7f02004e;
		public static final int cb_unchecked = 0x7f02004f;
		public static final int chart_close = 0x7f020050;
		public static final int chart_title_days_bg_rounded = 0x7f020051;
		public static final int chart_title_days_tab_bg_rounded = 0x7f020052;
		public static final int chat_bubble_left = 0x7f020053;
		public static final int chat_bubble_right = 0x7f020054;
		public static final int clickable_add_to_cart = 0x7f020055;
		public static final int clickable_light_grey_stroke_rounded = 0x7f020056;
		public static final int clickable_red_stroke_rounded = 0x7f020057;
		public static final int clickable_white_stroke_pressed_rounded = 0x7f020058;
		public static final int clickable_white_stroke_rounded = 0x7f020059;
		public static final int close = 0x7f02005a;
		public static final int close_white = 0x7f02005b;
		public static final int crop__divider = 0x7f02005c;
		public static final int crop__ic_cancel = 0x7f02005d;
		public static final int crop__ic_done = 0x7f02005e;
		public static final int crop__selectable_background = 0x7f02005f;
		public static final int crop__texture = 0x7f020060;
		public static final int crop__tile = 0x7f020061;
		public static final int dash_line = 0x7f020062;
		public static final int default_ptr_flip = 0x7f020063;
		public static final int default_ptr_rotate = 0x7f020064;
		public static final int dialog_bg = 0x7f020065;
		public static final int divider_dark_gradient_horizontal = 0x7f020066;
		public static final int done = 0x7f020067;
		public static final int ease_bg_button_satisfaction = 0x7f020068;
		public static final int ease_btn_blue_normal_shape = 0x7f020069;
		public static final int ease_btn_blue_pressed_shape = 0x7f02006a;
		public static final int ease_btn_blue_selector = 0x7f02006b;
		public static final int ease_btn_cancel_bj = 0x7f02006c;
		public static final int ease_btn_cancel_normal_shape = 0x7f02006d;
		public static final int ease_btn_cancel_pressed_shape = 0x7f02006e;
		public static final int ease_chat_item_file = 0x7f02006f;
		public static final int ease_chat_video_mask_to = 0x7f020070;
		public static final int ease_chatfrom_bg = 0x7f020071;
		public static final int ease_chatfrom_bg_focused = 0x7f020072;
		public static final int ease_chatfrom_bg_normal = 0x7f020073;
		public static final int ease_chatfrom_voice_playing = 0x7f020074;
		public static final int ease_chatto_bg = 0x7f020075;
		public static final int ease_chatto_bg_focused = 0x7f020076;
		public static final int ease_chatto_bg_normal = 0x7f020077;
		public static final int ease_chatto_voice_playing = 0x7f020078;
		public static final int ease_default_avatar = 0x7f020079;
		public static final int ease_default_expression = 0x7f02007a;
		public static final int ease_default_image = 0x7f02007b;
		public static final int ease_delete_expression = 0x7f02007c;
		public static final int ease_dot_emojicon_selected = 0x7f02007d;
		public static final int ease_dot_emojicon_unselected = 0x7f02007e;
		public static final int ease_icon_star_normal = 0x7f02007f;
		public static final int ease_icon_star_select = 0x7f020080;
		public static final int ease_location_msg = 0x7f020081;
		public static final int ease_msg_state_fail_resend = 0x7f020082;
		public static final int ease_msg_state_fail_resend_pressed = 0x7f020083;
		public static final int ease_msg_state_failed_resend = 0x7f020084;
		public static final int ease_ratingbar_drawable = 0x7f020085;
		public static final int ease_timestampe_bg = 0x7f020086;
		public static final int ease_video_play_btn_small_nor = 0x7f020087;
		public static final int ease_voice_unread = 0x7f020088;
		public static final int ee_1 = 0x7f020089;
		public static final int ee_10 = 0x7f02008a;
		public static final int ee_11 = 0x7f02008b;
		public static final int ee_12 = 0x7f02008c;
		public static final int ee_13 = 0x7f02008d;
		public static final int ee_14 = 0x7f02008e;
		public static final int ee_15 = 0x7f02008f;
		public static final int ee_16 = 0x7f020090;
		public static final int ee_17 = 0x7f020091;
		public static final int ee_18 = 0x7f020092;
		public static final int ee_19 = 0x7f020093;
		public static final int ee_2 = 0x7f020094;
		public static final int ee_20 = 0x7f020095;
		public static final int ee_21 = 0x7f020096;
		public static final int ee_22 = 0x7f020097;
		public static final int ee_23 = 0x7f020098;
		public static final int ee_24 = 0x7f020099;
		public static final int ee_25 = 0x7f02009a;
		public static final int ee_26 = 0x7f02009b;
		public static final int ee_27 = 0x7f02009c;
		public static final int ee_28 = 0x7f02009d;
		public static final int ee_29 = 0x7f02009e;
		public static final int ee_3 = 0x7f02009f;
        public static final int ee_30=0x7f0200a0;
        public static final int ee_31=0x7f0200a1;
        public static final int ee_32=0x7f0200a2;
        public static final int ee_33=0x7f0200a3;
        public static final int ee_34=0x7f0200a4;
        public static final int ee_35=0x7f0200a5;
        public static final int ee_4=0x7f0200a6;
        public static final int ee_5=0x7f0200a7;
        public static final int ee_6=0x7f0200a8;
        public static final int ee_7=0x7f0200a9;
        public static final int ee_8=0x7f0200aa;
        public static final int ee_9=0x7f0200ab;
        public static final int feedback_ratingbar_style=0x7f0200ac;
        public static final int gradual_bg=0x7f0200ad;
        public static final int grey_point_shape=0x7f0200ae;
        public static final int heartsquare=0x7f0200af;
        public static final int ic_address_bg=0x7f0200b0;
        public static final int ic_address_letter=0x7f0200b1;
        public static final int ic_after_meal=0x7f0200b2;
        public static final int ic_after_sale_normal=0x7f0200b3;
        public static final int ic_all_orders=0x7f0200b4;
        public static final int ic_arrow_down=0x7f0200b5;
        public static final int ic_arrow_right_black=0x7f0200b6;
        public static final int ic_arrow_right_grey=0x7f0200b7;
        public static final int ic_arrow_up=0x7f0200b8;
        public static final int ic_arrow_white=0x7f0200b9;
        public static final int ic_back_white=0x7f0200ba;
        public static final int ic_banner_default=0x7f0200bb;
        public static final int ic_become_member_bg=0x7f0200bc;
        public static final int ic_before_meal=0x7f0200bd;
        public static final int ic_bind_doctor=0x7f0200be;
        public static final int ic_camera=0x7f0200bf;
        public static final int ic_camera_small=0x7f0200c0;
        public static final int ic_cart=0x7f0200c1;
        public static final int ic_chart_filter_selected=0x7f0200c2;
        public static final int ic_chart_filter_unselected=0x7f0200c3;
        public static final int ic_chart_selected=0x7f0200c4;
        public static final int ic_chart_unselected=0x7f0200c5;
        public static final int ic_clear=0x7f0200c6;
        public static final int ic_close_black=0x7f0200c7;
        public static final int ic_close_dark=0x7f0200c8;
        public static final int ic_close_white=0x7f0200c9;
        public static final int ic_complete=0x7f0200ca;
        public static final int ic_contact_service=0x7f0200cb;
        public static final int ic_count=0x7f0200cc;
        public static final int ic_coupon=0x7f0200cd;
        public static final int ic_create=0x7f0200ce;
        public static final int ic_cs_mode_blue=0x7f0200cf;
        public static final int ic_cs_mode_white=0x7f0200d0;
        public static final int ic_customer_service=0x7f0200d1;
        public static final int ic_default_activity=0x7f0200d2;
        public static final int ic_delete=0x7f0200d3;
        public static final int ic_delete_white=0x7f0200d4;
        public static final int ic_deliver_normal=0x7f0200d5;
        public static final int ic_device=0x7f0200d6;
        public static final int ic_diamond_member_bg=0x7f0200d7;
        public static final int ic_diamond_member_expired_bg=0x7f0200d8;
        public static final int ic_diamond_renew=0x7f0200d9;
        public static final int ic_diamond_small=0x7f0200da;
        public static final int ic_diamond_success=0x7f0200db;
        public static final int ic_doctor_big=0x7f0200dc;
        public static final int ic_doctor_small=0x7f0200dd;
        public static final int ic_done_grey=0x7f0200de;
        public static final int ic_done_white=0x7f0200df;
        public static final int ic_download_yd=0x7f0200e0;
        public static final int ic_edit=0x7f0200e1;
        public static final int ic_edit_white=0x7f0200e2;
        public static final int ic_empty_message=0x7f0200e3;
        public static final int ic_eval_empty=0x7f0200e4;
        public static final int ic_eval_full=0x7f0200e5;
        public static final int ic_express=0x7f0200e6;
        public static final int ic_eye_close=0x7f0200e7;
        public static final int ic_eye_open=0x7f0200e8;
        public static final int ic_free_strip=0x7f0200e9;
        public static final int ic_gold_member_bg=0x7f0200ea;
        public static final int ic_gold_member_expired_bg=0x7f0200eb;
        public static final int ic_gold_small=0x7f0200ec;
        public static final int ic_gold_success=0x7f0200ed;
        public static final int ic_help=0x7f0200ee;
        public static final int ic_image=0x7f0200ef;
        public static final int ic_image_grey=0x7f0200f0;
        public static final int ic_image_white=0x7f0200f1;
        public static final int ic_join_group=0x7f0200f2;
        public static final int ic_launcher=0x7f0200f3;
        public static final int ic_load_faield=0x7f0200f4;
        public static final int ic_logbook_selected=0x7f0200f5;
        public static final int ic_logbook_unselected=0x7f0200f6;
        public static final int ic_logo=0x7f0200f7;
        public static final int ic_low_battery=0x7f0200f8;
        public static final int ic_me=0x7f0200f9;
        public static final int ic_member_selected=0x7f0200fa;
        public static final int ic_member_unselect=0x7f0200fb;
        public static final int ic_message=0x7f0200fc;
        public static final int ic_message_normal=0x7f0200fd;
        public static final int ic_meter=0x7f0200fe;
        public static final int ic_minus=0x7f0200ff;
        public static final int ic_minus_disable=0x7f020100;
        public static final int ic_mission_animation_blood_gray=0x7f020101;
        public static final int ic_mission_animation_blood_red=0x7f020102;
        public static final int ic_mission_animation_oval=0x7f020103;
        public static final int ic_mission_animation_oval_hover=0x7f020104;
        public static final int ic_mission_meter=0x7f020105;
        public static final int ic_more=0x7f020106;
        public static final int ic_msg_read=0x7f020107;
        public static final int ic_msg_unread=0x7f020108;
        public static final int ic_new=0x7f020109;
        public static final int ic_no_city=0x7f02010a;
        public static final int ic_no_coupon=0x7f02010b;
        public static final int ic_no_doctor=0x7f02010c;
        public static final int ic_no_hospital=0x7f02010d;
        public static final int ic_no_item_in_cart=0x7f02010e;
        public static final int ic_no_mission=0x7f02010f;
        public static final int ic_notifi=0x7f020110;
        public static final int ic_order=0x7f020111;
        public static final int ic_pair=0x7f020112;
        public static final int ic_pay_alipay=0x7f020113;
        public static final int ic_pay_success=0x7f020114;
        public static final int ic_pay_unionpay=0x7f020115;
        public static final int ic_pay_wechat=0x7f020116;
        public static final int ic_platina_member_bg=0x7f020117;
        public static final int ic_platina_member_expired_bg=0x7f020118;
        public static final int ic_platina_small=0x7f020119;
        public static final int ic_platina_success=0x7f02011a;
        public static final int ic_plus=0x7f02011b;
        public static final int ic_receiver_address=0x7f02011c;
        public static final int ic_recommend=0x7f02011d;
        public static final int ic_refund=0x7f02011e;
        public static final int ic_refund_empty=0x7f02011f;
        public static final int ic_register_logo=0x7f020120;
        public static final int ic_renew_icon=0x7f020121;
        public static final int ic_reply=0x7f020122;
        public static final int ic_right_arrow=0x7f020123;
        public static final int ic_scan_meter=0x7f020124;
        public static final int ic_search=0x7f020125;
        public static final int ic_search_2=0x7f020126;
        public static final int ic_search_grey=0x7f020127;
        public static final int ic_search_white=0x7f020128;
        public static final int ic_select=0x7f020129;
        public static final int ic_selected=0x7f02012a;
        public static final int ic_selected_2=0x7f02012b;
        public static final int ic_shipping_address=0x7f02012c;
        public static final int ic_silver_small=0x7f02012d;
        public static final int ic_silver_success=0x7f02012e;
        public static final int ic_sliver_member_bg=0x7f02012f;
        public static final int ic_sliver_member_expired_bg=0x7f020130;
        public static final int ic_store_diamond=0x7f020131;
        public static final int ic_store_diamond_product=0x7f020132;
        public static final int ic_store_gold=0x7f020133;
        public static final int ic_store_gold_product=0x7f020134;
        public static final int ic_store_platina_product=0x7f020135;
        public static final int ic_store_platinag=0x7f020136;
        public static final int ic_store_silver=0x7f020137;
        public static final int ic_store_silver_product=0x7f020138;
        public static final int ic_success_join_group=0x7f020139;
        public static final int ic_sync=0x7f02013a;
        public static final int ic_sync_bgm_error=0x7f02013b;
        public static final int ic_sync_blood_applied_too_early=0x7f02013c;
        public static final int ic_sync_please_test_in_a_proper_temperature=0x7f02013d;
        public static final int ic_sync_signal_transmission_error=0x7f02013e;
        public static final int ic_sync_strip_refused=0x7f02013f;
        public static final int ic_sync_the_blood_sample_volume_is_insufficient=0x7f020140;
        public static final int ic_sync_the_strip_inserted_improperly=0x7f020141;
        public static final int ic_test_count=0x7f020142;
        public static final int ic_test_point_bg=0x7f020143;
        public static final int ic_text_grey=0x7f020144;
        public static final int ic_text_white=0x7f020145;
        public static final int ic_tips=0x7f020146;
        public static final int ic_traffic=0x7f020147;
        public static final int ic_unable_select=0x7f020148;
        public static final int ic_unselect=0x7f020149;
        public static final int ic_unselected=0x7f02014a;
        public static final int ic_updated=0x7f02014b;
        public static final int ic_version_logo=0x7f02014c;
        public static final int ic_vip_grade=0x7f02014d;
        public static final int ic_voice=0x7f02014e;
        public static final int ic_voice_grey=0x7f02014f;
        public static final int ic_voice_white=0x7f020150;
        public static final int ic_wait_payment=0x7f020151;
        public static final int ic_wait_payment_normal=0x7f020152;
        public static final int ic_wait_receive=0x7f020153;
        public static final int ic_wait_receive_normal=0x7f020154;
        public static final int ic_wait_receive_x=0x7f020155;
        public static final int ic_warning=0x7f020156;
        public static final int ic_wechat=0x7f020157;
        public static final int ic_yd=0x7f020158;
        public static final int icon_after_marker=0x7f020159;
        public static final int icon_before_marker=0x7f02015a;
        public static final int icon_eat_after=0x7f02015b;
        public static final int icon_eat_after_green=0x7f02015c;
        public static final int icon_eat_after_red=0x7f02015d;
        public static final int icon_eat_after_yellow=0x7f02015e;
        public static final int icon_eat_before=0x7f02015f;
        public static final int icon_eat_before_green=0x7f020160;
        public static final int icon_eat_before_red=0x7f020161;
        public static final int icon_eat_before_yellow=0x7f020162;
        public static final int icon_others=0x7f020163;
        public static final int icon_others_marker=0x7f020164;
        public static final int image_bg=0x7f020165;
        public static final int image_default=0x7f020166;
        public static final int indicator_arrow=0x7f020167;
        public static final int indicator_bg_bottom=0x7f020168;
        public static final int indicator_bg_top=0x7f020169;
        public static final int indicator_point_grey=0x7f02016a;
        public static final int indicator_point_grey_10=0x7f02016b;
        public static final int indicator_point_grey_5=0x7f02016c;
        public static final int indicator_point_grey_8=0x7f02016d;
        public static final int indicator_point_oval_grey=0x7f02016e;
        public static final int indicator_point_selected=0x7f02016f;
        public static final int indicator_point_transparent_grey_10=0x7f020170;
        public static final int indicator_point_transparent_grey_5=0x7f020171;
        public static final int indicator_point_transparent_grey_8=0x7f020172;
        public static final int indicator_point_white_6=0x7f020173;
        public static final int indicator_point_whitetransparent_6=0x7f020174;
        public static final int info=0x7f020175;
        public static final int ios7_btn=0x7f020176;
        public static final int ios7_switch_off=0x7f020177;
        public static final int ios7_switch_on=0x7f020178;
        public static final int jpush_ic_richpush_actionbar_back=0x7f020179;
        public static final int jpush_ic_richpush_actionbar_divider=0x7f02017a;
        public static final int jpush_richpush_btn_selector=0x7f02017b;
        public static final int jpush_richpush_progressbar=0x7f02017c;
        public static final int list_btn_selector=0x7f02017d;
        public static final int list_selector=0x7f02017e;
        public static final int loading_meter=0x7f02017f;
        public static final int loading_phone=0x7f020180;
        public static final int logo_horizontal=0x7f020181;
        public static final int mask_arrow_down=0x7f020182;
        public static final int mask_arrow_up=0x7f020183;
        public static final int mission_point_grey_white=0x7f020184;
        public static final int more_grey=0x7f020185;
        public static final int more_white=0x7f020186;
        public static final int msg_small=0x7f020187;
        public static final int no_data=0x7f020188;
        public static final int option_normal=0x7f020189;
        public static final int option_red=0x7f02018a;
        public static final int option_white=0x7f02018b;
        public static final int options_check=0x7f02018c;
        public static final int order_track_current_point=0x7f02018d;
        public static final int order_track_grey_point=0x7f02018e;
        public static final int record=0x7f02018f;
        public static final int scroll_point_hollow=0x7f020190;
        public static final int scroll_point_solid=0x7f020191;
        public static final int search=0x7f020192;
        public static final int search_clear=0x7f020193;
        public static final int setting_titlebar_bg=0x7f020194;
        public static final int setting_userinfo_bg=0x7f020195;
        public static final int store_content_bg=0x7f020196;
        public static final int store_home_item_bg=0x7f020197;
        public static final int sync_rounded_rectangle_green=0x7f020198;
        public static final int sync_rounded_rectangle_grey_dark=0x7f020199;
        public static final int sync_rounded_rectangle_red=0x7f02019a;
        public static final int sync_rounded_rectangle_yellow=0x7f02019b;
        public static final int sync_strip_in=0x7f02019c;
        public static final int sync_wait_blood=0x7f02019d;
        public static final int sync_wait_blood_cs=0x7f02019e;
        public static final int sync_wait_blood_f=0x7f02019f;
        public static final int sync_wait_strip=0x7f0201a0;
        public static final int tab_doctor_normal=0x7f0201a1;
        public static final int tab_doctor_selected=0x7f0201a2;
        public static final int tab_logbook_normal=0x7f0201a3;
        public static final int tab_logbook_selected=0x7f0201a4;
        public static final int tab_me_normal=0x7f0201a5;
        public static final int tab_me_selected=0x7f0201a6;
        public static final int tab_mission_normal=0x7f0201a7;
        public static final int tab_mission_selected=0x7f0201a8;
        public static final int tab_pharmacy_normal=0x7f0201a9;
        public static final int tab_pharmacy_selected=0x7f0201aa;
        public static final int tag_add_grey=0x7f0201ab;
        public static final int tag_add_white=0x7f0201ac;
        public static final int tag_after_meal_danger=0x7f0201ad;
        public static final int tag_after_meal_invalid=0x7f0201ae;
        public static final int tag_after_meal_safe=0x7f0201af;
        public static final int tag_after_sports_danger=0x7f0201b0;
        public static final int tag_after_sports_invalid=0x7f0201b1;
        public static final int tag_after_sports_safe=0x7f0201b2;
        public static final int tag_bedtime_danger=0x7f0201b3;
        public static final int tag_bedtime_invalid=0x7f0201b4;
        public static final int tag_bedtime_safe=0x7f0201b5;
        public static final int tag_before_meal_danger=0x7f0201b6;
        public static final int tag_before_meal_invalid=0x7f0201b7;
        public static final int tag_before_meal_safe=0x7f0201b8;
        public static final int tag_data_cs=0x7f0201b9;
        public static final int tag_fasting_danger=0x7f0201ba;
        public static final int tag_fasting_invalid=0x7f0201bb;
        public static final int tag_fasting_safe=0x7f0201bc;
        public static final int tag_night_danger=0x7f0201bd;
        public static final int tag_night_safe=0x7f0201be;
        public static final int tag_no_avg=0x7f0201bf;
        public static final int tag_random_danger=0x7f0201c0;
        public static final int tag_random_safe=0x7f0201c1;
        public static final int tag_take_medicine_danger=0x7f0201c2;
        public static final int tag_take_medicine_invalid=0x7f0201c3;
        public static final int tag_take_medicine_safe=0x7f0201c4;
        public static final int task_point_grey_middle=0x7f0201c5;
        public static final int task_point_red_big=0x7f0201c6;
        public static final int task_point_red_small=0x7f0201c7;
        public static final int task_point_transparent_small=0x7f0201c8;
        public static final int tb_munion_icon=0x7f0201c9;
        public static final int tb_munion_item_selector=0x7f0201ca;
        public static final int test_point_gree=0x7f0201cb;
        public static final int test_point_red=0x7f0201cc;
        public static final int test_point_white=0x7f0201cd;
        public static final int test_point_white_grey=0x7f0201ce;
        public static final int test_point_yellow=0x7f0201cf;
        public static final int text_cursor=0x7f0201d0;
        public static final int tick=0x7f0201d1;
        public static final int titlebar_bg=0x7f0201d2;
        public static final int tutorial_0=0x7f0201d3;
        public static final int tutorial_1=0x7f0201d4;
        public static final int tutorial_2=0x7f0201d5;
        public static final int tutorial_3=0x7f0201d6;
        public static final int uemg_fb_btn_bg_selector=0x7f0201d7;
        public static final int umeng_common_gradient_green=0x7f0201d8;
        public static final int umeng_common_gradient_orange=0x7f0201d9;
        public static final int umeng_common_gradient_red=0x7f0201da;
        public static final int umeng_fb_msg_error_icon=0x7f0201db;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0201dc;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0201dd;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0201de;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0201df;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0201e0;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0201e1;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0201e2;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0201e3;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0201e4;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0201e5;
        public static final int umeng_update_button_check_selector=0x7f0201e6;
        public static final int umeng_update_button_close_bg_selector=0x7f0201e7;
        public static final int umeng_update_button_ok_bg_focused=0x7f0201e8;
        public static final int umeng_update_button_ok_bg_normal=0x7f0201e9;
        public static final int umeng_update_button_ok_bg_selector=0x7f0201ea;
        public static final int umeng_update_button_ok_bg_tap=0x7f0201eb;
        public static final int umeng_update_close_bg_normal=0x7f0201ec;
        public static final int umeng_update_close_bg_tap=0x7f0201ed;
        public static final int umeng_update_dialog_bg=0x7f0201ee;
        public static final int umeng_update_title_bg=0x7f0201ef;
        public static final int umeng_update_wifi_disable=0x7f0201f0;
        public static final int unused_coupon_bg=0x7f0201f1;
        public static final int used_coupon_bg=0x7f0201f2;
        public static final int voice_1=0x7f0201f3;
        public static final int voice_2=0x7f0201f4;
        public static final int voice_3=0x7f0201f5;
        public static final int voice_bubble=0x7f0201f6;
        public static final int voice_enable=0x7f0201f7;
        public static final int wheel_timebtn=0x7f0201f8;
        public static final int wheel_val=0x7f0201f9;
    }

    public static final class anim {
        public static final int ease_fade_in = 2130968576;
        public static final int ease_fade_out = 2130968577;
        public static final int ease_head_in = 2130968578;
        public static final int ease_head_out = 2130968579;
        public static final int ease_hold = 2130968580;
        public static final int ease_push_bottom_in = 2130968581;
        public static final int ease_push_bottom_out = 2130968582;
        public static final int ease_push_top_in = 2130968583;
        public static final int ease_push_top_in2 = 2130968584;
        public static final int ease_push_top_out = 2130968585;
        public static final int ease_push_top_out2 = 2130968586;
        public static final int ease_slide_in_from_left = 2130968587;
        public static final int ease_slide_in_from_right = 2130968588;
        public static final int ease_slide_out_to_left = 2130968589;
        public static final int ease_slide_out_to_right = 2130968590;
        public static final int fade_in = 2130968591;
        public static final int fade_out = 2130968592;
        public static final int pop_window_down = 2130968593;
        public static final int pop_window_up = 2130968594;
        public static final int popup_in = 2130968595;
        public static final int popup_out = 2130968596;
        public static final int slide_in_from_bottom = 2130968597;
        public static final int slide_in_from_top = 2130968598;
        public static final int slide_out_to_bottom = 2130968599;
        public static final int slide_out_to_top = 2130968600;
        public static final int timepicker_anim_enter_bottom = 2130968601;
        public static final int timepicker_anim_exit_bottom = 2130968602;
    }

    public static final class array {
        public static final int conpon_tabs = 2131230720;
        public static final int doctor_search_tabs = 2131230721;
        public static final int gold_privilege_data = 2131230722;
        public static final int hashtag = 2131230723;
        public static final int hs_member_type = 2131230724;
        public static final int member_tip = 2131230725;
        public static final int member_type = 2131230726;
        public static final int num_days = 2131230727;
        public static final int silver_privilege_data = 2131230728;
        public static final int update_card_tip = 2131230729;
        public static final int week_days = 2131230730;
    }

    public static final class attr {
        public static final int abstractWheelViewStyle = 2130771968;
        public static final int arrow_rotate = 2130772029;
        public static final int arrow_visible = 2130772026;
        public static final int atg_backgroundColor = 2130772088;
        public static final int atg_borderColor = 2130772086;
        public static final int atg_borderStrokeWidth = 2130772097;
        public static final int atg_checkedBackgroundColor = 2130772095;
        public static final int atg_checkedBorderColor = 2130772092;
        public static final int atg_checkedMarkerColor = 2130772094;
        public static final int atg_checkedTextColor = 2130772093;
        public static final int atg_dashBorderColor = 2130772089;
        public static final int atg_horizontalPadding = 2130772101;
        public static final int atg_horizontalSpacing = 2130772099;
        public static final int atg_inputHint = 2130772085;
        public static final int atg_inputHintColor = 2130772090;
        public static final int atg_inputTextColor = 2130772091;
        public static final int atg_isAppendMode = 2130772083;
        public static final int atg_isCheckedCanclable = 2130772084;
        public static final int atg_pressedBackgroundColor = 2130772096;
        public static final int atg_textColor = 2130772087;
        public static final int atg_textSize = 2130772098;
        public static final int atg_verticalPadding = 2130772102;
        public static final int atg_verticalSpacing = 2130772100;
        public static final int bg_progress_color = 2130772017;
        public static final int bigEmojiconRows = 2130772013;
        public static final int bottom_line_style = 2130772041;
        public static final int bottom_line_visiable = 2130772028;
        public static final int checked = 2130772061;
        public static final int checked_drawable = 2130771989;
        public static final int content = 2130771969;
        public static final int content_color = 2130772039;
        public static final int content_label = 2130772037;
        public static final int content_margin_left = 2130772038;
        public static final int content_size = 2130772040;
        public static final int content_style = 2130772027;
        public static final int cropImageStyle = 2130771970;
        public static final int current_progress_text_size = 2130772018;
        public static final int default_src = 2130772024;
        public static final int detail = 2130772003;
        public static final int emojiconColumns = 2130772014;
        public static final int end_text_margin_left = 2130772021;
        public static final int et_visibility = 2130771997;
        public static final int highlightBackground = 2130772076;
        public static final int highlightBottomLineColor = 2130772077;
        public static final int highlightColor = 2130771998;
        public static final int highlightTextColor = 2130772081;
        public static final int hint = 2130772025;
        public static final int hv_progress_color = 2130772016;
        public static final int icon_drawable = 2130772002;
        public static final int indicatore_style = 2130771993;
        public static final int isAllVisible = 2130771980;
        public static final int isCyclic = 2130771987;
        public static final int is_managed_mission = 2130772015;
        public static final int itemOffsetPercent = 2130771981;
        public static final int itemsDimmedAlpha = 2130771986;
        public static final int itemsPadding = 2130771982;
        public static final int left_drawable = 2130772030;
        public static final int left_drawable_padding = 2130772036;
        public static final int left_label = 2130772031;
        public static final int more_visibility = 2130772062;
        public static final int msgListMyBubbleBackground = 2130772005;
        public static final int msgListOtherBubbleBackground = 2130772006;
        public static final int msgListShowUserAvatar = 2130772007;
        public static final int msgListShowUserNick = 2130772008;
        public static final int normal_drawable = 2130771988;
        public static final int numColumns = 2130772004;
        public static final int progress_color = 2130771971;
        public static final int progress_height = 2130772023;
        public static final int progress_magin_top = 2130772022;
        public static final int ptrAdapterViewBackground = 2130772058;
        public static final int ptrAnimationStyle = 2130772054;
        public static final int ptrDrawable = 2130772048;
        public static final int ptrDrawableBottom = 2130772060;
        public static final int ptrDrawableEnd = 2130772050;
        public static final int ptrDrawableStart = 2130772049;
        public static final int ptrDrawableTop = 2130772059;
        public static final int ptrHeaderBackground = 2130772043;
        public static final int ptrHeaderSubTextColor = 2130772045;
        public static final int ptrHeaderTextAppearance = 2130772052;
        public static final int ptrHeaderTextColor = 2130772044;
        public static final int ptrListViewExtrasEnabled = 2130772056;
        public static final int ptrMode = 2130772046;
        public static final int ptrOverScroll = 2130772051;
        public static final int ptrRefreshableViewBackground = 2130772042;
        public static final int ptrRotateDrawableWhilePulling = 2130772057;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772055;
        public static final int ptrShowIndicator = 2130772047;
        public static final int ptrSubHeaderTextAppearance = 2130772053;
        public static final int right_content_color = 2130772034;
        public static final int right_drawable = 2130772032;
        public static final int right_drawable_padding = 2130772035;
        public static final int right_label = 2130772033;
        public static final int ring_bottom_color = 2130771972;
        public static final int ring_end_color = 2130771973;
        public static final int ring_radius = 2130771974;
        public static final int ring_show_percent = 2130771975;
        public static final int ring_start_color = 2130771976;
        public static final int ring_width = 2130771977;
        public static final int riv_border_color = 2130772065;
        public static final int riv_border_width = 2130772064;
        public static final int riv_corner_radius = 2130772063;
        public static final int riv_mutate_background = 2130772066;
        public static final int riv_oval = 2130772067;
        public static final int riv_tile_mode = 2130772068;
        public static final int riv_tile_mode_x = 2130772069;
        public static final int riv_tile_mode_y = 2130772070;
        public static final int select_style = 2130772001;
        public static final int selectionDivider = 2130771985;
        public static final int selectionDividerActiveAlpha = 2130771984;
        public static final int selectionDividerDimmedAlpha = 2130771983;
        public static final int selectionDividerHeight = 2130772107;
        public static final int selectionDividerWidth = 2130772106;
        public static final int showHandles = 2130772000;
        public static final int showThirds = 2130771999;
        public static final int start_end_text_size = 2130772019;
        public static final int start_text_margin_right = 2130772020;
        public static final int step_content = 2130772072;
        public static final int step_detail = 2130772073;
        public static final int step_drawable = 2130772074;
        public static final int step_title = 2130772071;
        public static final int tab_checked = 2130771995;
        public static final int tab_content = 2130771994;
        public static final int tab_content_color = 2130771990;
        public static final int tab_content_size = 2130771991;
        public static final int tab_topImg_padding = 2130771992;
        public static final int tagGroupStyle = 2130772105;
        public static final int task_title = 2130772103;
        public static final int task_unit = 2130772104;
        public static final int textColor = 2130772079;
        public static final int textPadding = 2130772082;
        public static final int textSize = 2130772078;
        public static final int title = 2130771978;
        public static final int titleBarBackground = 2130772012;
        public static final int titleBarLeftImage = 2130772010;
        public static final int titleBarRightImage = 2130772011;
        public static final int titleBarTitle = 2130772009;
        public static final int titles = 2130772075;
        public static final int tv_visibility = 2130771996;
        public static final int verticalLineVisible = 2130772080;
        public static final int visibleItems = 2130771979;
    }

    public static final class color {
        public static final int Line_Uncheck_gold = 2131296256;
        public static final int Line_Uncheck_platina = 2131296257;
        public static final int Line_Uncheck_silver = 2131296258;
        public static final int Line_check_diamond = 2131296259;
        public static final int Line_check_gold = 2131296260;
        public static final int Line_check_platina = 2131296261;
        public static final int Line_check_silver = 2131296262;
        public static final int arrow_grey = 2131296263;
        public static final int bbs_content = 2131296264;
        public static final int bbs_name = 2131296265;
        public static final int bbs_reply_input = 2131296266;
        public static final int bbs_time = 2131296267;
        public static final int bg = 2131296268;
        public static final int bg_edit_grey = 2131296269;
        public static final int bg_edit_red = 2131296270;
        public static final int bg_share = 2131296271;
        public static final int bg_window = 2131296272;
        public static final int bg_window_trans = 2131296273;
        public static final int black = 2131296274;
        public static final int black_pressed = 2131296275;
        public static final int btn_blue_normal = 2131296276;
        public static final int btn_blue_pressed = 2131296277;
        public static final int btn_gray_normal = 2131296278;
        public static final int btn_gray_pressed_status = 2131296279;
        public static final int btn_text_color = 2131296280;
        public static final int chart_after_color = 2131296281;
        public static final int chart_before_color = 2131296282;
        public static final int chart_title_days_bg = 2131296283;
        public static final int clickable_black = 2131296379;
        public static final int clickable_black_white = 2131296380;
        public static final int clickable_grey = 2131296381;
        public static final int clickable_invoice_type = 2131296382;
        public static final int clickable_red_grey = 2131296383;
        public static final int clickable_red_white = 2131296384;
        public static final int clickable_white_black = 2131296385;
        public static final int clickable_white_red = 2131296386;
        public static final int color_not_edit = 2131296284;
        public static final int color_standard_green = 2131296285;
        public static final int color_standard_grey = 2131296286;
        public static final int color_standard_grey_dark = 2131296287;
        public static final int color_standard_red = 2131296288;
        public static final int color_standard_white = 2131296289;
        public static final int color_standard_yellow = 2131296290;
        public static final int common_bg = 2131296291;
        public static final int common_botton_bar_blue = 2131296292;
        public static final int crop__button_bar = 2131296293;
        public static final int crop__button_text = 2131296294;
        public static final int crop__selector_focused = 2131296295;
        public static final int crop__selector_pressed = 2131296296;
        public static final int dark = 2131296297;
        public static final int diamond_shadowColor = 2131296298;
        public static final int divider = 2131296299;
        public static final int divider_inner = 2131296300;
        public static final int doctor_find_wechat = 2131296301;
        public static final int ease_menu_msg_text_color = 2131296387;
        public static final int edit_boder_color = 2131296302;
        public static final int edit_boder_color_red = 2131296303;
        public static final int edit_text_color_black = 2131296304;
        public static final int edit_text_error_color = 2131296305;
        public static final int emojicon_tab_nomal = 2131296306;
        public static final int emojicon_tab_selected = 2131296307;
        public static final int gold_shadowColor = 2131296308;
        public static final int gray_normal = 2131296309;
        public static final int gray_pressed = 2131296310;
        public static final int grey = 2131296311;
        public static final int grey_light = 2131296312;
        public static final int grey_light_pressed = 2131296313;
        public static final int grey_pressed = 2131296314;
        public static final int hint_color = 2131296315;
        public static final int hint_color_dark = 2131296316;
        public static final int holo_blue_bright = 2131296317;
        public static final int holo_green_light = 2131296318;
        public static final int holo_orange_light = 2131296319;
        public static final int holo_red_light = 2131296320;
        public static final int locked_message_bg = 2131296321;
        public static final int mask = 2131296322;
        public static final int nav_bg = 2131296323;
        public static final int orange = 2131296324;
        public static final int platina_shadowColor = 2131296325;
        public static final int record_color_gre = 2131296326;
        public static final int record_color_red = 2131296327;
        public static final int record_color_whi = 2131296328;
        public static final int record_color_yel = 2131296329;
        public static final int record_detail_bg = 2131296330;
        public static final int red = 2131296331;
        public static final int red_normal = 2131296332;
        public static final int red_pressed = 2131296333;
        public static final int setting_left_tips = 2131296334;
        public static final int silver_shadowColor = 2131296335;
        public static final int store_dark_grey = 2131296336;
        public static final int store_grey = 2131296337;
        public static final int store_grey_pressed = 2131296338;
        public static final int store_indicator_color = 2131296339;
        public static final int store_indicator_grey_color = 2131296340;
        public static final int store_indicator_grey_color2 = 2131296341;
        public static final int store_indicator_oval_grey_color = 2131296342;
        public static final int store_line_color = 2131296343;
        public static final int store_payment = 2131296344;
        public static final int store_payment_cost = 2131296345;
        public static final int stroke_color = 2131296346;
        public static final int switch_disable = 2131296347;
        public static final int tb_munion_item_force = 2131296348;
        public static final int text_black = 2131296349;
        public static final int text_black2 = 2131296350;
        public static final int text_black3 = 2131296351;
        public static final int text_black4 = 2131296352;
        public static final int text_black5 = 2131296353;
        public static final int text_color_translucence_white = 2131296354;
        public static final int text_coupon_disable = 2131296355;
        public static final int text_coupon_enable = 2131296356;
        public static final int text_diamond = 2131296357;
        public static final int text_disable = 2131296358;
        public static final int text_gold = 2131296359;
        public static final int text_grey = 2131296360;
        public static final int text_grey2 = 2131296361;
        public static final int text_grey3 = 2131296362;
        public static final int text_grey4 = 2131296363;
        public static final int text_grey5 = 2131296364;
        public static final int text_grey6 = 2131296365;
        public static final int text_grey7 = 2131296366;
        public static final int text_grey8 = 2131296367;
        public static final int text_platina = 2131296368;
        public static final int text_resend_color = 2131296369;
        public static final int text_service_color = 2131296370;
        public static final int text_silver = 2131296371;
        public static final int text_task_progress_gree = 2131296372;
        public static final int text_timer_color = 2131296373;
        public static final int top_bar_normal_bg = 2131296374;
        public static final int transparent = 2131296375;
        public static final int wheel_pressed_grey = 2131296376;
        public static final int white = 2131296377;
        public static final int white_pressed = 2131296378;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361792;
        public static final int activity_vertical_margin = 2131361793;
        public static final int avator_stroke = 2131361794;
        public static final int bottom_bar_height = 2131361795;
        public static final int btn_height = 2131361796;
        public static final int btn_text_size = 2131361797;
        public static final int bubble_size = 2131361798;
        public static final int chart_mode_height = 2131361799;
        public static final int chat_left_cell_margin_right = 2131361800;
        public static final int chat_nick_margin_left = 2131361801;
        public static final int chat_nick_text_size = 2131361802;
        public static final int chat_right_cell_margin_left = 2131361803;
        public static final int cornor_radius = 2131361804;
        public static final int cornor_radius_for_option = 2131361805;
        public static final int coupon_vertical_padding = 2131361806;
        public static final int detail_image_height = 2131361807;
        public static final int detail_image_width = 2131361808;
        public static final int divider_height = 2131361809;
        public static final int doctor_item_drawable_padding = 2131361810;
        public static final int goods_icon_size_middle = 2131361811;
        public static final int goods_icon_size_normal = 2131361812;
        public static final int guide_text_padding = 2131361813;
        public static final int header_footer_left_right_padding = 2131361814;
        public static final int header_footer_top_bottom_padding = 2131361815;
        public static final int height_top_bar = 2131361816;
        public static final int icon_large = 2131361817;
        public static final int icon_small = 2131361818;
        public static final int icon_xlarge = 2131361819;
        public static final int indicator_corner_radius = 2131361820;
        public static final int indicator_internal_padding = 2131361821;
        public static final int indicator_right_padding = 2131361822;
        public static final int label_height = 2131361823;
        public static final int margin_chat_activity = 2131361824;
        public static final int member_icon_cornor_radius = 2131361825;
        public static final int order_address_horizotal_padding = 2131361826;
        public static final int order_address_vertial_padding = 2131361827;
        public static final int order_btn_height = 2131361828;
        public static final int order_btn_width = 2131361829;
        public static final int order_confirm_content_height = 2131361830;
        public static final int order_confirm_margin_vertical = 2131361831;
        public static final int order_frame_double_padding = 2131361832;
        public static final int order_frame_height = 2131361833;
        public static final int order_frame_padding = 2131361834;
        public static final int order_frame_padding_bottom = 2131361835;
        public static final int order_frame_padding_left = 2131361836;
        public static final int order_frame_padding_top = 2131361837;
        public static final int order_operator_width = 2131361838;
        public static final int page_margin = 2131361839;
        public static final int page_margin_small = 2131361840;
        public static final int panel_margin = 2131361841;
        public static final int panel_margin_large = 2131361842;
        public static final int product_layout_height = 2131361843;
        public static final int record_detail_height = 2131361844;
        public static final int record_detail_row_padding_top = 2131361845;
        public static final int record_item_content_width = 2131361846;
        public static final int record_item_content_width_mmol = 2131361847;
        public static final int record_item_min_height = 2131361848;
        public static final int record_list_avg_corner = 2131361849;
        public static final int register_input_height = 2131361850;
        public static final int setting_avator_size = 2131361851;
        public static final int settings_height = 2131361852;
        public static final int settings_item_height = 2131361853;
        public static final int settings_margin = 2131361854;
        public static final int settings_margin_top = 2131361855;
        public static final int settings_section_height = 2131361856;
        public static final int settings_tutorial_indicator = 2131361857;
        public static final int size_avatar = 2131361858;
        public static final int spacing_text_normal = 2131361859;
        public static final int spacing_three_columns = 2131361860;
        public static final int spacing_two_columns = 2131361861;
        public static final int store_cart_bottom_height = 2131361862;
        public static final int store_cart_edit_count_height = 2131361863;
        public static final int store_cart_edit_count_width = 2131361864;
        public static final int store_cart_item_count = 2131361865;
        public static final int store_cart_item_count_height = 2131361866;
        public static final int store_cart_item_count_width = 2131361867;
        public static final int store_customer_padding = 2131361868;
        public static final int store_margin = 2131361869;
        public static final int store_me_color_size = 2131361870;
        public static final int store_order_address_height = 2131361871;
        public static final int store_order_address_item_height = 2131361872;
        public static final int sync_bg_coner = 2131361873;
        public static final int sync_corner = 2131361874;
        public static final int sync_waiting_blood_bottom_normal = 2131361875;
        public static final int sync_waiting_blood_top_cs = 2131361876;
        public static final int sync_waiting_blood_top_normal = 2131361877;
        public static final int tab_bottom_line_height = 2131361878;
        public static final int tab_bottom_line_height2 = 2131361879;
        public static final int tab_vertical_line_margin = 2131361880;
        public static final int text_size_big = 2131361881;
        public static final int text_size_huge = 2131361882;
        public static final int text_size_large = 2131361883;
        public static final int text_size_large_x = 2131361884;
        public static final int text_size_major = 2131361885;
        public static final int text_size_major_x = 2131361886;
        public static final int text_size_major_xx = 2131361887;
        public static final int text_size_micro = 2131361888;
        public static final int text_size_micro_x = 2131361889;
        public static final int text_size_mini = 2131361890;
        public static final int text_size_normal = 2131361891;
        public static final int text_size_renewals = 2131361892;
        public static final int text_size_small = 2131361893;
        public static final int text_size_small_x = 2131361894;
        public static final int text_size_tiny = 2131361895;
        public static final int text_size_tiny_x = 2131361896;
        public static final int text_size_title = 2131361897;
        public static final int text_size_title_x = 2131361898;
        public static final int title_bar_height = 2131361899;
        public static final int title_bar_padding = 2131361900;
        public static final int title_margin = 2131361901;
        public static final int track_top_line_height = 2131361902;
    }
}
