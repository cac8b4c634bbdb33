/*
 * Shows a one-field edit dialog and hands the entered text back to the caller together with the
 * caller's request code. The caller builds it with a listener and code, then calls setTitleTxt and
 * setValue before show, because onCreate copies both into the views only on first creation. Code 1
 * adds a byte-length cap while typing and an exact-length check on submit; other codes accept any
 * non-empty text. A valid submit hides the keyboard, calls the listener and dismisses, and
 * dismissal drops every held reference.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonEditDialog extends AlertDialog{

	private Context context;
	private String title;
	private String value;
	private EditListener callback;
	private int backCode;
	private EditText editView;
	public PersonEditDialog(Context context,EditListener callback,int backCode){
		super(context);
		this.context = context;
		this.callback = callback;
		this.backCode=backCode;
	}
	
	public void setTitleTxt(String title){
		this.title = title;
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	@Override
	public void show() {
		super.show();
		// Width is the full screen and height a third of it.
		setCanceledOnTouchOutside(true);
		int width   = ScreenUtil.getScreenWidth(context);
		int height  = ScreenUtil.getScreenHeight(context)/3;
		getWindow().setLayout(width, height);
		// let the soft keyboard show for the edit field
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persion_edit_dialog);
		TextView titleView =(TextView)findViewById(R.id.edit_title_view);
		titleView.setText(title);
		
		editView = (EditText)findViewById(R.id.edit_view);
		setEditTextPro();
		editView.setText(value);
		// Puts the caret after the preset text so typing appends.
		editView.setSelection(editView.getEditableText().length());
		findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener the button does nothing at all, not even the empty-text prompt.
				if(callback != null){
					String txt = editView.getText().toString();
					// Empty text never reaches check; a toast built from the title asks for input
					// instead.
					if(!TextUtils.isEmpty(txt)){
						if(check(txt)){
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
							callback.onEdit(backCode, txt);
							dismiss();
						}
					}else{
						MsgUtil.toast(context, "请输入"+title);
					}
				}
			}
		});
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the context, listener and views once the dialog is gone.
				context = null;
				callback = null;
				backCode = 0;
				title = null;
				value = null;
				editView = null;
			}
		});
	}
	
	public interface EditListener{
		void onEdit(int backCode,String text);
	}
	
	private void setEditTextPro(){
		// Only code 1 gets a watcher, capping input at 12 GBK bytes; other codes are unrestricted
		// while typing.
		switch (backCode) {
		case 1:
			editView.addTextChangedListener(new EditViewChangeListener(12));
		default:
			break;
		}
	}
	
	private boolean check(String value){
		boolean isSeccess = true;
		switch (backCode) {
		case 1:
			// For code 1 any length other than 11 fails, e.g. a 10-character entry shows the toast
			// and returns false, so the dialog stays open.
			if(!TextUtils.isEmpty(value)&&value.length()!=11){
				MsgUtil.toast(context, "手机号码输入错误");
				isSeccess=false;
			}
			break;
		default:
			break;
		}
		return isSeccess;
	}
	
	private boolean validate1(String str) {
        String regex = "^[A-Z|a-z\u4e00-\u9fa5]*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
	
	private boolean validate2(String str) {
        String regex = "^[a-zA-Z\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
	
	/**
	 * Reverts any edit that pushes the text past len bytes, as measured by validateLen.
	 */
	public class EditViewChangeListener implements TextWatcher{

		private int len;
		public EditViewChangeListener(int len){
			this.len = len;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = s.toString();
			// Example with len 12: eleven ASCII characters plus one typed Chinese character make
			// 13 GBK bytes, so the span start..start+count just inserted is cut out. The setText
			// below fires this method again, but the shortened text fits, so it stops there.
			if(!TextUtils.isEmpty(content)&&!validateLen(content, 1, len)){
				content = content.substring(0, start) + content.substring(start + count);// drops what was just typed
				editView.setText(content);
				// Resets the caret to the end, since setText would otherwise leave it at the
				// start.
				editView.setSelection(content.length());
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		
		
	}
	
	/**
	 * Measures length in GBK bytes: an ASCII character counts 1 and a Chinese character 2, so 12
	 * bytes allow 12 Latin or 6 Chinese characters. If the encoding is unavailable the text is
	 * treated as invalid.
	 */
	private boolean validateLen(String str,int minLen,int maxLen) {
		try {
			if(str.getBytes("gbk").length>=minLen&&str.getBytes("gbk").length<=maxLen){
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
}
