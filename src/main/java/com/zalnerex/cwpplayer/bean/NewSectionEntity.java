/*
 * Describes one section of an unpacked courseware package: its folder, audio file, pictures and a
 * recorded stroke file that initActions turns into an ordered list of mouse-style actions.
 * initActions reads the record file line by line, fills an Action from the token at each field
 * index, and passes every new action, together with the last stored one, to deleteExcessAction,
 * which drops or pads events so that button downs, moves and ups stay in a usable order. Parsed
 * floats are cached in floatMap during that pass; the cache is set to null when initActions ends,
 * so parseFloat works only until then.
 */
package com.zalnerex.cwpplayer.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xh.player.util.FieldTokenizer;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.utils.GeometryViewStroke;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewSectionEntity implements Serializable{
	private static final String TAG = "NewSectionEntity";
	static final String DIRECTORY_AUDIO="VoiceFile";
	private static final String DIRECTORY_RECORD="VideoRecordFile";
	private String cwpUnZipPath;
	private int sequence;
	private String name;
	private String audioFile;
	private List<PictureEntity> pictures=new ArrayList<PictureEntity>();
	private String actionFile;
	private List<Action> actions=new ArrayList<Action>();
	private String directory;
	private String totalTime;
	/**
	 * Maps each raw token text to its parsed value, so coordinates repeated across a large record
	 * file are parsed once.
	 */
	private HashMap<String, Float> floatMap = new HashMap<String, Float>() ;
	public void setCwpUnZipPath(String cwpUnZipPath){
		this.cwpUnZipPath=cwpUnZipPath;
	}
	public String getCwpUnZipPath(){
		return cwpUnZipPath;
	}
	public int getSequence() {
		return sequence;
	}
	void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAudioFile() {
		// Returns a path relative to the package root, directory/VoiceFile/audioFile; cwpUnZipPath
		// is not prepended here, unlike the path built in initActions.
		return getDirectory()+File.separator+DIRECTORY_AUDIO+File.separator+audioFile;
	}
	void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public List<Action> getActions() {
		return actions;
	}
	
	void setActionFile(String actionFile) {
		this.actionFile = actionFile;
	}
	public String getActionFile(){
		// Same relative form as getAudioFile, but under VideoRecordFile.
		return getDirectory()+File.separator+DIRECTORY_RECORD+File.separator+actionFile;
	}
	@NonNull
    private float parseFloat(String srting){
		Float aFloat = floatMap.get(srting);
		if (null == aFloat){
			aFloat = Float.parseFloat(srting);
			floatMap.put(srting,aFloat);
		}
		return aFloat;
	}
			
	// 根据前一个Action决定是否加入当前Action，LBUTTONDOWN之前若仍处于按下状态则先补一个LBUTTONUP
	private void deleteExcessAction(Action curAction, Action action, List<Action> out){
		// Decides how action is appended after curAction, the last stored action, with out being
		// the same list. A LBUTTONDOWN after a MOUSEMOVE or another LBUTTONDOWN first gets an
		// LBUTTONUP copied from curAction, so the open stroke is closed. A MOUSEMOVE is kept only
		// after a down or a move, an LBUTTONUP only after a move or a down, and other kinds
		// always. Example: DOWN, MOVE, DOWN, UP, UP, MOVE becomes DOWN, MOVE, UP, DOWN, UP.
		if( MouseAction.equalsAction(action.getAction(), MouseAction.LBUTTONDOWN)){
			switch(curAction.getAction()){
			case MOUSEMOVE:
				//在二者中间加入LBUTTONUP
				Action lbuttonup=repairAction(curAction, MouseAction.LBUTTONUP.getValue());
				out.add(lbuttonup);
				
				break;
			case LBUTTONDOWN://如果前一个是LBUTTONDOWN，当前也是LBUTTONDOWN,那么先LBUTTONUP，再插入当前
				Action lbuttonup1=repairAction(curAction, MouseAction.LBUTTONUP.getValue());
				out.add(lbuttonup1);
				
				break;
			}
			out.add(action);
		} else if(MouseAction.equalsAction(action.getAction(), MouseAction.MOUSEMOVE)){

			switch(curAction.getAction()){
			case LBUTTONDOWN:
			case MOUSEMOVE:
				out.add(action);
				break;
			}
		} else if(MouseAction.equalsAction(action.getAction(), MouseAction.LBUTTONUP)){

			switch(curAction.getAction()){
			case MOUSEMOVE:
				out.add(action);
				break;
			case LBUTTONDOWN:
				out.add(action);
				break;
			}
		}else{
			out.add(action);
		}
	}

	/**
	 * 模态化Action,比如，前一个Action是MOUSEMOVE，后一个Action是LBUTTONDOWN，那么就要在二者中间加入LBUTTONUP<br>
	 * 前一个Action是LBUTTONUP，后一个Action是MOUSEMOVE，那么就要在二者中间加入LBUTTONDOWN<br>
	 */
	private void repairAction(Action curAction, Action action, List<Action> out) {
		if( MouseAction.equalsAction(action.getAction(), MouseAction.LBUTTONDOWN)){
			switch(curAction.getAction()){
			case MOUSEMOVE:
				//在二者中间加入LBUTTONUP
				Action lbuttonup=repairAction(curAction, MouseAction.LBUTTONUP.getValue());
				out.add(lbuttonup);
				break;
			case LBUTTONDOWN://如果前一个是LBUTTONDOWN，当前也是LBUTTONDOWN,那么先LBUTTONUP，再插入当前
				Action lbuttonup1=repairAction(curAction, MouseAction.LBUTTONUP.getValue());
				out.add(lbuttonup1);
				
				break;
			}
			out.add(action);
		} else if(MouseAction.equalsAction(action.getAction(), MouseAction.MOUSEMOVE)){

			switch(curAction.getAction()){
			case LBUTTONUP:
				//在二者中间加入LBUTTONDOWN
				Action lbuttondown=repairAction(action, MouseAction.LBUTTONDOWN.getValue());
				out.add(lbuttondown);
				break;
			}
			out.add(action);
		} else if(MouseAction.equalsAction(action.getAction(), MouseAction.LBUTTONUP)){

			switch(curAction.getAction()){
			case MOUSEMOVE:
				out.add(action);
				break;
			case LBUTTONDOWN:
				out.add(action);
				break;
			}
		}
	}

	private Action repairAction(Action action, String mouseAction) {
		// Builds an event of the given kind with the source action's position, time, scroll,
		// status and pen settings, so an inserted LBUTTONUP lands exactly on the previous stroke
		// point.
		Action action2=new Action();
		action2.setAction(MouseAction.toEnum(mouseAction));
		action2.setAxisX(action.getAxisX());
		action2.setAxisY(action.getAxisY());
		action2.setStatus(action.getStatus());
		action2.setPenColor(action.getPenColor());
		action2.setTime(action.getTime());
		action2.setMscSecondTime(action.getMscSecondTime());
		action2.setScrollX(action.getScrollX());
		action2.setScrollY(action.getScrollY());
		action2.setRubberSize(action.getRubberSize());
		action2.setPenSize(action.getPenSize());
		return action2;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public List<PictureEntity> getPictures() {
		return pictures;
	}
	public void addPicture(PictureEntity entity){
		this.pictures.add(entity);
	}
	@Override
	public String toString() {
		return directory + ",audioFile=" + audioFile + ",totalTime=" + totalTime
			+ ",Action = " + actionFile + ",Pictures = " + pictures.size() + ",Actions = " + actions.size();
	}
	
	/**
	 * Holds the action for the line being parsed; it is set back to null after each line is
	 * stored.
	 */
	private Action action=null;
	void initActions() {
		try {
			// Unlike getActionFile, this path starts at cwpUnZipPath, which must be set, along
			// with directory and actionFile, before the call.
			String filepath=cwpUnZipPath+File.separator+getDirectory()+File.separator+DIRECTORY_RECORD+File.separator+actionFile;
			BufferedReader sr = null ;
			try {
				sr = new BufferedReader(new FileReader(new File(filepath)));
				String line = sr.readLine();
				
				// Holds the field-4 time of the first non-blank line, and later field-4 times are
				// stored relative to it. For example, 5000 followed by 5300 gives 0 and then 300.
				// It is taken even when that first line is a MOUSEMOVE that is not stored.
				long firstTime=0;
				boolean isfirst=true;
				while (line != null) {
					line = line.trim();
					// Blank lines are skipped and do not count as the first line.
					if(line.length() == 0){
						line = sr.readLine();
						continue;
					}
					action = new Action();
					//用于得到当前的Action
					FieldTokenizer str = new FieldTokenizer(line);
					// Every case, including default, consumes exactly one token, so index stays
					// equal to the field position; a case that skipped nextToken would shift all
					// later fields.
					int index = 0;
					while (str.hasMoreElements()) {
						switch (index) {
						case 0://用于得到当前的Action的鼠标状态，如lbuttondown或mousemove或lbuttonup
							action.setAction(MouseAction.toEnum(str.nextToken()));
							break;
						case 1://用于得到当前的Action的X轴坐标
							action.setAxisX(parseFloat(str.nextToken()));
							break;
						case 2://用于得到当前的Action的Y轴坐标
							action.setAxisY(parseFloat(str.nextToken()));
							break;
						case 4:
							long time = Long.parseLong(str.nextToken());
							if (isfirst){
								firstTime = time;
							}
							
							action.setTime(time-firstTime);
							break;
						case 5://ex_scrollX
							action.setScrollX((int) parseFloat(str.nextToken()));
							break;
						case 6://ex_scrollY
							action.setScrollY((int) parseFloat(str.nextToken()));
							break;
						case 8://status
							action.setStatus((int) parseFloat(str.nextToken()));
							break;
						case 9://penSize
							action.setPenSize(parseFloat(str.nextToken()));
							break;
						case 11://pencolor
							action.setPenColor(str.nextToken());
							break;
						case 12://erasercolor
							action.setRubberColor(str.nextToken());
							break;
						case 13://md->md_mscSecond
							// When present, this field comes after field 4 and replaces the
							// relative time with the raw value from the line.
							action.setTime(Long.parseLong(str.nextToken()));
							break;
						case 14://md->hasPic
						{String nextToken = str.nextToken();
						if ("1".equals(nextToken))//TRUE
							action.setHasPic(true);
						else//FALSE
							action.setHasPic(false);
						break;
						}
						case 15://md->picLeft
							// The token is read even when field 14 was not 1, so later indexes
							// stay aligned; the same holds for fields 16, 19 and 20.
							if (action.isHasPic()) {action.setPicLeft(Float.parseFloat(str.nextToken()));
							} else{
								str.nextToken();
							}
							break;
						case 16://md->picTop
							if (action.isHasPic()) {action.setPicTop(Float.parseFloat(str.nextToken()));
							} else{
								str.nextToken();
							}
							break;
						case 19://md->picWidth
							if (action.isHasPic()) {action.setPicWidth(Float.parseFloat(str.nextToken()));
							} else{
								str.nextToken();
							}
							break;
						case 20://md->picHeight
							if (action.isHasPic()) {action.setPicHeight(Float.parseFloat(str.nextToken()));
							} else{
								str.nextToken();
							}
							break;
						case 21://md->picPath
							String ss = str.nextToken();
							// With a picture, the token is a picture path set with directory;
							// otherwise a non-null token is kept as a video path.
							if (action.isHasPic()) {action.setPicPath(directory,ss);
							
							} else if(ss != null){
								action.setVideoPath(ss);
							}
							break;
						case 23://md->micFileName;
							action.setVideoTitle(str.nextToken());
							break;
						case 24://md->ex_pressure;
							String sss = str.nextToken();
							if (!TextUtils.isEmpty(sss)) {
								action.setPressure(Float.parseFloat(sss));
							}
							break;
						case 25://md->pptIndex;
							String pptIndex = str.nextToken();
							if (pptIndex != null && !TextUtils.isEmpty(pptIndex)) {
								action.setPptIndex(Long.parseLong(pptIndex));
							}
							break;
						case 26://md->geometric_aphal;
							String geometric = str.nextToken();
							action.setGeometricPoints(geometric);
							
							// Geometry overrides the coordinates from fields 1 and 2: elements 2
							// and 3 of the returned array become X and Y, element 1 the top and
							// element 3 the bottom.
							int[] tops=GeometryViewStroke.getGeometryViewCoordinate(geometric);
							action.setAxisX(tops[2]);
							action.setAxisY(tops[3]);
							action.setGeoMetricTop(tops[1]);
							action.setGeoMetricBottom(tops[3]);
							break;
						default://跳过未使用的字段
							str.nextToken();
							break;
						}
						index++;//当前index自增1
					}
					
					// The list never starts with a MOUSEMOVE; a move with no stored event before
					// it is dropped.
					if(actions.size() == 0){
						if(!action.getAction().equals(MouseAction.MOUSEMOVE))
							actions.add(action);
					}else{// 多行时，从2行开始，以前的行数据
						Action curAction = actions.get(actions.size() - 1);
						deleteExcessAction( curAction, action, actions);
					}
					action = null;
					line = sr.readLine();
					if (isfirst){
						isfirst = false;
					}
				}
			} catch (FileNotFoundException e) {
				// Read failures are logged and not rethrown, so actions keeps whatever lines were
				// parsed before the failure.
				XHLog.e(TAG, "initActions:  e.getLocalizedMessage()="+e.getLocalizedMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (sr!=null){
					try {
						sr.close();
					} catch (IOException e) {
						XHLog.e(TAG, "initActions: e.getLocalizedMessage()="+e.getLocalizedMessage());
					}
				}
			}
		} finally {
			// Runs on every exit, including a NumberFormatException from a malformed field, which
			// propagates out of initActions.
			floatMap = null;
			System.gc();
		}
	}
}
