/*
 * Reads a courseware package from a root folder in two steps: the constructor loads a properties
 * file to find the courseware file name, and initCourse then reads the matching .tcwe text file
 * line by line. Each NewLayer line becomes one NewSectionEntity, ObjectName lines add pictures to
 * sections, and ScaleInfo gives the canvas size. Parsed sections wait in mTmpEntities until
 * initSection prepares one and moves it into mEntities. Both files are read with FILE_ENCODING,
 * and failures are reported through the optional CwpEntityInitError callback.
 */
package com.zalnerex.cwpplayer.bean;

import android.util.Log;

import com.xh.common.constants.Config;
import com.xh.xhcore.common.util.XHLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class CwpEntity implements Serializable {

	private static final String KEY_NEW_LAYER = "NewLayer ";

	private static final String KEY_OBJECT_NAME = "ObjectName ";

	private static final String KEY_SCALE = "Scale ";

	private static final String KEY_SCALE_INFO = "ScaleInfo ";

	private static final String PACKAGE_NAME = "CourseWare100FenPackage.tmp";

	private static final String COURSE_WARECWE_FILE_NAME = "CourseWarecweFileName";

	/**
	 * Shared, writable charset for both the package properties file and the .tcwe file; changing
	 * it affects every instance that reads afterwards.
	 */
	public static String FILE_ENCODING = "GBK";

	/**
	 * Every section parsed by initCourse, in file order; each entry's sequence equals its index
	 * here.
	 */
	private List<NewSectionEntity> mTmpEntities = new ArrayList<NewSectionEntity>();
	
	/**
	 * Holds only the sections passed through initSection, in the order that method is called.
	 */
	private List<NewSectionEntity> mEntities = new ArrayList<NewSectionEntity>();

	private String packageRootPath;

	// 初始化出错时的接口回调
	private CwpEntityInitError mCwpEntityInitError;

	private String mCourseWarecweFileName;

	private final static String TAG = "CWPEntity";

	public int getCourseCanvasHeight() {
		return courseCanvasHeight;
	}

	public void setCourseCanvasHeight(int courseCanvasHeight) {
		this.courseCanvasHeight = courseCanvasHeight;
	}

	public int getCourseCanvasWidth() {
		return courseCanvasWidth;
	}

	/**
	 * Reads the package properties file at once, so the error callback can fire before the
	 * constructor returns.
	 */
	public CwpEntity(String packageRootPath, CwpEntityInitError cwpEntityInitError) {
		this.packageRootPath = packageRootPath;
		this.mCwpEntityInitError = cwpEntityInitError;
		initFileName();
	}

	private void setCourseCanvasWidth(int courseCanvasWidth) {
		this.courseCanvasWidth = courseCanvasWidth;
	}

	private int courseCanvasWidth = 0;
	private int courseCanvasHeight = 0;

	/**
	 * 从包信息文件中读取课件文件名
	 */
	private void initFileName() {
		Properties properties = new Properties();
		try {
			File pckFile = new File(packageRootPath + File.separator
					+ PACKAGE_NAME);
			properties.load(new InputStreamReader(
					new FileInputStream(pckFile), getFileEncoding()));
		} catch (IOException e) {
			// On a missing or unreadable file the properties stay empty, so the lookup below
			// yields null and a later initCourse reports the error a second time.
			if (mCwpEntityInitError != null) {
				mCwpEntityInitError.onError();
			}
			XHLog.d(TAG, "CWPEntity:IOException e=" + e.getLocalizedMessage());
		}
		mCourseWarecweFileName = properties
				.getProperty(COURSE_WARECWE_FILE_NAME);
	}

	private String getFileEncoding() {
		return FILE_ENCODING;
	}

	/**
	 * 初始化课程信息，读取tcwe文件
	 */
	@SuppressWarnings("resource")
	public void initCourse() {
		// 先重置手写编译标记
		Config.hasCompileXhHandwrite = false;

		// A null name means initFileName failed or the key was absent; the error is reported and
		// no section is parsed.
		if (mCourseWarecweFileName == null) {
			if (mCwpEntityInitError != null) {
				mCwpEntityInitError.onError();
			}
			return;
		}

		String line;
		BufferedReader bufferedReader = null;
		try {
			// Swaps the extension after the last dot, e.g. lesson.cwe becomes lesson.tcwe; the
			// field keeps the new name, so a second call maps it to itself.
			int dot = mCourseWarecweFileName.lastIndexOf(".");
			mCourseWarecweFileName = mCourseWarecweFileName
					.substring(0, dot) + ".tcwe";
			File courseFile = new File(packageRootPath + File.separator
					+ mCourseWarecweFileName);
			// No callback fires in this case and both lists stay as they were.
			if(!courseFile.exists()) return;// 没有tcwe文件时直接返回
			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(courseFile), getFileEncoding()));

			for (line = bufferedReader.readLine(); line != null; line = bufferedReader
					.readLine()) {
				line = line.trim();

				if (line.startsWith(KEY_NEW_LAYER)) {
					String layer = line.substring(KEY_NEW_LAYER.length());
					StringTokenizer stringTokenizer = new StringTokenizer(layer,
							",");
					// index counts tokens read so far; every case consumes exactly one token,
					// keeping index equal to the field position. StringTokenizer drops empty
					// fields, so two adjacent commas shift all later fields left by one.
					int index = 0;
					NewSectionEntity sectionEntity = new NewSectionEntity();
					String audioFileName = null;
					while (stringTokenizer.hasMoreElements()) {
						switch (index) {
						case 0:
							// Field 0 is split on the bar and the part after the first bar is the
							// name, e.g. 2|Intro gives Intro.
							String[] name = stringTokenizer.nextToken().split(
									"\\|");
							// Sequence is the count before this section is added, so sections are
							// numbered 0, 1, 2 in file order.
							sectionEntity.setSequence(mTmpEntities.size());
							sectionEntity.setName(name[1]);
							break;
						case 3:
							// Kept aside because the extension is chosen only after all fields are
							// read and the directory is known.
							audioFileName = stringTokenizer.nextToken();
							break;
						case 4:
							sectionEntity
									.setActionFile(stringTokenizer.nextToken());
							break;
						case 7:
							sectionEntity.setDirectory(stringTokenizer.nextToken());
							break;
						case 8:
							sectionEntity.setTotalTime(stringTokenizer.nextToken());
							break;
						case 10:
						    String compile_xh_hand_write = stringTokenizer.nextToken();
						    // Any one layer carrying this marker sets the flag for the whole
						    // course; nothing clears it again during the loop.
						    if("compile_xh_hand_write".equals(compile_xh_hand_write)){
						    	Config.hasCompileXhHandwrite = true;
						    }
							break;
						case 11:
							// Each layer with this field overwrites the global, so the last such
							// layer wins.
							Config.coursewareType = stringTokenizer.nextToken();
							break;
						case 12:
							String val = stringTokenizer.nextToken();
							Log.d(TAG, "versionCode="+val);
							break;
						default:
							stringTokenizer.nextToken();
							break;
						}
						index++;
					}
					// Names containing android_make get .amr without a check. Other names are
					// checked in the section's audio folder, once field 7 gave the directory, and
					// fall back to .wma.
					if(audioFileName != null){
						if(audioFileName.contains("android_make")){
							sectionEntity.setAudioFile(audioFileName + ".amr");
						}else if(new File(packageRootPath + File.separator + sectionEntity.getDirectory() + File.separator
								+ NewSectionEntity.DIRECTORY_AUDIO + File.separator + audioFileName + ".amr").exists()){
							sectionEntity.setAudioFile(audioFileName + ".amr");
						}else{
							sectionEntity.setAudioFile(audioFileName + ".wma");
						}
					}
					mTmpEntities.add(sectionEntity);
				} else if (line.startsWith(KEY_OBJECT_NAME)) {
					String objectName = line
							.substring(KEY_OBJECT_NAME.length());
					// A picture goes to the first earlier-parsed section whose directory appears
					// in its path; ObjectName lines that come before their NewLayer line, or match
					// no section, are dropped.
					for (NewSectionEntity sectionEntity : mTmpEntities) {
						if (objectName
								.contains(sectionEntity.getDirectory())) {
							// Backslashes become forward slashes, e.g. sec1\img.png becomes
							// sec1/img.png, before the path is used as the picture key.
							String key = objectName.replaceAll("\\\\", "\\/");
							PictureEntity pictureEntity = new PictureEntity(key);
							sectionEntity.addPicture(pictureEntity);
							break;
						}
					}
				} else if (line.startsWith(KEY_SCALE_INFO)) {
					// ScaleInfo 1280 , 800
					String strScale = line.replace(KEY_SCALE_INFO, "")
							.replaceAll(" ", "");
					// After spaces are removed, 1280 , 800 splits into 1280 for width and 800 for
					// height.
					String widthStr = strScale.split(",")[0];
					String heightStr = strScale.split(",")[1];
					setCourseCanvasWidth(Integer.parseInt(widthStr));
					setCourseCanvasHeight(Integer.parseInt(heightStr));
					Log.d(TAG,"courseCanvasWidth=" + courseCanvasWidth
							+ " courseCanvasHeight="+courseCanvasHeight);
				}
			}
		} catch (IOException e) {
			// A read error stops parsing; sections read before it stay in mTmpEntities.
			if (mCwpEntityInitError != null) {
				mCwpEntityInitError.onError();
			}
			XHLog.d(TAG,
					"initCourse catch: IOException e="
							+ e.getLocalizedMessage());
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				if (mCwpEntityInitError != null) {
					mCwpEntityInitError.onError();
				}
				XHLog.e(TAG, "initCourse finally: e.getLocalizedMessage()="
						+ e.getLocalizedMessage());
			}
		}
	}
	
	public void initSection(int index){
		// index is a position in mTmpEntities, i.e. a section's sequence; initActions runs before
		// the section appears in mEntities.
		NewSectionEntity sectionEntity = mTmpEntities.get(index);
		sectionEntity.initActions();
		mEntities.add(sectionEntity);
	}

	public List<NewSectionEntity> getEntities() {
		return mEntities;
	}
	
	public List<NewSectionEntity> getTmpEntities() {
		return mTmpEntities;
	}
	
	/**
	 * Takes no arguments, so the receiver cannot tell which step failed, and it may be called more
	 * than once per instance.
	 */
	public interface CwpEntityInitError {
		void onError();
	}
}
