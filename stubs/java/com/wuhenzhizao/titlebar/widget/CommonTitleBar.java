// Stand-in for the CommonTitleBar widget (com.wuhenzhizao:titlebar, not served): left button, centre
// title or search box (attr centerType), right part (attr rightCustomView); parts are made on first use.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_BUTTON = 4;
    public static final int ACTION_SEARCH_SUBMIT = 6;
    public static final int ACTION_CENTER_TEXT = 9;

    // values of the centerType attribute
    public static final int TYPE_CENTER_TEXTVIEW = 1;
    public static final int TYPE_CENTER_SEARCHVIEW = 2;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private ImageButton leftImageButton;
    private TextView centerTextView;
    private EditText centerSearchEditText;
    private ImageButton rightImageButton;
    private View rightCustomView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    /**
     * Only the centerType, centerText, centerSearchHint and rightCustomView attributes are read
     * here. The library's other attributes, such as leftType and rightType, are ignored, so a left
     * or right button appears only when code calls its getter.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        switch (attrInt(attrs, "centerType")) {
            case TYPE_CENTER_TEXTVIEW:
                getCenterTextView().setText(attrString(attrs, "centerText"));
                break;
            case TYPE_CENTER_SEARCHVIEW:
                getCenterSearchEditText().setHint(attrString(attrs, "centerSearchHint"));
                break;
        }
        int rightLayout = attrResource(attrs, "rightCustomView");
        if (rightLayout != 0) {
            rightCustomView = addPart(LayoutInflater.from(context).inflate(rightLayout, this, false), ALIGN_PARENT_END);
        }
    }

    // The bar is 48dp tall unless the layout fixes its height; its parts fill that height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // The library's attributes are looked up by name in the app's resources; an undeclared one is absent.
    private TypedArray attr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        return id == 0 ? null : getContext().obtainStyledAttributes(attrs, new int[]{id});
    }

    private int attrInt(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return 0;
        }
        int value = a.getInt(0, 0);
        a.recycle();
        return value;
    }

    private int attrResource(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return 0;
        }
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }

    private String attrString(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return null;
        }
        String value = a.getString(0);
        a.recycle();
        return value;
    }

    private <V extends View> V addPart(V view, int rule) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        if (rule == CENTER_IN_PARENT) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    getResources().getDisplayMetrics());
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        addView(view, lp);
        return view;
    }

    private TextView newText() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(this);
        return tv;
    }

    private ImageButton newButton() {
        ImageButton ib = new ImageButton(getContext());
        ib.setBackgroundColor(0);
        ib.setOnClickListener(this);
        return ib;
    }

    /**
     * Each getter adds its part to the bar the first time it is called, whatever the layout set.
     * In the library, the parts come from the layout attributes, and a getter for a part that was
     * not configured returns null.
     */
    public ImageButton getLeftImageButton() {
        if (leftImageButton == null) {
            leftImageButton = addPart(newButton(), ALIGN_PARENT_START);
        }
        return leftImageButton;
    }

    public TextView getCenterTextView() {
        if (centerTextView == null) {
            centerTextView = addPart(newText(), CENTER_IN_PARENT);
        }
        return centerTextView;
    }

    /** The centre search box: the keyboard's search/done key reports ACTION_SEARCH_SUBMIT with its text. */
    public EditText getCenterSearchEditText() {
        if (centerSearchEditText == null) {
            EditText et = new EditText(getContext());
            et.setSingleLine(true);
            et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            et.setOnEditorActionListener((v, actionId, event) -> {
                boolean submit = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP);
                if (submit && listener != null) {
                    listener.onClicked(v, ACTION_SEARCH_SUBMIT, v.getText().toString());
                }
                return submit;
            });
            centerSearchEditText = addPart(et, CENTER_IN_PARENT);
            centerSearchEditText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return centerSearchEditText;
    }

    public ImageButton getRightImageButton() {
        if (rightImageButton == null) {
            rightImageButton = addPart(newButton(), ALIGN_PARENT_END);
        }
        return rightImageButton;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftImageButton) {
            listener.onClicked(v, ACTION_LEFT_BUTTON, null);
        } else if (v == centerTextView) {
            listener.onClicked(v, ACTION_CENTER_TEXT, null);
        } else if (v == rightImageButton) {
            listener.onClicked(v, ACTION_RIGHT_BUTTON, null);
        }
    }
}
