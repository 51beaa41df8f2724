/*
 * Wraps one FlippingLoadingDialog, built in the constructor with a default loading message, so a
 * screen can show it, optionally with new text, and dismiss it through one object.
 */
package com.priverix.cityshop.common.util;

import android.content.Context;

import com.priverix.cityshop.common.FlippingLoadingDialog;

public class QLoadingDialog {

    Context context;
    
    FlippingLoadingDialog myProgressDialog =null;
    
    public QLoadingDialog(Context context){
        this.context=context;
        myProgressDialog=new FlippingLoadingDialog(context,"正在加载中……");
    }
    
    //进度圈设置,加载提示
    public void showLoadingDialog(){
            myProgressDialog.show();
    }
    
    //进度圈设置,加载提示
    public void showLoadingDialog(String textmsg){
        // The text is set before show(), so the dialog opens with the given message.
        myProgressDialog.setText(textmsg);
            myProgressDialog.show();
    }
    
  //进度圈设置，加载关闭  
    public void hideloadingDialog(){
        if(myProgressDialog!=null){
            myProgressDialog.dismiss();
        }
    }
    
}
