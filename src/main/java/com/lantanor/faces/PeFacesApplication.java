/*
 * Holds the server-side state of one user session and answers each client request for it. A
 * request enters through service, where dispatch first applies browser-side changes to registered
 * widgets, then routes each action either to its target widget or, for the reserved ID, to the
 * application-level events start, timer task, history change and destroy. Every command is pushed
 * into the shared Response, which is committed before the ids freed during the request become
 * reusable. Widgets are held through WeakObject wrappers keyed by numeric ids from nextObjectId.
 * Forms are built by reflection from descriptors in the loaded configuration, and output writers
 * are published as URLs built from the host's server URL.
 */
package com.lantanor.faces;

import com.lantanor.Performer;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.LoggerCategory;
import com.lantanor.core.PeApplication;
import com.lantanor.core.PeEventObject;
import com.lantanor.core.configuration.Configuration;
import com.lantanor.core.configuration.Form;
import com.lantanor.core.configuration.StaticOutput;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeHostAPI;
import com.lantanor.faces.core.protocol.Action;
import com.lantanor.faces.core.protocol.FakeResponse;
import com.lantanor.faces.core.protocol.JSONResponse;
import com.lantanor.faces.core.protocol.Request;
import com.lantanor.faces.core.protocol.Response;
import com.lantanor.faces.core.protocol.Service;
import com.lantanor.faces.download.IPeFileDownloader;
import com.lantanor.faces.download.IPeOutputWriter;
import com.lantanor.faces.download.PeFileDownloader;
import com.lantanor.faces.download.PeOutputWriterManager;
import com.lantanor.faces.exceptions.FormCreationException;
import com.lantanor.faces.util.PeTimerTask;
import com.lantanor.reference.WeakObject;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileCleaningTracker;

/**
 * A classe PeFacesApplication contém referências para os objetos instanciados para uma sessão de usuário.
 */
public abstract class PeFacesApplication extends PeApplication implements Service {

	private static final Logger logger = LoggerCategory.PERFORMER;

	@Override
	public abstract String getIdentifier();

	/**
	 * Identificador do objeto de aplicação no lado servidor.
	 */
	public static final Long ID = -1L;
	
	/**
	 * Selectors for application-level actions, compared with equals in the private dispatch, so an
	 * action carries one of them; a combined value such as 3 matches no branch and is ignored.
	 */
	public static final Integer EVENT_START          = 1;
	
	public static final Integer EVENT_TIMER_TASK     = 2;
	
	public static final Integer EVENT_HISTORY_CHANGE = 4;
	
	public static final Integer EVENT_DESTROY       = 8;

	/**
	 * Resolves real paths and the server URL for the path, download and output methods; destroy
	 * sets it to null.
	 */
	private IPeHostAPI hostAPI;
	/**
	 * Session attributes; putAttribute admits only Serializable or Externalizable values and
	 * treats a null value as removal.
	 */
	private Map<String, Object> attributes;
	/**
	 * Highest fresh id handed out so far; the first fresh id is 1, and destroy resets the counter
	 * to 0.
	 */
	private long lastGeneratedId      = 0;
	
	/**
	 * freeIds holds ids ready for reuse by nextObjectId, while freeIdsToNextRequest collects ids
	 * released during the current request and is merged into freeIds only after the response is
	 * committed, so an id released in a request is not given to a new widget within that same
	 * request.
	 */
	private Set<Long> freeIds,
	                  freeIdsToNextRequest;
	/**
	 * Root form created on the start event and returned by getRoot.
	 */
	private PeWidget<?> mainForm;
	/**
	 * Registry from widget id to WeakObject; entries whose referent is gone are purged by
	 * removeCollectedWidgets and getWidgetById, and their ids are queued for reuse.
	 */
	private Map<Long, WeakObject<PeWidget<?>>> widgets;
	/**
	 * Every form built by createForm, keyed by its id and read by closeAllForms; an entry is
	 * removed when its form fires DESTROYED.
	 */
	private Map<Long, WeakObject<PeWidget<?>>> createdForms;
	/**
	 * Strong references to the modal windows opened by openModal, kept until a window fires
	 * DESTROYED or destroy clears the map.
	 */
	private Map<Long, PeWindow> windowsReference;
	private Configuration config;
	private String flashVersion = "unknown";
	private String userAgent    = "unknown";
	/* Diretórios relativos ao diretório raíz da aplicação */
	public static final String cacheRelativePath = "cache/";
	private boolean isPopupEnabled = false;
	/**
	 * Message dialog that destroy tears down when it is still valid.
	 */
	PeMessages.MessageDialog dialog;
	private ScreenSize size;
	/**
	 * Response that every push in the session writes to and that service returns; destroy swaps it
	 * for a FakeResponse.
	 */
	Response response;
	
