package com.taltevik.jdmbp.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevik.mobileplugin.R;

/**
 * 信息提示框
 */
public class MessageDialog
{

    /**
     * 上下文
     */
    private Context  context;

    /**
     * 信息提示框的视图
     */
    private View     contentView;

    /**
     * 信息提示框的工具类
     */
    private Dialog   dialog;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 确定按钮
     */
    private Button   okButton;

    /**
     * 取消按钮
     */
    private Button   cancelButton;

    /**
     * 是否显示了信息框
     */
    private boolean  showing;
    
    /**
     * 消息框的文字
     */
    private String   messageText;
    
     
	
    /**
     * 信息提示框的构造函数
     *
     * @param context
     */
    public MessageDialog(Context context)
    {
        this.context = context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.view_message_dialog, null);
        
        initDialog();
    }
    
    /**
     * 对Dialog进行初始化
     */
    private void initDialog()
    {
        // Cell lookups are cached on first use; the message TextView is looked up again on every
        // call.
        this.dialog = new Dialog(this.context, R.style.message_dialog);

        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // The dialog fills the window width.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.horizontalWeight = 1.0F;
        this.dialog.addContentView(this.contentView, attributes);
        // Neither outside taps nor Back close the dialog; only dismiss or the caller's own button
        // handlers do.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        // Tracks only calls made through this class's show and dismiss; calling them on getDialog
        // directly leaves this flag stale.
        this.showing = false;
    }
    
     
    
    /* 获取Dialog实体 */
    public Dialog getDialog()
    {
        return this.dialog;
    }
    
    /**
     * 设置信息内容为resId对应的字符串
     *
     * @param resId
     */
    public void setMessage(int resId)
    {
        ((TextView) this.contentView.findViewById(R.id.textView_messagedialog_message)).setText(resId);
    }

    /**
     * 设置信息框的提示信息
     *
     * @param msg
     *            信息的内容
     */
    public void setMessage(String msg)
    {
        // Only the String overload records messageText; the resource-id overload updates the view
        // alone.
        messageText = msg;
        ((TextView) this.contentView.findViewById(R.id.textView_messagedialog_message)).setText(msg);
    }

    /**
     * 返回okButton
     *
     * @return
     */
    public Button getOkButton()
    {
        if (this.okButton == null)
        {
            this.okButton = ((Button) this.contentView.findViewById(R.id.button_meesagedialog_ok));
        }
        return this.okButton;
    }

    /**
     * 进行设置，按钮上显示的字
     * 
     * @param resId
     */
    public void setOkButtonText(int resId)
    {
    	getOkButton().setText(resId);
    }

    /**
     * 进行设置，按钮上显示的字符串
     * 
     * @param text
     */
    public void setCancelButtonText(String text)
    {
    	getCancelButton().setText(text);
    }
    
    /**
     * 返回进度条
     * @return
     */
    public ProgressBar getProgressBar() {
    	if(progressBar == null) {
    		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_messagedialog);
    	}
    	return progressBar;
    }
    
    
    /**
     * 进行设置，按钮上显示的字
     * 
     * @param resId
     */
    public void setCancelButtonText(int resId)
    {
    	getCancelButton().setText(resId);
    }

    /**
     * 返回cancelButton
     *
     * @return
     */
    public Button getCancelButton()
    {
        if (this.cancelButton == null)
        {
            this.cancelButton = ((Button) this.contentView.findViewById(R.id.button_meesagedialog_cancel));
        }
        return this.cancelButton;
    }
   
    
    
    /**
     * 显示信息提示框
     */
    public void show()
    {
        getDialog().show();
        this.showing = true;
    }

    /**
     * 让信息提示框消失
     */
    public void dismiss()
    {
        // Skips dismiss when this wrapper never showed the dialog, so a repeated call does
        // nothing.
        if (this.showing)
        {
            getDialog().dismiss();
        }
        this.showing = false;
    }
}
