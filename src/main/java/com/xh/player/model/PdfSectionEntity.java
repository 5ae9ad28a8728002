/*
 * A micro-course section that adds the PDF's file name, as given in the course JSON.
 */
package com.xh.player.model;

/**
 * PDF微课节: 课件JSON中的pdfPath是 pdf 目录下的文件名
 */
public class PdfSectionEntity extends MicroSectionEntity {
    private String pdfPath;

    public String getPdfPath() {
        return pdfPath;
    }
}