	/**
	 * Casts the base class's current instance, so a ClassCastException results if that instance is
	 * not a PeFacesApplication.
	 */
	public static PeFacesApplication getInstance() {
		return (PeFacesApplication)PeApplication.getInstance();
	}
	
	/**
	 * Loads the configuration, empties the cache directory and registers every configured static
	 * output. Failures in the cache cleanup and in each static output are written to standard
	 * error and do not abort construction, so one bad static output does not keep the others from
	 * being defined.
	 */
	protected PeFacesApplication(IPeHostAPI host, Response response, ClassLoader ctxClassLoader) {
		this.hostAPI            = host;
		attributes              = Collections.synchronizedMap(new HashMap<String, Object>());
		widgets                 = Collections.synchronizedMap(new HashMap<Long, WeakObject<PeWidget<?>>>());
		windowsReference        = Collections.synchronizedMap(new HashMap<Long, PeWindow>());
		createdForms            = Collections.synchronizedMap(new HashMap<Long, WeakObject<PeWidget<?>>>());
		// Insertion-ordered sets make nextObjectId hand out the oldest freed id first.
		freeIdsToNextRequest    = Collections.synchronizedSet(new LinkedHashSet<Long>());
		freeIds                 = Collections.synchronizedSet(new LinkedHashSet<Long>());
		config                  = new Configuration();
		config.load(host.getRealPath("WEB-INF/app.xml"));
		this.response           = response;
		// Must run after hostAPI is assigned, because getCachePath resolves through it; a missing
		// cache directory raises IllegalArgumentException, which is caught here as well.
		try { 
			// Limpar diretório de cache ao criar uma nova aplicação
			deleteFilesInDirectory(getCachePath()); 
		} catch (IOException | IllegalArgumentException e) {
			System.err.println("Erro ao limpar diretório de cache: " + e.getMessage()); 
		}
		
		for (String pattern : config.getStaticOutputs().keySet()) {
			try{
				StaticOutput staticOutput = config.getStaticOutputs().get(pattern);
				defineStaticOutput(pattern, staticOutput.getClassName(), staticOutput.isDownload());
			}catch(Exception e ){
				System.err.println("Erro ao definir outputs estáticos: " + e. getMessage() );
			}
		}
	}
	
	/**
	 * Gathers every valid top-level widget (dialog, open modal windows, main form and every
	 * registered widget still reachable) into one list and destroys each, logging a failure so one
	 * broken widget does not stop the rest. Validity is checked again just before each destroy
	 * because a widget can appear more than once or be invalidated by an earlier destroy.
	 * Afterwards all session state is reset and the file tracker is told to stop.
	 */
	void destroy() {
		// Durante este processo não deve poder gerar novas mensagens, somente recebê-las
		response = new FakeResponse();
		// This local list shadows the widgets field, which is why the registry is reached through
		// this.widgets below.
		List<PeWidget<?>> widgets = new ArrayList<PeWidget<?>>();
		if (dialog != null && dialog.isValid()) widgets.add(dialog);
		if ( windowsReference!=null && windowsReference.size() > 0){
			for(PeWindow window: windowsReference.values()){
				if(window.isValid()) widgets.add(window);
			}
			// Cleared before the windows are destroyed, so their DESTROYED listeners remove from
			// an already empty map.
			windowsReference.clear();
		}
		if (mainForm != null && mainForm.isValid()) widgets.add(mainForm);
		for (WeakObject<PeWidget<?>> reference : this.widgets.values()) {
			PeWidget<?> widget = reference.get();
			if (widget != null && widget.isValid()) widgets.add(widget);
		}
		// A single list is shared across every destroy call in the loop.
		List<Long> ids = new ArrayList<Long>();
		for (PeWidget<?> widget : widgets)
			if (widget.isValid())
				try {
					widget.destroy(this, ids);
				} catch (Exception exn) {
					logger.log(Level.SEVERE, widget.getClass().getName() + " nao pode ser destruído.", exn);
				}
		this.widgets.clear();
		attributes.clear();
		freeIds.clear();
		freeIdsToNextRequest.clear();
		lastGeneratedId = 0;
		mainForm        = null;
		dialog = null;
		hostAPI = null;
		size   = null;
		// exitWhenFinished lets the tracker's cleaner thread end once no tracked files remain,
		// instead of deleting them immediately.
		if (tracker != null) tracker.exitWhenFinished();
		tracker = null;
	}

