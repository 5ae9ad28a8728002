/*
 * Keeps handwritten PDF notes in a working copy of a note directory, one text file per page. The
 * constructor hooks the handwriting view so that any touch event or saved geometry marks the notes
 * as changed. savePage writes the strokes of a page and its neighbours only while that flag is
 * set, then resets it. setNoteDirPath must run before any write or read, because it sets
 * noteDirPath only after copying the notes into a sibling temporary directory; clear empties the
 * view and deletes that copy.
 */
package com.xh.player.util;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.common.util.file.FileUtils;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import java.io.File;
import java.io.IOException;

public class PdfHandWritingHelper {

    private final static String TAG = "PdfHandWritingHelper";

    private final static String TEMP_NOTE_DIR = "tempNoteDir";

    private PDFView pdfView;
    private RecordPdfHandWritingView handWritingView;

    /**
     * Dirty flag: set by any motion event or saved geometry, and cleared only after savePage
     * writes.
     */
    private boolean noteHasChange;

    /**
     * Path of the working copy, not of the directory passed in, so every write lands in the copy.
     */
    private String noteDirPath;

    public PdfHandWritingHelper(PDFView pdfView, final RecordPdfHandWritingView handWritingView) {
        this.pdfView = pdfView;
        this.handWritingView = handWritingView;

        // Every motion event counts as a change, so even a touch that draws nothing causes the
        // next savePage to write.
        handWritingView.setMotionEventCallback(event -> noteHasChange = true);

        handWritingView.setGeometryViewListener(new ScrollHandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(ScrollHandWritingView view) {
                noteHasChange = true;
            }

            @Override
            public void onCancelGeometry(ScrollHandWritingView view) {
            }
        });
    }

    public void onPageChange(int cur) {
    }

    /**
     * Uses noteDirPath, so it relies on setNoteDirPath having run; the deleted directory is the
     * temporary copy.
     */
    public void clear() {
        handWritingView.clear();
        FileUtils.deleteDir(noteDirPath);
    }

    /**
     * For example, "/a/notes" is copied to "/a/tempNoteDir", and that path is then used for reads
     * and writes.
     */
    public void setNoteDirPath(String dirPath) {
        // 笔记复制到同级临时目录中编辑
        String tempDirPath = new File(dirPath).getParent() + File.separator + TEMP_NOTE_DIR;
        FileUtils.copyDir(dirPath, tempDirPath);
        this.noteDirPath = tempDirPath;

        // Only the view is cleared here; the notes themselves are not read back.
        loadPage(handWritingView, 1, false);
    }

    /**
     * 保存当前页 以及 相邻的前后页笔记
     * @param baseIndex 基准为index
     */
    private void savePage(int baseIndex) {
        if (noteHasChange) {
            // 保存笔记
            if (baseIndex - 1 > 0) {
                writeNote(handWritingView.getStrokes(baseIndex - 1), baseIndex - 1, false);
            }
            writeNote(handWritingView.getStrokes(baseIndex), baseIndex, false);
            if (baseIndex + 1 <= pdfView.getPageCount()) {
                writeNote(handWritingView.getStrokes(baseIndex + 1), baseIndex + 1, false);
            }
            noteHasChange = false;
        }
    }

    private void loadPage(RecordPdfHandWritingView handWritingView, int index, boolean isTempNotes) {
        // The page index and temp flag do not affect the result; every call just empties the view.
        handWritingView.clear();
    }

    /**
     * 写笔记
     * @param context 笔记内容
     * @param pageIndex 页号（从1开始）
     * @param isTempNote 临时笔记
     * @return 笔记内容文件路径
     */
    private String writeNote(String context, int pageIndex, boolean isTempNote) {
        try {
            File dir = new File(noteDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Page 3 is stored as "3.txt", or as "draft3.txt" when it is a temporary note.
            String prefix = isTempNote ? "draft" : "";
            File noteFile = new File(noteDirPath, prefix + pageIndex + ".txt");
            if (!noteFile.exists()) {
                try {
                    noteFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String noteFilePath = noteFile.getAbsolutePath();
            boolean success = FileUtils.writeFile(noteFilePath, context);
            // An empty string stands for failure, either from the write or from any exception
            // above.
            return success ? noteFilePath : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取笔记内容
     * @param pageIndex 页号
     * @param isTempNote 临时笔记
     * @return 返回当前页笔记
     */
    private String readNote(int pageIndex, boolean isTempNote) {
        String fileName = (isTempNote ? "draft" : "") + pageIndex + ".txt";
        File noteFile = new File(noteDirPath, fileName);
        // A page with no file reads as an empty note rather than as an error.
        if (noteFile.exists()) {
            return FileUtils.readFile(noteFile.getAbsolutePath());
        } else {
            return "";
        }
    }
}
