package com.lantanor.faces.walk;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.core.PeObject;
import com.lantanor.faces.PeFacesApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <b>Classe central do sistema de caminhamento (Caminhador).</b>
 * <br>
 * Esta classes Java trata o problema de caminhamento pela arvore 
 * logica de controle dos estagios do programa.
 */
public class PeWalker extends PeObject {
	private static final Logger logger = Logger.getLogger(PeWalker.class.getName());
	/**
	 * Event key for the listener called by emitOnFinished.
	 */
	public static final Integer FINISHED = Integer.valueOf(1);
	/**
	 * Application attribute marking a walk in progress; go returns without walking while it is
	 * TRUE.
	 */
	private static final String WALKING_TAG = PeWalker.class.getName() + "::WALKING_TAG";

	/**
	 * Lista de handlers mapeados pela trilha de comandos.
	 */
	private Map<String,IPeStepHandler> handlers;

	private IPeStepHandler rootHandler;

	/**
	 * Construtor default para o caminhador.
	 * <br>
	 * Se a classe parametro possuir algum handler definido entao os passos
	 * referenciados por ela serao registrados para controle do programa.
	 * @param mapping Classe contendo o mapeamento preestabelecido dos caminhos
	 * 	possiveis da aplicacao. Este parametro, quando nao <code>null</code>,
	 * 	eh usado para registar automaticamente estes passos na arvore do caminhador.
	 */
	public PeWalker( Class<?> mapping ){
		// If register fails, the error is only logged, and the walker keeps whatever was stored
		// before the failure.
		this.handlers = new HashMap<String,IPeStepHandler>();
		if ( mapping != null ){
			try {
				register( mapping );
			} catch (Exception exn) {
				logger.log( Level.SEVERE, "Problemas ao tentar iniciar o caminhador", exn );
			}
		}
	}

	/**
	 * Configura o mapa de caminhamento inicial baseado na classe indicada.
	 * <br>
	 * O campo estatico <code>handler</code> da classe mapeada eh usado como
	 * handler raiz. As classes internas que declararem os campos estaticos
	 * <code>name</code> e <code>handler</code> sao registradas como passos,
	 * de forma aninhada:
	 * <pre>
	 * public static final class ___Future {
	 *	public static final String name = "future";
	 *	public static final PeStepHandler handler = ...;
	 *}
	 * </pre>
	 * 
	 * @param mapping Classe contendo o mapeamento preestabelecido dos caminhos
	 * 	possiveis da aplicacao.
	 * @throws Exception &nbsp;
	 * @see PeStepHandler
	 */
	private void register( Class<?> mapping ) throws Exception {
		// A mapping class without a static "handler" field throws NoSuchFieldException, which the
		// constructor logs. Nested classes are registered only when that handler is non-null.
		Field field = mapping.getDeclaredField("handler");
		field.setAccessible(true);
		this.rootHandler = (IPeStepHandler)field.get(mapping);
		if ( rootHandler != null ){
			Class<?>[] classes = mapping.getDeclaredClasses();
			if ( classes.length > 0 ){
				this.register( "", classes );
			}
		} //end if
	}

	/**
	 * Registra os passos para o caminhamento da aplicacao.
	 * <br>
	 * @param base Caminho ateh aquele ponto
	 * @param classes Classes internas a serem analizadas para mapeamento.
	 * @throws Exception Ocorrendo problemas na manipulacao dos metodos para o 
	 * 	mapemaneto de caminhamento.
	 */
	private void register( String base, Class<?>[] classes ) throws Exception {
		// A nested class lacking "name" or "handler" is skipped together with all its own nested
		// classes.
		for ( Class<?> clazz : classes ){
			Field nameField, handlerField;
			try {
				// Os atributos nome e handler devem serem declarados
				nameField = clazz.getDeclaredField("name");
				nameField.setAccessible(true);
				handlerField = clazz.getDeclaredField("handler");
				handlerField.setAccessible(true);
			} catch( NoSuchFieldException exn ){
				//passo desconhecido ou que não precisa ser caminhado!
				continue;
			}

			//salvando caminhamento + handler...
			String id = base + nameField.get(null);
			// The id is the parent id plus "/" plus name. Example: "future" inside "a" gives
			// "a/future". A null handler is stored as is, and a step reaching it ends the walk.
			this.handlers.put(id, (IPeStepHandler)handlerField.get(null));

			//verifica se tem mais caminhamento de forma aninhada...
			Class<?>[] children = clazz.getDeclaredClasses();
			if ( children.length > 0 ){
				this.register( id + "/", children );
			}
		}
	}

	/**
	 * Indica o tratamento do caminho inicial o ponto inicial da estrutura do caminhamento.
	 * @param handler Handler responsavel por realizar o caminhamento no caminhador.
	 */
	public void setRoot( IPeStepHandler handler ){
		this.rootHandler = handler;
	}

	/**
	 * Replaces any handler already stored under the same id.
	 */
	public void register( String id, IPeStepHandler handler ){
		handlers.put(id, handler);
	}