	/**
	 * Order matters: actions are dispatched, the accumulated response is committed, and only then
	 * are ids freed in this request made reusable.
	 */
	@Override
	public Response service(Request request) throws Exception {
		dispatch(request);
		response.commit();
		releaseFreeIds();
		return response;
	}

	private void releaseFreeIds() {
        freeIds.addAll(freeIdsToNextRequest);
        freeIdsToNextRequest.clear();
    }
	
	/**
	 * Created lazily by the first addFileToDelete call and dropped by destroy.
	 */
	private FileCleaningTracker tracker;
	
	
	/**
	 * Pasta "cache" relativa ao diretório raiz da aplicação.
	 */
	public File getCachePath(){
		// Resolved through the host on every call, so it needs hostAPI to be set.
		return getRealPath(cacheRelativePath);
	}
	
	/**
	 * Joins the name to the absolute cache path with the platform separator; for example
	 * report.pdf gives the cache path followed by a slash and report.pdf on Unix.
	 */
	public File getFileFromCachePath(String name){
		return new File(getCachePath().getAbsolutePath() + File.separator + name);
	}

	/**
	 * Adiciona o arquivo para ser rastreado, de forma que quando marker for colectado pelo garbageCollector, o arquivo referenciado é deletado.
	 * <p>
	 * O arquivo <code>outputFile</code> não será colectado enquanto o marker <code>markerToDelete</code> não for colectado pelo garbageCollector. 
	 * Quando isto acontecer, <code>outputFile</code> será deletado.<br>
	 * </p>
	 * @param markerToDelete Objeto cuja coleta permite o delete do arquivo.
	 * @param outputFile Arquivo a ser deletado.
	 */
	public void addFileToDelete(Object markerToDelete, File outputFile){
		// The tracker is created only when the first file needs tracking.
		if (tracker == null) tracker = new FileCleaningTracker();
		tracker.track(outputFile, markerToDelete);
	}

	@Override
	public ScreenSize getScreenSize() {
		return size;
	}
	
	private boolean canDispatchEvent(PeComponent component, Integer eventId) {
		return true;
	}

	@Override
	public PeWidget<?> getRoot() {
		return mainForm;
	}

	/**
	 * Purges collected widgets only when the response already holds content, then applies browser
	 * changes, then handles the actions in order. An action whose reference has no live widget and
	 * is not ID adds an exception to the response and ends processing, so later actions in the
	 * request are skipped.
	 */
	void dispatch(Request request) {
		if (!response.isEmpty()) removeCollectedWidgets();
		try {
			if (request.hasChanges()) synchronizeStateFromBrowser(request);
			for (Action action : request.getActions()) {
				PeWidget<?> targetWidget = getWidgetById(action.reference);
				if (targetWidget == null) {
					// Application-level actions use the reserved ID; they receive that target's
					// changes or an empty map, and processing moves on to the next action.
					if (action.reference.longValue() == ID.longValue()){
						Map<Object, Object> data = request.getTargetChanges(action.reference);
						if (data == null) data = new HashMap<Object, Object>();
						dispatch(action.event, data );
						continue;
					}else{
						response.exception(Performer.Texts.ErrorWidgetReferenceNotFound(action.reference));
					}
					return;
				}
				else if (canDispatchEvent(targetWidget, action.event)) {
					Map<Object, Object> data = request.getTargetChanges(action.reference);
					if (data == null) data = new HashMap<Object, Object>();
					targetWidget.dispatch(action.event, data );
				}
			}
		}
		catch (Throwable exn) {
			exn.printStackTrace();
			response.exception(Performer.Texts.ErrorDispatchException(), exn);
		}
	}

	/**
	 * Removes entries through the iterator while walking the map; the freed ids wait in
	 * freeIdsToNextRequest until the request ends.
	 */
	private void removeCollectedWidgets() {
		Iterator<Map.Entry<Long, WeakObject<PeWidget<?>>>> it = widgets.entrySet().iterator(); 
        while (it.hasNext()) {
        	Map.Entry<Long, WeakObject<PeWidget<?>>> entry = it.next();
        	PeWidget<?> widget = entry.getValue().get();
            if (widget == null) {
                it.remove();
                freeIdsToNextRequest.add(entry.getKey());
            }
        }
    }

