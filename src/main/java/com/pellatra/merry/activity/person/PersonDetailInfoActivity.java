/*
 * Ties five spinners, five edit boxes and two area rows to fields, fills them from the load reply,
 * and sends them all in one save. selectId maps spinner positions to ids. The area dialogs set the
 * province and city codes, and showAddress redraws both rows from them. The screen closes only
 * after the server confirms the save.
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
import com.pellatra.merry.http.RelationShipDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.PersonDetailInfoVO;
import com.pellatra.merry.http.response.RelationShipDetailVO;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.AreaDialog;
import com.pellatra.merry.view.CustomerSpinner;

import java.util.HashMap;
import java.util.Map;

/**
 * 详细资料: loaded from the member's own detail (RelationshipDetail), saved with PersonDetailInfoSave.
 */
public class PersonDetailInfoActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		CustomerSpinner.SelectCallBack {

	/** Codes 1 blood type, 2 constellation, 3 faith, 4 nation, 5 body in selectId. */
	private CustomerSpinner bloodSpinner, constellationSpinner, faithSpinner, nationSpinner, bodySpinner;
	/**
	 * weightView holds the weight as text; saveDetail sends "0" when it is blank.
	 */
	private EditText weightView, graduateView, languageView, qqView, msnView;
	private TextView nativeAddressView, nowAddressView;
	/**
	 * Ids sent on save; each stays 0 until the load reply or a spinner pick sets it.
	 */
	private int bloodId, constellationId, faithId, nationId, bodyId;
	/**
	 * Province and city codes for the present place (now) and the native place (old).
	 */
	private int nowPro, nowCity, oldPro, oldCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_detail_info_layout);
		initUI();
		loadData();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		findViewById(R.id.native_address_layout).setOnClickListener(this);
		findViewById(R.id.now_address_layout).setOnClickListener(this);
		bloodSpinner = CustomerSpinner.init(this, R.id.blood_type_spinner, DataInitCache.bloodList, this, 1);
		constellationSpinner = CustomerSpinner.init(this, R.id.constellation_spinner, DataInitCache.constellationList, this, 2);
		faithSpinner = CustomerSpinner.init(this, R.id.faith_spinner, DataInitCache.faithList, this, 3);
		nationSpinner = CustomerSpinner.init(this, R.id.nation_spinner, DataInitCache.nationList, this, 4);
		bodySpinner = CustomerSpinner.init(this, R.id.body_spinner, DataInitCache.bodyList, this, 5);
		weightView = (EditText) findViewById(R.id.weight_view);
		graduateView = (EditText) findViewById(R.id.graduate_view);
		languageView = (EditText) findViewById(R.id.language_view);
		qqView = (EditText) findViewById(R.id.qq_view);
		msnView = (EditText) findViewById(R.id.msn_view);
		nativeAddressView = (TextView) findViewById(R.id.native_address_view);
		nowAddressView = (TextView) findViewById(R.id.now_address_view);
	}

	private void loadData() {
		RelationShipDetailRequest request = new RelationShipDetailRequest(this, RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		// The user's own id on both sides makes the reply describe the user.
		params.put("otherUserId", Cache.init(ctx).getUserId());
		request.start("RelationshipDetail", R.string.in_loading, params);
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
		case R.id.native_address_layout:// 籍贯
			// The dialog opens at the current codes, so reopening it starts from the last choice.
			new AreaDialog(ctx, oldPro, oldCity, new AreaDialog.AreaChooseListener() {
				public void onChoose(int pId, int cId) {
					oldPro = pId;
					oldCity = cId;
					showAddress();
				}
			}).show();
			break;
		case R.id.now_address_layout:// 现居地
			new AreaDialog(ctx, nowPro, nowCity, new AreaDialog.AreaChooseListener() {
				public void onChoose(int pId, int cId) {
					nowPro = pId;
					nowCity = cId;
					showAddress();
				}
			}).show();
			break;
		case R.id.save_view:
			saveDetail();
			break;
		}
	}

	private void showAddress() {
		AreaCache area = AreaCache.init(ctx);
		nativeAddressView.setText(area.getPArea(oldPro) + " " + area.getCArea(oldPro, oldCity));
		nowAddressView.setText(area.getPArea(nowPro) + " " + area.getCArea(nowPro, nowCity));
	}

	@Override
	public void selectId(int backCode, int index) {
		switch (backCode) {
		case 1:
			// index is a spinner position; each id list lines up with the label list given to
			// CustomerSpinner.init in initUI.
			bloodId = DataInitCache.bloodIdList.get(index);
			break;
		case 2:
			constellationId = DataInitCache.constellationIdList.get(index);
			break;
		case 3:
			faithId = DataInitCache.faithIdList.get(index);
			break;
		case 4:
			nationId = DataInitCache.nationIdList.get(index);
			break;
		case 5:
			bodyId = DataInitCache.bodyIdList.get(index);
			break;
		}
	}

	private void saveDetail() {
		DefaultRequest req = new DefaultRequest(this, DefaultRequest.SAVE_PERSON_DETAIL_INFO_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("bloodType", bloodId);
		params.put("constllation", constellationId);
		params.put("faith", faithId);
		params.put("nation", nationId);
		params.put("body", bodyId);
		String weight = weightView.getText().toString().trim();
		// weight is a number of kg: an empty field is kept as 0
		params.put("weight", TextUtils.isEmpty(weight) ? "0" : weight);
		params.put("graduage", graduateView.getText().toString().trim());
		params.put("language", languageView.getText().toString().trim());
		params.put("qq", qqView.getText().toString().trim());
		params.put("msn", msnView.getText().toString().trim());
		params.put("nowPro", nowPro);
		params.put("nowCity", nowCity);
		params.put("oldPro", oldPro);
		params.put("oldCity", oldCity);
		req.start("PersonDetailInfoSave", R.string.sub_str, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE:
			RelationShipDetailVO detail = (RelationShipDetailVO) data.getData();
			if (detail == null) {
				break;
			}
			// The fields come from the PersonDetailInfoVO nested in the detail reply, not from the
			// reply itself.
			PersonDetailInfoVO vo = detail.getPersonDetailInfoVo();
			bloodId = vo.getBloodType();
			constellationId = vo.getConstllation();
			faithId = vo.getFaith();
			nationId = vo.getNation();
			bodyId = vo.getBody();
			nowPro = vo.getNowPro();
			nowCity = vo.getNowCity();
			oldPro = vo.getOldPro();
			oldCity = vo.getOldCity();
			// indexOf gives -1 for an id missing from the list, and Math.max then selects the
			// first entry.
			bloodSpinner.setSelection(Math.max(DataInitCache.bloodIdList.indexOf(bloodId), 0));
			constellationSpinner.setSelection(Math.max(DataInitCache.constellationIdList.indexOf(constellationId), 0));
			faithSpinner.setSelection(Math.max(DataInitCache.faithIdList.indexOf(faithId), 0));
			nationSpinner.setSelection(Math.max(DataInitCache.nationIdList.indexOf(nationId), 0));
			bodySpinner.setSelection(Math.max(DataInitCache.bodyIdList.indexOf(bodyId), 0));
			// The weight is a number turned to text, so a stored 0 shows as "0".
			weightView.setText(String.valueOf(vo.getWeight()));
			graduateView.setText(vo.getGraduage());
			languageView.setText(vo.getLanguage());
			qqView.setText(vo.getQq());
			msnView.setText(vo.getMsn());
			showAddress();
			break;
		case DefaultRequest.SAVE_PERSON_DETAIL_INFO_CODE:
			MsgUtil.toast(ctx, "保存成功");
			// The screen closes only on the save reply; a load reply only fills the fields.
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Load and save errors alike only show the server's text and leave the screen open.
		MsgUtil.toast(ctx, desc);
	}
}