	/**
	 * Registra a sequencia de passos do caminhamento para os estagios possiveis
	 * do componente de caminhamento.
	 * <br>
	 * Apenas o ultimo handler eh registrado, no identificador formado pela
	 * sequencia completa de nomes.
	 * @param baseId Caminho para alcancar este passo,
	 * 	ou <code>""</code> caso seja um caminho raiz ou nao base.
	 * @param handlers Sequencia de passos cujos nomes formam o identificador.
	 */
	public void register( String baseId, PeStepHandler...handlers ){
		// Names must be distinct within one call. Only the last handler is stored, under the
		// joined id. Example: baseId "a" with handlers b and c maps "a/b/c" to c. At least one
		// handler is required.
		Map<String,Boolean> consistency = new HashMap<String,Boolean>();
		StringBuilder id = new StringBuilder();
		if ( baseId != null && baseId.length() > 0 ) id.append(baseId);

		for( PeStepHandler handler : handlers ){
			if ( consistency.containsKey(handler.getName()) ){
				throw new RuntimeException(
					"Passo \"" + handler.getName() + "\" duplicado no caminho " + id );
			}

			// Forma o identificador completo do steph...
			if ( id.length() > 0 ) id.append('/');
			id.append(handler.getName());

			consistency.put(handler.getName(), Boolean.TRUE);
		}

		register( id.toString(), handlers[handlers.length-1] );
	}

	/**
	 * Vai para o proximo passo de acordo com o caminho indicado.
	 * @param path Instancia de caminho indicando onde chegar a partir do 
	 * 	caminhador atual.
	 */
	public final void go( PePath path ){
		go(path, (Map<String,Object>)null);
	}

	/**
	 * Vai para o proximo passo de acordo com o caminho indicado.
	 * @param locator Locator para caminhamento partindo da raiz deste objeto.
	 */
	public final void go( String locator ){
		go(locator, (Map<String,Object>)null);
	}

	/**
	 * Vai para o proximo passo de acordo com o caminho indicado.
	 * @param locator Locator para caminhamento partindo da raiz deste objeto.
	 * @param values Valores que substituem os parametros dos passos, pelo nome do passo.
	 */
	public void go( String locator, Map<String,Object> values ){
		PePath path = new PePath();
		// A null or blank locator walks an empty path, so only the root handler runs. After a
		// parse failure, the steps read before the error are still walked.
		if ( locator != null && (locator = locator.trim()).length() > 0 ){
			try {
				path.parse( locator );
			} catch( Exception exn ){
				logger.log(Level.WARNING, "URL mal formada", exn);
			}
		} 
		go( path, values );
	}

	/**
	 * Vai para o proximo passo de acordo com o caminho indicado.
	 * @param path Instancia de caminho indicando onde chegar a partir do 
	 * 	caminhador atual.
	 * @param values Valores que substituem os parametros dos passos, pelo nome do passo.
	 */
	public void go( PePath path, Map<String,Object> values ){
		PeFacesApplication app = PeFacesApplication.getInstance();
		if ( app == null ){
			logger.warning(
				"Não encontrado instância de aplicação para a thread corrente. Caminhamento cancelado.");
			return; 
		} 
		
		// Calls made during a walk are ignored. emitOnFinished clears the tag before notifying, so
		// a go from the FINISHED listener starts a new walk.
		if ( Boolean.TRUE.equals(app.getAttribute(WALKING_TAG)) ) return;
		Map<String,Object> context = new HashMap<String,Object>();
		PeStep root = new PeStep("", null);
		root.index = -1;
		root.path = path;
		root.context = context;
		root.walker = this;
		root.handler = rootHandler;

		// Atualiza dados da nova path...
		if ( path != null ){
			path.root = root;
			int iSize = path.size();
			for( int i=0; i < iSize; i++ ){
				PeStep step = path.get(i);
				// Index and path are set before getId, which reads both. Handlers are looked up by
				// names only.
				step.index = i; 
				step.path = path;
				step.context = context;
				step.walker = this;
				step.handler = handlers.get( step.getId() );

				// Se houver como especificar novas propriedades ou alterar...
				if ( values != null && values.containsKey(step.getName()) ){
					step.value = values.get(step.getName());
				}
			}
		}

		//walk....
		try {
			app.putAttribute(WALKING_TAG, Boolean.TRUE);
			root.walk(app);
		} finally {
			// Cleared in finally, so an exception from a handler does not leave later go calls
			// ignored.
			app.putAttribute(WALKING_TAG, null);
		}
	}

	/**
	 * The tag is cleared before the listener runs. The context is cleared after it, so the
	 * listener can still read the step context.
	 */
	void emitOnFinished( PeFacesApplication app, int index, PePath path ){
		app.putAttribute(WALKING_TAG, null);
		IPeEventListener listener = getEventListener(PeWalker.FINISHED);
		if ( listener != null ){
			PeEventObject event = new PeEventObject(this);
			event.setInteger("index", index);
			event.setObject("path", path);
			listener.handleEvent(event);
		}

		// Limpando o "possivel" contexto gerado pelo caminhamento
		if ( path.size() > 0 ){
			// Every step of the walk shares one context map. An empty path has no step to reach it
			// through, so it is not cleared.
			path.get(0).getContext().clear();
		}

		path.root = null; //limpando
	}

	/**
	 * Recupera o handler registrando para o passo.
	 * @param cmd Identificador completo do passo. 
	 * @return <code>null</code> ou Handler associado ao nivel.
	 */
	IPeStepHandler getHandler( String cmd ){
		return handlers.get(cmd);
	}
}
