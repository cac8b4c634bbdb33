/*
 * Member detail screen. onCreate reads the member id, shows any icon and name passed along, then
 * asks for the full detail. onHttpSuccess routes each reply by its back code: the detail reply
 * fills every section, and hello or qiubo replies only toast. Coded fields become text through
 * DataInitCache's parallel id and label lists, and places through AreaCache province and city
 * lookups. Any failed request only toasts its description, and the screen keeps what it already
 * shows.
 */
package com.pellatra.merry.activity.luck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.luck.adapter.RelationShipPhotosAdapter;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.RelationShipDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.ChooseSouseStandarVO;
import com.pellatra.merry.http.response.HobbiesInterestVO;
import com.pellatra.merry.http.response.LifeAttentionVO;
import com.pellatra.merry.http.response.PersonDetailInfoVO;
import com.pellatra.merry.http.response.RelationShipDetailVO;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.MsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员详细资料 of the member in the "userId" extra ("icon" and "userName", when given, show until
 * the detail arrives): profile, photos and four sections; say hello, send qiubo or entrust.
 */
public class LuckDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	/**
	 * Member on show; 0 when the intent has no "userId" extra, and sent as it is in every request.
	 */
	private int otherUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luck_detail_layout);
		otherUserId = getIntent().getIntExtra("userId", 0);
		initUI();
		loadData();
	}

	private void initUI() {
		// Each clickable view sends its clicks to onClick, which branches on the view id.
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.hellow_view).setOnClickListener(this);
		findViewById(R.id.qiubo_layout).setOnClickListener(this);
		findViewById(R.id.entrust_view).setOnClickListener(this);
		((TextView) findViewById(R.id.userid_view)).setText("ID:" + otherUserId);
		// Fills the head from the list's values so something shows at once; showDetail calls
		// showHead again with the server's values.
		showHead(getIntent().getStringExtra("icon"), getIntent().getStringExtra("userName"));
	}

	private void showHead(String icon, String userName) {
		ImageLoader.getInstance().displayImage(icon, (ImageView) findViewById(R.id.icon_view),
				ImgUtil.getOptions(R.drawable.user_default));
		((TextView) findViewById(R.id.username_view)).setText(userName);
	}

	private void loadData() {
		// The request code comes back as backCode in onHttpSuccess, which is how the detail reply
		// is told apart from the hello and qiubo replies.
		RelationShipDetailRequest request = new RelationShipDetailRequest(ctx,
				RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("otherUserId", otherUserId);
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
		case R.id.hellow_view:// 打招呼
			sendRequest(DefaultRequest.SEND_HELLO_CODE, "SendHello");
			break;
		case R.id.qiubo_layout:// 送秋波
			sendRequest(DefaultRequest.SEND_QIUBO_CODE, "SendQiubo");
			break;
		case R.id.entrust_view:// 委托红娘
			// Entrust opens another screen with the member's id and sends no request from here.
			intent = new Intent("activity.newly.merry.entrustactivity");
			intent.putExtra("otherUserId", otherUserId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Hello and qiubo share this path and differ only in request code and method name; the code
	 * later picks the toast in onHttpSuccess.
	 */
	private void sendRequest(int code, String method) {
		DefaultRequest request = new DefaultRequest(ctx, code, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());// 自己的ID
		params.put("otherUserId", otherUserId);// 对方的ID
		request.start(method, R.string.in_sending, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case DefaultRequest.SEND_HELLO_CODE:
			MsgUtil.toast(ctx, "打招呼成功");
			break;
		case DefaultRequest.SEND_QIUBO_CODE:
			MsgUtil.toast(ctx, "秋波已送出");
			break;
		case RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE:
			// The cast relies on the detail request putting a RelationShipDetailVO into the
			// response; a null detail leaves the screen as the intent filled it.
			RelationShipDetailVO vo = (RelationShipDetailVO) data.getData();
			if (vo != null) {
				showDetail(vo);
			}
			break;
		}
	}

	private void showDetail(RelationShipDetailVO vo) {
		showHead(vo.getIcon(), vo.getUserName());
		// Builds a line such as age 28 and height 170 into "28岁 170cm " followed by the marital
		// and income labels; an unknown code adds an empty label, so the line then ends with extra
		// spaces.
		setText(R.id.desc_view, vo.getAge() + "岁 " + vo.getPersonHeight() + "cm "
				+ label(DataInitCache.marryList, DataInitCache.marryIdList, Integer.valueOf(vo.getMaritalStatus())) + " "
				+ label(DataInitCache.moneyList, DataInitCache.moneyIdList, Integer.valueOf(vo.getMonthlyIncome())));
		setText(R.id.heart_view, vo.getHeartDetail());
		// Testing for empty first gives an empty grid; splitting "" would give one empty photo
		// entry.
		String[] photos = TextUtils.isEmpty(vo.getPhoteDetail()) ? new String[0] : vo.getPhoteDetail().split(",");
		((GridView) findViewById(R.id.photos_gridview)).setAdapter(new RelationShipPhotosAdapter(ctx, photos));

		AreaCache area = AreaCache.init(ctx);
		PersonDetailInfoVO info = vo.getPersonDetailInfoVo();
		// Province label, a space, then the city label; the city lookup needs the province code as
		// well as the city code.
		setText(R.id.now_address_view, area.getPArea(info.getNowPro()) + " " + area.getCArea(info.getNowPro(), info.getNowCity()));
		setText(R.id.native_address_view, area.getPArea(info.getOldPro()) + " " + area.getCArea(info.getOldPro(), info.getOldCity()));
		setText(R.id.weight_view, info.getWeight() + "kg");
		setText(R.id.body_view, label(DataInitCache.bodyList, DataInitCache.bodyIdList, info.getBody()));
		setText(R.id.blood_view, label(DataInitCache.bloodList, DataInitCache.bloodIdList, info.getBloodType()));
		setText(R.id.xz_view, label(DataInitCache.constellationList, DataInitCache.constellationIdList, info.getConstllation()));
		setText(R.id.nation_view, label(DataInitCache.nationList, DataInitCache.nationIdList, info.getNation()));
		// Education and language are shown as received, with no code lookup.
		setText(R.id.graduate_view, info.getGraduage());
		setText(R.id.language_view, info.getLanguage());

		LifeAttentionVO life = vo.getLifeAttentionVo();
		setText(R.id.smoke_view, label(DataInitCache.smokeList, DataInitCache.smokeIdList, life.getSmoke()));
		setText(R.id.drink_view, label(DataInitCache.drinkList, DataInitCache.drinkIdList, life.getDrink()));
		setText(R.id.job_view, label(DataInitCache.jobList, DataInitCache.jobIdList, life.getJob()));
		setText(R.id.want_child_view, label(DataInitCache.wantChildList, DataInitCache.wantChildIdList, life.getWantChild()));
		// These fields may hold several codes, so they go through labels, which joins every known
		// label with single spaces.
		setText(R.id.like_eat_view, labels(DataInitCache.likeEatList, DataInitCache.likeEatIdList, life.getLikeEat()));
		setText(R.id.like_address_view, labels(DataInitCache.likeAddressList, DataInitCache.likeAddressIdList, life.getLikeAddress()));

		HobbiesInterestVO interest = vo.getInterestVo();
		// The four interest fields are plain text from the server and are set directly.
		setText(R.id.like_sport_view, interest.getLikeSport());
		setText(R.id.like_music_view, interest.getLikeMusic());
		setText(R.id.like_film_view, interest.getLikeFilm());
		setText(R.id.like_activity_view, interest.getLikeActivity());

		// 择偶条件
		ChooseSouseStandarVO mate = vo.getChoolseSouseStandarVo();
		// 0 means no limit: an age of 0 shows 不限, and 30 shows 30岁; height follows the same rule.
		setText(R.id.age_view, mate.getAge() == 0 ? "不限" : mate.getAge() + "岁");
		setText(R.id.heigh_view, mate.getPersonHeight() == 0 ? "不限" : mate.getPersonHeight() + "cm");
		setText(R.id.education_view, label(DataInitCache.educatList, DataInitCache.educatIdList, mate.getEducation()));
		setText(R.id.address_view, area.getPArea(mate.getNowPro()) + " " + area.getCArea(mate.getNowPro(), mate.getNowCity()));
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * The label of a code, through the matching positions of DataInitCache's id and label lists;
	 * an unknown code shows nothing.
	 */
	private String label(List<String> labels, List<Integer> ids, int code) {
		// indexOf boxes the int and matches by equals. With ids [1,2,3] and labels [a,b,c], code 2
		// is at index 1, giving "b"; code 9 gives -1 and "". Both lists must have the same order
		// and length.
		int index = ids.indexOf(code);
		return index < 0 ? "" : labels.get(index);
	}

	/** Labels of comma-separated codes such as "2,5,". */
	private String labels(List<String> labels, List<Integer> ids, String codes) {
		// Traced for "2,5," with ids [2,5] and labels [A,B]: split drops the trailing empty piece
		// and gives "2" and "5", the result builds to "A B ", and trim returns "A B". An empty
		// piece between two commas is skipped, a non-numeric piece throws NumberFormatException,
		// and codes must not be null.
		String result = "";
		for (String code : codes.split(",")) {
			if (!TextUtils.isEmpty(code) && ids.indexOf(Integer.parseInt(code)) >= 0) {
				result += labels.get(ids.indexOf(Integer.parseInt(code))) + " ";
			}
		}
		return result.trim();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Every failure, whichever request it came from, only shows the server's description.
		MsgUtil.toast(ctx, desc);
	}
}
