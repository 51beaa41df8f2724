/*
 * Builds and shows the shop app's dialogs: a bottom sheet for picking product specifications and
 * quantity, a share sheet, confirm and cancel prompts made through BaseDialog, single-choice and
 * multi-choice list pickers, a payment-password sheet, and a double-press exit toast. Each method
 * builds its own Dialog and wires listeners that dismiss it and pass the user's choice to a
 * callback interface declared in this class. Most methods show the dialog and return it. State
 * kept between calls lives in static fields: the quantity and per-group surcharges of the spec
 * dialog, and the time of the last exit press. Because those fields are static, opening a second
 * spec dialog resets them for any spec dialog still open.
 */
package com.priverix.cityshop.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseDialog;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.UserPresenter;
import com.priverix.cityshop.ui.login.SetPayPasswordActivity;
import com.priverix.cityshop.ui_new.AlertChoiceAdapter;
import com.priverix.cityshop.view.FlowRadioGroup;
import com.priverix.cityshop.vo.SpecInfo;
import com.priverix.cityshop.vo.TradeInsInfoArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast, because the gap is then far above 2000 ms.
     */
    private static long exitTime = 0;
    /**
     * Quantity chosen in the spec dialog. It is reset to 1 each time showAttributeDialog opens,
     * changed by the plus and minus buttons, and passed to OnAlertSelectId3 on confirm.
     */
    private static int count = 1;

    // 每组规格当前选中项的加价
    private static float[] guigeprice;
    /**
     * Reads "price", "subject", "picurl" and a "guige" array of groups, each with a "name" and a
     * "data" array of options holding "name", "id" and "attr_price". Any missing key throws
     * JSONException before the dialog is shown. One FlowRadioGroup is built per group, and the
     * displayed price is the base price plus the surcharge of each group's checked option.
     * Example: base 10 with checked options of 2 and 3 in two groups shows ￥15.0.
     */
    public static Dialog showAttributeDialog(final Activity context, JSONObject jsonObject, final OnAlertSelectId3 alertDo) throws JSONException
    {
        count = 1;
        final JSONArray mDatas = jsonObject.getJSONArray("guige");
        // The array is sized to the group count, so slot i belongs to group i. Groups with nothing
        // checked add 0, because a new float array starts zero-filled.
        guigeprice = new float[mDatas.length()];
        // Groups are kept in JSON order, so the confirm button builds its names and ids in that
        // same order.
        final List<FlowRadioGroup> GroupList = new ArrayList<FlowRadioGroup>();
        final Dialog dlg = new Dialog(context, R.style.AttributeSheet);
        final View layout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alert_dialog_attribute_layout, null);
        final LinearLayout view = (LinearLayout) layout.findViewById(R.id.selectlt);
        final TextView priceTv = (TextView) layout.findViewById(R.id.price);
        final float price =  (float)jsonObject.getDouble("price");
        priceTv.setText("￥" + price);
        TextView title = (TextView)layout.findViewById(R.id.title);
        title.setText(jsonObject.getString("subject"));
        MyImageLoader.getInstance().DisplayImage(jsonObject.getString("picurl"),(ImageView) layout.findViewById(R.id.img),false,200);
        for(int i = 0; i < mDatas.length(); i++)
        {
            View itemL = LayoutInflater.from(context).inflate(R.layout.inflater_radiogroup_item, null);
            FlowRadioGroup group = (FlowRadioGroup) itemL.findViewById(R.id.group);
            TextView textView = (TextView)itemL.findViewById(R.id.text);
            textView.setTextColor(0xff4D4D4D);
            final JSONArray array = mDatas.getJSONObject(i).getJSONArray("data");
            textView.setText(mDatas.getJSONObject(i).getString("name")+"：");
            for(int j = 0; j < array.length(); j++)
            {
                JSONObject jsonObject1 = array.getJSONObject(j);
                // Each option becomes a RadioButton whose tag carries its SpecInfo. The listeners
                // later read the surcharge and id back from whichever button is checked.
                RadioButton tempButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.inflater_radiobutton, null);
                SpecInfo specInfo = new SpecInfo();
                specInfo.attr_price = (float)jsonObject1.getDouble("attr_price");
                specInfo.id =  jsonObject1.getString("id");
                tempButton.setText(jsonObject1.getString("name")); // 设置文字

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 5, 10, 5); // 设置间距

                tempButton.setTag(specInfo);
                group.addView(tempButton, layoutParams);
            }
            // Final copy of the loop index, so each group's listener writes only its own surcharge
            // slot.
            final int index = i;
            group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // The checked button is looked up by id inside this group and its SpecInfo tag
                    // gives the new surcharge for the slot.
                    RadioButton radioButton = (RadioButton) group
                            .findViewById(group.getCheckedRadioButtonId());
                    SpecInfo specInfo  = (SpecInfo)radioButton.getTag();
                    guigeprice[index] = specInfo.attr_price;
                    // The total is rebuilt from the base price on every change instead of added
                    // to, so switching within a group replaces that group's surcharge. Example:
                    // base 10 with 2 chosen shows 12; switching that group to 5 shows 15, not 17.
                    float all_price = price;
                    for(int i = 0; i < guigeprice.length; i++)
                    {
                        all_price = all_price + guigeprice[i];
                    }
                    Log.e("q", "选择specInfo.attr_price="+specInfo.attr_price);
                    priceTv.setText("￥" +all_price);

                }
            });
            GroupList.add(group);
            view.addView(itemL);
        }
        final TextView countTextView = (TextView) layout.findViewById(R.id.count_text);
        countTextView.setText(count+"");
        layout.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
        layout.findViewById(R.id.btn_jia).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The quantity has no upper limit here.
                count++;
                countTextView.setText(count+"");

            }
        });
        layout.findViewById(R.id.btn_jian).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more; pressing minus at 1 does nothing.
                if(count > 1)
                {
                    count--;
                    countTextView.setText(count+"");
                }
            }
        });
        layout.findViewById(R.id.btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String guigeString = new String();
                String goods_attr_id = new String();
                // Every group must have a checked option. The first unchecked group shows a toast
                // and returns, leaving the dialog open without calling the callback.
                for(int i = 0; i < GroupList.size(); i++)
                {
                    int id = GroupList.get(i).getCheckedRadioButtonId();
                    if(id == -1)
                    {
                        Utils.showCustomToast(context, "请选择规格");
                        return;
                    }
                    // Option names are joined with "|" and ids with ","; the trailing separator is
                    // cut off after the loop. Example: names Red and L with ids 12 and 34 give
                    // "Red|L" and "12,34".
                    guigeString = guigeString+((RadioButton) layout.findViewById(id)).getText()+"|";
                    goods_attr_id = goods_attr_id+((SpecInfo)(layout.findViewById(id).getTag())).id+",";
                }
                // Both strings stay empty when the data has no groups; these checks stop substring
                // from being called with an end of -1.
                if(guigeString.length() > 0)
                    guigeString = guigeString.substring(0, guigeString.length()-1);
                if(goods_attr_id.length() > 0)
                    goods_attr_id = goods_attr_id.substring(0, goods_attr_id.length()-1);
                // The callback runs before the dismiss, with the joined names, the joined ids and
                // the current quantity.
                alertDo.onClick(guigeString, goods_attr_id,count);
                dlg.dismiss();

            }
        });
        // Requests a width larger than any screen, so the content stretches to the full width the
        // window allows.
        layout.setMinimumWidth(5000);

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        // The window is anchored to the bottom edge with these offsets. onWindowAttributesChanged
        // then applies the changed attributes before the content is set.
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }


    /**
     * The three share buttons share one listener that hands the tapped view to the callback, so
     * the caller tells the targets apart by view id. The cancel button only dismisses.
     */
    public static void showShareAlert(final Context mContext,
                                      final OnAlertSelectId selectId) {
        final Dialog dlg = new Dialog(mContext, R.style.MMTheme_DataSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_share, null);

        OnClickListener OnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that CommonUtil judges a fast double click is ignored, so the dialog
                // stays open and the callback does not fire.
                if (!CommonUtil.isFastDoubleClick()) {
                    selectId.onClick(v);
                    dlg.dismiss();
                }
            }
        };

        layout.findViewById(R.id.btn_wx_f).setOnClickListener(OnClickListener);
        layout.findViewById(R.id.btn_wx).setOnClickListener(OnClickListener);
        layout.findViewById(R.id.btn_wb).setOnClickListener(OnClickListener);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

        layout.setMinimumWidth(5000);

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

    }

    /**
     * 确定框
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog showSureAlert(Context context, String msg) {

        // A single-button message box; the button only dismisses and nothing is reported to the
        // caller.
        Dialog dlg = BaseDialog.getDialog(context, "帮帮超市", msg, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dlg.show();
        return dlg;
    }

    /**
     * 确定框
     *
     * @param context
     * @param onAlertSelectId
     * @return
     */
    public static Dialog showAlert(final Context context, String infos, final OnAlertSelectId onAlertSelectId) {

        Dialog dlg = BaseDialog.getDialog(context, "帮帮超市", infos, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback receives a null view, so implementations must not use its argument.
                onAlertSelectId.onClick(null);
                dialog.dismiss();
            }
        });
        dlg.show();
        return dlg;
    }

    /**
     * 单列表对话框
     *
     * @param context
     * @param items
     * @param alertDo
     * @param cancelListener
     * @return
     */
    public static Dialog showAlert(final Context context,
                                   final ArrayList<String> items, final OnAlertSelectId2 alertDo,
                                   OnCancelListener cancelListener) {
        // The tapped position indexes the items list directly, so the adapter must show the items
        // in the list's order.
        final Dialog dlg = new Dialog(context, R.style.DataSheet);

        View layout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alert_dialog_list_layout, null);

        final ListView list = (ListView) layout.findViewById(R.id.content_list);

        AlertHashMapAdapter adapter = new AlertHashMapAdapter(context, items);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback gets the position and the text of the tapped row before the dialog
                // is dismissed.
                alertDo.onClick(position, items.get(position));
                dlg.dismiss();
                list.requestFocus();
            }
        });
        layout.findViewById(R.id.cancel_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });

        dlg.setCanceledOnTouchOutside(true);
        // The cancel listener is optional. It fires only when the dialog is cancelled, for example
        // by back or an outside touch, not after an item tap or the close image, which both call
        // dismiss.
        if (cancelListener != null)
            dlg.setOnCancelListener(cancelListener);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Multi-select picker over TradeInsInfoArray with two caps: count_max items and a total value
     * of value_max. Selection flags and the running NowCount and NowValue are changed in place on
     * items, so the state outlives the dialog and the listener reads it there.
     */
    public static Dialog showChoiceAlert(final Context context
            , String title, final TradeInsInfoArray items, final int count_max, final int value_max,
                                         final OnCompleteListener listener
    ) {
        final Dialog dlg = new Dialog(context, R.style.DataSheet);

        final LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alert_dialog_menu_layout, null);

        ListView list = (ListView) layout.findViewById(R.id.content_list);
        TextView textView=(TextView) layout
                .findViewById(R.id.popup_text);
        // The title is set only when it is non-null and non-empty; otherwise the layout's own text
        // stays.
        if (title!=null&&!title.equals("")) {
            textView.setText(title);
        }

        final AlertChoiceAdapter adapter = new AlertChoiceAdapter(context,
                items);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                //点击选择
                if (!items.get(position).choice) {
                    // Only selecting is checked, and the value cap is tested before the count cap.
                    // Example: NowValue 8 plus an item worth 5 exceeds a cap of 10, so it is
                    // refused with the value toast. Unselecting is never refused.
                    if (items.NowValue+items.get(position).value>value_max) {
                        Toast.makeText(context, "最多只能抵"+value_max+"元", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (items.NowCount+1>count_max) {
                        Toast.makeText(context, "最多只能选"+count_max+"张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    items.NowCount++;
                    items.NowValue=items.NowValue+items.get(position).value;
                    items.get(position).choice = true;
                }else {
                    items.NowCount--;
                    items.NowValue=items.NowValue-items.get(position).value;
                    items.get(position).choice = false;
                }
                // Redraws the rows so the changed choice flags show.
                adapter.notifyDataSetChanged();
            }
        });

        layout.findViewById(R.id.button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the confirm button to the listener, which reads the
                // chosen items from the shared array.
                dlg.dismiss();
                listener.onClick(v);

            }
        });

        // Closing does not undo selections already made on items.
        layout.findViewById(R.id.cancel_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * 提示退出
     *
     * @param context
     * @param onAlertSelectId
     * @return
     */
    public static Dialog showExitAlert(Activity context, final OnAlertSelectId onAlertSelectId) {
        // Two-button prompt. The positive button calls the callback with a null view and then
        // dismisses; the negative button only dismisses. The order, cancel and delete prompts
        // below follow the same pattern.
        Dialog dlg = BaseDialog.getDialog(context, "帮帮超市", "确定退出吗？"
                , "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAlertSelectId.onClick(null);
                        dialog.dismiss();

                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        dlg.show();
        return dlg;
    }

    /**
     * 提示取消订单
     *
     * @param context
     * @param onAlertSelectId
     * @return
     */
    public static Dialog showCancelOrderAlert(Activity context, final OnAlertSelectId onAlertSelectId) {
        Dialog dlg = BaseDialog.getDialog(context, "取消订单", "是否取消订单？"
                , "是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAlertSelectId.onClick(null);
                        dialog.dismiss();

                    }
                }, "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        dlg.show();
        return dlg;
    }

    /**
     * 弹出确认收货框
     *
     * @param context
     * @param onAlertSelectId
     * @return
     */
    public static Dialog showConfirmAlert(Activity context, final OnAlertSelectId onAlertSelectId) {
        Dialog dlg = BaseDialog.getDialog(context, "确认收货", "是否已收货？"
                , "是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAlertSelectId.onClick(null);
                        dialog.dismiss();

                    }
                }, "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        dlg.show();
        return dlg;
    }

    /**
     * 弹出删除订单框
     *
     * @param context
     * @param onAlertSelectId
     * @return
     */
    public static Dialog showDelOrderAlert(Activity context, final OnAlertSelectId onAlertSelectId) {
        Dialog dlg = BaseDialog.getDialog(context, "删除订单", "确定删除？"
                , "是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAlertSelectId.onClick(null);
                        dialog.dismiss();

                    }
                }, "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        dlg.show();
        return dlg;
    }

    /**
     * Supplied by the caller of showPayDialog. surePay receives the MD5 of the typed password
     * together with the pay dialog; toModifyPwdAcitivity is called from the forgot-password link.
     */
    public interface Pay {
        void surePay(String pwd, final Dialog dialog);

        void toModifyPwdAcitivity();
    }

    /**
     * Asks UserPresenter whether a pay password is set. State 1 shows the info and opens
     * SetPayPasswordActivity, state 2 opens the password sheet, and any other state only shows the
     * info.
     */
    public static void showPayDialog(final Context mContext, final Pay pay) {
        UserPresenter.CheckPayPassWord(mContext, new Function.StateRequest() {

            @Override
            public void onComplete(int state, String info) {
                if (state == 1) {
                    Utils.showCustomToast(mContext, info);
                    mContext.startActivity(new Intent(mContext, SetPayPasswordActivity.class));
                } else if (state == 2) {
                    getPayDialog(mContext, pay);
                } else
                    Utils.showCustomToast(mContext, info);
            }
        });
    }


    /**
     * Builds and shows the password sheet: full width, anchored at the bottom centre, and closable
     * by touching outside.
     */
    private static Dialog getPayDialog(final Context mContext, final Pay pay) {
        final Dialog getImgDialog = new Dialog(mContext);
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        getImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getImgDialog.setCanceledOnTouchOutside(true);
        getImgDialog.setContentView(R.layout.pay_dialog);

        final EditText edit_pwd = (EditText) getImgDialog.findViewById(R.id.edit_pwd);
        getImgDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled before surePay runs, so surePay receives an already
                // closed dialog. The typed text, even if empty, is passed through Utils.getMD5
                // first.
                getImgDialog.cancel();

                pay.surePay(Utils.getMD5(edit_pwd.getText().toString()), getImgDialog);

            }
        });

        getImgDialog.findViewById(R.id.forget_pwd).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                getImgDialog.cancel();
                pay.toModifyPwdAcitivity();


            }
        });
        Window dialogWindow = getImgDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width combined with bottom gravity makes the sheet span the screen's lower edge.
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; // 宽度
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        getImgDialog.show();
        return getImgDialog;
    }

    public interface OnAlertSelectId {
        void onClick(View v);
    }

    /**
     * Receives the tapped row's position and its text.
     */
    public interface OnAlertSelectId2 {
        void onClick(int position, String selectId);
    }


    /**
     * Receives option names joined by "|", option ids joined by ",", and a quantity of at least 1.
     */
    public interface OnAlertSelectId3 {
        void onClick(String guigestring,String goods_attr_id,int count);
    }

    public interface OnCompleteListener {
        void onClick(View v);
    }


    public interface OnChangeItem {
        void onClick(String selectId);
    }

    /**
     * Unlike the other pickers, this one returns the dialog without showing it, so the caller must
     * call show(). A tapped row is first marked with adapter.select, its item is passed to the
     * callback, and then the dialog is dismissed.
     */
    @SuppressLint("InflateParams")
    public static Dialog showChooseAlert(Context context,
                                         final ArrayList<String> items, final OnChangeItem alertDo) {
        final Dialog dlg = new Dialog(context, R.style.DataSheet);

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alert_dialog_menu_layout, null);

        ListView list = (ListView) layout.findViewById(R.id.content_list);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
        final AlertHashMapAdapter adapter = new AlertHashMapAdapter(context,
                items);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                adapter.select(position);
                alertDo.onClick(adapter.getItem(position));
                dlg.dismiss();

            }
        });

        layout.setMinimumWidth(2000);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setWindowAnimations(R.style.mDialogAnimation); // 添加动画
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        return dlg;
    }

    /**
     * 退出时提示
     * @param context
     * @param onAlertSelectId
     */
    public static void showExitToast(final Context context, final OnAlertSelectId onAlertSelectId) {

        // Back presses more than 2000 ms apart only show the toast and restart the timer. Example:
        // a press at t shows the toast, a press at t+1500 runs the callback, and a press at t+2500
        // shows the toast again. The callback path does not update exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(context, "再按一次退出帮帮超市", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            onAlertSelectId.onClick(null);
        }

    }

}
