/*
 * Builds, entirely in code, a dimmed overlay that centres a card with a close button, a two-line
 * message row with an image, a divider, a description and a content area. The content area stacks
 * a timer row over a row of four round digit views, with an invisible footer (title and count)
 * laid over them. createOverlay returns only the root view, so each view that callers need to
 * reach gets a fresh generated id, stored in a static field for later lookup with findViewById.
 * The close button and digit circles are sized from screenHeight; everything else uses fixed dp
 * and sp values.
 */
package com.dorlebex.sdk.api.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.custom_views.CustomCardView.DorlebexCardView;
import com.dorlebex.sdk.api.general.utils.ViewUtils;
import com.dorlebex.sdk.api.ui_views.CloseButtonView;

/**
 * Has no instance state: all state is the static id fields. Each createOverlay call overwrites
 * every one of them, so they always describe the most recently built overlay only.
 */
class CardOverlayFactory {

    /**
     * Id of the second of the four round digit views, counted left to right.
     */
    static int secondDigitId;

    static int fourthDigitId;

    /**
     * Id of the vertical body layout, which holds the timer row above the digit row.
     */
    static int bodyId;

    /**
     * Id of the footer layout, which is laid over the body and starts out invisible.
     */
    static int footerId;

    /**
     * Id of the card view that wraps all visible content inside the dim container.
     */
    static int cardId;

    static int titleId;

    static int counterId;

    /**
     * Id of the content area, the last child of the header column, which hosts both the body and
     * the footer.
     */
    static int contentId;

    static int descriptionId;

    /**
     * Id of the large single-line timer text shown above the digit row.
     */
    static int timerId;

    static int firstDigitId;

    /**
     * Id of the close button in the card's top-right corner.
     */
    static int closeButtonId;

    static int thirdDigitId;

    /**
     * Id of the FrameLayout that centres the card inside the dim root.
     */
    static int frameId;

    static int messageId;

    /**
     * Returns a detached view tree and only sets styling, never text, so the caller must attach it
     * and fill the views it finds through the static ids. screenHeight is used as a pixel count.
     * For screenHeight 1700, the close button is 1700 / 17 = 100 px square and each digit circle
     * is 1700 / 5 = 340 px square. Integer division truncates, and 0 gives both sizes as 0.
     */
    public static View createOverlay(Context context, int screenHeight) {
        RelativeLayout rl_container = new RelativeLayout(context);
        // ARGB colour: black at alpha 0x50 out of 0xFF, so whatever lies behind the overlay stays
        // visible but darkened.
        rl_container.setBackgroundColor(Color.parseColor("#50000000"));
        // Full width, wrap-content height and centred on both axes, so the card floats mid-screen
        // while the root's own background supplies the dim area around it.
        RelativeLayout.LayoutParams rl_container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_container_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId((frameId = ViewUtils.generateViewId()));
        rl_container.addView(frameLayout, rl_container_params);
        DorlebexCardView dorlebexCardView = new DorlebexCardView(context);
        dorlebexCardView.setId((cardId = ViewUtils.generateViewId()));
        // A 10 dp margin on every side keeps the card off the edges of its frame. It is converted
        // to pixels for the current screen density.
        int margin = ViewUtils.dpToPx(context, 10);
        FrameLayout.LayoutParams frame_layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frame_layout_params.setMargins(margin, margin, margin, margin);
        frameLayout.addView(dorlebexCardView, frame_layout_params);
        RelativeLayout rl_inner = new RelativeLayout(context);
        // Uses RelativeLayout constants in FrameLayout params. Both inherit the same MATCH_PARENT
        // and WRAP_CONTENT values from ViewGroup.LayoutParams, so the inner layout fills the
        // card's width.
        FrameLayout.LayoutParams frame_layout_inner_params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dorlebexCardView.addView(rl_inner, frame_layout_inner_params);
        // Vertical column whose addView order below is its top-to-bottom order: message row,
        // divider, description, then content area.
        LinearLayout linear_layout_header = new LinearLayout(context);

        RelativeLayout.LayoutParams linear_layout_header_params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl_inner.addView(linear_layout_header, linear_layout_header_params);
        linear_layout_header.setOrientation(LinearLayout.VERTICAL);
        linear_layout_header.setGravity(Gravity.CENTER);
        int close_button_size = screenHeight / 17;
        CloseButtonView ib_close = new CloseButtonView(context, close_button_size, close_button_size, Color.parseColor("#ffffff"));
        ib_close.setId((closeButtonId = ViewUtils.generateViewId()));
        RelativeLayout.LayoutParams ib_close_params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the top-right of rl_inner with a 5 dp inset. It is added after the header, so
        // it is drawn over the column instead of taking a row in it.
        ib_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ib_close_params.setMargins(0, ViewUtils.dpToPx(context, 5), ViewUtils.dpToPx(context, 5), 0);
        rl_inner.addView(ib_close, ib_close_params);
        LinearLayout linear_layout_message = new LinearLayout(context);
        linear_layout_message.setOrientation(LinearLayout.HORIZONTAL);
        linear_layout_message.setGravity(Gravity.CENTER);
        // Has no drawable and no id, so it shows nothing until something sets an image on it
        // through the view hierarchy.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams image_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linear_layout_message.addView(imageView, image_view_params);

        TextView message_view = new TextView(context);
        message_view.setId((messageId = ViewUtils.generateViewId()));
        message_view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Setting the minimum and the maximum to 2 holds the message at exactly two lines of
        // height, whatever the length of its text.
        message_view.setMaxLines(2);
        message_view.setMinLines(2);
        message_view.setTextColor(Color.WHITE);
        message_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        LinearLayout.LayoutParams message_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10 dp gap on the start side separates the message text from the image.
        message_view_params.setMargins(ViewUtils.dpToPx(context, 10), 0, 0, 0);
        linear_layout_message.addView(message_view, message_view_params);

        linear_layout_header.addView(linear_layout_message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View dividerLine = new View(context);
        dividerLine.setBackgroundColor(Color.parseColor("#86e6fc"));
        // Horizontal rule one dp tall spanning the header width, inset 5 dp at each end.
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 1));
        line_params.setMargins(ViewUtils.dpToPx(context, 5), 0, ViewUtils.dpToPx(context, 5), 0);
        linear_layout_header.addView(dividerLine, line_params);

