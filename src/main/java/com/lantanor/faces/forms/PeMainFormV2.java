/*
 * Abstract full-screen composite that switches between a login view and a main view with a tabbed
 * menu, both laid out from HTML templates. The login button, or the Enter key in the password
 * field, passes the typed name and password to defaultUserCheck, which draws the main view when
 * validUser accepts them. Menu selections arrive in onItemSelected and reach the subclass's
 * dispatchMenuAction as a code of type E. The logedin flag records which view is current, and the
 * dialog field tracks the single window opened by the show methods. exit tears down the main view
 * and returns to login.
 */
package com.lantanor.faces.forms;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeDelegate;
import com.lantanor.core.PeEventObject;
import com.lantanor.core.configuration.Form;
import com.lantanor.faces.PeButton;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeImage;
import com.lantanor.faces.PeLabel;
import com.lantanor.faces.PeMainPanel;
import com.lantanor.faces.PeMessages;
import com.lantanor.faces.PePanel;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.PeWindow;
import com.lantanor.faces.exceptions.FormCreationException;
import com.lantanor.faces.inputs.PeTextInput;
import com.lantanor.faces.layouts.PeTemplateLayout;
import com.lantanor.faces.listeners.PeKeyEventListener;
import com.lantanor.faces.structs.PeBackground;

public abstract class PeMainFormV2<E> extends PeComposite {

	/**
	 * Non-null only while the login view is shown; drawMain and drawLoginWhetherNeeded set them to
	 * null.
	 */
	protected PeTextInput edtName;
	protected PeTextInput edtPassword;
	protected PeMainMenuV2 menu;
	protected PeImage lblExit;
	protected PePanel host;
	protected PeWindow dialog;
	
	/**
	 * True while the main view is shown; drawLogin resets it to false before drawing.
	 */
	private boolean logedin = true;
	/**
	 * The constructor draws the first login view before any setter can run, so that view always
	 * uses false. The flag only affects later calls to drawLogin.
	 */
	private boolean showMissingPasswordLink; // Configurar se exibirá ou não o link para recuperação de senha
	
	/**
	 * Fills the parent, scrolls on overflow, and paints a solid color under a background image
	 * repeated horizontally.
	 */
	private static PeComposite.Attributes defaultAttributes(){
		PeComposite.Attributes attrs = new PeComposite.Attributes();
		attrs.setWidth("100%");
		attrs.setHeight("100%");
		attrs.setOverflow(PeComposite.Overflow.AUTO);
		PeBackground background = new PeBackground();
		background.setColor("rgb(52,115,155)");
		background.setImage("resources/images/performer/background.png?v=1");
		background.setRepeat(PeBackground.REPEAT_X);
		attrs.setBackground(background);		
		return attrs;
	}
	
	public PeMainFormV2() {
		super(defaultAttributes());
		initializeView();
	}
	
	public void showMissingPasswordLink(boolean showMissingPasswordLink) {
		this.showMissingPasswordLink = showMissingPasswordLink;
	}
	
	protected void initializeView() {
		drawLogin();
	}
	
	/**
	 * The template depends on showMissingPasswordLink. Widgets are then added in order: name,
	 * password, enter button and, only with that flag, the recovery link.
	 */
	protected void drawLogin(){
		logedin = false;
		String templateRI;
		if (showMissingPasswordLink) {
			templateRI = "templates/pe-login-v2-rpwd.html";
		} else {
			templateRI = "templates/pe-login-v2.html";
		}
		PeTemplateLayout layout = new PeTemplateLayout(this, templateRI);
		layout.add(edtName = new PeTextInput(
				new PeTextInput.Attributes(){{
					setWidth("152px");
				}}));
		layout.add(edtPassword = new PeTextInput(
				new PeTextInput.Attributes(){{
					setWidth("152px");
					setPasswordMode(true);
					setEventListener(PeTextInput.KEY_PRESSED, new OnPasswordEntered(), PeComponent.EventType.WAIT);					
				}}));
		layout.add(new PeButton(
				new PeButton.Attributes(){{
					setText("<span style=\"width: 52px\">Entrar</span>");
					setEventListener(PeButton.CLICK, new OnEnterButtonClicked(), PeComponent.EventType.WAIT);
				}}));
		if (showMissingPasswordLink) {
			layout.add(new PeLabel(
					new PeLabel.Attributes() {{
						setText("Esqueci minha senha");
						setLink("javascript:void(0)");
						setTarget("_self");
						setEventListener(PeLabel.CLICK, new OnForgotPasswordClicked(), PeComponent.EventType.WAIT);
					}}));
		}
		edtName.focus();
	}
	
