/*
 * Abstract main panel that, after login, shows a body holding an optional system image and an exit
 * button, and keeps at most one dialog window open for modules or given widgets. The constructor
 * routes the LOGIN, LOGOUT and SELECTED events to abstract handlers that subclasses supply. Module
 * dialogs pass from show or showModal through the private showDialog, which builds the form via
 * the application, then to the public showDialog overloads, which assemble window attributes and
 * open the window. The dialog field is shared state: it is replaced on each open and cleared by
 * closeDialog, by logout, and when the window reports it was destroyed.
 */
package com.lantanor.faces.forms;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeDelegate;
import com.lantanor.core.PeEventObject;
import com.lantanor.core.configuration.Form;
import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeImage;
import com.lantanor.faces.PeMainPanel;
import com.lantanor.faces.PeMessages;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.PeWindow;
import com.lantanor.faces.exceptions.FormCreationException;
import com.lantanor.faces.layouts.PeGridData;
import com.lantanor.faces.panels.PeGridPanel;

/**
 * Form principal
 */
public abstract class PeMainForm extends PeMainPanel {

	/**
	 * Currently open window, or null; only one is tracked, because every open first closes the
	 * previous one.
	 */
	protected PeWindow dialog;
	
	public PeMainForm(){
		// Each event is routed to the handler whose name is passed as a string, so these strings
		// must match the abstract methods below.
		setEventListener(LOGIN, new PeDelegate(this, "onLogin"));
		setEventListener(LOGOUT, new PeDelegate(this, "onLogout"));
		setEventListener(SELECTED, new PeDelegate(this, "onSelected"));
	}
	
	protected abstract void onLogin(PeEventObject event);
	
	protected abstract void onLogout(PeEventObject event);
	
	protected abstract void onSelected(PeEventObject event);
	
	protected void onCloseDialog(PeEventObject event){}

	/**
	 * With null data only the superclass login runs and the content is left unchanged; otherwise
	 * the body is rebuilt with the system id, which may be null and then yields no system image.
	 */
	public void login(LoginData data) {
		super.login(data);
		if (data != null){
			String sysId = null;
			if (data.getSystemId() != null)
				sysId = data.getSystemId();
			setContent(createBodyContent(sysId));
		}
	}
	
	public void logout(String usr) {
		// Content is cleared and then any open dialog is closed, so no module window outlives the
		// logged-in state.
		super.logout(usr);
		setContent(null);
		closeDialog();
	}
	
	protected PeWidget<?> createBodyContent(String sysId){
		return new BodyContent(this, sysId);
	}
	
	public PeWidget<?> getDialogContent(){
		if (dialog != null){
			return dialog.getContent();
		}
		return null;
	}
	
	/**
	 * Default size is 600 by 400, non-modal, with no help tool.
	 */
	public void show(String module) {
		showDialog(module, 600, 400, false, null);
	}

	public void show(String caption, PeWidget<?> content) {
		showDialog(caption, content, 600, 400, false, null);
	}

	public void show(String module, int width, int height, String urlHelp) {
		showDialog(module, width, height, false, urlHelp);
	}
	
	public void showModal(String module, int width, int height, String urlHelp) {
		showDialog(module, width, height, true, urlHelp);
	}
	
	/**
	 * On creation failure the stack trace is printed, an error naming the module is shown and no
	 * window opens; a dialog already open stays open, since closing happens only in
	 * showDialog(config).
	 */
	private void showDialog(String module, int width, int height, boolean modal, String urlHelp) {
		PeFacesApplication app = PeFacesApplication.getInstance();
		PeWidget<?> content = null;
		try{
			content = app.createForm(module);
		}catch(FormCreationException e){
			e.printStackTrace();
			PeMessages.showDialog("Erro", "Módulo \"" + module + "\" não encontrado. Motivo: " + e.getMessage(), PeMessages.Icon.ERROR);				
			return;
		}
		showDialog(null, content, width, height, modal, urlHelp);		
	}
	
	public void showDialog(String caption, PeWidget<?> content, int width, int height, boolean modal, String urlHelp) {
		PeFacesApplication app = PeFacesApplication.getInstance();
		PeWindow.Attributes config = new PeWindow.Attributes();
		config.setMinimizable(false);
		config.setMaximizable(false);
		config.setPlain(false);
		config.setWidth(width);
		config.setHeight(height);
		config.setClosable(true);
		config.setCollapsed(false);
		config.setModal(modal);
		config.setAutoScroll(Boolean.TRUE);
		// A help URL adds a help tool to the title bar, and clicking it opens that URL.
		if (urlHelp != null){
			config.setTools(new String[]{"help"});
			config.addEventListener(PeWindow.TOOLCLICK, new OnHelpClicked(urlHelp));
		}
		config.setTitle(caption);				
		// A form descriptor registered for the content's class replaces the caption with its title
		// attribute; null content opens a window with just the caption.
		if (content != null){
			Form form = app.getFormDescriptor(content.getClass());
			if (form != null)
				config.setTitle(form.getAttributeValue("title"));
			config.setContent(content);				
		}
		showDialog(config);
	}
	
