/*
 * Builds a vote-publishing request from a shared VoteModel and reports the server's verdict
 * through a VoteSetUpResultLisner. Callers get the one instance from getInstance, which also
 * replaces the static model. They then set a listener and call setUpVote. setUpVote turns the
 * image paths into strings, where URLs pass through and local files become Base64 text, and hands
 * every model field to SetUpVoteAsnycTask. The reply's msgTypeID is then mapped to setUpSuccess or
 * to setUpFail with one of the listener interface's message constants.
 */
package com.quaritra.vote.activity.voteUtil;

import com.google.gson.Gson;
import com.quaritra.vote.asyncTasks.SetUpVoteAsnycTask;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.bitmaputil.BitmaptoCard;

/**
 * 发布投票请求
 */
public class VoteSetUp {
	/**
	 * Holds the object returned by getInstance. This field is static, so all callers share it.
	 */
	private static VoteSetUp instance ;
	
	/**
	 * Static and overwritten by every getInstance call, so setUpVote sends whichever model was
	 * passed most recently.
	 */
	private static VoteModel model;
	/**
	 * Must be set before the task reports back, because both result and fail call it directly.
	 */
	public VoteSetUpResultLisner resultLisner ;
	/**
	 * Selector for readImagePathToStr: SINGLE_PIC reads only the first array element, while
	 * MUTILPE_PICS joins every element.
	 */
	private final int SINGLE_PIC = 1 ;
	private final int MUTILPE_PICS = 2 ;
	private VoteSetUp(){

	}
	
	public VoteSetUpResultLisner getResultLisner() {
		return resultLisner;
	}

	public void setResultLisner(VoteSetUpResultLisner resultLisner) {
		this.resultLisner = resultLisner;
	}

	/**
	 * Lazy singleton: the object is created once, but the model is replaced on every call. For
	 * example, getInstance(a) followed by getInstance(b) returns the same object, and setUpVote
	 * then sends b.
	 */
	public static VoteSetUp getInstance(VoteModel model){
		if(instance == null){
			instance = new VoteSetUp();
		}
		VoteSetUp.model =  model;
		return instance ;
	}
	
	/**
	 * 发起投票
	 */
	public void setUpVote(){
		SetUpVoteAsnycTask setUpVoteAsnycTask = new SetUpVoteAsnycTask();
		// Arguments are positional and must follow setUpVoteContent's parameter order. The end
		// date and vote type are converted to String, and both image fields go through
		// readImagePathToStr first.
		setUpVoteAsnycTask.setUpVoteContent(
				model.getVoteTitle(), model.getVoteDesc(), 
				readImagePathToStr(new String[]{model.getVoteDescImage()}, SINGLE_PIC) , model.getVoteItemTitles(),
				String.valueOf(model.getEndDate()), model.getCategroyID(), 
				model.getChildCategoryID(), model.getKeyWord(),
				model.getQuestionDisplayUserid(), String.valueOf(model.getmVoteType()),
				model.getImageUrlByQuestion(), model.getImageVoteStyle(), 
				model.getIsLocaldisplay(), readImagePathToStr(new String[]{model.getVoteItemImages()}, MUTILPE_PICS),
				model.getVoteItemImgDesc(),model.getCreateKey(), String.valueOf(model.getItemType()),
				model.getIsOpenAnswer(), model.getItemType(), model.getMaxChoose(), model.getItemDescriptions(), 
				model.getBusinessname(), model.getBusinessurl(),model.getBusinessurls(), "1");
		setUpVoteAsnycTask.execute("");
		setUpVoteAsnycTask.setResultLisnener(new SetUpVoteAsnycTask.SetUpWorldsResultLisnener() {
			@Override
			public void result(String result, String url) {
				Gson gson = new Gson();
				// Only msgTypeID and questionID of the parsed reply are used below.
				VoteResultEntitiy voteResult  = gson.fromJson(result, VoteResultEntitiy.class);
				// Mapping: 1 gives success with questionID, 0 gives FAIL, -1 to -5 give their
				// matching messages, and 9 gives the picture-limit message. Any other code calls
				// neither listener method.
				if(voteResult.getMsgTypeID() == 1){
					resultLisner.setUpSuccess(voteResult.questionID);
				}else if(voteResult.getMsgTypeID() == 0 ){
					resultLisner.setUpFail(VoteSetUpResultLisner.FAIL);
				}else if(voteResult.getMsgTypeID() == VoteSetUpResultLisner.MSG_TYPE_HAS_BEYONG_MAXCOUNT){
					resultLisner.setUpFail(VoteSetUpResultLisner.BEYOND_MAX_COUNT);
				}else if(voteResult.getMsgTypeID() == VoteSetUpResultLisner.MSG_TYPE_FORBIDEND_USER){
					resultLisner.setUpFail(VoteSetUpResultLisner.FORBIDEND_USER);
				}else if(voteResult.getMsgTypeID() == VoteSetUpResultLisner.MSG_TYPE_SAME_OPTIONS){
					resultLisner.setUpFail(VoteSetUpResultLisner.SAME_OPTIONS);
				}else if (voteResult.getMsgTypeID() == VoteSetUpResultLisner.MSG_TYPE_MODLE_TITLE_NULL){
					resultLisner.setUpFail(VoteSetUpResultLisner.TITLE_NULL);
				}else if (voteResult.getMsgTypeID() == VoteSetUpResultLisner.MSG_TYPE_INVALID_ENDTIME){
					resultLisner.setUpFail(VoteSetUpResultLisner.INVALID_ENDTIME);
				}else if(voteResult.getMsgTypeID() == 9){
					resultLisner.setUpFail(VoteSetUpResultLisner.BEYONG_MAX_PIC_COUNT);
				}
			}
			
			@Override
			public void fail(String msg) {
				// A transport-level failure message is forwarded to setUpFail unchanged.
				resultLisner.setUpFail(msg);
			}
		});
	}