	protected void drawMain(){
		drawMain(0);
	}
	
	protected void drawMain(int index){
		drawMain(index, null);
	}
	
	/**
	 * When already logged in, this only switches the menu to tab index and ignores data. Otherwise
	 * it clears the login view, builds the main template with the exit image, a hidden host panel
	 * and the menu, fills the menu and opens tab index.
	 */
	protected void drawMain(int index, Object data){
		if (logedin){
			menu.setActiveTab(index);
			return;
		}			
		logedin = true;
		deleteAllChildren();
		// The login inputs were removed with the children, so their references are dropped.
		edtName = edtPassword = null;
		PeTemplateLayout layout = new PeTemplateLayout(this, "templates/pe-main-v2.html");		
		layout.add(lblExit = new PeImage(new PeImage.Attributes(){{
			setImage("resources/images/performer/botao_sair.png");
			setImageState(PeImage.ImageState.NORMAL | PeImage.ImageState.PRESSED | PeImage.ImageState.SELECTED | PeImage.ImageState.DISABLE);
			setHint("Clique aqui para sair do programa");
			setTheme("pe-main-exit");
			setEventListener(PeImage.CLICK, new OnExitLinkClicked());
		}}));
		layout.add(host = new PePanel(new PePanel.Attributes(){{
			setTitle(".");
			setVisible(false);
			setWidth("100%");
			setHeight("100%");
		}}));
		menu = new PeMainMenuV2();
		menu.setEventListener(PeMainMenuV2.ITEM_SELECTED, new PeDelegate(this, "onItemSelected"), PeComponent.EventType.WAIT);
		// Null data uses the no-data createMenu hook, which does nothing by default.
		if (data == null)
			createMenu(menu);
		else
			createMenu(menu, data);
		layout.add(menu);
		menu.setActiveTab(index);
	}
	
	public PeMainMenuV2 getMenu(){
		return this.menu;
	}
	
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
	 * On creation failure the stack trace is printed, an error naming the module is shown, and the
	 * current dialog is left as it is.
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
	
	public PeWidget<?> getDialogContent(){
		if (dialog != null){
			return dialog.getContent();
		}
		return null;
	}
	
	/**
	 * Content must not be null here, because its class is read to find the form descriptor; a
	 * registered descriptor's title replaces caption.
	 */
	public void showDialog(String caption, PeWidget<?> content, int width, int height, boolean modal, String urlHelp) {
		// Closes any previous window first, so only one dialog is tracked.
		if (dialog != null){
			if (dialog.isValid())
				dialog.close();				
			dialog = null;
		}
		PeFacesApplication app = PeFacesApplication.getInstance();
		PeWindow.Attributes config = new PeWindow.Attributes();
		config.setMinimizable(false);
		config.setMaximizable(false);
		config.setPlain(false);
		config.setWidth(width);
		config.setHeight(height);
		config.setClosable(true);
		config.setCollapsed(false);
		config.setAutoScroll(Boolean.TRUE);
		config.setTitle(caption);
		
		Form form = app.getFormDescriptor(content.getClass());
		if (form != null)
			config.setTitle(form.getAttributeValue("title"));
		
		if (urlHelp != null){
			config.setTools(new String[]{"help"});
			config.addEventListener(PeWindow.TOOLCLICK, new OnHelpClicked(urlHelp));
		}
		config.setModal(modal);		
		config.setContent(content);

		dialog = new PeWindow(config);
		// Only composite content gets the close listener, because it may veto closing through
		// CLOSE_WINDOW.
		if (content instanceof PeComposite){
			dialog.addEventListener(PeWindow.CLOSE, new OnCloseWindow(this));
		}
		// Clears the field however the window is destroyed, so the exit image works again
		// afterwards.
		dialog.addEventListener(PeWindow.DESTROYED, new IPeEventListener(){
			@Override
			public void handleEvent(PeEventObject event) {
				dialog = null;
			}			
		});
	}
	
