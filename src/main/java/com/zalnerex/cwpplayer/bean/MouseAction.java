/*
 * Maps action-type strings, mostly WM_ window-message names plus record push markers, to enum
 * constants. Each constant stores its string, and a static map built once from values() lets
 * toEnum turn a parsed string into a constant, falling back to UNKNOWN for anything unmatched.
 * Lookup goes by the stored string, not by the constant name, so LBUTTONDOWN is found with
 * WM_LBUTTONDOWN and not with LBUTTONDOWN.
 */
package com.zalnerex.cwpplayer.bean;

import java.util.HashMap;

/**
 * 鼠标消息动作
 */
public enum MouseAction {

	// LBUTTONDOWN，鼠标按下
	LBUTTONDOWN("WM_LBUTTONDOWN"),
	// MOUSEMOVE，鼠标移动
	MOUSEMOVE("WM_MOUSEMOVE"),
	// LBUTTONUP，鼠标抬起
	LBUTTONUP("WM_LBUTTONUP"),
	// 插入视频
	WM_INSERT_STANDARDVIDEO("WM_INSERT_STANDARDVIDEO"),
	// WM_VSCROLL，滚动条
	WM_VSCROLL("WM_VSCROLL"),
	// 插入图片 WM_INSERT_STANDARDPICTURES_STATIC
	WM_INSERT_STANDARDPICTURES_STATIC("WM_INSERT_STANDARDPICTURES_STATIC"),
	// 插入图片
	WM_INSERT_STANDARDPICTURES("WM_INSERT_STANDARDPICTURES"),
	// 删除图片
	WM_DELETE_PICTURES("WM_DELETE_PICTURES"),
	// 画布刷新
	WM_CANVASBMPLOAD("WM_CANVASBMPLOAD"),
	// 画布刷新
	WM_CANVASBMPLOAD_STATIC("WM_CANVASBMPLOAD_STATIC"),
	// PPT跳转页
	WM_PPT_JUMP("WM_PPT_JUMP"),
	// PPT跳跃动画
	WM_PPT_ANIMATION_JUMP("WM_PPT_ANIMATION_JUMP"),
	// WM_MBUTTONUP
	MBUTTONUP("WM_MBUTTONUP"),
	// WM_MBUTTONDOWN
	MBUTTONDOWN("WM_MBUTTONDOWN"),
	// WM_LBUTTONDBLCLK
	LBUTTONDBLCLK("WM_LBUTTONDBLCLK"),
	// WM_RBUTTONUP
	RBUTTONUP("WM_RBUTTONUP"),
	// WM_RBUTTONDBLCLK
	RBUTTONDBLCLK("WM_RBUTTONDBLCLK"),
	// WM_RBUTTONDOWN
	RBUTTONDOWN("WM_RBUTTONDOWN"),

	// 虚点
	// {WM_VIRTUALPAUSE:{imgurl:"10800",geoHtml:"",iconx:512,icony:320,geox:660,geoy:360}}
	// {WM_VIRTUALPAUSE:{imgurl:"11025",geoHtml:"Geometry001",iconx:512,icony:320,geox:903,geoy:575}}
	WM_VIRTUALPAUSE("WM_VIRTUALPAUSE"),
	/*************************************************选择题和判断题相关消息**********************************************/
	/**
	 * 
	 * {"WM_GEOMETRIC_VIEW":{"Title":"","newWMIndex":"0","width":"400","height":"0","geoHtml":"if(document.getElementById(\"divFormula_0\")==null){document.getElementById(\"divChoiceQuestionsViewContainer_0\").style.height=0;document.getElementById(\"drawingBoardDivID\").style.height=0;}document.getElementById(\"divGeoCurrentQuestionType\").value= 0;document.getElementById(\"divGeoCurrentQuestionLength\").value= 1;document.getElementById(\"divGeoCurrentQuestionIndex\").value= 0;","geoCssUrl":"","geoHtmlparameter":"{\"Portable\":0,\"QuestionId\":833,\"QuestionType\":0,\"IsCorrect\":0,\"ChoiceQuestionsNumber\":3,\"ChoiceIsMultiple\":0,}","geoCsslParameter":null,"geoJsonUrl":"","geoJsonParameter":"{\"Portable\":0,\"QuestionId\":833,\"QuestionType\":0,\"IsCorrect\":0,\"DisplayChoiceQuestionList\":[{\"Index\":0,\"Name\":\"\u2460\",\"Content\":\"<p><img src='CourseResourceImages/choiceQuestionA.png' style='width:100%;'></p>\",\"Type\":0,\"IsCorrect\":0,\"IsDisplayed\":0,\"Status\":1},{\"Index\":1,\"Name\":\"\u2461\",\"Content\":\"<p><img src='CourseResourceImages/choiceQuestionB.png' style='width:100%;'></p>\",\"Type\":0,\"IsCorrect\":1,\"IsDisplayed\":0,\"Status\":1},{\"Index\":2,\"Name\":\"\u2462\",\"Content\":\"<p><img src='CourseResourceImages/choiceQuestionC.png' style='width:100%;'></p>\",\"Type\":0,\"IsCorrect\":0,\"IsDisplayed\":0,\"Status\":1},]}","geoJQueryFilePath":"","geoJQueryUIFilePath":"","geoJQueryUICssFilePath":"","isSVG":"false"}}
	 */
	// 画布加载的消息
	WM_GEOMETRIC_VIEW("WM_GEOMETRIC_VIEW"),

	/********************************************************************************************************************/
	// RecordPushedStart
	RECORD_PUSH_START("RecordPushedStart"),
	// RecordPushedEnd
	RECORD_PUSH_END("RecordPushedEnd"),
	/**
	 * Fallback returned by toEnum; its own string, unknown, also maps to it.
	 */
	UNKNOWN("unknown");

	// 枚举类型的数组
	public static MouseAction[] actionValues = MouseAction.values();
	// 把枚举和string对应
	static HashMap<String, MouseAction> actionHashMap = new HashMap<String, MouseAction>();
	static{
		// Enum constants are created before this block runs, so actionValues is already filled;
		// all stored strings are distinct, so no map entry replaces another.
		for(MouseAction action: actionValues){
			actionHashMap.put(action.getValue(), action);
		}
	}

	private String value;

	private MouseAction(String value) {
		this.value = value;
	}

	/**
	 * Returns the string used as the map key; it differs from name() for constants such as
	 * MOUSEMOVE, whose value is WM_MOUSEMOVE.
	 */
	public String getValue() {
		return value;
	}

	// 将string转换为枚举类型
	public static MouseAction toEnum(String key) {
		// Lookup is exact and case-sensitive, so wm_mousemove or a string with spaces around it
		// misses; a null key also finds nothing.
		MouseAction action = actionHashMap.get(key);
		// Never returns null, so callers can switch on the result without a null check.
		if(action == null){
			return UNKNOWN;
		}
		return action;
	}

	/**
	 * Identity comparison is enough because each constant exists only once; two nulls count as
	 * equal, and null input does not throw.
	 */
	public static boolean equalsAction(MouseAction action,MouseAction action1) {
		return action == action1;
	}

}