        TextView description_view = new TextView(context);
        description_view.setId((descriptionId = ViewUtils.generateViewId()));
        description_view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding of 20 dp at the sides and 10 dp on top, with none below, so the content area
        // starts directly under the text.
        description_view.setPadding(
                ViewUtils.dpToPx(context, 20),
                ViewUtils.dpToPx(context, 10),
                ViewUtils.dpToPx(context, 20),
                ViewUtils.dpToPx(context, 0)
        );
        description_view.setTextColor(Color.WHITE);
        description_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        LinearLayout.LayoutParams description_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linear_layout_header.addView(description_view, description_view_params);

        RelativeLayout rl_content = new RelativeLayout(context);
        rl_content.setId((contentId = ViewUtils.generateViewId()));
        // Fills the header width with 15 dp margins at the sides and bottom; there is no top
        // margin, since the description padding already gives the space above.
        LinearLayout.LayoutParams content_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content_layout_params.setMargins(ViewUtils.dpToPx(context, 15), 0, ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 15));
        linear_layout_header.addView(rl_content, content_layout_params);

        LinearLayout body_linear_layout = new LinearLayout(context);
        body_linear_layout.setOrientation(LinearLayout.VERTICAL);
        body_linear_layout.setId((bodyId = ViewUtils.generateViewId()));
        LinearLayout child_box_linear_layout = new LinearLayout(context);
        child_box_linear_layout.setGravity(Gravity.CENTER);
        child_box_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout counter_linear_layout = new LinearLayout(context);
        counter_linear_layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linear_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The timer row and the digit row both get weight 1, so any spare body height is split
        // evenly between them.
        linear_layout_params.weight = 1;

        LinearLayout.LayoutParams linear_layout_params_margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear_layout_params_margins.weight = 1;
        // Same weight as the timer row, plus 20 dp side margins that narrow the digit row relative
        // to the timer row.
        linear_layout_params_margins.setMargins(ViewUtils.dpToPx(context, 20), 0, ViewUtils.dpToPx(context, 20), 0);

        body_linear_layout.addView(child_box_linear_layout, linear_layout_params);
        body_linear_layout.addView(counter_linear_layout, linear_layout_params_margins);

        rl_content.addView(body_linear_layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Each of the four boxes centres one digit circle. Boxes give the circles equal slots no
        // matter how wide the row is.
        LinearLayout linear_layout_one = new LinearLayout(context);
        linear_layout_one.setGravity(Gravity.CENTER);
        LinearLayout linear_layout_two = new LinearLayout(context);
        linear_layout_two.setGravity(Gravity.CENTER);
        LinearLayout linear_layout_three = new LinearLayout(context);
        linear_layout_three.setGravity(Gravity.CENTER);
        LinearLayout linear_layout_four = new LinearLayout(context);
        linear_layout_four.setGravity(Gravity.CENTER);

        // One params object with weight 1 is shared by all four boxes. A row 800 px wide gives
        // each box 200 px, and any change to this object changes all four.
        LinearLayout.LayoutParams linear_layout_four_boxes_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear_layout_four_boxes_params.weight = 1;

        counter_linear_layout.addView(linear_layout_one, linear_layout_four_boxes_params);
        counter_linear_layout.addView(linear_layout_two, linear_layout_four_boxes_params);
        counter_linear_layout.addView(linear_layout_three, linear_layout_four_boxes_params);
        counter_linear_layout.addView(linear_layout_four, linear_layout_four_boxes_params);

        // Single line at 44 sp, the largest text in the overlay. The row it sits in centres it.
        TextView timerView = new TextView(context);
        timerView.setId((timerId = ViewUtils.generateViewId()));
        timerView.setGravity(Gravity.CENTER);
        timerView.setSingleLine(true);
        timerView.setTextColor(Color.WHITE);
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);

        child_box_linear_layout.addView(timerView);

        // One white oval drawable is created here and set as the background of all four digit
        // views, so the black digits appear inside white circles.
        ShapeDrawable shape = new ShapeDrawable();
        shape.setShape(new OvalShape());
        shape.getPaint().setColor(Color.WHITE);

        // Shared by all four digit views. The width and height are both overwritten with
        // screenHeight / 5, so each circle is square and scales with the screen rather than the
        // text. The 10 dp margins and centre gravity keep it in the middle of its box.
        LinearLayout.LayoutParams child_box_child_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int child_box_child_margin = ViewUtils.dpToPx(context, 10);
        child_box_child_params.setMargins(child_box_child_margin, child_box_child_margin, child_box_child_margin, child_box_child_margin);
        child_box_child_params.gravity = Gravity.CENTER;
        child_box_child_params.height = screenHeight / 5;
        child_box_child_params.width = screenHeight / 5;
        TextView firstDigitCounterView = new TextView(context);
        firstDigitCounterView.setId((firstDigitId = ViewUtils.generateViewId()));
        firstDigitCounterView.setSingleLine(true);
        firstDigitCounterView.setTextColor(Color.BLACK);
        firstDigitCounterView.setGravity(Gravity.CENTER);
        firstDigitCounterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        // setBackground exists only from API 16 (JELLY_BEAN) onward. Older devices fall back to
        // the deprecated setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            firstDigitCounterView.setBackground(shape);
        } else {
            firstDigitCounterView.setBackgroundDrawable(shape);
        }
        linear_layout_one.addView(firstDigitCounterView, child_box_child_params);

        TextView secondDigitCounterView = new TextView(context);
        secondDigitCounterView.setId((secondDigitId = ViewUtils.generateViewId()));
        secondDigitCounterView.setSingleLine(true);
        secondDigitCounterView.setGravity(Gravity.CENTER);
        secondDigitCounterView.setTextColor(Color.BLACK);
        secondDigitCounterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            secondDigitCounterView.setBackground(shape);
        } else {
            secondDigitCounterView.setBackgroundDrawable(shape);
        }

        linear_layout_two.addView(secondDigitCounterView, child_box_child_params);

        TextView thirdDigitCounterView = new TextView(context);
        thirdDigitCounterView.setId((thirdDigitId = ViewUtils.generateViewId()));
        thirdDigitCounterView.setGravity(Gravity.CENTER);
        thirdDigitCounterView.setSingleLine(true);
        thirdDigitCounterView.setTextColor(Color.BLACK);
        thirdDigitCounterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            thirdDigitCounterView.setBackground(shape);
        } else {
            thirdDigitCounterView.setBackgroundDrawable(shape);
        }
        linear_layout_three.addView(thirdDigitCounterView, child_box_child_params);

        TextView fourthDigitCounterView = new TextView(context);
        fourthDigitCounterView.setId((fourthDigitId = ViewUtils.generateViewId()));
        fourthDigitCounterView.setGravity(Gravity.CENTER);
        fourthDigitCounterView.setSingleLine(true);
        fourthDigitCounterView.setTextColor(Color.BLACK);
        fourthDigitCounterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fourthDigitCounterView.setBackground(shape);
        } else {
            fourthDigitCounterView.setBackgroundDrawable(shape);
        }

        linear_layout_four.addView(fourthDigitCounterView, child_box_child_params);

        RelativeLayout rl_footer = new RelativeLayout(context);
        rl_footer.setId((footerId = ViewUtils.generateViewId()));
        // Padding of 10 dp at the sides, 20 dp on top and 5 dp at the bottom places the title
        // below the top edge of the content area.
        rl_footer.setPadding(ViewUtils.dpToPx(context, 10), ViewUtils.dpToPx(context, 20), ViewUtils.dpToPx(context, 10), ViewUtils.dpToPx(context, 5));

        TextView titleTextView = new TextView(context);
        titleTextView.setId((titleId = ViewUtils.generateViewId()));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setSingleLine(true);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        RelativeLayout.LayoutParams title_tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred horizontally at the top of the footer, with 10 dp side margins so the title
        // keeps clear of the edges.
        title_tv_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title_tv_params.setMargins(ViewUtils.dpToPx(context, 10), 0, ViewUtils.dpToPx(context, 10), 0);
        rl_footer.addView(titleTextView, title_tv_params);

        TextView countTextView = new TextView(context);
        countTextView.setId((counterId = ViewUtils.generateViewId()));
        countTextView.setGravity(Gravity.CENTER);
        countTextView.setTextColor(Color.WHITE);
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        RelativeLayout.LayoutParams count_tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the bottom-right corner of the footer, with a 10 dp inset from the right edge.
        count_tv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        count_tv_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        count_tv_params.setMargins(0, 0, ViewUtils.dpToPx(context, 10), 0);
        rl_footer.addView(countTextView, count_tv_params);

        // The footer is added after the body and sized to match the parent, so it lies on top of
        // the body, covering the same area.
        rl_content.addView(rl_footer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // INVISIBLE hides the footer but keeps its measured space, unlike GONE. Showing it later
        // does not shift the layout.
        rl_footer.setVisibility(View.INVISIBLE);

        return rl_container;
    }
}