	/**
	 * Does nothing when no dialog is tracked; otherwise closes the dialog and forgets it.
	 */
	public void closeDialog(){
		if (dialog != null){
			dialog.close();
			dialog = null;
		}
	}
	
	/**
	 * The selected value is cast to E without a check, so it must have the type the subclass uses
	 * for codes; null values are ignored.
	 */
	protected void onItemSelected(PeEventObject event){
		@SuppressWarnings("unchecked")
		E id = (E)event.getObject("value");
		if (id != null){
			dispatchMenuAction(id);
		}
	}
	
	protected abstract void dispatchMenuAction(E code);

	/**
	 * Accepts any credentials by default, so any input reaches the main view unless a subclass
	 * overrides this.
	 */
	protected boolean validUser(String userName, String password){
		return true;
	}
	
	protected void createMenu(PeMainMenuV2 menu){
		
	}
	
	protected void createMenu(PeMainMenuV2 menu, Object data){
		// Only LoginData is handled. Each top-level option becomes a menu with its caption, and
		// each child becomes an entry with its icon, caption and code. An option with null
		// children gives an empty menu, and other data types add nothing.
		if (data instanceof PeMainPanel.LoginData){
			PeMainPanel.LoginData loginData = PeMainPanel.LoginData.class.cast(data);			
			for(PeMainPanel.MenuOption menuOption: loginData.getOptions()){
				PeMainMenuV2.MenuOptions subMenu = menu.addMenu(menuOption.getCaption());
				if (menuOption.getChildren() != null){
					for(PeMainPanel.MenuOption submenuOption: menuOption.getChildren()){
						subMenu.addOption(submenuOption.getIcon(), submenuOption.getCaption(), submenuOption.getCode(), PeComponent.EventType.WAIT);
					}				
				}
			}
			return;
		}		
	}
	
	protected void onCloseDialog(PeEventObject event){}
	
	// Evento acionado ao clicar no link para recuperação de senha
	protected void onForgotPassword(String userName){}
	
	/**
	 * On rejection a warning is shown and the login view stays, with the fields as typed.
	 */
	protected void defaultUserCheck(String userName, String password) {
		if (this.validUser(userName, password)) {
			this.drawMain();
		} else {
			PeMessages.showDialog("Aviso", "Usuário/Senha não válido", PeMessages.Icon.WARNING);
		}
	}
	
	/**
	 * Does nothing outside the main view. Otherwise it removes the main widgets, closes any
	 * tracked dialog and redraws the login view, which again reads showMissingPasswordLink.
	 */
	protected void drawLoginWhetherNeeded() {
		if (logedin) {
			deleteAllChildren();
			edtName = null;
			edtPassword = null;
			lblExit = null;
			host = null;
			if (dialog != null) {
				if (dialog.isValid())
					dialog.close();				
				dialog = null;
			}
			this.drawLogin();
			logedin = false;
		}
	}
	
	// Pode ser sobrescrito para tratar evento de logout
	protected void exit() {
		this.drawLoginWhetherNeeded();
	}
	
	private static class OnCloseWindow implements IPeEventListener{
		
		private PeMainFormV2<?> main;
		
		OnCloseWindow(PeMainFormV2<?> main){
			this.main = main;
		}
		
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
	
	private class OnExitLinkClicked implements IPeEventListener{

		@Override
		public void handleEvent(PeEventObject event) {
			// Exit is ignored while a dialog is tracked, so the user must close that dialog first.
			if (dialog == null){
				exit();
			}
		}
		
	}
	
	private class OnPasswordEntered extends PeKeyEventListener{

		private static final long serialVersionUID = 1L;

		public OnPasswordEntered(){
			// Enter key
			super(13);
		}

		@Override
		public void handleEvent(PeEventObject event){
			// Reads the fields when the key fires; they are non-null only while the login view
			// exists.
			defaultUserCheck(edtName.getValue(), edtPassword.getValue());
		}
				
	}
	
	private class OnEnterButtonClicked implements IPeEventListener{
	
		public void handleEvent(PeEventObject event) {
			defaultUserCheck(edtName.getValue(), edtPassword.getValue());
		}		
		
	}
	
	private class OnForgotPasswordClicked implements IPeEventListener {
		
		public void handleEvent(PeEventObject event) {
			// Passes whatever name is currently typed, possibly empty, to the overridable hook.
			onForgotPassword(edtName.getValue());
		}
		
	}
	
}
