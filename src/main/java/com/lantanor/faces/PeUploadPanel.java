/*
 * Server-side upload panel: its Attributes hold an optional file type filter, type description and
 * size limit, and writeData sends only the values that were set. The constructor keeps the
 * resolved size limit, which getFileSizeLimit then reports. create pushes an "UploadPanel"
 * creation with the attributes. dispatch lets the superclass handle the selector first, then calls
 * the COMPLETE listener when that bit is set.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.Map;

/**
 * 
 * PeUploadPanel allows the user to drag files from the desktop to the file upload queue.
 *
 */
public class PeUploadPanel extends PeWidget<PeUploadPanel.Attributes> {
	
	public static class Attributes extends PeWidget.Attributes {

		private String fileTypes,fileTypesDescription;
		private Integer fileSizeLimit;
		
		public void setFileTypes(String value) {
			this.fileTypes = value;
		}
		
		public String getFileTypes() {
			// Substitutes "*.*" only for callers; writeData still omits fileTypes when it is
			// unset.
			return this.fileTypes == null? "*.*" :fileTypes;
		}
		
		public void setFileTypesDescription(String value) {
			this.fileTypesDescription = value;
		}
		
		public String getFileTypesDescription() {
			return this.fileTypesDescription;
		}
		
		public void setFileSizeLimit(Integer value) {
			this.fileSizeLimit = value;
		}
		
		public int getFileSizeLimit() {
			// An unset limit reads as 102400 here and in the panel's constructor.
			return this.fileSizeLimit == null? 102400 :fileSizeLimit.intValue();
		}
		
		@Override
		public void readData(Map<String, Object> cssValues) {
			super.readData(cssValues);
		}

		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			
			if (fileTypes != null) data.put("fileTypes",fileTypes);
			if (fileTypesDescription != null) data.put("fileTypesDescription",fileTypesDescription);
			if (fileSizeLimit != null) data.put("fileSizeLimit",fileSizeLimit);
		}
		
	}

	public final static Integer FILEUPLOAD = -2;
	public final static Integer COMPLETE = 1;
	
	private int fileSizeLimit ;
	
	public PeUploadPanel() {
		this(new Attributes());
	}
	
	public PeUploadPanel(final PeUploadPanel.Attributes attributes) {
		super(attributes);
		// A null attributes object gives the same 102400 limit as an unset one.
		if( attributes != null ) {
			this.fileSizeLimit = attributes.getFileSizeLimit();
		} else {
			this.fileSizeLimit = 102400;
		}
	}
	
	@Override
	protected void create(PeUploadPanel.Attributes attributes) {
		response.pushNew(this.getId(), "UploadPanel", attributes);
	}

	@Override
	protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		super.synchronizeData(deferredEvents, data);
		
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		super.dispatch(selector, data);
		
		// Bit test on the selector: 3 & 1 = 1 fires, while FILEUPLOAD (-2) & 1 = 0 does not.
		if( ( selector & COMPLETE ) != 0 ) {
			IPeEventListener listener = getEventListener(COMPLETE);
			if( listener != null ) {
				listener.handleEvent( new PeEventObject(this) );
			}
		}
	}
	
	public int getFileSizeLimit() {
		return fileSizeLimit;
	}
}