	/**
	 * Unknown selectors are ignored, and a history change is ignored while history is null.
	 */
	private void dispatch(Integer selector, Map<Object, Object> data) throws Throwable {
		if (EVENT_START.equals(selector)) {
			// The client's start data is stored before start runs, so screen size, popup flag and
			// user agent are already set while the main form is built.
			synchronizeDataStart(data);
			start(data);
		} else if (EVENT_TIMER_TASK.equals(selector)) {
			executeTimerTask(data);
		} else if (history != null && EVENT_HISTORY_CHANGE.equals(selector)) {
			history.emitChangeEvent(data.get("token"));
		} else if (EVENT_DESTROY.equals(selector)) {
			destroy();
		}
	}
	
	/**
	 * Timer tasks keyed by id, run by executeTimerTask when the client reports EVENT_TIMER_TASK.
	 */
	Map<Long, PeTimerTask> timers;
	/**
	 * Optional history; when null, history change events are ignored and start emits no initial
	 * token.
	 */
	PeHistory history;

	/**
	 * The id arrives as any Number and is widened to Long to match the map keys, since an Integer
	 * 3 would not equal a Long 3. A task that is not repeating is removed after its single run,
	 * and an unknown id is ignored.
	 */
	private void executeTimerTask(Map<Object, Object> data) {
		Number numberId = (Number)data.get("id");
		Long id = numberId.longValue();
		if (timers.containsKey(id)) {
			PeTimerTask timerTask = timers.get(id); 
			timerTask.run();
			if (!timerTask.isRepeating()) timers.remove(id);
		}
	}

	public File getRealPath(String path) {
		return hostAPI.getRealPath(path);
	}
	
	public String getName() {
		return config.getApplicationName();
	}
	
	IPeHostAPI getHost() {
		return hostAPI;
	}

