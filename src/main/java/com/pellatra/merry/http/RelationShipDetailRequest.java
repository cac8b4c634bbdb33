/*
 * Parses the reply for one person's detail into a RelationShipDetailVO. Top-level fields are read
 * directly. Four nested records, in infoDetail, lifeTypeDetail, interestDetail and
 * mateConditionnDetail, are each re-parsed from their string form into their own VO and attached.
 * onSuccess runs parse only for reply code 0 and turns any exception during it into onFail(10000).
 * Other reply codes and transport failures go to onHttpError with backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.ChooseSouseStandarVO;
import com.pellatra.merry.http.response.HobbiesInterestVO;
import com.pellatra.merry.http.response.LifeAttentionVO;
import com.pellatra.merry.http.response.PersonDetailInfoVO;
import com.pellatra.merry.http.response.RelationShipDetailVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationShipDetailRequest extends BaseRequest {
	public static final int RELATION_SHIP_DETAIL_CODE = 1;
	private int backCode;
	private HttpCallback httpCallback;
	
	public RelationShipDetailRequest(Context ctx,int backCode,HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		if (response.getCode() == 0) {
			try {
			UIResponse uiResponse = parse(response.getData());
			httpCallback.onHttpSuccess(backCode, uiResponse);
			}catch(Exception e)
			{
				e.printStackTrace();
				onFail(10000);		
			}
		}else {
			httpCallback.onHttpError(backCode, response.getCode(),response.getDesc());
		}
	}

	private UIResponse parse(String data) throws JSONException {
		System.out.println("----data-------->>>>"+data);
		UIResponse uiResponse = new UIResponse();
		// An empty or null data string skips all parsing, so the callback still gets success, with
		// data never set.
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObj = new JSONObject(data);
			RelationShipDetailVO relationShipDetailVO = new RelationShipDetailVO();

			// Each getInt and getString throws JSONException when its key is missing, so one
			// absent field fails the whole reply rather than leaving that field blank. getInt also
			// throws when a value cannot be read as a number.
			relationShipDetailVO.setAge(jsonObj.getInt("age"));
			relationShipDetailVO.setIcon(jsonObj.getString("icon"));
		    relationShipDetailVO.setUserName(jsonObj.getString("username"));
			
			relationShipDetailVO.setPersonHeight(jsonObj.getString("personHeight"));
			
			relationShipDetailVO.setMaritalStatus(jsonObj.getString("maritalStatus"));
			
			relationShipDetailVO.setMonthlyIncome(jsonObj.getString("monthlyIncome"));
			
			relationShipDetailVO.setNature(jsonObj.getString("nature"));
			// Only the exact text "0" is replaced. For example, nature "0" is stored as "" while
			// "3" stays "3".
			if(jsonObj.getString("nature").equals("0")){
				relationShipDetailVO.setNature("");	
			}
			 relationShipDetailVO.setHeartDetail(jsonObj.getString("heartDetail"));
			 
			 relationShipDetailVO.setPhoteDetail(jsonObj.getString("photeDetail"));
			 
			
				// infoDetail is fetched with getString and parsed again. It must therefore hold
				// JSON object text, or an embedded object, which getString renders as its JSON
				// text. Anything else throws and the reply ends in onFail(10000).
				JSONObject perDetailObj = new JSONObject(jsonObj.getString("infoDetail"));
				PersonDetailInfoVO personDetailInfoVO = new PersonDetailInfoVO();
				if(perDetailObj!=null){
				personDetailInfoVO.setAnimals(perDetailObj.getInt("animals"));
				personDetailInfoVO.setBloodType(perDetailObj.getInt("bloodType"));
				personDetailInfoVO.setBody(perDetailObj.getInt("body"));
				personDetailInfoVO.setBroSister(perDetailObj.getInt("broSister"));
				personDetailInfoVO.setConstllation(perDetailObj.getInt("constllation"));
				personDetailInfoVO.setFaith(perDetailObj.getInt("faith"));
				personDetailInfoVO.setGraduage(perDetailObj.getString("graduage"));
				personDetailInfoVO.setLanguage(perDetailObj.getString("language"));
				personDetailInfoVO.setMsn(perDetailObj.getString("msn"));
				personDetailInfoVO.setNation(perDetailObj.getInt("nation"));
				personDetailInfoVO.setNowCity(perDetailObj.getInt("nowCity"));
				personDetailInfoVO.setNowPro(perDetailObj.getInt("nowPro"));
				personDetailInfoVO.setOldCity(perDetailObj.getInt("oldCity"));
				personDetailInfoVO.setOldPro(perDetailObj.getInt("oldPro"));
				personDetailInfoVO.setQq(perDetailObj.getString("qq"));
				personDetailInfoVO.setWeight(perDetailObj.getInt("weight"));
				}
				relationShipDetailVO.setPersonDetailInfoVo(personDetailInfoVO);
	 
				// lifeTypeDetail goes through the same steps as infoDetail, and every key read
				// below must be present.
				JSONObject lifeDetailObj = new JSONObject(jsonObj.getString("lifeTypeDetail"));
				LifeAttentionVO lifeAttentionVO= new LifeAttentionVO();
				if(lifeDetailObj!=null){
				lifeAttentionVO.setBuyCar(lifeDetailObj.getInt("buyCar"));
				lifeAttentionVO.setDrink(lifeDetailObj.getInt("drink"));
				lifeAttentionVO.setJob(lifeDetailObj.getInt("job"));
				lifeAttentionVO.setLikeAddress(lifeDetailObj.getString("likeAddress"));
				lifeAttentionVO.setLikeEat(lifeDetailObj.getString("likeEat"));
				lifeAttentionVO.setSmoke(lifeDetailObj.getInt("smoke"));
				lifeAttentionVO.setWantChild(lifeDetailObj.getInt("wantChild"));
				}
				relationShipDetailVO.setLifeAttentionVo(lifeAttentionVO);
				
				// interestDetail is read with getString only, so its four fields are kept as text
				// whatever JSON type they arrive in.
				JSONObject interestDetailObj = new JSONObject(jsonObj.getString("interestDetail"));
				HobbiesInterestVO hobbiesInterestVO = new HobbiesInterestVO();
				if(interestDetailObj!=null){
				hobbiesInterestVO.setLikeActivity(interestDetailObj.getString("likeActivity"));
				hobbiesInterestVO.setLikeFilm(interestDetailObj.getString("likeFilm"));
				hobbiesInterestVO.setLikeMusic(interestDetailObj.getString("likeMusic"));
				hobbiesInterestVO.setLikeSport(interestDetailObj.getString("likeSport"));
				}
				relationShipDetailVO.setInterestVo(hobbiesInterestVO);
				
				// mateConditionnDetail is read in the server's own key spelling, and each of its
				// keys must be numeric. A failure in this last block also discards the three
				// records already built.
				JSONObject chooseSouseStandarDetailObj = new JSONObject(jsonObj.getString("mateConditionnDetail"));
				ChooseSouseStandarVO chooseSouseStandarVO = new ChooseSouseStandarVO();
				if(chooseSouseStandarDetailObj!=null){
				chooseSouseStandarVO.setAge(chooseSouseStandarDetailObj.getInt("age"));
				chooseSouseStandarVO.setChildrenStatus(chooseSouseStandarDetailObj.getInt("childrenStatus"));
				chooseSouseStandarVO.setDrink(chooseSouseStandarDetailObj.getInt("drink"));
				chooseSouseStandarVO.setEducation(chooseSouseStandarDetailObj.getInt("education"));
				chooseSouseStandarVO.setBody(chooseSouseStandarDetailObj.getInt("body"));
				chooseSouseStandarVO.setHaveChild(chooseSouseStandarDetailObj.getInt("haveChild"));
				chooseSouseStandarVO.setJob(chooseSouseStandarDetailObj.getInt("job"));
				chooseSouseStandarVO.setNation(chooseSouseStandarDetailObj.getInt("nation"));
				chooseSouseStandarVO.setNature(chooseSouseStandarDetailObj.getInt("nature"));
				// pcode is the province and ccode the city, as oldPcode and oldCcode are.
				chooseSouseStandarVO.setNowPro(chooseSouseStandarDetailObj.getInt("pcode"));
				chooseSouseStandarVO.setNowCity(chooseSouseStandarDetailObj.getInt("ccode"));
				// The old-location pair follows the same pairing as pcode and ccode: oldCcode
				// feeds the city setter and oldPcode the province setter.
				chooseSouseStandarVO.setOldCity(chooseSouseStandarDetailObj.getInt("oldCcode"));
				chooseSouseStandarVO.setOldPro(chooseSouseStandarDetailObj.getInt("oldPcode"));
				chooseSouseStandarVO.setPersonHeight(chooseSouseStandarDetailObj.getInt("personHeight"));
				chooseSouseStandarVO.setPhotos(chooseSouseStandarDetailObj.getInt("photos"));
				chooseSouseStandarVO.setSex(chooseSouseStandarDetailObj.getInt("sex"));
				chooseSouseStandarVO.setSmoke(chooseSouseStandarDetailObj.getInt("smoke"));
				chooseSouseStandarVO.setWeight(chooseSouseStandarDetailObj.getInt("weight"));
				}
				relationShipDetailVO.setChoolseSouseStandarVo(chooseSouseStandarVO);				
				// Data is set only after all four nested records parse, so the callback never
				// receives a partly filled VO.
				uiResponse.setData(relationShipDetailVO);
		
		}
		return uiResponse;
	}
	 /**
	  * Converts text to an int, treating "null" and "" as 0; for example, "170" gives 170. Other
	  * non-numeric text makes Integer.valueOf throw NumberFormatException, and so does a null
	  * argument.
	  */
	 private int stringToInt(String value)
	  {
	    if (("null".equals(value)) || ("".equals(value))) {
	      return 0;
	    }
	    return Integer.valueOf(value).intValue();
	  }
	@Override
	public void onFail(int statusCode) {
		// Both transport failures and the 10000 raised for parse errors arrive here. Each is
		// forwarded with getDesc's text for that status.
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
