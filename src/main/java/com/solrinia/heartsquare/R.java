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
	};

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
	};
	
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
	};
}
