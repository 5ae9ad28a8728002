package com.xh.player.action;

import static org.junit.Assert.assertEquals;

import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.ppt.VideoPauseAction;
import com.xh.player.model.MouseAction;

import org.junit.Test;

public class ActionSerializeTest {

    /** The base action writes nothing of its own; the video base writes action, time and URL. */
    @Test
    public void serializedActionsWriteTheFieldsInTheOrderTheReaderReadsThem() {
        PDFScrollAction scroll = new PDFScrollAction();
        scroll.setAction(MouseAction.PDF_SCROLL);
        scroll.setTime(300);
        scroll.setPage(2);
        scroll.setPositionOffset(0.25f);
        scroll.setCurrentOffsetX(0.5f);
        scroll.setCurrentOffsetY(0.75f);
        VideoPauseAction pause = new VideoPauseAction();
        pause.setAction(MouseAction.VIDEO_PAUSE);
        pause.setTime(2700);
        pause.setVideoUrl("http://127.0.0.1/v.mp4");
        pause.setProgress(900);
        StringBuilder written = new StringBuilder();
        scroll.serialize(written);
        pause.serialize(written);
        assertEquals("PDF_SCROLL,300,2,0.25,0.5,0.75,\nVIDEO_PAUSE,2700,http://127.0.0.1/v.mp4,900,\n", written.toString());
    }
}
