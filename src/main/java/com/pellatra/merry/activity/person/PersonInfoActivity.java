/*
 * Edits the signed-in member's basic profile. On creation it fills three option spinners from
 * DataInitCache, then requests the stored profile and copies the reply into the text fields and
 * spinner positions. The date dialog, area dialog and spinners report through callbacks that keep
 * the birth date, the marital, income and education ids and the province and city codes in fields,
 * so saveInfo sends whatever was last loaded or chosen. A successful save writes the nickname into
 * Cache and closes the screen, while any request error is only shown as a toast.
 */
package com.pellatra.merry.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.PersonInfoRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.AreaDialog;
import com.pellatra.merry.view.CustomerSpinner;
import com.pellatra.merry.view.EditDatePickerDialog;
import com.pellatra.merry.view.PersonEditDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本资料
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		CustomerSpinner.SelectCallBack, PersonEditDialog.EditListener, AreaDialog.AreaChooseListener {

	/**
	 * Free-text inputs; the height is sent as typed and trimmed, with no number check here.
	 */
	private EditText nicknameView, heighView;
	private TextView birthView, addressView;
	/** Codes 1 marital status, 2 income, 3 education in selectId. */
	private CustomerSpinner marrySpinner, moneySpinner, educationSpinner;
	/**
	 * Values sent on save: the last ids set by the profile reply or by selectId, and the last
	 * province and city codes from the reply or onChoose.
	 */
	private int marryId, moneyId, educationId, pcode, ccode;
	/**
	 * Kept as the text the reply or the date dialog gave, and handed back to the dialog as its
	 * starting value.
	 */
	private String birthDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		initUI();
		loadData();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		findViewById(R.id.birthday_layout).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		nicknameView = (EditText) findViewById(R.id.nickname_view);
		heighView = (EditText) findViewById(R.id.heigh_view);
		birthView = (TextView) findViewById(R.id.birth_view);
		addressView = (TextView) findViewById(R.id.address_view);
		// The last argument is the backCode that selectId receives, so each spinner's label list
		// must line up with the id list selectId reads for that code.
		marrySpinner = CustomerSpinner.init(this, R.id.marry_spinner, DataInitCache.marryList, this, 1);
		moneySpinner = CustomerSpinner.init(this, R.id.money_spinner, DataInitCache.moneyList, this, 2);
		educationSpinner = CustomerSpinner.init(this, R.id.education_spinner, DataInitCache.educatList, this, 3);
	}

	private void loadData() {
		// Backcode 1 is what onHttpSuccess matches to fill the form from the reply.
		PersonInfoRequest request = new PersonInfoRequest(this, 1, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		request.start("PersonInfo", R.string.in_loading, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.birthday_layout:
			// The dialog opens at the current birthDate and its result comes back through onEdit.
			new EditDatePickerDialog(ctx, birthDate, this, 1).show();
			break;
		case R.id.address_layout:
			// Opens at the current codes; the choice returns through onChoose.
			new AreaDialog(ctx, pcode, ccode, this).show();
			break;
		case R.id.save_view:
			saveInfo();
			break;
		}
	}

	@Override
	public void onEdit(int backCode, String text) {
		// The field is updated as well as the label because saveInfo sends birthDate, not the view
		// text.
		birthDate = text;
		birthView.setText(text);
	}

	@Override
	public void onChoose(int pId, int cId) {
		pcode = pId;
		ccode = cId;
		showAddress();
	}

	private void showAddress() {
		AreaCache area = AreaCache.init(ctx);
		// AreaCache returns an empty name for an unknown code, so a pair it does not know shows as
		// a single space.
		addressView.setText(area.getPArea(pcode) + " " + area.getCArea(pcode, ccode));
	}

	@Override
	public void selectId(int backCode, int index) {
		switch (backCode) {
		case 1:
			// index is the spinner position, mapped through the parallel id list; position 1 of
			// marryList gives id 2.
			marryId = DataInitCache.marryIdList.get(index);
			break;
		case 2:
			moneyId = DataInitCache.moneyIdList.get(index);
			break;
		case 3:
			educationId = DataInitCache.educatIdList.get(index);
			break;
		}
	}

	private void saveInfo() {
		String nickname = nicknameView.getText().toString().trim();
		// Only the nickname is required; every other value is sent as it stands.
		if (TextUtils.isEmpty(nickname)) {
			MsgUtil.toast(ctx, "请输入昵称");
			return;
		}
		DefaultRequest req = new DefaultRequest(this, DefaultRequest.SAVE_PERSON_INFO_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("userName", nickname);
		params.put("birthDate", birthDate);
		params.put("personHeight", heighView.getText().toString().trim());
		params.put("maritalStatus", marryId);
		params.put("monthlyIncome", moneyId);
		params.put("education", educationId);
		params.put("pcode", pcode);
		params.put("ccode", ccode);
		// The reply is routed by SAVE_PERSON_INFO_CODE in onHttpSuccess.
		req.start("PersonInfoSave", R.string.sub_str, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 1:
			JSONObject json = (JSONObject) data.getData();
			// With no data object the form keeps what it showed.
			if (json == null) {
				break;
			}
			nicknameView.setText(json.optString("userName"));
			birthDate = json.optString("birthDate");
			birthView.setText(birthDate);
			heighView.setText(json.optString("personHeight"));
			// optInt yields 0 for a missing or non-numeric key.
			marryId = json.optInt("maritalStatus");
			moneyId = json.optInt("monthlyIncome");
			educationId = json.optInt("education");
			pcode = json.optInt("pcode");
			ccode = json.optInt("ccode");
			// indexOf gives -1 for an id not in the list, including 0, and Math.max turns that
			// into the first option; a maritalStatus of 0 shows position 0.
			marrySpinner.setSelection(Math.max(DataInitCache.marryIdList.indexOf(marryId), 0));
			moneySpinner.setSelection(Math.max(DataInitCache.moneyIdList.indexOf(moneyId), 0));
			educationSpinner.setSelection(Math.max(DataInitCache.educatIdList.indexOf(educationId), 0));
			showAddress();
			break;
		case DefaultRequest.SAVE_PERSON_INFO_CODE:
			// the person screen shows the nickname from the cache
			Cache.init(ctx).setUserName(nicknameView.getText().toString().trim());
			// Only reached for the save code, so loading never closes the screen.
			MsgUtil.toast(ctx, "保存成功");
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Load and save failures both end here; the screen stays open with its current values.
		MsgUtil.toast(ctx, desc);
	}
}
