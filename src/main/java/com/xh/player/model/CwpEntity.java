/*
 * Loads a course package from its unpacked folder into a list of section entities. The constructor
 * reads the package's .tmp properties file to find the config file name, and retries once in UTF-8
 * if a name was found but that config file is missing. initCourse must then be called to read the
 * config. A first line of JSON means the next line holds the whole course as JSON; any other first
 * line starts a line-by-line read of sections, pictures, canvas size and slide info. Every section
 * gets the package root through init once parsing ends.
 */
package com.xh.player.model;

import com.google.gson.Gson;
import com.xh.player.constant.CourseType;
import com.xh.player.constant.SectionEntityConstant;
import com.xh.player.util.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import static com.xh.player.constant.SectionEntityConstant.CONFIG_FILE_EXT;
import static com.xh.player.constant.SectionEntityConstant.COURSE_CONFIG_TYPE_JSON;
import static com.xh.player.constant.SectionEntityConstant.KEY_NEW_LAYER;
import static com.xh.player.constant.SectionEntityConstant.KEY_OBJECT_NAME;
import static com.xh.player.constant.SectionEntityConstant.KEY_PPT_INFO;
import static com.xh.player.constant.SectionEntityConstant.KEY_SCALE_INFO;

/**
 * Cwp课件的实体类,存着1个课件的所有数据,包括课件的图片路径,文字描述,动作,时间等.
 * 这个数据是从课件包中读取到,并按照上述设定的格式存储起来的
 */

public class CwpEntity implements Serializable {
    /**
     * 配置文件的文本编码,默认是GBK
     */
    private String fileEncoding = "GBK";

    private String packageRootPath;
    /**
     * May be null; it is only called when reading the config throws an IOException.
     */
    private CwpEntityInitError mCwpEntityInitError;

    /**
     * 存放的是每个小节的数据的实体列表.每个小节读取一个desc文件.
     * 1个小节只取为1个实体类
     */
    private List<BaseSectionEntity> mEntities = new ArrayList<>();

    private static final String PACKAGE_NAME = "CourseWare100FenPackage.tmp";

    /**
     * Property key whose value is the config file name; only the part before its last dot is kept,
     * with CONFIG_FILE_EXT appended.
     */
    private static final String COURSE_WARE_CWE_FILE_NAME = "CourseWarecweFileName";

    // course的配置文件名,是从 tmp 文件中读取出来的
    private String mCourseWareCweFileName;

    private static final String TAG = "CWPEntity";

    private int courseCanvasWidth = 0;
    private int courseCanvasHeight = 0;

    /**
     * Starts as CWP; replaced by the JSON course type or by position 11 of a NewLayer line.
     */
    private String courseWareType = CourseType.CWP;

    /**
     * 1 by default; legacy files set 1 or 2 from position 10 of a NewLayer line, and JSON sets 3
     * for PDF and 2 otherwise.
     */
    private int handWritingType = 1;

    public int getHandWritingType() {
        return handWritingType;
    }

    private void setHandWritingType(int handWritingType) {
        this.handWritingType = handWritingType;
    }

    public String getCourseWareType() {
        return courseWareType;
    }

    private void setCourseWareType(String courseWareType) {
        this.courseWareType = courseWareType;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    private void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }

    public int getCourseCanvasWidth() {
        return courseCanvasWidth;
    }

    private void setCourseCanvasWidth(int courseCanvasWidth) {
        this.courseCanvasWidth = courseCanvasWidth;
    }


    /**
     * 初始化配置文件编码，存在是由于，有些展开以后形成的文件，编码是错的，此时必须以UTF-8打开
     */
    private void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    public CwpEntity(String packageRootPath, CwpEntityInitError cwpEntityInitError) {
        this.packageRootPath = packageRootPath;
        this.mCwpEntityInitError = cwpEntityInitError;
        initFileName();
    }

