package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.Map;

/**
 * 
 * PeUploadButton is a button that implements the behavior of an html file upload.
 * <p><strong>Note</strong>: It is highly recommended that you first read some on the client side limitations 
 * that exist in Flash browsers when implementing file upload functionality.
 *
 */
public class PeUploadButton extends PeButton {

	public final static Integer FILEUPLOAD = -2;
	public final static Integer COMPLETE = 2;
	
	private int fileSizeLimit;
	
	public static class Attributes extends PeButton.Attributes {

		private String fileTypes,fileTypesDescription;
		private Integer fileSizeLimit;
		
		public void setFileTypes(String value) {
			this.fileTypes = value;
		}
		
		public String getFileTypes() {
			// Reports "*.*" when unset, but writeData sends fileTypes only when it was set
			// explicitly.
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
			// Unset means 102400. writeData still omits the limit in that case, so the client
			// receives no fileSizeLimit.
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
	
	public PeUploadButton(final PeUploadButton.Attributes attributes) {
		super(attributes);
		if( attributes != null ) {
			// The limit is copied once, so later changes to the attributes object are not seen.
			// Null attributes fall back to the same default.
			this.fileSizeLimit = attributes.getFileSizeLimit();
		} else {
			this.fileSizeLimit = 102400;
		}
	}
	
	/**
	 * 
	 * Create a new upload button with default appearence
	 * @param text
	 */
	public PeUploadButton(String text) {
		// The anonymous subclass's instance initializer sets the text before the attributes reach
		// the main constructor.
		this(new Attributes(){
			{
				setText(text);
			}
		});
	}
	
	
	
	public PeUploadButton(final String text,final String icon) {
		this(new Attributes(){
			{
				setText(text);
				setIcon(icon);
			}
		});
	}
	
	@Override
	void createButton(PeButton.Attributes attributes) {
		response.pushNew(this.getId(), "UploadButton", attributes);
	}

	@Override
	protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		super.synchronizeData(deferredEvents, data);
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		// Inherited events dispatch first, then COMPLETE is tested as a bit of a positive selector.
		super.dispatch(selector, data);
		
		if( selector > 0 && ( selector & COMPLETE ) != 0 ) {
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
