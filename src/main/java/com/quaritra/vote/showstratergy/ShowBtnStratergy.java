/*
 * Decides whether an answer-permission panel is shown and which button code it offers:
 * SHOW_PUBLIC_BTN 1, SHOW_ANOMOUS_BTN 2 or REQUEST_PUBLIC 3, with 0 meaning none. The int
 * overloads add a local-display gate in front of the same owner and open-flag checks. The String
 * overloads required by Stratergy parse isme and compare "0"/"1" flags. Each isShow/showDetail
 * pair is evaluated independently.
 */
package com.quaritra.vote.showstratergy;

public class ShowBtnStratergy implements Stratergy {

	
	/**
	 * 显示公开按钮
	 */
	public static final int SHOW_PUBLIC_BTN = 1;
	
	/**
	 * 显示匿名按钮
	 */
	public static final int SHOW_ANOMOUS_BTN = 2;
	
	/**
	 * 求公开并变敏
	 */
	public static final int REQUEST_PUBLIC = 3;
	/**
	 * ME and NOT_ME match isme values 1 and 0; any other value falls to the default branches.
	 */
	private final int ME = 1;
	
	private final int NOT_ME = 0;
	
	private final String OPEN = "1";
	
	private final String CLOSE = "0";
	
	/**
	 * 控制是否体用面板
	 * @param islocaldisplay	是否能查看答案本地调用时
	 * @param answerpermession	自己给别人看答案的权限，若能查看答案，必须 答案权限为公开 即2
	 * @param isme				是否是自己
	 * @param answerisopen				别人给自己看的答案权限
	 * @return
	 */
	public boolean isShow(int islocaldisplay, int answerpermession,int isme,int answerisopen) {
		boolean flag = false;
		// When islocaldisplay is nonzero, answerpermession must be 2, or the method returns false
		// or 0 before any other check. When islocaldisplay is 0, the permission is ignored.
		if(islocaldisplay != 0){
			if(answerpermession != 2){
				return flag;
			}
		}
		// With answerisopen 0 the panel shows for every isme value; with 1 it shows only for ME.
		// Any other answerisopen leaves it hidden.
		if(answerisopen == 0){
			switch (isme) {
			case ME:
				flag = true;
				break;
            case NOT_ME:	
            	flag = true;
				break;
			default:
				flag = true;
				break;
			}
		}else if(answerisopen == 1){
			switch (isme) {
			case ME:
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	
	public int showDetail(int islocaldisplay, int answerpermession,int isme,int answerisopen) {
		int number = 0;
		if(islocaldisplay != 0){
			if(answerpermession != 2){
				return number;
			}
		}
		// Examples with the gate passed: isme 1 and answerisopen 0 give 1; isme 0 and answerisopen
		// 0 give 3; isme 1 and answerisopen 1 give 2; isme 0 and answerisopen 1 give 0.
		if(answerisopen == 0){
			switch (isme) {
			case ME:
				number = SHOW_PUBLIC_BTN; 
				break;
            case NOT_ME:	
            	number = REQUEST_PUBLIC;
				break;
			default:
				number = REQUEST_PUBLIC;
				break;
			}
		}else if(answerisopen == 1){
			switch (isme) {
			case ME:
				number = SHOW_ANOMOUS_BTN;
				break;
			}
		}
		return number;
	}

	@Override
	public boolean isShow(String isme, String Aopen, String Bopen) {
			// Integer.parseInt throws NumberFormatException if isme is not a number.
			int ILSME = Integer.parseInt(isme);
			boolean flag = false;
			switch (ILSME) {
			case ME:
				// For ME the panel is hidden only when both flags are equal and Aopen ends with
				// "1", so ("1","1") hides it and ("1","0") shows it. For NOT_ME it is hidden only
				// when Bopen is exactly "1".
				if(Aopen.equals(Bopen)&&Aopen.endsWith("1")){
					
				}else{
					flag = true;
				}
				break;
			case NOT_ME:
				if(Bopen.equals("1")){
					
				}else{
					flag = true;
				}
				break;
				default:
					break;
			}
		return flag;
	}

     @Override
	public int showDetail(String isme, String Aopen, String Bopen) {
    	int number = 0;
    	int ILSME = Integer.parseInt(isme);
    	 
    	 // For isme 1, Bopen "0" gives 1 and Aopen "0" with Bopen "1" gives 2, while ("1","1")
    	 // gives 0. For isme 0, only Bopen "0" gives 3.
    	 switch (ILSME) {
			case 1:
				if(Bopen.equals("0")){
					number = SHOW_PUBLIC_BTN; 
				}
				if(Aopen.equals("0")&&Bopen.equals("1")){
					number = SHOW_ANOMOUS_BTN; 
				}
				break;
			case 0:
				if(Bopen.equals("0")){
					number = REQUEST_PUBLIC; 
				}
				break;
			default:
				break;
		}
     	 return number;
	}
	
}