	public void showDialog(PeWindow.Attributes config) {
		// Closing first keeps the single-dialog rule: opening a second dialog replaces the first.
		closeDialog();
		dialog = new PeWindow(config);
		// Only composite content gets the close listener, because that content may veto closing
		// through CLOSE_WINDOW.
		if (config.getContent() instanceof PeComposite){
			dialog.addEventListener(PeWindow.CLOSE, new OnCloseWindow(this));
		}
		// Clears the field however the window is destroyed, so later calls do not query or close a
		// dead window.
		dialog.addEventListener(PeWindow.DESTROYED, new IPeEventListener() {
			@Override
			public void handleEvent(PeEventObject event) {
				dialog = null;
			}
		});
	}
	
	public void closeDialog(){
		// isValid avoids closing a window that is already gone; the field is cleared either way.
		if (dialog != null){
			if (dialog.isValid())
				dialog.close();				
			dialog = null;
		}
	}
	
	/**
	 * Two-column grid filling the available space, holding the optional system image and the exit
	 * button.
	 */
	private static class BodyContent extends PeGridPanel{

		/**
		 * Static because it runs inside the super(...) argument, before the instance exists.
		 */
		private static final PeGridPanel.Attributes configure(PeGridPanel.Attributes attrs){
			attrs.setGrabHorizontalSpace(true);
			attrs.setGrabVerticalSpace(true);
			attrs.setHeight("100%");
			attrs.setMargin(0, 20, 0, 0);
			return attrs;
		}
		
		private PeMainPanel root;
		
		public BodyContent(PeMainPanel root, String theme){			
			super(configure(new PeGridPanel.Attributes(2)));
			this.root = root;
			render(theme);
		}
		
		/**
		 * Without a non-blank theme the exit button spans both columns. With one, e.g. " abc "
		 * trimmed to abc, the image sys-abc-button.png takes the left column and the exit button
		 * the right, so the button always sits top right.
		 */
		private void render(String theme){
			int firstRowSpan = 2;
			if (theme != null && !(theme = theme.trim()).isEmpty()){
				firstRowSpan = 1;
				PeGridData layoutData = new PeGridData();
				layoutData.horizontalAlignment = PeGridData.ALIGN_LEFT;
				layoutData.verticalAlignment = PeGridData.ALIGN_TOP;	
				PeImage.Attributes attrs = new PeImage.Attributes();
				attrs.setImage("resources/images/performer/main-t10/sys-" + theme + "-button.png");
				attrs.setImageState(PeImage.ImageState.NORMAL | PeImage.ImageState.SELECTED);
				PeImage img = new PeImage(attrs);		
				add(img, layoutData);
			}						
			PeGridData layoutData = new PeGridData();
			layoutData.horizontalAlignment = PeGridData.ALIGN_RIGHT;
			layoutData.verticalAlignment = PeGridData.ALIGN_TOP;
			layoutData.horizontalSpan = firstRowSpan;			
			PeImage.Attributes attrs = new PeImage.Attributes();
			attrs.setImage("resources/images/performer/main-t10/botao_sair.png");
			attrs.setImageState(PeImage.ImageState.NORMAL | PeImage.ImageState.PRESSED | PeImage.ImageState.SELECTED | PeImage.ImageState.DISABLE);			
			attrs.setEventListener(PeImage.CLICK, new PeDelegate(this, "slotOnExitClicked"));
			PeImage img = new PeImage(attrs);
			add(img, layoutData);			
		}
		
		/**
		 * Logs out through the main panel passed in at construction.
		 */
		protected void slotOnExitClicked(PeEventObject event){
			root.logout();
		}
		
	}
	
	private class OnHelpClicked implements IPeEventListener{

		private String urlHelp;
		
		OnHelpClicked(String urlHelp){
			this.urlHelp = urlHelp;
		}
		
		public void handleEvent(PeEventObject event) {
			// Prints the event and URL to standard output, then opens the help URL in a 600 by 500
			// window.
			System.out.println(event + urlHelp);
			PeFacesApplication.getInstance().openWindow(urlHelp, 600, 500, true, true);			
		}
		
	}
	
	private static class OnCloseWindow implements IPeEventListener{
		
		private PeMainForm main;
		
		OnCloseWindow(PeMainForm main){
			this.main = main;
		}
		
		/**
		 * Asks the dialog content whether it may close. Its CLOSE_WINDOW listeners start from
		 * allow=true and may set it false. onCloseDialog runs only if allow is still true, and the
		 * result is copied back onto the window's close event. Nothing is set when no dialog
		 * content is tracked.
		 */
		public void handleEvent(PeEventObject event) {
			PeWidget<?> content = main.getDialogContent();
			if (content != null){
				PeEventObject eventObject = new PeEventObject(content);
				eventObject.setBoolean("allow", true);
				content.fireEvent(PeComposite.CLOSE_WINDOW, eventObject);
				if (eventObject.asBoolean("allow", true))
					main.onCloseDialog(eventObject);
				event.setBoolean("allow", eventObject.getBoolean("allow"));
			}			
		}
		
	}
	
}
