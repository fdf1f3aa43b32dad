/*
 * Binds a list of FormItem rows to list views. Each row's layout is chosen from the low twelve
 * bits of its type and filled from the item's value, extra fields, icon, visibility and map
 * entries. getItemViewType and getView mask the type the same way, so a recycled view comes back
 * for a row with the same view type. Button and link rows send clicks to the hosting context, with
 * the row position as the view tag. The auto-login and biometric rows write their choice to shared
 * preferences and AppMain, and a biometric "on" choice only sticks after BiometricsUtil reports
 * success through a handler.
 */
package th.co.fenrano.smartGBOOK.launcher.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.BiometricsUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class FormAdapter extends BaseAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Used for inflation, resources, shared preferences and as the click listener of button and
     * link rows, so it must implement View.OnClickListener when such rows are shown.
     */
    Context context;
    /**
     * Layout for type code 2 and for every code that has no case of its own in getView.
     */
    int mResource;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ArrayAdapter<String> arrAdapter;
    /**
     * The caller's list is held by reference, not copied, so checkbox changes written in getView
     * are visible to whoever built the list.
     */
    ArrayList<FormItem> mItems;

    LayoutInflater mInflater;
    /**
     * Stays null until setCompleteHandler is called; while null, getView sends no completion
     * message.
     */
    Handler mCompleteHandler = null;

    public FormAdapter(Context context, ArrayList<FormItem> items) {
        this.context = context;
        mItems = items;
        mResource = R.layout.formitem_default;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so this configuration is shared with any other
        // user of ImageLoader.getInstance().
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Resource id 0 for the loading, empty and failure states means no placeholder is drawn.
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Swaps the list reference and redraws. A null list is tolerated because getCount then reports
     * 0, so no row is bound.
     */
    public void updateItems(ArrayList<FormItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than every value getItemViewType returns. The highest is 35, so 36 is
        // needed; a new type code above 35 requires raising this.
        return 36;
    }

    /**
     * Codes with an explicit case return themselves and all others return 0. For example, type
     * 0x100C masks to 12 and returns 12, while 0x1007 masks to 7 and shares view type 0 with the
     * default rows.
     */
    @Override
    public int getItemViewType(int position) {
        FormItem item = mItems.get(position);
        // Bits above 0x0FFF are flags (setPadding reads 0x1000), so only the low twelve bits pick
        // the layout.
        int viewtype = item.getType() & 0x0FFF;
        switch (viewtype) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 10:
                return 10;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 21:
                return 21;
            case 22:
                return 22;
            case 23:
                return 23;
            case 24:
                return 24;
            case 25:
                return 25;
            case 26:
                return 26;
            case 28:
                return 28;
            case 29:
                return 29;
            case 30:
                return 30;
            case 31:
                return 31;
            case 32:
                return 32;
            case 33:
                return 33;
            case 34:
                return 34;
            case 35:
                return 35;
            default:
                return 0;
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        FormItem item = mItems.get(position);
        int viewtype = item.getType() & 0x0FFF;

        // A reused view is taken as is. The list only hands back views created for the same view
        // type, so the layout matches the code switched on below.
        if (convertView != null) {
            view = convertView;
        } else {
            switch (viewtype) {
                case 1:
                    view = mInflater.inflate(R.layout.formitem_label, parent, false);
                    break;
                case 2:
                    view = mInflater.inflate(mResource, parent, false);
                    break;
                case 3:
                    view = mInflater.inflate(R.layout.formitem_link_detail, parent, false);
                    break;
                case 4:
                    view = mInflater.inflate(R.layout.formitem_button, parent, false);
                    break;
                case 5:
                    view = mInflater.inflate(R.layout.formitem_bottom_button, parent, false);
                    break;
                case 6:
                    view = mInflater.inflate(R.layout.formitem_checkbox, parent, false);
                    break;
                case 10:
                    view = mInflater.inflate(R.layout.formitem_label_with_header, parent, false);
                    break;
                case 12:
                    view = mInflater.inflate(R.layout.formitem_subtitle, parent, false);
                    break;
                case 13:
                    view = mInflater.inflate(R.layout.formitem_footer, parent, false);
                    break;
                case 16:
                    view = mInflater.inflate(R.layout.formitem_header, parent, false);
                    break;
                case 14:
                    view = mInflater.inflate(R.layout.formitem_tool, parent, false);
                    break;
                case 15:
                    view = mInflater.inflate(R.layout.formitem_multiple, parent, false);
                    break;
                case 18:
                    view = mInflater.inflate(R.layout.formitem_license, parent, false);
                    break;
                case 19:
                    view = mInflater.inflate(R.layout.formitem_product, parent, false);
                    break;
                case 20:
                    view = mInflater.inflate(R.layout.formitem_product_lcs, parent, false);
                    break;
                case 28:
                    view = mInflater.inflate(R.layout.formitem_local_contents, parent, false);
                    break;
                case 29:
                    view = mInflater.inflate(R.layout.formitem_version, parent, false);
                    break;
                case 17:
                    view = mInflater.inflate(R.layout.formitem_inboxlist, parent, false);
                    break;
                case 21:
                    view = mInflater.inflate(R.layout.formitem_menu_link, parent, false);
                    break;
                case 22:
                    view = mInflater.inflate(R.layout.formitem_menu_version, parent, false);
                    break;
                case 23:
                    view = mInflater.inflate(R.layout.formitem_faq_question, parent, false);
                    break;
                case 24:
                    view = mInflater.inflate(R.layout.formitem_faq_answer, parent, false);
                    break;
                case 25:
                    view = mInflater.inflate(R.layout.formitem_license_trial, parent, false);
                    break;
                case 26:
                    view = mInflater.inflate(R.layout.formitem_product_lcs_header, parent, false);
                    break;
                case 30:
                    view = mInflater.inflate(R.layout.formitem_emergency, parent, false);
                    break;
                case 31:
                    view = mInflater.inflate(R.layout.formitem_settings_auto_login, parent, false);
                    break;
                case 32:
                    view = mInflater.inflate(R.layout.formitem_settings_biometric, parent, false);
                    break;
                case 33:
                    view = mInflater.inflate(R.layout.formitem_settings_account, parent, false);
                    break;
                case 34:
                    view = mInflater.inflate(R.layout.formitem_scroll_subtitle, parent, false);
                    break;
                // Covers code 0, codes mapped to view type 0, and code 35, which has its own view
                // type but uses the default layout and binding.
                default:
                    view = mInflater.inflate(mResource, parent, false);
                    break;
            }
        }
        // The font is replaced on every bind, including reused views, before any text is set.
        AppMain.getTypefaceUtil(context).replaceFont(view);
        // Type 25 is returned exactly as inflated; no item data is bound, and it skips padding,
        // background colour and the completion message.
        if (viewtype == 25) {
            return view;
        } else if (viewtype == 17) {
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            TextView tvType = (TextView) view.findViewById(R.id.itemType);
            TextView tvDate = (TextView) view.findViewById(R.id.itemDate);
            ImageView ivNew = (ImageView) view.findViewById(R.id.new_icon);

            tvText.setText(item.getValue());
            tvText.setTextSize(18f);
            tvType.setText(item.getExtra2());
            tvDate.setText(item.getExtra());
            // -1 marks "no colour" and gives a transparent background; any other value is used as
            // a colour resource id.
            int backgroundId = item.getIcon();
            if (backgroundId == -1) {
                tvType.setBackgroundColor(Color.TRANSPARENT);
            } else {
                tvType.setBackgroundColor(context.getResources().getColor(backgroundId));
            }

            // The item's checked flag drives the new-icon; INVISIBLE rather than GONE keeps the
            // icon's space so text does not shift.
            boolean bnew = item.isChecked();
            ivNew.setVisibility(bnew ? View.VISIBLE : View.INVISIBLE);

            return view;
        } else if (viewtype == 18) {
            // The image is a third of the display width less 10 pixels, with a 560:320 aspect.
            // With a width of 1080: w = 360 - 10 = 350 and h = 350 * 320 / 560 = 200, in integer
            // arithmetic.
            int w = Utility.getDisplayWidth(true) / 3 - 10;
            int h = w * 320 / 560;

            ImageView ivCarImage = (ImageView) view.findViewById(R.id.itemCarImage);
            TextView tvUserNum = (TextView) view.findViewById(R.id.itemUserNum);
            TextView tvCarStatus = (TextView) view.findViewById(R.id.itemCarStatus);
            TextView tvCarName = (TextView) view.findViewById(R.id.itemCarName);

            tvCarName.setText(item.getExtra2());
            tvUserNum.setText(item.getExtra3());

            ViewGroup.LayoutParams lp = ivCarImage.getLayoutParams();
            lp.width = w;
            lp.height = h;
            ivCarImage.requestLayout();

            // The status text appears only when the item value is exactly the string "0"; null or
            // any other value hides it.
            String lStr = String.valueOf(0);
            if (lStr.equals(item.getValue())) {
                tvCarStatus.setVisibility(View.VISIBLE);
            } else {
                tvCarStatus.setVisibility(View.GONE);
            }

            // Loads the image URL from extra. On failure, a fallback URL read from ServiceKey is
            // shown instead.
            imageLoader.displayImage(item.getExtra(), ivCarImage, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            String noImage = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");

                            // The fallback load passes no listener, so if it also fails there is
                            // no further retry.
                            imageLoader.displayImage(noImage, ivCarImage, options);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return view;
        } else if (viewtype == 19) {
            TextView tvName = (TextView) view.findViewById(R.id.itemName);
            TextView tvTerm = (TextView) view.findViewById(R.id.itemTerm);
            // The map entry is cast to String, so a value of another type in this key throws
            // ClassCastException.
            String productAllExpirationDate = (String) item.map.get("productAllExpirationDate");
            tvName.setText(item.getValue());
            tvTerm.setText(productAllExpirationDate);

            TextView tvCost = (TextView) view.findViewById(R.id.itemCost);
            tvCost.setText(item.getExtra2());
            // A null or empty extra2 hides the cost view entirely rather than leaving a blank
            // line.
            if (item.getExtra2() != null && item.getExtra2().length() > 0) {
                tvCost.setVisibility(View.VISIBLE);
            } else {
                tvCost.setVisibility(View.GONE);
            }
            return view;
        } else if (viewtype == 20) {
            int w = Utility.getDisplayWidth(true) / 3 - 10;
            int h = w * 320 / 560;

            ImageView ivCarImage = (ImageView) view.findViewById(R.id.itemCarImage);
            TextView tvCarName = (TextView) view.findViewById(R.id.itemCarName);
            TextView tvCarStatus = (TextView) view.findViewById(R.id.itemCarStatus);
            TextView tvDeadline = (TextView) view.findViewById(R.id.itemDeadline);
            TextView tvService = (TextView) view.findViewById(R.id.itemService);

            tvCarName.setText(item.getExtra2());

            // Only the value "1" shows the deadline from extra3 and the valid label. Anything
            // else, including null, hides the deadline with INVISIBLE so the layout keeps its
            // size.
            String lStr = item.getValue();
            if ("1".equals(lStr)) {
                tvDeadline.setVisibility(View.VISIBLE);
                tvDeadline.setText(item.getExtra3());
                tvCarStatus.setText(R.string.sgm_sub_navi_valid);
            } else {
                tvDeadline.setVisibility(View.INVISIBLE);
                tvCarStatus.setText(R.string.sgm_sub_navi_novalid);
            }
            tvService.setText(item.getId());

            ViewGroup.LayoutParams lp = ivCarImage.getLayoutParams();
            lp.width = w;
            lp.height = h;
            ivCarImage.requestLayout();

            imageLoader.displayImage(item.getExtra(), ivCarImage, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            String noImage = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
                            imageLoader.displayImage(noImage, ivCarImage, options);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return view;
        } else if (viewtype == 26) {
            TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            // The view lookup and the value are both checked, so a missing view or null value
            // leaves the reused text unchanged.
            if (tvProductName != null && item.getValue() != null) {
                tvProductName.setText(item.getValue());
            }
            return view;
        } else if (viewtype == 21) {
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            tvText.setText(item.getValue());
            return view;
        } else if (viewtype == 22) {
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            TextView tvVersion = (TextView) view.findViewById(R.id.itemVersion);
            tvText.setText(item.getValue());
            tvVersion.setText(item.getExtra());
            return view;
        } else if (viewtype == 29) {
            // Binds like type 22 but forces both texts to 18sp.
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            TextView tvVersion = (TextView) view.findViewById(R.id.itemVersion);
            tvText.setTextSize(18f);
            tvVersion.setTextSize(18f);
            tvText.setText(item.getValue());
            tvVersion.setText(item.getExtra());
            return view;
        } else if (viewtype == 23) {
            ImageView ivVisible = (ImageView) view.findViewById(R.id.itemVisible);
            // The same visible field that shows or hides the answer row drives this icon: minus
            // when visible, plus otherwise.
            if (item.visible == View.VISIBLE) {
                ivVisible.setImageResource(R.drawable.btn_minus);
            } else {
                ivVisible.setImageResource(R.drawable.btn_plus);
            }
            TextView tvQuestionIndex = (TextView) view.findViewById(R.id.itemQuestionIndex);
            TextView tvQuestion = (TextView) view.findViewById(R.id.itemQuestion);
            tvQuestionIndex.setText(item.getExtra());
            tvQuestion.setText(item.getExtra2());
            return view;
        } else if (viewtype == 24) {
            Button bRegerralLink = (Button) view.findViewById(R.id.itemLink);
            // The link's visibility first follows item.visible, but an empty or null link below
            // forces it to GONE regardless.
            bRegerralLink.setVisibility(item.visible);
            String link;
            link = item.getExtra();
            if ((link != null) && (link.length() > 0)) {
                Spannable span = Spannable.Factory.getInstance().newSpannable(link);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                // Underlines the whole link text by spanning from 0 to its length.
                span.setSpan(underlineSpan, 0, link.length(), span.getSpanFlags(underlineSpan));
                bRegerralLink.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                bRegerralLink.setText("");
                bRegerralLink.setVisibility(View.GONE);
            }
            // The position tag is how the context's click handler finds the item, since every link
            // and button shares the one listener.
            bRegerralLink.setTag(position);
            bRegerralLink.setOnClickListener((View.OnClickListener) context);

            // The link is clickable only when the item has an action.
            if (item.getAction() != null) {
                bRegerralLink.setEnabled(true);
            } else {
                bRegerralLink.setEnabled(false);
            }

            TextView tvAnswer = (TextView) view.findViewById(R.id.itemAnswer);
            String sAnswer = item.getExtra2();
            if (sAnswer != null && sAnswer.length() > 0) {
                tvAnswer.setText(sAnswer);
            } else {
                tvAnswer.setText("");
            }
            // Answer text, divider line and detail layout share item.visible, so the whole answer
            // block opens and closes together.
            tvAnswer.setVisibility(item.visible);

            View vLine = (View) view.findViewById(R.id.itemLine);
            vLine.setVisibility(item.visible);

            LinearLayout ly = (LinearLayout) view.findViewById(R.id.itemDetail);
            ly.setVisibility(item.visible);

            return view;
        } else if (viewtype == 28) {
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            tvText.setText(item.getValue());
            ImageView ivIcon = (ImageView) view.findViewById(R.id.itemNoticeIv);
            ImageView ivBadge = (ImageView) view.findViewById(R.id.itemBadge);

            int icon = item.getIcon();
            // For this type, icon 0 means "no icon". The icon is hidden with INVISIBLE so the text
            // keeps its position.
            if (icon != 0) {
                ivIcon.setImageDrawable(null);
                ivIcon.setImageResource(icon);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
            }
            // A badge appears only for a positive extra4; zero or negative removes it with GONE.
            if (item.getExtra4() > 0) {
                ivBadge.setVisibility(View.VISIBLE);
            } else {
                ivBadge.setVisibility(View.GONE);
            }
            return view;
        } else if (viewtype == 30) {
            TextView tvText = (TextView) view.findViewById(R.id.itemText);
            tvText.setText(item.getValue());
            ImageView ivIcon = (ImageView) view.findViewById(R.id.itemNoticeIv);
            // Unlike type 28, this type uses -1 rather than 0 as the "no icon" marker.
            if (item.getIcon() != -1) {
                ivIcon.setImageResource(item.getIcon());
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
            }
            return view;
        } else if (viewtype == 31) {
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RadioGroupAutoLogin);
            boolean isAutoLoginOn = AppMain.getAutoLoginEnabled();
            // The stored state is applied before the listener is attached, so showing a newly
            // inflated row does not write the preference back.
            radioGroup.check(isAutoLoginOn ? R.id.RadioButtonAutoOn : R.id.RadioButtonAutoOff);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    boolean autoLoginOn;
                    if (checkedId == R.id.RadioButtonAutoOn) {
                        autoLoginOn = true;
                    } else {
                        autoLoginOn = false;
                    }
                    // Turning auto-login on or off also clears the biometric flag. The redraw lets
                    // the type 32 row re-read AppMain.getAutoLoginEnabled() and enable or disable
                    // its buttons.
                    saveAutoLoginFlagToPreference(autoLoginOn);
                    saveAutoLoginBioFlagToPreference(false);
                    notifyDataSetChanged();
                }
            });
            return view;
        } else if (viewtype == 32) {
            final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RadioGroupBio);
            // Detached first because RadioGroup.check notifies its listener. Without this,
            // restoring the stored state would run onCheckedChanged and could start a biometric
            // check.
            radioGroup.setOnCheckedChangeListener(null);
            LinearLayout layoutBAleraIc     = (LinearLayout) view.findViewById(R.id.llBiometricArea);
            layoutBAleraIc.setVisibility(View.VISIBLE);
            SharedPreferences prefs = context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
            boolean isAutoLoginOn = AppMain.getAutoLoginEnabled();
            // Biometric buttons are usable only while auto-login is on; with it off they are
            // disabled and show off.
            boolean enableFlag = isAutoLoginOn;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BiometricManager biometricManager = BiometricManager.from(context);
                // With no biometric hardware, both buttons are disabled and set to off. The
                // listener is left detached, so this row cannot change the preference.
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                    radioGroup.check(R.id.RadioButtonBioOff);
                    enableFlag = false;
                    view.findViewById(R.id.RadioButtonBioOff).setEnabled(enableFlag);
                    view.findViewById(R.id.RadioButtonBioOn).setEnabled(enableFlag);
                } else {
                    if (enableFlag) {
                        boolean isBiometricOn = prefs.getBoolean("settingsAutoLoginBiometric", false);
                        radioGroup.check(isBiometricOn ? R.id.RadioButtonBioOn : R.id.RadioButtonBioOff);
                    } else {
                        radioGroup.check(R.id.RadioButtonBioOff);
                    }
                    view.findViewById(R.id.RadioButtonBioOn).setEnabled(enableFlag);
                    view.findViewById(R.id.RadioButtonBioOff).setEnabled(enableFlag);
                    // Reattached only after the state is set, so user taps reach onCheckedChanged
                    // but the programmatic checks above do not.
                    radioGroup.setOnCheckedChangeListener(this);
                }
            } else {
                // Below Android Q there is no hardware check; the row follows only the auto-login
                // state and the stored biometric flag.
                if (enableFlag) {
                    boolean isBiometricOn = prefs.getBoolean("settingsAutoLoginBiometric", false);
                    radioGroup.check(isBiometricOn ? R.id.RadioButtonBioOn : R.id.RadioButtonBioOff);
                } else {
                    radioGroup.check(R.id.RadioButtonBioOff);
                }
                view.findViewById(R.id.RadioButtonBioOn).setEnabled(enableFlag);
                view.findViewById(R.id.RadioButtonBioOff).setEnabled(enableFlag);
                radioGroup.setOnCheckedChangeListener(this);
            }
            return view;
        } else if (viewtype == 33) {
            ImageView ivUserIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
            // Clears the previous bitmap so a reused row does not briefly show another account's
            // picture.
            ivUserIcon.setImageBitmap(null);
            if (item.getBitmap() == null) {
            	ivUserIcon.setImageResource(R.drawable.account_image_profile);
            } else {
            	ivUserIcon.setImageBitmap(item.getBitmap());
            }
            
            TextView tvUserId = (TextView) view.findViewById(R.id.tvUserId);
            // The user id comes from AppMain, not from the item.
            tvUserId.setText(AppMain.getLoginId());
            
            return view;
        } else if (viewtype == 34) {
            TextView tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
            tvSubtitle.setText(item.getValue());
            return view;
        }

        // Only codes that reach here (those without an early return above) get padding, a
        // background colour and the completion message.
        setPadding(view, item.getType());

        // Code 4 and 5 buttons underline their label, route clicks to the context with the
        // position as tag, and are enabled only when the item has an action.
        if (viewtype == 4 || viewtype == 5) {
            Button button = (Button) view.findViewById(R.id.form_button);
            String text = item.getValue();
            if ((text != null) && (text.length() > 0)) {
                Spannable span = Spannable.Factory.getInstance().newSpannable(item.getValue());
                UnderlineSpan underlineSpan = new UnderlineSpan();
                span.setSpan(underlineSpan, 0, text.length(), span.getSpanFlags(underlineSpan));
                button.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                button.setText("");
            }

            button.setTag(position);
            button.setOnClickListener((View.OnClickListener) context);
            if (item.getAction() != null) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }

            // A summary line shows only when the row is visible and extra is non-empty; otherwise
            // it is set to GONE so a reused view drops stale text. Layouts without the view are
            // skipped by the null check.
            if (item.visible == View.VISIBLE && item.getExtra() != null && !item.getExtra().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    tvSubtitle.setText(item.getExtra());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

            // Same rule as the summary above, applied to extra2 and the extra summary view.
            if (item.visible == View.VISIBLE && item.getExtra2() != null && !item.getExtra2().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setText(item.getExtra2());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

        } else if (viewtype == 6) {
            CheckBox saveBox = (CheckBox) view.findViewById(R.id.form_check);
            // The listener is attached before setChecked. On a reused view, setChecked then writes
            // the item's own value back to the same position, leaving mItems unchanged.
            saveBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    mItems.get(position).setChecked(isChecked);
                }
            });

            saveBox.setTag(position);
            // Whether the box can be toggled comes from the item's editable flag; the box is still
            // shown when it is not editable.
            saveBox.setEnabled(item.isEditable());
            saveBox.setChecked(item.isChecked());

            TextView tvt = (TextView) view.findViewById(R.id.itemText);

            // Hidden rows collapse the text with GONE; visible rows get the type-based left
            // padding and 18sp text.
            if (item.visible == View.VISIBLE) {
                setPadding(tvt, item.getType());
                tvt.setText(item.getValue(), TextView.BufferType.SPANNABLE);
                tvt.setTextSize(18f);
                tvt.setVisibility(View.VISIBLE);
            } else {
                tvt.setVisibility(View.GONE);
            }

            if (item.visible == View.VISIBLE && item.getExtra() != null && !item.getExtra().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    setPadding(tvSubtitle, item.getType());
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(item.getExtra(),
                            TextView.BufferType.SPANNABLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

            if (item.visible == View.VISIBLE && item.getExtra2() != null && !item.getExtra2().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    setPadding(tvSubtitle, item.getType());
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(item.getExtra2(),
                            TextView.BufferType.SPANNABLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }
        } else if (viewtype == 12) {
            // Code 12 rows are bold 18sp subtitles whose visibility follows item.visible;
            // setPadding gives them a left padding of 0 unless bit 0x1000 is set.
            TextView tv = (TextView) view.findViewById(R.id.itemText);
            tv.setText(item.getValue(), TextView.BufferType.SPANNABLE);
            tv.setTextSize(18f);
            tv.setTypeface(Typeface.DEFAULT_BOLD);

            if (item.visible != View.VISIBLE) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }

        } else if (viewtype == 13) {
            // Footer
        } else if (viewtype == 16) {
            // Header
        } else if (viewtype == 14) {
            // Code 14 rows bind value, extra and extra2 under the same visibility rules as the
            // button rows, but with no click handling.
            TextView tv = (TextView) view.findViewById(R.id.itemText);

            if (item.visible == View.VISIBLE) {
                tv.setText(item.getValue());
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }

            if (item.visible == View.VISIBLE && item.getExtra() != null && !item.getExtra().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    tvSubtitle.setText(item.getExtra());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummary);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

            if (item.visible == View.VISIBLE && item.getExtra2() != null && !item.getExtra2().equals("")) {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setText(item.getExtra2());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }
        } else if (viewtype != 28) {
            // ----------------------------------------
            // Set value to Arrow
            // ----------------------------------------
            ImageView ivArrow = (ImageView) view.findViewById(R.id.arrow);
            // This and the blocks below serve every remaining code, mainly 2, 3, 10, 15 and the
            // default layout. Each lookup is null-checked because not every layout has every view.
            if (ivArrow != null) {
                if (item.isSelectable() && item.visible == View.VISIBLE) {
                    String action = item.getAction();
                    // Selectable visible rows need a non-null action, since it is compared
                    // directly. "dial" gets the call icon; any other action gets the arrow.
                    if (action.equals("dial")) {
                        ivArrow.setImageResource(R.drawable.sgi_call);
                    } else {
                        ivArrow.setImageResource(R.drawable.btn_arrow);
                    }
                    ivArrow.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.GONE);
                }

                String id = item.getId();
                // The id "id_no_arrow" hides the arrow even for selectable rows. The id must be
                // non-null here and at the checks below.
                if (id.equals("id_no_arrow")) {
                    ivArrow.setVisibility(View.GONE);
                }
            }

            // ----------------------------------------
            // Set value to Text view
            // ----------------------------------------
            TextView itemText = (TextView) view.findViewById(R.id.itemText);
            // The first bind saves the inflated LayoutParams in the tag, and each bind restores
            // them. A size override for "id3" therefore does not carry over to the next row that
            // reuses this view.
            if (itemText.getTag() == null) {
                itemText.setTag(itemText.getLayoutParams());
            }
            itemText.setLayoutParams((ViewGroup.LayoutParams) itemText.getTag());
            itemText.setMinHeight(0);

            if (item.visible == View.VISIBLE) {
                setPadding(itemText, item.getType());
                itemText.setText(item.getValue());

                // For the "id3" row, text containing a newline wraps to its content; single-line
                // text gets a fixed 70dp height.
                if (item.getId().equals("id3")) {
                    if (item.getValue().indexOf("\n") != -1) {
                        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        itemText.setLayoutParams(param);
                    } else {
                        int height = (int) Utility.DPtoPX(context, 70f);
                        itemText.setHeight(height);
                    }
                }

                if (item.getId().equals("id3PresentationAddress")) {
                    // Only the "id3PresentationAddress" row is cut to one line with a trailing
                    // ellipsis; every other row is reset to multi-line, because the view may have
                    // been used for that row before.
                    itemText.setSingleLine(true);
                    itemText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    itemText.setSingleLine(false);
                    itemText.setEllipsize(null);
                }

                itemText.setVisibility(View.VISIBLE);
            } else {
                itemText.setVisibility(View.GONE);
            }

            // ----------------------------------------
            // Set value to Summary view
            // ----------------------------------------
            if (item.visible == View.VISIBLE && item.getExtra() != null && !item.getExtra().equals("")) {
                // A summary from extra is shown only for visible rows with a non-empty extra, with
                // type-based padding; otherwise it is hidden with GONE.
                TextView itemSummary = (TextView) view.findViewById(R.id.itemSummary);
                if (itemSummary != null) {
                    setPadding(itemSummary, item.getType());
                    itemSummary.setVisibility(View.VISIBLE);
                    itemSummary.setText(item.getExtra());
                    itemSummary.setVisibility(View.VISIBLE);
                }
            } else {
                TextView itemSummary = (TextView) view.findViewById(R.id.itemSummary);
                if (itemSummary != null) {
                    itemSummary.setVisibility(View.GONE);
                }
            }

            // ----------------------------------------
            // Set value to Summary Extra view
            // ----------------------------------------
            if (item.visible == View.VISIBLE && item.getExtra3() != null && !item.getExtra3().equals("")) {
                // In this default path the extra summary reads extra3, while button, checkbox and
                // tool rows read extra2.
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    setPadding(tvSubtitle, item.getType());
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(item.getExtra3(), TextView.BufferType.SPANNABLE);
                }
            } else {
                TextView tvSubtitle = (TextView) view.findViewById(R.id.itemSummaryExtra);
                if (tvSubtitle != null) {
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

            // ----------------------------------------
            // Set value to Multiple view
            // ----------------------------------------
            String sMultiple = MapInfo.getMapMultiple(item);
            // Text for the multiple view comes from MapInfo.getMapMultiple; null or empty hides
            // it.
            if (sMultiple != null && sMultiple.length() > 0) {
                TextView itemSummary = (TextView) view.findViewById(R.id.itemMultiple);
                if (itemSummary != null) {
                    itemSummary.setText(sMultiple);
                    itemSummary.setVisibility(View.VISIBLE);
                }
            } else {
                TextView itemSummary = (TextView) view.findViewById(R.id.itemMultiple);
                if (itemSummary != null) {
                    itemSummary.setVisibility(View.GONE);
                }
            }

            // ----------------------------------------
            // Set value to Icon view
            // ----------------------------------------
            boolean hasIcon = false;
            // Any positive icon is shown. Only the two "new" drawables set hasIcon, so only they
            // suppress the spot icon and header label below.
            if (item.getIcon() > 0) {
                ImageView itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
                if (itemIcon != null) {
                    itemIcon.setImageResource(item.getIcon());
                    itemIcon.setVisibility(View.VISIBLE);

                    if (item.getIcon() == R.drawable.icon_new_gole || item.getIcon() == R.drawable.icon_new_route) {
                        hasIcon = true;
                    }
                }
            } else {
                ImageView itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
                if (itemIcon != null) {
                    itemIcon.setVisibility(View.GONE);
                }
            }

            // ----------------------------------------
            // Set value to Spot icon and Label view
            // ----------------------------------------
            Integer num = (Integer) item.map.get("header_icon_spot");
            // The spot icon from the "header_icon_spot" map entry is shown only when positive and
            // no "new" icon was shown. Showing it also suppresses the header label.
            if (num != null && num > 0 && !hasIcon) {
                ImageView itemIcon = (ImageView) view.findViewById(R.id.spotIcon);
                if (itemIcon != null) {
                    itemIcon.setImageResource(num);
                    itemIcon.setVisibility(View.VISIBLE);
                    hasIcon = true;
                }
            } else {
                ImageView itemIcon = (ImageView) view.findViewById(R.id.spotIcon);
                if (itemIcon != null) {
                    itemIcon.setVisibility(View.GONE);
                }
            }

            TextView itemLabel = (TextView) view.findViewById(R.id.itemLabel);
            if (itemLabel != null) {
                // The original gravity is saved on first bind so rows that are not URL or detail
                // labels can restore it after a reused view was right-aligned.
                if (itemLabel.getTag() == null) {
                    itemLabel.setTag(itemLabel.getGravity());
                }
                String sLabel = (String) item.map.get("header");
                // The label needs a non-empty "header" map string and no icon shown before it;
                // otherwise it is hidden.
                if ((sLabel != null) && (!sLabel.equals("")) && (!hasIcon)) {
                    itemLabel.setText(sLabel);

                    // Labels equal to the localized sgm_url or sgm_detail strings are
                    // right-aligned; all others take the saved gravity.
                    if (sLabel.equals(AppMain.getApp().getString(
                            R.string.sgm_url))
                            || sLabel.equals(AppMain.getApp().getString(
                            R.string.sgm_detail))) {
                        itemLabel.setGravity(Gravity.RIGHT);
                    } else {
                        itemLabel.setGravity((Integer) itemLabel.getTag());
                    }

                    itemLabel.setVisibility(View.VISIBLE);

                    // Thai labels shrink with length: under 5 characters get 12sp, under 15 get
                    // 9sp, longer ones 5sp. For example, a 7-character label gets 9sp. Other
                    // languages use 12sp.
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("th") || language.equals("TH")) {
                        if (sLabel.length() < 5) {
                            itemLabel.setTextSize(12f);
                        } else if (sLabel.length() < 15) {
                            itemLabel.setTextSize(9f);
                        } else {
                            itemLabel.setTextSize(5f);
                        }
                    } else {
                        itemLabel.setTextSize(12f);
                    }
                } else {
                    itemLabel.setVisibility(View.GONE);
                }
            }

        }

        if (item.getBackgroundColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            view.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        }

        // Sends message what 10 (arg1 and arg2 both 0) when the bound position plus one equals the
        // parent's current child count. Rows that returned early never send it.
        if (position + 1 == parent.getChildCount()) {
            if (mCompleteHandler != null) {
                Message msg = Message.obtain(mCompleteHandler, 10, 0, 0);
                mCompleteHandler.sendMessage(msg);
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Null lists and out-of-range positions are reported as disabled instead of throwing;
        // otherwise the item's selectable flag decides whether the row reacts to clicks.
        if (mItems == null || position >= mItems.size()) {
            return false;
        }
        FormItem item = mItems.get(position);
        return item.isSelectable();
    }

    /**
     * True as soon as any item is checked; the loop stops at the first match. Counting through
     * getCount makes a null list give false.
     */
    public boolean isChecked() {
        boolean check = false;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (mItems.get(i).isChecked()) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Unlike isChecked, this iterates mItems directly, so it expects a non-null list.
     */
    public int countCheckItems() {
        int count = 0;
        for (FormItem fi : mItems) {
            if (fi.isChecked())
                count++;
        }
        return count;
    }

    /**
     * Returns a new list holding the same item objects in list order; an empty result means
     * nothing is checked. It also expects a non-null list.
     */
    public List<FormItem> getCheckedItems() {
        ArrayList<FormItem> checkedItems = new ArrayList<FormItem>();
        for (FormItem fi : mItems) {
            if (fi.isChecked())
                checkedItems.add(fi);
        }
        return checkedItems;
    }

    /**
     * Only left padding changes, in raw pixels; top, right and bottom keep the view's values. Type
     * 0x100C has bit 0x1000 set and gets 20. Type 12 gets 0, and any other type without the bit
     * gets 6.
     */
    void setPadding(View view, int type) {
        int padLeft = view.getPaddingLeft();
        int padRight = view.getPaddingRight();
        int padTop = view.getPaddingTop();
        int padBottom = view.getPaddingBottom();

        if ((type & 0x1000) != 0) {
            view.setPadding(20, padTop, padRight, padBottom);
        } else {
            if ((type & 0xFFF) == 12) {
                padLeft = 0;
            } else {
                padLeft = 6;
            }
            view.setPadding(padLeft, padTop, padRight, padBottom);
        }

    }

    /**
     * Updates AppMain first, then persists the choice under "settingsAutoLogin" as one of two
     * resource ids used as markers. Turning it off also clears the biometric flag in the same
     * commit.
     */
    public void saveAutoLoginFlagToPreference(boolean autoLoginOn) {
        AppMain.setAutoLoginEnabled(autoLoginOn);

        String thisApp = "SMGB_File2";
        SharedPreferences prefs = context.getSharedPreferences(thisApp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (autoLoginOn) {
            editor.putInt("settingsAutoLogin", R.id.ImageButtonBack);
        } else {
            editor.putInt("settingsAutoLogin", R.id.ImageButtonForward);
            editor.putBoolean("settingsAutoLoginBiometric", false);
        }
        // commit writes synchronously, so the preferences are on disk before the caller's redraw
        // reads them.
        editor.commit();
    }

    /**
     * Sets the in-memory biometric flag in AppMain and the "settingsAutoLoginBiometric" preference
     * to the same value.
     */
    public void saveAutoLoginBioFlagToPreference(boolean autoLoginOn) {
        AppMain.setAutoLoginBioEnabled(autoLoginOn);

        String thisApp = "SMGB_File2";
        SharedPreferences prefs = context.getSharedPreferences(thisApp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("settingsAutoLoginBiometric", autoLoginOn);
        editor.commit();
    }

    /**
     * Handler that receives the completion message from getView; passing null stops the messages.
     */
    public void setCompleteHandler(Handler completeHandler) {
        mCompleteHandler = completeHandler;
    }

    /**
     * Listener for the biometric row. Choosing on does not save at once: the group is put back to
     * off and the result of BiometricsUtil.checkBiometric decides. Choosing off saves false
     * immediately.
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        if (checkedId == R.id.RadioButtonBioOn) {
            // The listener is removed before reverting to off, so the revert and the handler's
            // later check calls do not re-enter this method.
            group.setOnCheckedChangeListener(null);
            group.check(R.id.RadioButtonBioOff);
            final Handler mHandlerBio = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    boolean result = false;
                    // A missing result object counts as failure.
                    if (msg.obj == null) {
                        result = false;
                    } else {
                        result = ((Boolean) msg.obj).booleanValue();
                    }
                    // Success needs what == 0 and a true result. Anything else stores false and
                    // shows off; success stores true and shows on.
                    if (msg.what != 0 || !result) {
                        saveAutoLoginBioFlagToPreference(false);
                        group.check(R.id.RadioButtonBioOff);
                    } else {
                        saveAutoLoginBioFlagToPreference(true);
                        group.check(R.id.RadioButtonBioOn);
                    }
                    // Reattached only after the final state is set, so the next user tap starts a
                    // new check.
                    group.setOnCheckedChangeListener(FormAdapter.this);
                };
            };

            BiometricsUtil.checkBiometric(context, mHandlerBio, true);
        } else {
            saveAutoLoginBioFlagToPreference(false);
        }

    }

}