    /**
     * If the .tmp file cannot be read, the error is printed and the name stays null, which makes
     * initCourse return at once.
     */
    private void initFileName() {
        Properties props = new Properties();
        try {
            initConfigFile(props);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCourseWareCweFileName = props.getProperty(COURSE_WARE_CWE_FILE_NAME);
        // 找不到配置文件时只用UTF-8重试一次
        if (mCourseWareCweFileName != null && !getConfigFile().exists() && !"UTF-8".equals(getFileEncoding())) {
            setFileEncoding("UTF-8");
            initFileName();
        }
    }


    //初始化tmp文件
    private void initConfigFile(Properties props) throws IOException {
        File packageFile = new File(packageRootPath + File.separator
                + PACKAGE_NAME);
        // 读取包文件,初始化相关数据
        InputStreamReader is = new InputStreamReader(new FileInputStream(packageFile),
                getFileEncoding());
        props.load(is);
    }

    private String getFileEncoding() {
        return fileEncoding;
    }

    /**
     * Returns null when the config file is absent, which initCourse treats as nothing to load; the
     * reader uses the same encoding that found the file name.
     */
    private BufferedReader initConfigFileContentReader()
            throws FileNotFoundException, UnsupportedEncodingException {
        File configFile = getConfigFile();
        if (!configFile.exists()) {
            return null;
        }
        return new BufferedReader(new InputStreamReader(new FileInputStream(
                configFile), getFileEncoding()));
    }

    private File getConfigFile() {
        // Rewrites the stored name in place: course.cwe becomes course.tcwe, and a later call
        // leaves it unchanged because only the last extension is swapped. The name must contain a
        // dot, or substring gets -1 and throws.
        int i = mCourseWareCweFileName.lastIndexOf(".");
        mCourseWareCweFileName = mCourseWareCweFileName.substring(0, i) + CONFIG_FILE_EXT;
        return new File(packageRootPath
                + File.separator
                + mCourseWareCweFileName);
    }

    /**
     * Each call appends sections to mEntities without clearing it first.
     */
    public void initCourse() {
        if (mCourseWareCweFileName == null) {
            return;
        }
        BufferedReader configFileReader = null;
        try {
            configFileReader = initConfigFileContentReader();
            if (configFileReader == null) {
                return;
            }
            String configFileFormatStatement = configFileReader.readLine();
            if (configFileFormatStatement == null) {
                return;
            }
            // The first line chooses the format; in the legacy format that line is itself content
            // and is passed on to be parsed.
            switch (configFileFormatStatement) {
                case COURSE_CONFIG_TYPE_JSON:
                    // The whole JSON course must sit on this single second line; it is read twice,
                    // once as MicroSectionEntity for size and type and once as PdfSectionEntity.
                    String jsonContent = configFileReader.readLine();
                    Gson gson = new Gson();
                    MicroSectionEntity microSectionEntity = gson.fromJson(jsonContent, MicroSectionEntity.class);
                    courseCanvasWidth = microSectionEntity.getCourseCanvasWidth();
                    courseCanvasHeight = microSectionEntity.getCourseCanvasHeight();
                    setCourseWareType(microSectionEntity.getCourseType());
                    switch (microSectionEntity.getCourseType()) {
                        case CourseType.PDF:
                            BaseSectionEntity baseSectionEntity = gson.fromJson(jsonContent, PdfSectionEntity.class);
                            mEntities.add(baseSectionEntity);
                            setHandWritingType(3);
                            break;
                        // Non-PDF JSON courses add no section, so the list stays empty and only
                        // size, type and handwriting type are set.
                        default:
                            setHandWritingType(2);
                            break;
                    }
                    break;
                default:
                    //老版本的配置文件，下面就当作CWP处理
                    ArrayList<NewSectionEntity> sectionEntities = new ArrayList<>();
                    // Sections are gathered in a local list and added to mEntities only after the
                    // whole file is read.
                    initNewSectionEntity(configFileReader, configFileFormatStatement, sectionEntities);
                    mEntities.addAll(sectionEntities);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mCwpEntityInitError != null) {
                mCwpEntityInitError.onError();
            }
        } finally {
            CloseUtils.closeIOQuietly(configFileReader);
        }
        // 初始化每个小节的数据,把小节对应的数据存储起来
        initSections();
    }

    /**
     * Each NewLayer line is one section entity; lines before the first NewLayer write into the
     * first.
     */
    private void initNewSectionEntity(BufferedReader configFileReader, String contentLine, List<NewSectionEntity> sectionEntities) throws IOException {
        String line;
        NewSectionEntity entity = new NewSectionEntity();
        sectionEntities.add(entity);
        line = contentLine;
        String strLine;
        String subCont;
        while (line != null) {
            // Lines are trimmed first, so leading spaces do not hide a key, but each key still
            // needs its trailing space; a line matching no key is ignored.
            strLine = line.trim();
            if (strLine.startsWith(KEY_NEW_LAYER)) {
                // A NewLayer line with no fields leaves the name null, so the next NewLayer reuses
                // the same entity.
                if (entity.getName() != null) { // a further NewLayer starts the next section
                    entity = new NewSectionEntity();
                    sectionEntities.add(entity);
                }
                subCont = strLine.substring(KEY_NEW_LAYER.length());
                // StringTokenizer skips empty fields, so a,,b yields two tokens and shifts every
                // later position; positions count non-empty fields only.
                StringTokenizer st = new StringTokenizer(subCont, ",");
                int count = 0;
                String audioStr = null;
                while (st.hasMoreElements()) {
                    switch (count) {
                        case 0:
                            // Position 0 is split on the bar character and the part after the
                            // first bar is the name, for example 1|Intro gives Intro; a token
                            // without a bar throws.
                            String[] split = st.nextToken().split("\\|");
                            // 解析课件描述文件,目前获取小节信息即可
                            //课程名,编号
                            String name = split[1];
                            entity.setSequence(mEntities.size());//记录小节的顺序
                            entity.setName(name);
                            break;
                        case 3:
                            //音频
                            audioStr = st.nextToken();
                            break;
                        case 4:
                            //动作目录
                            String actionFileStr = st.nextToken();
                            entity.setActionFile(actionFileStr);
                            break;
                        case 7:
                            //图片资源目录,储存的是图片在包中的相对路径
                            String nextToken = st.nextToken();
                            entity.setDirectory(nextToken);
                            break;
                        case 10:
                            String token = st.nextToken();
                            // Handwriting and course type belong to the whole course, so each
                            // NewLayer line overwrites them and the last one read wins.
                            if (SectionEntityConstant.COMPILE_XH_HAND_WRITE.equals(token)) {
                                setHandWritingType(2);
                            } else {
                                setHandWritingType(1);
                            }
                            break;
                        case 11:
                            String nextToken1 = st.nextToken();
                            setCourseWareType(nextToken1);
                            break;
                        case 12:
                            String nextToken2 = st.nextToken();
                            // A non-numeric version throws NumberFormatException, which initCourse
                            // does not catch.
                            entity.setCourseVersionCode(Integer.parseInt(nextToken2));
                            break;
                        default:
                            st.nextToken();
                            break;
                    }
                    count++;
                }
                // Chosen once the section's directory (position 7) is known. Names containing
                // android_make always get ".amr"; others get ".amr" when that file is in the
                // section's audio folder, otherwise ".wma".
                if (audioStr != null) {
                    if (audioStr.contains("android_make")) {
                        entity.setAudioFile(audioStr + ".amr");
                    } else if (new File(packageRootPath + File.separator + entity.getDirectory() + File.separator
                            + NewSectionEntity.DIRECTORY_AUDIO + File.separator + audioStr + ".amr").exists()) {
                        // For audio rec1 in folder topic-1 the file checked is the package root,
                        // then topic-1, the audio folder and rec1.amr; a null directory puts null
                        // into that path.
                        entity.setAudioFile(audioStr + ".amr");
                    } else {
                        entity.setAudioFile(audioStr + ".wma");
                    }
                }
            } else {
                if (strLine.startsWith(KEY_OBJECT_NAME)) {
                    subCont = strLine.substring(KEY_OBJECT_NAME.length());
                    // A picture goes to the first section, in file order, whose directory text
                    // appears anywhere in the line; a line matching no section is dropped.
                    Iterator<NewSectionEntity> it = sectionEntities.iterator();
                    while (it.hasNext()) {
                        NewSectionEntity next = it.next();
                        if (subCont.contains(next.getDirectory())) {
                            //topic-1\XH.02ppt-1-ppt.bmp
                            String replace = subCont.replaceAll("\\\\", "/");
                            next.addPicture(new PictureEntity(replace));
                            break;
                        }
                    }
                } else if (strLine.startsWith(KEY_SCALE_INFO)) {
                    //课件宽高
                    String sizeStr = strLine.replace(KEY_SCALE_INFO, "");
                    // Every occurrence of the key is removed and then all spaces, so ScaleInfo
                    // 1024, 768 gives width 1024 and height 768; fewer than two fields throws.
                    sizeStr = sizeStr.replaceAll(" ", "");
                    String[] split = sizeStr.split(",");
                    String w = split[0];
                    String h = split[1];
                    setCourseCanvasWidth(Integer.parseInt(w));
                    setCourseCanvasHeight(Integer.parseInt(h));
                } else if (strLine.startsWith(KEY_PPT_INFO)) {
                    //宽高 DisplayWidth"720","DisplayHeight"540
                    String sizeStr = strLine.substring(KEY_PPT_INFO.length());
                    // Slide info goes to the current entity, which is the section of the latest
                    // NewLayer, or the first entity if none has appeared yet.
                    entity.setPowerPointEntity(new Gson().fromJson(sizeStr, PowerPointEntity.class));
                }
            }
            line = configFileReader.readLine();
        }
    }

    /**
     * 初始化每个小节的数据
     */
    private void initSections() {
        // Each section gets the package root, which its path getters use; JSON PDF sections get it
        // here too.
        for (int i = 0; i < mEntities.size(); i++) {
            mEntities.get(i).init(packageRootPath);
        }
    }


    public List<BaseSectionEntity> getEntities() {
        return mEntities;
    }

    public boolean isEmpty() {
        return mEntities.isEmpty();
    }

    /**
     * Throws for a position out of range, which covers every position when initCourse loaded
     * nothing.
     */
    public BaseSectionEntity getSection(int position) {
        return mEntities.get(position);
    }

    public interface CwpEntityInitError {
        void onError();
    }
}