	/**
	 * A null value removes the attribute; a value that is neither Serializable nor Externalizable
	 * raises a RuntimeException and leaves the map unchanged.
	 */
	public void putAttribute(String name, Object value) {
		if (value == null) attributes.remove(name);
		else if (value instanceof Serializable || value instanceof Externalizable) attributes.put(name, value);
		else throw new RuntimeException(Performer.Texts.ErrorArgumentSerializable("value"));
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
	
	public abstract void putEnvAttribute(String name, Object value);
	
	public abstract Object getEnvAttribute(String name);

	public String getFlashVersion() {
		return flashVersion;
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Sent as a command addressed to the application's own ID rather than to a widget.
	 */
	public void setTitle(String title) {
		response.push(ID, "title", title);
	}

	@Override
	public boolean isPopupEnabled() {
		return isPopupEnabled;
	}

	/**
	 * Builds a closable, non-minimizable, non-maximizable window of the given size and delegates
	 * to the Attributes variant.
	 */
	public void openModal(String moduleAlias, int width, int height, Object... arguments) {
		PeWindow.Attributes config = new PeWindow.Attributes();
		config.setMinimizable(false);
		config.setMaximizable(false);
		config.setPlain(false);
		config.setWidth(width);
		config.setHeight(height);
		config.setClosable(true);
		openModal(moduleAlias, config, arguments);
	}

	/**
	 * A null config gets a default 600 by 400 window, and either way the window is forced modal.
	 * Any failure, including an unknown module alias, is shown to the user as an error dialog
	 * rather than thrown.
	 */
	public void openModal(String moduleAlias, PeWindow.Attributes config, Object... arguments) {
		if (config == null) {
			config = new PeWindow.Attributes();
			config.setMinimizable(false);
			config.setMaximizable(false);
			config.setPlain(false);
			config.setWidth(600);
			config.setHeight(400);
			config.setClosable(true);
		}
		config.setModal(true);
		try {
			
			// Varargs are unwrapped before form creation: no arguments give null, one argument is
			// passed as itself, and two or more pass the whole Object array. For example openModal
			// with a single Integer 5 makes createForm look for a constructor declared with
			// Integer.
			Object argument = arguments;
			if (arguments != null) {
				switch (arguments.length) {
				case 0: argument = null; break;
				case 1: argument = arguments[0]; break;
				}
			}
			PeWidget<?> content = createForm(moduleAlias, null, argument);
			// The window title falls back to the descriptor's title attribute only when none was
			// set.
			if (config.getTitle() == null) {
				Form form = this.config.getFormDescriptor(moduleAlias);
				config.setTitle(form.getAttributeValue("title"));
			}
			config.setContent(content);
			final PeWindow wnd = new PeWindow(config);
			// Keeping the window in this map holds a strong reference to it until its DESTROYED
			// listener removes it.
			windowsReference.put(wnd.id, wnd);
			wnd.setEventListener(PeWindow.DESTROYED, new IPeEventListener() {
				@Override
				public void handleEvent(PeEventObject e) {
					windowsReference.remove(wnd.id);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			PeMessages.showDialog("Erro", "Módulo \"" + moduleAlias + "\" não encontrado. Motivo: " + e.getMessage(),
				PeMessages.Icon.ERROR);
		}
	}

	/**
	 * Reuses the oldest id in freeIds when there is one, else increments the counter: with
	 * lastGeneratedId 4 and no free ids the result is 5, and with free ids 2 and 7 the result is 2
	 * while the counter stays at 4.
	 */
	Long nextObjectId() {
		if (freeIds.size() == 0) return new Long(lastGeneratedId += 1);
		else {
			Long id;
			Iterator<Long> it = freeIds.iterator();
			id = it.next();
			it.remove();
			return id;
		}
	}

	Long registerWidget(PeWidget<?> widget) {
		Long id = nextObjectId();
		registerWidget(widget, id);
		return id;
	}

	/**
	 * Registration goes through a WeakObject wrapper; elsewhere a null from its get is treated as
	 * a collected widget and the id is recycled.
	 */
	void registerWidget(PeWidget<?> widget, Long id) {
		widgets.put(id, new WeakObject<PeWidget<?>>(widget));
	}
	
	/**
	 * The id becomes reusable only from the next request onward.
	 */
	void unregisterWidget(PeComponent widget) {
		widgets.remove(widget.getId());
		freeIdsToNextRequest.add(widget.getId());
	}

	/**
	 * Returns null both for unknown ids and for widgets whose reference is gone; in the latter
	 * case the stale entry is purged and its id queued for reuse.
	 */
	PeWidget<?> getWidgetById(Long id) {
		WeakObject<PeWidget<?>> reference = widgets.get(id);
		if (reference != null) {
			PeWidget<?> result = reference.get();
			if (result == null) {
				widgets.remove(id);
				freeIdsToNextRequest.add(id);
			}
			return result;
		}
		else return null;
	}

	/**
	 * Does nothing when the configuration has no main form. Otherwise the main form is created
	 * without parent or arguments, registered, announced to the client by its id, and history
	 * receives the client's initial token, or an empty string when that token is absent or not a
	 * String.
	 */
	private void start(Map<Object, Object> data) throws FormCreationException {
		Form form = config.getMainForm();
		if (form != null) {
			mainForm = createForm(form, null, null);
			registerWidget(mainForm);
			response.push(ID, "main", mainForm.getId());
			if (history != null) {
				Object v = data.get("historyToken");
				history.emitChangeEvent((v instanceof String)? (String)v : "");
			}
		}
	}

	/**
	 * Works in two phases: first each changed widget absorbs its new values and may record events
	 * in deferredEvents, then those events are fired, skipping any the request already carries as
	 * an explicit action so it is not fired twice. Failures in either phase are printed without
	 * stopping other widgets, and a single error dialog is shown at the end if any occurred.
	 */
	private void synchronizeStateFromBrowser(Request request) {
		boolean hasOcurredExceptions = false;
		// A component can hold only one deferred event here; a later put for the same component
		// replaces the value but keeps the original position in the order.
		Map<PeComponent, Integer> deferredEvents = new LinkedHashMap<PeComponent, Integer>();
		for (Map.Entry<Long, Map<Object, Object>> entry : request.getChanges().entrySet()) {
			PeWidget<?> widget = getWidgetById(entry.getKey());
			try {
				// Changes for ids with no live widget are skipped silently.
				if (widget != null) widget.synchronizeData(deferredEvents, entry.getValue());
			} catch (Throwable exn) {
				exn.printStackTrace();
				hasOcurredExceptions = true;
			}
		}
		
		for (Map.Entry<PeComponent, Integer> entry : deferredEvents.entrySet()) {
			try {
				PeComponent widget = entry.getKey();
				if (!request.hasEvent(widget.getId(), entry.getValue()) && canDispatchEvent(widget, entry.getValue()))
					widget.dispatch(entry.getValue(), request.getTargetChanges(widget.getId()));
			} catch (Throwable exn) {
				exn.printStackTrace();
				hasOcurredExceptions = true;
			}
		}
		
		if (hasOcurredExceptions)
			PeMessages.showDialog("Erro não esperado", "Ocorreu um erro na aplicação na fase de atualização de estado", PeMessages.Icon.ERROR);
	}

	/**
	 * Values that are not Strings leave the defaults of unknown in place, popup is enabled only
	 * for Boolean true, and the screen size is recorded only when both dimensions are present,
	 * truncated by intValue, so 1280.0 becomes 1280.
	 */
	private void synchronizeDataStart(Map<Object, Object> data) {
		Object v = data.get("flashVersion");
		if (v instanceof String) flashVersion = (String)v;
		v = data.get("userAgent");
		if (v instanceof String) userAgent    = (String)v;
		isPopupEnabled = Boolean.TRUE.equals( data.get("popup") );

		Number screenWidth = (Number)data.get("screenWidth"),
			   screenHeight = (Number)data.get("screenHeight");
			
		if (screenWidth != null && screenHeight != null)
			size = new ScreenSize(screenWidth.intValue(), screenHeight.intValue());
	}

	public Form getFormDescriptor(String id) {
		return config.getFormDescriptor(id);
	}

	public Form getFormDescriptor(Class<?> clazz) {
		return config.getFormDescriptor(clazz);
	}

	public PeWidget<?> createForm(String id) throws FormCreationException {
		return createForm(id, null, null);
	}

	public PeWidget<?> createForm(String id, IPeComposite parent) throws FormCreationException {
		return createForm(id, parent, null);
	}
	
	/**
	 * An unknown id yields a FormCreationException with code 1.
	 */
	public PeWidget<?> createForm(String id, IPeComposite parent, Object arguments) throws FormCreationException {
		Form form = config.getFormDescriptor(id);
		if (form != null) return createForm(form, parent, arguments);
		else throw new FormCreationException(1, Performer.Texts.ErrorFormNotFound(id), null);
	}

	/**
	 * Picks the public constructor according to which of parent and arguments are non-null: no
	 * parameters, IPeComposite, the argument's class, or IPeComposite followed by the argument's
	 * class. getConstructor matches exact declared types, so an ArrayList argument needs a
	 * constructor declared with ArrayList, not List. Each failure is mapped to a
	 * FormCreationException with its own code from 2 to 9.
	 */
	private PeWidget<?> createForm(Form form, IPeComposite parent, Object arguments) throws FormCreationException {
		Class<?> clazz;
		try {
			clazz = Class.forName(form.getClassName());
		} catch (ClassNotFoundException exn) {
			throw new FormCreationException(2, Performer.Texts.ErrorClassNotFound(form.getClassName()), exn);
		}
		
		// Rejected before any constructor lookup, so only PeWidget subclasses are ever
		// instantiated.
		if (!PeWidget.class.isAssignableFrom(clazz))
			throw new FormCreationException(3, Performer.Texts.ErrorClassIsNotWidget(clazz), null);
		
		Constructor<?> constructor; 
		/* Declarado como Object[] para ser passado como argumento do método varargs newInstance() */
		Object[] constructorArguments = null;
		
		Class[] constructorParameterTypes = null;
		try {
			if (parent == null && arguments == null) {
				constructorParameterTypes = new Class[0];
				constructorArguments = new Object[0];
			}
			else if (arguments == null) {
				constructorParameterTypes = new Class[]{IPeComposite.class};
				constructorArguments = new Object[]{parent};
			}
			else if (parent == null) {
				constructorParameterTypes = new Class[]{arguments.getClass()};
				constructorArguments = new Object[]{arguments};
			}
			else {
				constructorParameterTypes = new Class[]{IPeComposite.class, arguments.getClass()};
				constructorArguments = new Object[]{parent, arguments};
			}
			constructor = clazz.getConstructor(constructorParameterTypes);
		} catch (SecurityException exn) {
			throw new FormCreationException(4, Performer.Texts.ErrorSecurityProblems(clazz), exn);
		} catch (NoSuchMethodException exn) {
			throw new FormCreationException(5, Performer.Texts.ErrorConstructorNotFound(clazz, constructorParameterTypes), exn);
		}
		
		try {
			/* Final necessário para referenciar de dentro do callback */
			final PeWidget<?> widgetInstance = (PeWidget<?>)constructor.newInstance(constructorArguments);
			widgetInstance.form = form;
			/* Adicionar o formulário criado à lista de formulários criados. Isto é necessário para que possa 
			 * ser fechado através do método closeAllForms() */
			createdForms.put(widgetInstance.getId(), new WeakObject<PeWidget<?>>(widgetInstance));			
		    // Keeps createdForms limited to forms that have not fired DESTROYED.
		    widgetInstance.addEventListener(PeWidget.DESTROYED, new IPeEventListener() {
		    	@Override
		    	public void handleEvent(PeEventObject e) {
		    		createdForms.remove(widgetInstance.id);
		    	}
		    });			
			return widgetInstance;
		} catch (IllegalArgumentException exn) {
			throw new FormCreationException(6, 
				Performer.Texts.ErrorIllegalConstructorArguments(clazz, constructor, constructorArguments), exn);
		} catch (InstantiationException exn) {
			throw new FormCreationException(7, 
				Performer.Texts.ErrorInstanciationExceptionArguments(clazz, constructor, constructorArguments), exn);
		} catch (IllegalAccessException exn) {
			throw new FormCreationException(8, 
				Performer.Texts.ErrorIllegalExceptionArguments(clazz, constructor, constructorArguments), exn);
		} catch (InvocationTargetException exn) {
			throw new FormCreationException(9, 
				Performer.Texts.ErrorInvocationTargetExceptionArguments(clazz, constructor, constructorArguments), exn);
		}
	}

	public void downloadFile(String name, InputStream stream) {
		downloadFile(new PeFileDownloader(name, stream));
	}

	/**
	 * Schedules the downloader with PeOutputWriterManager and sends a download command whose URL
	 * carries the returned key in the d parameter.
	 */
	public void downloadFile(IPeFileDownloader fileDownloader) {
		String url = hostAPI.getServerURL() + "/download?d=" + PeOutputWriterManager.scheduleOutput(fileDownloader);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		response.push(ID, "download", params);
	}

	/**
	 * Only the last path element of file reaches the f parameter, so a path ending in
	 * out/report.csv gives f=report.csv.
	 */
	public void downloadFile(String name, String file) {
		String url = hostAPI.getServerURL() + "/download?f=" + new File(file).getName();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		response.push(ID, "download", params);
	}

	@Override
	public void openWindow(String url, int width, int height, boolean replace, boolean toolbar) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("width", width);
		params.put("height", height);
		params.put("replace", replace);
		params.put("toolbar", toolbar);
		response.push(ID, "open", params);
	}

	@Override
	public void exit(String url) {
		response.push(ID, "exit", url);
	}

	/**
	 * Pushes to the response passed in, not the session's own field; the page falls back to the
	 * server URL when no expiration page is configured.
	 */
	public void writeSessionExpiration(JSONResponse response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", config.getExpirationMessage());
		params.put("page", config.getExpirationPage() != null? config.getExpirationPage() : hostAPI.getServerURL());
		response.push(ID, "expiration", params);
	}

	@Override
	public void openWindow(IPeOutputWriter outputWriter, int width, int height, boolean replace, boolean toolbar) {
		// The writer is scheduled first and its key is carried in the w parameter of the URL that
		// is opened.
		String url = hostAPI.getServerURL() + "/writer?w=" + PeOutputWriterManager.scheduleOutput(outputWriter);
		openWindow(url, width, height, replace, toolbar);
	}

	@Override
	public String defineStaticOutput(String pattern, IPeOutputWriter outputWriter, boolean isDownload) {
		if (pattern == null) throw new RuntimeException("The parameter 'pattern' cannot be null.");
		if (outputWriter == null) throw new RuntimeException("The parameter 'outputWriter' cannot be null.");
		PeOutputWriterManager.scheduleStaticOutput(pattern, outputWriter);
		String url = hostAPI.getServerURL();
		url += isDownload ? "/download/" : "/writer/";
		url += pattern;
		return url;
	}
	
	@Override
	public String defineStaticOutput(String pattern, Class<?> outputWriter, boolean isDownload) {
		if ( !IPeOutputWriter.class.isAssignableFrom(outputWriter) )
			throw new RuntimeException("The class outputWriter must implement the " + IPeOutputWriter.class.getSimpleName() + " interface.");
			
		IPeOutputWriter instanceOutputWriter;
		try {
			Constructor<?> constructor = outputWriter.getConstructor(); 
			instanceOutputWriter = (IPeOutputWriter) constructor.newInstance();
		}catch(Exception ex){
			throw new RuntimeException("Error when create instance of the outputWriter:" + ex.getMessage());
		}
		return defineStaticOutput(pattern, instanceOutputWriter, isDownload);
	}

	@Override
	public String defineStaticOutput(String pattern, String outputWriter, boolean isDownload) {
		Class<?> classOutputWriter;
		try{
			classOutputWriter = Class.forName(outputWriter);
		}catch(ClassNotFoundException ex){
			throw new RuntimeException("The class '" + outputWriter + "' was not found.");
		}
		return defineStaticOutput(pattern, classOutputWriter, isDownload);
	}

	/**
	 * Libera todos os formulários criados exceto o formulário principal.
	 */
	public void closeAllForms() {
		// Forced close, so closeable forms are destroyed even when canClose would refuse.
		closeAllForms(true);
	}

	/**
	 * Libera os formulários criados exceto o formulário principal.
	 * <p>
	 * Caso seja <b>true</b>, liberar todos os formulários, mesmo aqueles que implementam 
	 * a interface <code>IPeCloseableForm</code>. Caso contrário, apenas os formulários que não implementam 
	 * <code>IPeCloseableForm</code> e os que implementam <code>canClose()</code> serão destruídos.
	 * </p>
	 * @param force Indica da destruição forçada do widget.
	 */
	public void closeAllForms(boolean force) {
		// Walks createdForms, dropping entries whose form is gone, and gathers the forms to
		// destroy in a separate list that is processed after the loop, so the removals done by the
		// DESTROYED listener registered in createForm do not happen mid-iteration. Without force,
		// a closeable form is destroyed only when canClose returns true and any other form is
		// destroyed outright.
		List<PeWidget<?>> toDestroy = new ArrayList<PeWidget<?>>();
		Iterator<WeakObject<PeWidget<?>>> it = createdForms.values().iterator();
		while(it.hasNext()) {
			WeakObject<PeWidget<?>> widgetReference = it.next();
			PeWidget<?> formToClose = widgetReference.get();
			if (formToClose == null) {
				it.remove();
				continue;
			}
			
			// The main form is recognized by its class name against the configured main form, so
			// every form of that class is kept.
			boolean isMainForm = formToClose.getClass().getName().equals(config.getMainForm().getClassName());
			if (!force && !isMainForm && formToClose instanceof IPeCloseableForm) {
				IPeCloseableForm closeableForm = (IPeCloseableForm) formToClose;
				if ( closeableForm.canClose() )
					toDestroy.add(formToClose);
			} else if (!force && !isMainForm && !(formToClose instanceof IPeCloseableForm)) {
				toDestroy.add(formToClose);
			}
			
            if (force && !isMainForm)
            	toDestroy.add(formToClose);
		}
		
        for (PeWidget<?> wtd : toDestroy) {
            if ( wtd != null ) wtd.destroy();
        }
	}
	
	/**
	 * Deleta todos os arquivos (e somente arquivos) contidos no diretório fornecido.
	 * 
	 * @param directory Diretório onde os arquivos serão apagados.
	 * @throws IOException Caso ocorra erro ao deletar algum dos arquivos no diretório.
	 */
	private static void deleteFilesInDirectory(File directory) throws IOException {
        // Subdirectories are skipped, not recursed into. A failure on one file does not stop the
        // loop; once every file has been tried, the last IOException seen is thrown, and a file
        // already gone before its delete gives a FileNotFoundException.
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) {
            // null if security restricted
            throw new IOException("Failed to list contents of " + directory);
        }

        IOException exception = null;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                boolean filePresent = file.exists();
                if (!file.isDirectory() && !file.delete()) {
                    if (filePresent == false) {
                        throw new FileNotFoundException("File does not exist: " + file);
                    }
                    String message = "Unable to delete file: " + file;
                    throw new IOException(message);
                }
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

	/**
	 * Client screen dimensions that cannot change after construction; only PeFacesApplication can
	 * create them, in synchronizeDataStart.
	 */
	public static class ScreenSize implements Serializable {
		
		private static final long serialVersionUID = 1L;

		private ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
		
		private int width,
		            height;

		public int getWidth() {
			return width;
		}
		
		public int getHeight() {
			return height;
		}
	}

}
