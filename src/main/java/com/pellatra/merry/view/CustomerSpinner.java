package com.pellatra.merry.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellatra.merry.R;

import java.util.List;

/**
 * Spinner whose entries open in a dialog list (formcustomspinner) instead of the platform popup.
 * Picking an entry selects it and reports the code given to setList and the entry's index to the
 * SelectCallBack.
 */
public class CustomerSpinner extends Spinner {

	public interface SelectCallBack {
		void selectId(int backCode, int index);
	}

	private List<String> list;
	private SelectCallBack callBack;
	private int code;

	public CustomerSpinner(Context context) {
		super(context);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finds the screen's spinner by id and gives it the list, both for its dialog and as its
	 * adapter.
	 */
	public static CustomerSpinner init(Activity activity, int id, List<String> list, SelectCallBack callBack, int code) {
		CustomerSpinner spinner = (CustomerSpinner) activity.findViewById(id);
		spinner.setList(list, callBack, code);
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list));
		return spinner;
	}

	/**
	 * @param list 选项文字
	 * @param callBack 选中后回调
	 * @param code 回调时带回，区分是哪个下拉框
	 */
	public void setList(List<String> list, SelectCallBack callBack, int code) {
		this.list = list;
		this.callBack = callBack;
		this.code = code;
	}

	@Override
	public boolean performClick() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.formcustomspinner, null);
		ListView listView = (ListView) view.findViewById(R.id.formcustomspinner_list);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				setSelection(position);
				dialog.dismiss();
				callBack.selectId(code, position);
			}
		});
		dialog.show();
		return true;
	}
}
