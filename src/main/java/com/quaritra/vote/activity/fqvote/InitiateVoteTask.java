/*
 * Builds and submits the request that creates a vote, in the background step of an async task.
 * doInBackGroundWithErrorCode calls initParams. initParams copies the VoteModel into a
 * VoteParamsInfo, picks which image and business-link fields apply to the model's vote type code,
 * and turns local image paths into Base64 JPEG text. createParams then fills the shared param
 * list, which is posted to the server before the JSON reply is parsed. A reply code of 1 gives the
 * question id passed to InitiateCallback.success; any other code throws, and Abnormal forwards an
 * error message to callback.failed.
 */
package com.quaritra.vote.activity.fqvote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.asyncTasks.AutoDealErrorAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.InitiateVoteResult;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.exception.SystemBusyException;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发起投票的任务
 */
public class InitiateVoteTask extends
		AutoDealErrorAsyncTask<String, String, String> {
	/**
	 * Source of every vote field; read by initParams and the type-dependent getters it calls.
	 */
	private VoteModel model;
	private static final String TAG = "InitiateVoteTask";
	/**
	 * Relative path, joined to Consts.HOST to form the POST address.
	 */
	private static final String url = "androidapp/voteCreate/addVote";
	/**
	 * Replaced with a new instance on every run of initParams.
	 */
	private VoteParamsInfo info;
	/**
	 * Form fields for the POST; assigned by VoteParamsInfo.createParams, so it stays null until
	 * initParams has run.
	 */
	private List<NameValuePair> param;
	
	/**
	 * success receives the server's question id; failed receives the message passed to Abnormal.
	 */
	public interface InitiateCallback{
		void success(String questionid);
		void failed(String errorMsg);
		void onPreExecute();
	}
	private InitiateCallback callback;
	/**
	 * Only stores its arguments; the model is not read until the task's background step runs.
	 */
	public InitiateVoteTask(VoteModel model,InitiateCallback callback){
		this.model = model;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Gives the caller a chance to update the UI before the background work starts; callback
		// must not be null here.
		callback.onPreExecute();
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		Log.e(TAG, "InitiateVoteTask 执行发起投票");
		// Must come before the post, because it is what creates param.
		initParams();
		// Blocking network call; an IOException propagates out as the method declares.
		String json = CustomerHttpClient.post(Consts.HOST + url, param);
		Gson gson = new Gson();
		InitiateVoteResult result = gson.fromJson(json,
				InitiateVoteResult.class);
		// Codes -5 to -1 map to fixed messages, 0 to SystemBusyException, and 1 returns the id.
		// Any other code uses the server's msg if it is non-empty, else a generic unknown-error
		// message; for example msgTypeID 7 with msg "x" throws ErrorException("x").
		switch (result.getMsgTypeID()) {
		case -5:
			throw new ErrorException("投票结束时间小于当前时间");
		case -4:
			throw new ErrorException("标题为空");
		case -3:
			throw new ErrorException("选项重复");
		case -2:
			throw new ErrorException("黑名单用户");
		case -1:
			throw new ErrorException("发起数已经用完");
		case 0:
			throw new SystemBusyException();
		case 1:
			return result.getQuestionID();
		default:
			if (!StringUtil.isEmpty(result.getMsg())) {
				throw new ErrorException(result.getMsg());
			}
			throw new ErrorException("未知错误");
		}
	}

	/**
	 * Flat holder that mirrors the POST form fields; initParams fills it and createParams turns it
	 * into the outer task's param list. Fields that initParams does not assign keep their
	 * defaults: null, or the empty string where initialized here.
	 */
	class VoteParamsInfo {
		private String errorMsg;
		private String status;
		private String voteTitle;
		private String voteDesc;
		private String voteDescImage;
		private String voteItemTitles;
		private String questionType;
		private String endDate;
		private String ssss;
		private String categroyID = "";
		private String childCategoryID = "";
		private String keyWord = "";
		private String questionDisplayUserid;
		private String imageUrlByQuestion;
		private String isImage;
		private String imageVoteStyle;
		private String isLocaldisplay;
		private String voteItemImages;
		private String voteItemImgDesc;
		private String createKey;
		private String type;
		private String voteType;
		private int itemType;
		private int maxChoose;
		private String isOpenAnswer;
		private String itemDescriptions;
		private String businessname;
		private String businessurl;
		private String businessurls;
		private String openToCreater;

		/**
		 * Assigns a brand-new list each call, so fields never pile up across runs. The user id is
		 * read from PageState's current user info at this moment, and the int fields go through
		 * String.valueOf, so maxChoose 3 is sent as "3".
		 */
		void createParams() {
			param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userID", PageState.getInstance()
					.getUserInfo().getUserId()));
			param.add(new BasicNameValuePair("voteTitle", voteTitle));
			param.add(new BasicNameValuePair("voteDesc", voteDesc));
			param.add(new BasicNameValuePair("voteDescImage", voteDescImage));
			param.add(new BasicNameValuePair("voteItemTitles", voteItemTitles));
			param.add(new BasicNameValuePair("questionType", questionType));
			param.add(new BasicNameValuePair("endDate", endDate));
			param.add(new BasicNameValuePair("categroyID", categroyID));
			param.add(new BasicNameValuePair("childCategoryID", childCategoryID));
			param.add(new BasicNameValuePair("keyWord", keyWord));
			param.add(new BasicNameValuePair("questionDisplayUserid",
					questionDisplayUserid));
			param.add(new BasicNameValuePair("imageUrlByQuestion",
					imageUrlByQuestion));
			param.add(new BasicNameValuePair("isImage", isImage));
			param.add(new BasicNameValuePair("imageVoteStyle", imageVoteStyle));
			param.add(new BasicNameValuePair("isLocaldisplay", isLocaldisplay));
			param.add(new BasicNameValuePair("voteItemImages", voteItemImages));
			param.add(new BasicNameValuePair("voteItemImgDesc",
					voteItemImgDesc));
			param.add(new BasicNameValuePair("createKey", createKey));
			param.add(new BasicNameValuePair("type", type));
			param.add(new BasicNameValuePair("voteType", voteType));
			param.add(new BasicNameValuePair("isOpenAnswer", isOpenAnswer));
			param.add(new BasicNameValuePair("itemType", String.valueOf(itemType)));
			param.add(new BasicNameValuePair("itemDescriptions",
					itemDescriptions));
			param.add(new BasicNameValuePair("maxChoose",String.valueOf(maxChoose)));
			param.add(new BasicNameValuePair("businessname",businessname));
			param.add(new BasicNameValuePair("businessurl",businessurl));
			param.add(new BasicNameValuePair("businessurls",
					businessurls));
			param.add(new BasicNameValuePair("openToCreater", openToCreater));
		}
	}

	/**
	 * Copies model values field by field. endDate, voteType and type are turned into text, and
	 * each of the three image fields passes through its vote-type getter and then imgToBase64, so
	 * it carries URLs, Base64 text or the empty string. Calling createParams last is what
	 * publishes everything into param.
	 */
	private void initParams() {
		info = new VoteParamsInfo();
		info.voteTitle = model.getVoteTitle();
		info.voteDesc = model.getVoteDesc();
		info.voteDescImage = imgToBase64(getVoteDescImage());
		info.voteItemTitles = model.getVoteItemTitles();
		info.endDate = String.valueOf(model.getEndDate());
		info.categroyID = model.getCategroyID();
		info.childCategoryID = model.getChildCategoryID();
		info.keyWord = model.getKeyWord();
		info.questionDisplayUserid = model.getQuestionDisplayUserid();
		info.voteType = String.valueOf(model.getmVoteType());
		info.imageUrlByQuestion = imgToBase64(getImageUrlByQuestion());
		info.imageVoteStyle = model.getImageVoteStyle();
		info.isLocaldisplay = model.getIsLocaldisplay();
		info.voteItemImages = imgToBase64(getItemImages());
		info.voteItemImgDesc = model.getVoteItemImgDesc();
		// Current time in milliseconds, so every run sends a different key.
		info.createKey = String.valueOf(System.currentTimeMillis());
		info.type = String.valueOf(model.getmModelType());
		info.isOpenAnswer = model.getIsOpenAnswer();
		info.itemType =model.getItemType();
		info.maxChoose = model.getMaxChoose();
		info.itemDescriptions = model.getItemDescriptions();
		info.businessname = model.getBusinessname();
		info.businessurl = getBusinessurl();
		info.businessurls = getBusinessurls();
		info.openToCreater=model.getOpenToCreater();
		info.createParams();
	}

	/**
	 * Returns the model's business URL only when the model type is 2 or 3 and the vote type is
	 * 1001001, 1001003 or 1002001; otherwise returns the empty string. getBusinessurls takes the
	 * opposite vote-type branch, so at most one of the two values comes from the model.
	 */
	private String getBusinessurl() {
		String businessurl = "";
		if (model.getmModelType() == 2|| model.getmModelType()==3) {
			switch (model.getmVoteType()) {
			case 1001001:
			case 1001003:
			case 1002001:
				businessurl = model.getBusinessurl();
				break;
			default:
				break;
			}
		}
		return businessurl;
	}

	/**
	 * Same model-type gate as getBusinessurl, but returns the model's value for every vote type
	 * except 1001001, 1001003 and 1002001.
	 */
	private String getBusinessurls() {
		String businessurls = "";
		if (model.getmModelType() == 2|| model.getmModelType()==3) {
			switch (model.getmVoteType()) {
			case 1001001:
			case 1001003:
			case 1002001:
				break;
			default:
				businessurls = model.getBusinessurls();
				break;
			}
		}
		return businessurls;
	}

	/**
	 * Item images are sent for every vote type except the five listed, which give the empty
	 * string.
	 */
	private String getItemImages() {
		String voteItemImages = "";
		switch (model.getmVoteType()) {
		case 1000001:
		case 1000002:
		case 1001001:
		case 1001003:
		case 1002001:
			break;
		default:
			voteItemImages = model.getVoteItemImages();
			break;
		}
		return voteItemImages;
	}

	/**
	 * Only vote types 1000001 and 1000002 send the description image; all others send the empty
	 * string.
	 */
	private String getVoteDescImage() {
		String voteDescImage = "";
		switch (model.getmVoteType()) {
		case 1000001:
		case 1000002:
			voteDescImage = model.getVoteDescImage();
			break;
		default:
			break;
		}
		return voteDescImage;
	}

	/**
	 * For 1001001, 1001003 and 1002001, uses the question image and falls back to the description
	 * image when that is empty; other types get the empty string.
	 */
	private String getImageUrlByQuestion() {
		String imageUrlByQuestion = "";
		switch (model.getmVoteType()) {
		case 1001001:
		case 1001003:
		case 1002001:
			imageUrlByQuestion = model.getImageUrlByQuestion();
			if(StringUtil.isEmpty(imageUrlByQuestion)){
				//如果动态图片为空说明投票是正常图片投票 故将普通图片的地址传递过去
				imageUrlByQuestion = model.getVoteDescImage();
			}
			break;
		default:
			break;
		}
		return imageUrlByQuestion;
	}

	@Override
	protected void onPostExecuteWithErrorCode(String questionid) {
		// Receives the question id returned by the background step.
		callback.success(questionid);
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg,Exception e) {
		// Only the message is forwarded; errorCode and the exception are not passed on.
		callback.failed(errorMsg);
	}

	@Override
	protected void taskFinished() {
	}

	/**
	 * Splits a separator-joined string of paths and converts each part; null or empty input gives
	 * the empty string. For example, a local file path followed by the separator and an https URL
	 * becomes Base64 text, the separator, and then the unchanged URL.
	 */
	public String imgToBase64(String uri) {
		String result = "";
		if(StringUtil.isEmpty(uri)){
			result = "";
		}else{
			String uris[] = uri.split("#wyfgf#");
			result = imgToBase64(uris);
		}
		return result;
	}
	/**
	 * 将一组图片压缩并转换为base64
	 * @param imgList 一组图片
	 * @return 转换好的base64 中间用#wyfgf#分隔
	 */
	public String imgToBase64(String[] imgList) {
		if(imgList==null||imgList.length==0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Output keeps the input order, with the same separator between entries; three paths give
		// three segments joined by two separators.
		for(int i = 0; i < imgList.length ;i++){
			if(i != 0){
				sb.append("#wyfgf#");
			}
			// URLs are passed through as text; only local files are decoded, scaled toward 800x800
			// and encoded.
			if(isNetPath(imgList[i])){
				sb.append(imgList[i]);
			}else{
				Bitmap bm = cylCompress(imgList[i], 800, 800);
				String base64 = bitmapToBase64(bm);
				sb.append(base64);
			}
		}
		return sb.toString();
	}
	/**
	 * Compresses to JPEG at quality 40, then Base64-encodes the bytes with
	 * Base64Coder.encodeLines.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] bitmapBytes = baos.toByteArray();
		return Base64Coder.encodeLines(bitmapBytes);
	}

	/**
	 * 按照尺寸压缩
	 * 
	 * @param srcPath
	 * @param pixelW
	 * @param pixelH
	 * @return
	 */
	public static Bitmap cylCompress(String srcPath, float pixelW, float pixelH) {
		// The first decode reads only the bounds, without pixels; the second decodes with
		// inSampleSize set to the larger of the integer width and height ratios to the limits. For
		// example, 3000x2000 against 800x800 gives ratios 3 and 2, so be is 3.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int be = 1;
		if (w > pixelW || h > pixelH) {
			int bew = (int) (newOpts.outWidth / pixelW);
			int beh = (int) (newOpts.outHeight / pixelH);
			be = Math.max(bew, beh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	public boolean isNetPath(String path){
		if(StringUtil.isEmpty(path)){
			return false;
		}
		return path.startsWith("http://")||path.startsWith("https://");
	}
	
	
}
