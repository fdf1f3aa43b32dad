/*
 * Holds the data for one row of a form list: a type code, a key, display text, three extra strings
 * plus an int extra4, an action string, selectable/editable/checked flags, an icon id, an optional
 * bitmap, a background color and a free-form map. Each constructor fills only some fields, and
 * every field it skips keeps its default: strings "", numbers 0, selectable and checked false,
 * editable true, bitmap and backgroundColor null. Constructors that take no type set ITEM_LINK and
 * make the item selectable only when the action is non-empty. The Bitmap constructor sets ACCOUNT.
 */
package th.co.fenrano.smartGBOOK.launcher.form;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Data Item
 *
 */
public class FormItem implements Serializable {
    /**
     * Fixed so that serialized items stay readable across builds as long as the fields stay
     * compatible.
     */
    private final static long serialVersionUID = 7413491418239140665L;

    /**
     * These masks let a type value carry an indent bit (bit 12) alongside a base code in the low
     * 12 bits. For example, 0x1002 & ITEM_TYPE_MASK gives 2 (ITEM_LINK), and 0x1002 &
     * ITEM_INDENT_MASK is non-zero. This class never applies them; getType returns the raw value.
     */
    public static final int ITEM_INDENT_MASK = 0x1000;
    public static final int ITEM_TYPE_MASK = 0x0FFF;
    /**
     * The codes below are all distinct and all fit inside ITEM_TYPE_MASK, so adding
     * ITEM_INDENT_MASK to any of them never collides with another code.
     */
    public static final int ITEM_LINK = 2;
    public static final int ITEM_LINK_DETAIL = 3;
    public static final int ITEM_LINK_DELETE = 0x23;
    public static final int ITEM_BUTTON = 4;
    public static final int ITEM_BTM_BUTTON = 5;
    public static final int ITEM_CHECKBOX = 6;
    public static final int ITEM_LABEL = 1;
    public static final int ITEM_LABEL_HEADER = 10;
    public static final int ITEM_MULTIPLE = 15;
    public static final int ITEM_SUBTITLE = 12;
    public static final int ITEM_FOOTER = 13;
    public static final int ITEM_TOOL = 14;
    public static final int ITEM_HEADER = 16;
    public static final int ITEM_INBOX = 17;
    public static final int ITEM_LICENSE = 18;
    public static final int ITEM_PRODUCT = 19;
    public static final int ITEM_PRODUCT_LCS = 20;
    public static final int ITEM_PRODUCT_LCS_HEADER = 26;
    public static final int ITEM_MENU_LINK = 21;
    public static final int ITEM_MENU_VERSION = 22;
    public static final int ITEM_FAQ_QUESTION = 23;
    public static final int ITEM_FAQ_ANSWER = 24;
    public static final int ITEM_LICENSE_TRIAL = 25;
    public static final int ITEM_LOCAL_CONTENTS = 28;
    public static final int ITEM_VERSION = 29;
    public static final int ITEM_EMERGENCY = 30;
    public static final int SCROLL_SUBTATILE = 34;
    /**
     * In decimal these are 31, 32 and 33, which sit between ITEM_EMERGENCY (30), SCROLL_SUBTATILE
     * (34) and ITEM_LINK_DELETE (0x23 = 35).
     */
    public static final int AUTO_LOGIN = 0x1F;
    public static final int BIOMETRIC = 0x20;
    public static final int ACCOUNT = 0x21;
    /**
     * Item Type
     */
    private int type = 0;
    /**
     * Item Key
     */
    private String id = "";
    /**
     * Icon Drawable ID
     */
    private int icon = 0;
    /**
     * Item Name
     */
    private String value = "";
    /**
     * Item Value 1
     */
    private String extra = "";
    /**
     * Item Value 2
     */
    private String extra2 = "";

    /**
     * Item Value 3
     */
    private String extra3 = "";

    /**
     * Item Action
     */
    private String action = "";
    /**
     * 選択可
     */
    private boolean selectable = false;

    /**
     * Defaults to true, unlike selectable, so any constructor without an editable parameter
     * produces an editable item.
     */
    private boolean editable = true;

    /**
     * Public and never read or written by this class.
     */
    public int visible = 0;
    private Bitmap bitmap = null;

    /**
     * No constructor sets this; only setPrevAction does.
     */
    private String prevAction = "";

    /**
     * Set only by the two constructors that take a checked argument, or by setChecked.
     */
    private boolean checked = false;

    /**
     * Set only by the constructors whose second parameter is an int, or by setExtra4.
     */
    private int extra4 = 0;

    /**
     * Unlike the string fields, this starts as null, so callers of getBackgroundColor must handle
     * null.
     */
    private String backgroundColor = null;

    /**
     * Public, left empty by every constructor, and printed by toString through HashMap's own
     * toString.
     */
    public HashMap<String, Object> map = new HashMap<String, Object>(14);

    /**
     * id stays "", and extra2, extra3 and icon keep their defaults.
     */
    public FormItem(int type, int extra4, String value, String extra, String action, boolean selectable,
                    boolean editable) {
        this.type = type;
        this.value = value;
        this.selectable = selectable;
        this.extra = extra;
        this.action = action;
        this.editable = editable;
        this.extra4 = extra4;
    } // end FormItem

