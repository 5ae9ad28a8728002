/*
 * Describes one picture placed on a board page, loaded from a small key=value text file.
 * initEntity reads the file found at the unzip path joined with the constructor's relative path,
 * one line at a time. X1 and Y1 become left and top, while X2 and Y2 become width and height
 * measured from them. A bracketed Graphic=[...] value becomes a forward-slash relative path, and a
 * plain Graphic= value becomes an image name. Each line is handled on its own, so a later line for
 * the same key overwrites an earlier one.
 */
package com.xh.player.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

/**
 * @Description: 图片实体类
 */
public class PictureEntity implements Serializable {
    private static final String TAG = "PictureEntity";

    private static final String KEY_X1 = "X1=";
    private static final String KEY_Y1 = "Y1=";
    private static final String KEY_X2 = "X2=";
    private static final String KEY_Y2 = "Y2=";
    private static final String KEY_GRAPHIC = "Graphic=[";
    private static final String KEY_GRAPHIC_2 = "Graphic=";

    /**
     * Minimum length setGraphic requires, matching the two bracket characters.
     */
    private final int TWO = 2;

    /**
     * 图片高
     */
    private float height;
    /**
     * 图片左边位置
     */
    private float left = 21;
    /**
     * 图片宽
     */
    private float width;
    /**
     * 图片上部位置
     */
    private float top = 21;

    /**
     * 图片相对路径
     */
    private String graphic;
    /**
     * 图片名称
     */
    private String image;

    /**
     * pdf图片路径
     */
    private String path;

    /**
     * Only stores the relative description path; all other fields keep their defaults until
     * initEntity runs.
     */
    public PictureEntity(String path) {
        this.path = path;
    }

    public void initEntity(String cwpUnZipPath) {
        BufferedReader br = null;

        try {
            String fullFileName = cwpUnZipPath + File.separator + this.path;

            br = new BufferedReader(new FileReader(new File(fullFileName)));
            String line = br.readLine();

            while (line != null) {
                String content = line.trim();
                // left
                if (content.startsWith(KEY_X1)) {
                    content = content.substring(KEY_X1.length());
                    if (content.length() > 0) {
                        // Float.parseFloat throws NumberFormatException on a malformed number. The
                        // IOException handler does not catch it, so it propagates out of
                        // initEntity.
                        setLeft(Float.parseFloat(content));
                    }
                } else if (content.startsWith(KEY_Y1)) {
                    content = content.substring(KEY_Y1.length());
                    if (content.length() > 0) {
                        setTop(Float.parseFloat(content));
                    }
                }

                // right
                if (content.startsWith(KEY_X2)) {
                    content = content.substring(KEY_X2.length());
                    if (content.length() > 0) {
                        // Width uses the left value at this moment, so X1 must come before X2;
                        // otherwise the default left of 21 is subtracted. Example: X1=10 then
                        // X2=110 gives width 100.
                        setWidth(Float.parseFloat(content) - getLeft());
                    }
                } else if (content.startsWith(KEY_Y2)) {
                    content = content.substring(KEY_Y2.length());
                    if (content.length() > 0) {
                        // Height works the same way: Y1=20 then Y2=80 gives height 60.
                        setHeight(Float.parseFloat(content) - getTop());
                    }
                } else if (content.startsWith(KEY_GRAPHIC)) {
                    // Bitmap
                    setGraphic(content.substring(KEY_GRAPHIC.length() - 1));
                } else if (content.startsWith(KEY_GRAPHIC_2)) {
                    // Reached only when the bracketed form did not match, since "Graphic=[" also
                    // starts with "Graphic=". The value is kept verbatim as the image name.
                    content = content.substring(KEY_GRAPHIC_2.length());
                    if (content.length() > 0) {
                        this.image = content;
                    }
                }

                line = br.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br is still null when opening the file failed, so there is nothing to close.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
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

    public String getPath() {
        return path;
    }

    /**
     * Receives the value with its brackets still on. Strips the first and last characters and
     * turns backslashes into slashes, e.g. "[img\a.png]" becomes "img/a.png". Values of two
     * characters or fewer, such as "[]", leave the field unchanged.
     */
    public void setGraphic(String graphic) {
        if (graphic != null && graphic.length() > TWO) {
            graphic = graphic.substring(1, graphic.length() - 1);
            graphic = graphic.replaceAll("\\\\", "/");
            this.graphic = graphic;
        }
    }

    /**
     * True only once a non-empty path has been stored by setGraphic.
     */
    public boolean hasGraphic() {
        return graphic != null && graphic.length() > 0;
    }

    public boolean hasImage() {
        return image != null && image.length() > 0;
    }
}