	public static void preViewVote(){
		
	}
	
    private String readImagePathToStr(String[] str, int type) {
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case SINGLE_PIC:
                if (str != null && str[0] != null && !"".equals(str[0])) {
                    if (str[0].startsWith("http")) {
                        sb.append(str[0]);
                    } else {
                        sb.append(readPicToStr(str[0], SINGLE_PIC));
                    }
                }

                break;
            case MUTILPE_PICS:
                if(str != null && str.length != 0 ){
                    int count = 0 ;
                    for (String s:str) {
                        if(count != 0){
                            sb.append("#wyfgf#");
                        }
                        if (s.startsWith("http")) {
                            sb.append(s);
                        } else {
                            sb.append(readPicToStr(s, MUTILPE_PICS));
                        }
                        count ++ ;
                    }
                }
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Reads the whole file at the path into bytes and Base64-encodes them. A null or empty path
     * yields "".
     */
    private String readPicToStr(String str, int type) {
        StringBuffer stringBuffer = new StringBuffer();
        if (str != null && !"".equals(str)) {
            byte[] data = BitmaptoCard.readFileToBuffer(str);
            String s1 = Base64Coder.encodeLines(data);
            stringBuffer.append(s1);
        }
        return stringBuffer.toString();
    }

	
	/**
	 * Gson target for the server reply; its field names must match the JSON keys.
	 */
	private class VoteResultEntitiy{
		private int categoryID ;
		private String questionID ;
		private int msgTypeID ;
		private String code ;
		private String msg ;
		public int getCategoryID() {
			return categoryID;
		}
		public void setCategoryID(int categoryID) {
			this.categoryID = categoryID;
		}
		public String getQuestionID() {
			return questionID;
		}
		public void setQuestionID(String questionID) {
			this.questionID = questionID;
		}
		public int getMsgTypeID() {
			return msgTypeID;
		}
		public void setMsgTypeID(int msgTypeID) {
			this.msgTypeID = msgTypeID;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
	
	}
	
	/**
	 * The int constants are the server's msgTypeID codes, and the String constants are the texts
	 * that setUpVote passes to setUpFail.
	 */
	public static interface VoteSetUpResultLisner{
		public static int MSG_TYPE_ID_SUCCESS = 1 ;
		public static int MSG_TYPE_FAIL = 0 ;
		public static int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1 ;
		public static int MSG_TYPE_FORBIDEND_USER = -2 ;
		public static int MSG_TYPE_SAME_OPTIONS = -3 ;
		public static int MSG_TYPE_MODLE_TITLE_NULL = -4 ;
		public static int MSG_TYPE_INVALID_ENDTIME = -5 ;
		public void preSetUp();
		public void setUpSuccess(String questionID);
		public void setUpFail(String msg);
		public static final String SUCCESS = "发起成功"; 
		public static final String FAIL = "发起失败"; 
		public static final String BEYOND_MAX_COUNT = "选项超过最大数"; 
		public static final String FORBIDEND_USER = "黑名单用户"; 
		public static final String SAME_OPTIONS = "选项重复"; 
		public static final String TITLE_NULL = "标题为空"; 
		public static final String INVALID_ENDTIME = "无效的截止日期";
		public static final int MAX_PIC_COUNT = 9;
		/**
		 * The text is built from MAX_PIC_COUNT, so changing that constant changes the message.
		 */
		public static final String BEYONG_MAX_PIC_COUNT = "图片超过" + MAX_PIC_COUNT + "张"; 
		
	}

}