    public FormItem(int type, int extra4, String value, String extra, String action, boolean selectable,
                    boolean editable, int icon) {
        this.type = type;
        this.value = value;
        this.selectable = selectable;
        this.extra = extra;
        this.action = action;
        this.editable = editable;
        this.extra4 = extra4;
        this.icon = icon;
    } // end FormItem

    public FormItem(int type, int extra4, String value, String extra, String action, boolean selectable,
                    boolean editable, String extra2) {
        this.type = type;
        this.value = value;
        this.selectable = selectable;
        this.extra = extra;
        this.action = action;
        this.editable = editable;
        this.extra4 = extra4;
        this.extra2 = extra2;
    } // end FormItem

    /**
     * This overload takes no extra, so extra stays "".
     */
    public FormItem(int type, String id, String value, String action, boolean selectable,
                    boolean editable) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
    } // end FormItem

    public FormItem(int type, String id, String value, String extra, String extra2,
                    String action, boolean selectable, boolean editable) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.extra2 = extra2;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
    }

    public FormItem(int type, String id, String value, String extra, String action,
                    boolean selectable, boolean editable) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
    } // end FormItem

    public FormItem(int type, String id, String value, String extra, String action,
                    boolean selectable, boolean editable, int icon) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
        this.icon = icon;
    } // end FormItem

    /**
     * The minimal form: not selectable, editable, and every other string field left as "".
     */
    public FormItem(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public FormItem(int type, String id, String value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public FormItem(int type, String id, String value, String action) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.action = action;
        // Unlike the link constructors below, a non-empty action does not make this item
        // selectable.
        selectable = false;
    }

    /**
     * Here the action comes second, before id, which differs from the other overloads. editable is
     * left true.
     */
    public FormItem(int type, String action, String id, String value, String extra, String extra2, String extra3, boolean selectable) {
        this.type = type;
        this.action = action;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.selectable = selectable;
    }

    /**
     * The item is always selectable, whatever the action, and editable is left true.
     */
    public FormItem(int type, String id, String value, String extra, String extra2, String extra3, String action, boolean checked, int icon) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.action = action;
        this.checked = checked;
        this.icon = icon;
        this.selectable = true;
    }

    public FormItem(int type, String id, String value, String extra, String extra2, String action, boolean checked, int icon) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.extra2 = extra2;
        this.action = action;
        this.checked = checked;
        this.icon = icon;
        this.selectable = true;
    }

    /**
     * Selectable only when the action is non-null and non-empty: "" gives false and "open" gives
     * true. A null action is stored as it is.
     */
    public FormItem(String id, String value, String extra, String action, int icon) {
        this.type = ITEM_LINK;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.action = action;
        this.icon = icon;
        if (action != null && action.length() > 0)
            selectable = true;
    }

    public FormItem(String id, String value, String extra, String extra2, String extra3, String action, int icon) {
        this.type = ITEM_LINK;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.action = action;
        this.icon = icon;
        if (action != null && action.length() > 0)
            selectable = true;
    }

    public FormItem(String id, String value, String action) {
        this.type = ITEM_LINK;
        this.id = id;
        this.value = value;
        this.action = action;
        if (action != null && action.length() > 0)
            selectable = true;
    }

    /**
     * The id is fixed and value is empty, so items built this way differ only in their action.
     */
    public FormItem(String action) {
        this.type = ITEM_LINK;
        this.id = "IDDUMMY";
        this.value = "";
        this.action = action;
        if (action != null && action.length() > 0)
            selectable = true;
    }

    /**
     * Every string field stays "", and the item is never selectable unless it is changed later.
     */
    public FormItem(Bitmap bitmap) {
        this.type = ACCOUNT;
        this.bitmap = bitmap;
        this.selectable = false;
    }

    public String getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Replaces the whole code, including any ITEM_INDENT_MASK bit.
     */
    public void setType(int n) {
        this.type = n;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setValue(String s) {
        this.value = s;
    }

    public String getValue() {
        return this.value;
    }

    public void setExtra(String s) {
        this.extra = s;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra2(String s) {
        this.extra2 = s;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra3(String s) {
        this.extra3 = s;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public void setAction(String s) {
        this.action = s;
    }

    public String getAction() {
        return this.action;
    }

    public void setPrevAction(String s) {
        this.prevAction = s;
    }

    public String getPrevAction() {
        return this.prevAction;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setChecked(boolean b) {
        this.checked = b;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Returns null unless setBackgroundColor was called.
     */
    public String getBackgroundColor(){return this.backgroundColor; }
    public void setBackgroundColor(String s) {this.backgroundColor = s;}

    public void setIcon(int i) {
        this.icon = i;
    }

    public int getExtra4() {
        return extra4;
    }

    public void setExtra4(int extra4) {
        this.extra4 = extra4;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The output leaves out selectable, editable, checked, extra4, prevAction, bitmap and
     * backgroundColor.
     */
    public String toString() {
        return "FormItem [type=" + type + ", id=" + id + ", icon=" + icon + ", value="
                + value + ", extra=" + extra + ", extra2=" + extra2 + ", extra3=" + extra3 + ", action=" + action
                + ", map=" + map + "]";
    } // end toString
}
