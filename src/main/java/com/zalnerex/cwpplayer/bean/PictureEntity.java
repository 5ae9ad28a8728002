/*
 * Holds one picture placement read from a small key=value text file. initEntity sets left and top
 * from X1 and Y1, derives width and height from X2 and Y2, and takes either a bracketed graphic
 * path or a plain image name from the Graphic lines. Values missing from the file keep their
 * defaults.
 */
package com.zalnerex.cwpplayer.bean;

import com.xh.xhcore.common.util.XHLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

public class PictureEntity implements Serializable{
	private static final String TAG = "PictureEntity";
	private static final String KEY_X1="X1=";
	private static final String KEY_Y1="Y1=";
	private static final String KEY_X2="X2=";
	private static final String KEY_Y2="Y2=";
	private static final String KEY_GRAPHIC_2="Graphic=";
	private static final String KEY_GRAPHIC="Graphic=[";
	private String image;
	private String path;
	private float left,top,width,height;
	private String graphic;
	private final int TWO=0x2;
	public PictureEntity(String path) {
		// Defaults used when the file has no X1 or Y1 line; without X2 and Y2, width and height
		// stay 0.
		left = 21f;
		top = 21f;
		this.path=path;
	}
	
	public void initEntity(String location) {
		BufferedReader br = null;
		try {
			String filepath=location+File.separator+path;
			br = new BufferedReader(new FileReader(new File(filepath)));
			String line=br.readLine();
			while (line!=null) {
				line = line.trim();
				if(line.startsWith(KEY_X1)){
					line=line.substring(KEY_X1.length());
					if(line.length()>0){
						setLeft(Float.parseFloat(line));
					}
				}else if(line.startsWith(KEY_Y1)){
					line=line.substring(KEY_Y1.length());
					if(line.length()>0){
						setTop(Float.parseFloat(line));
					}
				}
				// Width and height subtract the current left and top, so X1 and Y1 must come
				// first. X1=100 then X2=340 gives width 240, while X2=340 alone gives 319 from the
				// default 21.
				if(line.startsWith(KEY_X2)){
					line=line.substring(KEY_X2.length());
					if(line.length()>0){
						setWidth((Float.parseFloat(line) - getLeft()));
					}
				}else if(line.startsWith(KEY_Y2)){
					line=line.substring(KEY_Y2.length());
					if(line.length()>0){
						setHeight((Float.parseFloat(line) - getTop()));
					}
				}else if (line.startsWith(KEY_GRAPHIC)) {
					setGraphic(line.substring(KEY_GRAPHIC.length()-1));
				} else if (line.startsWith(KEY_GRAPHIC_2)) {
					line=line.substring(KEY_GRAPHIC_2.length());
					if(line.length()>0){
						 image=line;
					}
				}
				line=br.readLine();
			}
		} catch (IOException e) {
			XHLog.e(TAG, "initEntity: e.getLocalizedMessage()="+e.getLocalizedMessage());
		}finally {
			if (br!=null){
				try {
					br.close();
				} catch (IOException e) {
					XHLog.e(TAG, "initEntity: e.getLocalizedMessage()="+e.getLocalizedMessage());
				}
			}
		}
	}
	public float getLeft() {
		return left;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public float getTop() {
		return top;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public String getGraphic() {
		return graphic;
	}
	public String getImage() {
		return image;
	}
	public String getPath(){
		return path;
	}
	public void setGraphic(String graphic) {
		// Drops the first and last character and turns backslashes into slashes, so [a\b.png]
		// becomes a/b.png. Values of two characters or fewer leave graphic unchanged.
		if(graphic!=null&&graphic.length()>TWO){
			this.graphic =graphic.substring(1, graphic.length()-1).replaceAll("\\\\", "/");;
		}
	}
	public boolean hasGraphic() {
		return graphic!=null&&graphic.length()>0;
	}
	public boolean hasImage() {
		return image!=null&&image.length()>0;
	}

}
