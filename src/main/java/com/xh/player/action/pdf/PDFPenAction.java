/*
 * Writes a PDF pen sample as one comma-separated record after whatever the base action serializes,
 * then ends it with a newline.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BasePenAction;

public class PDFPenAction extends BasePenAction {

	
	
	
	@Override
	public void serialize(StringBuilder sBuilder) {
		super.serialize(sBuilder); 
		// The field order is action value, x, y, status, time, pen size, color, pressure. Each
		// value is followed by a comma, so the record ends with a comma before the newline, and a
		// reader must split in this same order.
		sBuilder.append(getAction().getValue());
		sBuilder.append(",");
		sBuilder.append(getAxisX());
		sBuilder.append(",");
		sBuilder.append(getAxisY());
		sBuilder.append(",");
		sBuilder.append(getStatus());
		sBuilder.append(",");
		sBuilder.append(getTime());
		sBuilder.append(",");
		sBuilder.append(getPenSize());
		sBuilder.append(",");
		sBuilder.append(getPenColor());
		sBuilder.append(",");
		sBuilder.append(getPressure());
		sBuilder.append(",");
		sBuilder.append("\n");
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone(); 

	}

  

}
