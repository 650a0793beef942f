/*
 * Builds a reusable title bar by inflating a fixed layout into this RelativeLayout and wiring
 * seven child views to one click handler. When XML attributes are present, it reads visibility,
 * text, color and image settings into fields, and resetView applies them all in one pass. onClick
 * reports each click to the optional OnTitleBarClickListener as a TYPE_ constant plus the clicked
 * view, and the left area can also close the host Activity. The public setters change single
 * children after construction and skip zero or empty arguments, leaving the current value in
 * place.
 */
package learning.com.learning.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import learning.com.learning.R;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.util.StringUtils;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {

    private ImageView left_img;
    /**
     * Container around the left image: it receives the back-area clicks, and it is shown or hidden
     * together with left_img.
     */
    private RelativeLayout rela_left;
    private ImageView mid_img;
    private ImageView right_img;
    private TextView right_text;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked child's id. Each branch passes one TYPE_ code to the listener
        // when one is set, and only the rela_left branch uses the boolean the listener returns.
        switch (v.getId()){
            case R.id.left_close:
                if(onTitleBarClickListener != null){
                    onTitleBarClickListener.clickItem(TYPE_LEFT_IMG_2LEFT_TEXT_CLOSE,v);
                }
                KaiXinLog.i(getClass(),"----click-TYPE_LEFT_IMG_2LEFT_TEXT_CLOSE---");
                break;
            case R.id.left_text:
                if(onTitleBarClickListener != null){
                    onTitleBarClickListener.clickItem(TYPE_LEFT_TEXT,v);
                }
                KaiXinLog.i(getClass(),"----click-TYPE_LEFT_TEXT---");
                break;
            case R.id.rela_left:
                // handled stays false when no listener is set, so the default close can still
                // happen; a listener that returns true suppresses it.
                boolean handled = false;
                if (onTitleBarClickListener != null) {
                    handled = onTitleBarClickListener.clickItem(TYPE_LEFT_IMG,v);
                }
                // Finishing needs all three conditions: an Activity supplied through the Activity
                // constructor or setmActivity, isBack2Finish still true, and no listener claiming
                // the click. Example: a view inflated from XML with no setmActivity call never
                // finishes here, whatever the listener returns.
                if(mActivity != null && isBack2Finish && !handled){
                    mActivity.finish();
                }
                KaiXinLog.i(getClass(), "----click-left_img---");
                break;
            case R.id.mid_img:
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.clickItem(TYPE_MID_IMG,v);
                }
                KaiXinLog.i(getClass(), "----click-mid_img---");
                break;
            case R.id.mid_text:
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.clickItem(TYPE_MID_TEXT,v);
                }
                KaiXinLog.i(getClass(), "----click-mid_text---");
                break;
            case R.id.right_text:
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.clickItem(TYPE_RIGHT_TEXT,v);
                }
                KaiXinLog.i(getClass(), "----click-right_text---");
                break;
            case R.id.right_img:
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.clickItem(TYPE_RIGHT_IMG,v);
                }
                KaiXinLog.i(getClass(), "----click-right_img---");
                break;
        }

    }

    private TextView left_text;
    private TextView mid_text;
    private RelativeLayout titlebar_container;



    /**
     * data is one of the TYPE_ constants and v is the clicked child. The return value matters only
     * for TYPE_LEFT_IMG, where true stops the automatic finish.
     */
    public interface  OnTitleBarClickListener{
        boolean clickItem(int data,View v);
    }



    private View mView;
    private Context mContext;

    private String midText;
    private String rightText;
    private String leftText;
    private int left_back_img;
    /**
     * Starts true, so once an Activity is known a left-area click closes it unless
     * setBack2Finish(false) was called.
     */
    private boolean isBack2Finish = true;
    /**
     * Read from tb_left_close_visible (default false); resetView turns it into VISIBLE or GONE for
     * left_close.
     */
    private boolean left_img_left_close;
    private TextView left_close;
    /**
     * Drawable ids for the right and left images; both fall back to title_back_normal when the
     * attribute is absent.
     */
    private int rightImg;
    /**
     * Resolved colors, falling back to style_color for the background and to app_white for the
     * three texts.
     */
    private int bg_colors;
    private int mid_text_color;
    private int right_text_color;
    private int left_text_color;

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.onTitleBarClickListener = listener;
    }

    /**
     * Can be set directly as well as through the setter, and may be null; onClick checks it before
     * every call.
     */
    public OnTitleBarClickListener onTitleBarClickListener;


    /**
     * Passes null attributes, so initview inflates and wires the children but skips attribute
     * parsing and resetView, leaving the layout's own defaults. mActivity is assigned after the
     * chained constructor returns, which works because it is read only on click.
     */
    public TitleBarView(Activity context){
        this(context,null);
        this.mActivity = context;
    }

    /**
     * The constructor used for XML attributes; it chains with a zero defStyleAttr.
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @SuppressLint("Recycle")
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context, attrs);

    }

    private void initview(Context context, AttributeSet attrs) {
        // With this view as the root, inflate attaches the layout's contents to this view, and
        // every lookup below depends on the ids in title_topbar.
        mView = inflate(context, R.layout.title_topbar, this);
        titlebar_container = mView.findViewById(R.id.titlebar_container);
        left_img = mView.findViewById(R.id.left_img);
        rela_left = mView.findViewById(R.id.rela_left);
        mid_text = mView.findViewById(R.id.mid_text);
        left_text = mView.findViewById(R.id.left_text);
        mid_img = mView.findViewById(R.id.mid_img);
        right_text = mView.findViewById(R.id.right_text);
        right_img = mView.findViewById(R.id.right_img);
        left_close = mView.findViewById(R.id.left_close);

        // left_img gets no listener of its own; left-side clicks arrive through rela_left.
        left_close.setOnClickListener(this);
        rela_left.setOnClickListener(this);
        mid_img.setOnClickListener(this);
        mid_text.setOnClickListener(this);
        right_text.setOnClickListener(this);
        right_img.setOnClickListener(this);
        left_text.setOnClickListener(this);

        TypedArray a = null;
        this.mContext = context;
        // Without attributes nothing below is read: the flags stay false, colors and resource ids
        // stay 0, and resetView is not called.
        if (attrs != null) {
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar_styleable);
                // Defaults: the left image, middle text and right text are visible, while the left
                // close, middle image, right image and left text are hidden.
                isLeft_img = a.getBoolean(R.styleable.Titlebar_styleable_tb_left_img_visible, true);
                left_img_left_close = a.getBoolean(R.styleable.Titlebar_styleable_tb_left_close_visible, false);
                isMidimg = a.getBoolean(R.styleable.Titlebar_styleable_tb_mid_img_visible, false);
                isMidtext = a.getBoolean(R.styleable.Titlebar_styleable_tb_mid_text_visible, true);
                isRightimg = a.getBoolean(R.styleable.Titlebar_styleable_tb_right_img_visible, false);
                isRighttext = a.getBoolean(R.styleable.Titlebar_styleable_tb_right_text_visible, true);
                isLefttext = a.getBoolean(R.styleable.Titlebar_styleable_tb_left_text_visible, false);
                leftText = a.getString(R.styleable.Titlebar_styleable_tb_left_text);
                midText = a.getString(R.styleable.Titlebar_styleable_tb_mid_text);
                rightText = a.getString(R.styleable.Titlebar_styleable_tb_right_text);
                bg_colors = a.getColor(R.styleable.Titlebar_styleable_tb_bg_color, getResources().getColor(R.color.style_color));
                mid_text_color = a.getColor(R.styleable.Titlebar_styleable_tb_mid_text_color, getResources().getColor(R.color.app_white));
                right_text_color = a.getColor(R.styleable.Titlebar_styleable_tb_right_text_color, getResources().getColor(R.color.app_white));
                left_text_color = a.getColor(R.styleable.Titlebar_styleable_tb_left_text_color, getResources().getColor(R.color.app_white));
                rightImg = a.getResourceId(R.styleable.Titlebar_styleable_tb_right_img, R.drawable.title_back_normal);
                left_back_img = a.getResourceId(R.styleable.Titlebar_styleable_tb_left_img,R.drawable.title_back_normal);
                // Runs only after every field has been read, because it applies all of them at
                // once.
                resetView();
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    /**
     * The middle and right slots each show either a text or an image. In the middle, the image
     * block runs second and wins when both flags are true; on the right, the text block runs
     * second and wins. Example: with isRightimg and isRighttext both true, right_text ends VISIBLE
     * and right_img ends INVISIBLE.
     */
    private void resetView() {
        left_img.setVisibility(isLeft_img ? VISIBLE : INVISIBLE);
        rela_left.setVisibility(isLeft_img ? VISIBLE : INVISIBLE);
        left_img.setImageResource(left_back_img);
        if (isMidtext) {
            mid_text.setVisibility(VISIBLE);
            if (mid_img.getVisibility() == VISIBLE) {
                mid_img.setVisibility(INVISIBLE);
            }
        } else {
            mid_text.setVisibility(INVISIBLE);
        }
        if (isMidimg) {
            mid_img.setVisibility(VISIBLE);
            if (mid_text.getVisibility() == VISIBLE) {
                mid_text.setVisibility(INVISIBLE);
            }
        } else {
            mid_img.setVisibility(INVISIBLE);
        }
        if (isRightimg) {
            right_img.setVisibility(VISIBLE);
            right_img.setImageResource(rightImg);
            if (right_text.getVisibility() == VISIBLE) {
                right_text.setVisibility(INVISIBLE);
            }
        } else {
            right_img.setVisibility(INVISIBLE);
            // The image is set even while hidden, so a later setRightImgVisibity(true) shows
            // rightImg without another call.
            right_img.setImageResource(rightImg);
        }
        if (isRighttext) {
            right_text.setVisibility(VISIBLE);
            if (right_img.getVisibility() == VISIBLE) {
                right_img.setVisibility(INVISIBLE);
            }
        } else {
            right_text.setVisibility(INVISIBLE);
        }
        if (isLefttext) {
            left_text.setVisibility(VISIBLE);
            if(!StringUtils.isEmpty(leftText)){
                left_text.setText(leftText);
            }
        } else {
            // left_text and left_close use GONE, so they take no space when hidden; the other
            // children use INVISIBLE and keep their space.
            left_text.setVisibility(GONE);
        }

        // Empty attribute strings leave whatever text the layout already holds.
        if (!StringUtils.isEmpty(midText)) {
            mid_text.setText(midText);
        }
        if (!StringUtils.isEmpty(rightText)) {
            right_text.setText(rightText);
        }

        mid_text.setTextColor(mid_text_color);
        right_text.setTextColor(right_text_color);
        left_text.setTextColor(left_text_color);
        titlebar_container.setBackgroundColor(bg_colors);
        if(left_img_left_close){
            left_close.setVisibility(VISIBLE);
        }else{
            left_close.setVisibility(GONE);
        }
    }

    /**
     * The Activity closed by a left-area click; it stays null unless set by the Activity
     * constructor or setmActivity.
     */
    private Activity mActivity;
    /**
     * Attribute-derived flags; the setters below change visibility directly and do not update
     * these fields.
     */
    private boolean isLeft_img;
    private boolean isMidimg;
    private boolean isMidtext;
    private boolean isRightimg;
    private boolean isRighttext;
    private boolean isLefttext;

    public void setLeftImgVisibity(boolean isFlag){
        left_img.setVisibility(isFlag?VISIBLE:INVISIBLE);
        rela_left.setVisibility(isFlag?VISIBLE:INVISIBLE);
    }

    /**
     * Toggles visibility only (VISIBLE or GONE); setleftText changes the text itself.
     */
    public void setLeftText(boolean isFlag){
        left_text.setVisibility(isFlag?VISIBLE:GONE);
    }

    public void setMidImgVisibity(boolean isFlag){
        // Only mid_img changes here; mid_text keeps its current state, so both can end up visible
        // together.
        mid_img.setVisibility(isFlag?VISIBLE:INVISIBLE);
        if(mid_text.getVisibility() == INVISIBLE){
            mid_text.setVisibility(INVISIBLE);
        }
    }

    public void setMidTextVisibity(boolean isFlag){
        mid_text.setVisibility(isFlag?VISIBLE:INVISIBLE);
        if(mid_img.getVisibility() == INVISIBLE){
            mid_img.setVisibility(INVISIBLE);
        }
    }

    public void setRightImgVisibity(boolean isFlag){
        right_img.setVisibility(isFlag?VISIBLE:INVISIBLE);
        if(right_text.getVisibility() == INVISIBLE){
            right_text.setVisibility(INVISIBLE);
        }
    }

    public void setRightTextVisibity(boolean isFlag){
        right_text.setVisibility(isFlag?VISIBLE:INVISIBLE);
        if(right_img.getVisibility() == INVISIBLE){
            right_img.setVisibility(INVISIBLE);
        }
    }

    public void setTitleBgColor(int bg_colors){
        // Zero means "no change", so a color value of 0 cannot be applied through this method.
        if(bg_colors!= 0) {
            titlebar_container.setBackgroundColor(bg_colors);
        }
    }

    public void setMidTextColor(int midcolor){
        if(midcolor != 0) {
            mid_text.setTextColor(midcolor);
        }
    }

    public void setRightTextColor(int rightcolor){
        if(rightcolor != 0) {
            right_text.setTextColor(rightcolor);
        }
    }

    public void setLeftImgSrc(int resID){
        // A resource id of 0 is skipped and the current image is kept.
        if(resID != 0) {
            left_img.setImageResource(resID);
        }
    }

    public void setMidImgSrc(int resID){
        if(resID != 0) {
            mid_img.setImageResource(resID);
        }
    }

    public void setRightImgSrc(int resID){
        if(resID != 0) {
            right_img.setImageResource(resID);
        }
    }

    public void setMidText(String str){
        // Empty input returns early, so this method cannot clear the middle title.
        if(StringUtils.isEmpty(str)){
            return;
        }
        mid_text.setText(str);
    }

    public void setRightText(String str){
        if(StringUtils.isEmpty(str)){
            return;
        }
        right_text.setText(str);
    }

    public void setleftText(String str){
        if(StringUtils.isEmpty(str)){
            return;
        }
        left_text.setText(str);
    }

    /**
     * Supplies the Activity for the left-area finish when the view was created from XML.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setBack2Finish(boolean isBack2Finish) {
        this.isBack2Finish = isBack2Finish;
    }

    /**
     * Codes passed to clickItem to identify the clicked child; TYPE_LEFT_IMG reports a click on
     * rela_left.
     */
    public static final int TYPE_LEFT_IMG = 0x1001;
    public static final int TYPE_MID_IMG = 0x1002;
    public static final int TYPE_MID_TEXT = 0x1003;
    public static final int TYPE_RIGHT_TEXT = 0x1004;
    public static final int TYPE_RIGHT_IMG = 0x1005;
    public static final int TYPE_LEFT_IMG_2LEFT_TEXT_CLOSE = 0x1006;
    public static final int TYPE_LEFT_TEXT = 0x1007;
}
