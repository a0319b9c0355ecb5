package com.lantanor.faces.walk;

import com.lantanor.faces.PeFacesApplication;

import java.io.Serializable;
import java.util.Map;

/**
 * O tipo <code>PeStep</code> representa o passo do caminho na 
 * evolucao o componente.
 * <br>
 * Sobre este tipo pode-se obter diretamente o nome e o parametro do
 * passo do caminho.
 */
public class PeStep implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	Object value;
	/**
	 * Only name and value are serialized. The transient fields are set by PeWalker.go or redirect
	 * before each walk.
	 */
	private transient int failureCode;
	private transient String failureMessage;
	transient IPeStepHandler handler;
	transient Map<String,Object> context;
	transient int index = -1;
	transient PePath path;
	transient PeWalker walker;

	public PeStep( String name, Object value ){
		this.name = name;
		this.value = value;
	}

	/**
	 * Retorna o nome do passo.
	 * @return Nome do passo.
	 */
	public String getName(){ return name; }

	/**
	 * Retorna o parametro do passo.
	 * No locator, este parametro eh representado em JSON.
	 * @return Parametro do passo atual.
	 */
	public Object getValue(){ return value; }

	/**
	 * Retorna o proximo passo.
	 * @return Proximo passo do caminho ou <code>null</code> caso seja o ultimo.
	 */
	public PeStep getNext(){
		return getStep( index + 1 );
	}

	/**
	 * Retorna o passo anterior.
	 * @return Passo anterior ou <code>null</code> caso este seja o primeiro.
	 */
	public PeStep getPrevious(){
		return getStep( index - 1 );
	}

	/**
	 * Retorna o codigo de falha ou <code>0</code> caso
	 * nao tenha ocorrido nenhuma falha.
	 * @return Codigo de falha para processamento.
	 */
	public int getFailureCode(){ return failureCode; }

	/**
	 * Retorna a mensagem de falha ou <code>null</code> caso
	 * nao tenha nenhuma falha.
	 * @return Mensagem de falha.
	 */
	public String getFailureMessage(){ return failureMessage; }

	/**
	 * Retorna instancia do passo no indice especificado.
	 * @param index Indice do passo no procurado.
	 * @return Passo recuperado a partir do indice.
	 */
	private PeStep getStep( int index ){
		if ( path != null && index >= 0 && index < path.size() ){
			PeStep step = path.get( index );
			// A step with no handler counts as absent, so getNext returns null there and forward
			// stops the walk.
			return step == null || step.handler == null ? null : step;
		} else if ( index == -1 ){
			// Index -1 is the root step made by PeWalker.go, so getPrevious on the first step
			// returns the root. After emitOnFinished, root is null.
			return this.path.root;
		} else return null;
	}

	/**
	 * Informa se o proximo estagio eh o mencionado por <code>name</code>.
	 * @param name Nome do proximo estagio.
	 * @return <code>true</code> se o proximo foi solicitado ou <code>false</code>
	 * 	em caso contrario.
	 */
	public boolean isGoingTo( String name ){
		PeStep step = getNext();
		return step == null ? false : step.getName().equals( name );
	}

	/**
	 * Recupera o objeto vinculado ao contexto do caminhamento também conhecido por
	 * esta instancia corrente do passo.
	 * @param clazz tipo do objeto vinculado ao tipo informado.
	 * @param <T> Tipo esperado.
	 * @return Instancia encontrada ou <code>null</code> caso nao exista.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get( Class<T> clazz ){
		// Keyed by class name. put(Object) uses the runtime class, so a subclass instance is only
		// found under its own class unless it was stored with put(Class, Object). The context is
		// shared by every step of one walk and cleared when the walk finishes.
		return (T)context.get(clazz.getName());
	}

	/**
	 * Vincula o objeto ao contexto corrente do caminhamento referenciado por esta
	 * instancia de passo. 
	 * @param instance Instancia a ser vinculada.
	 */
	public void put( Object instance ){
		context.put(instance.getClass().getName(), instance);
	}

	/**
	 * Vincula o objeto no contexto corrente do caminhamento.
	 * @param idClass Tipo usado como chave no contexto.
	 * @param instance Instancia a ser vinculada.
	 */
	public void put( Class<?> idClass, Object instance ){
		context.put(idClass.getName(), instance);
	}

	/**
	 * Retorna o mapa de contexto associado a este passo.
	 * @return Mapa com o contexto associado a este passo no caminhamento.
	 */
	public Map<String,Object> getContext(){ return context; }

	/**
	 * Retorna o identificador completo deste passo no caminho.
	 * @return identificador deste passo no caminho.
	 */
	public String getId(){ return path.getId(index); }

	/**
	 * Retorna o locator (referencia) completo para o passo atual.
	 * @return Locator do passo corrente.
	 */
	public String getLocator(){ return path._toLocator(index, false); }

	/**
	 * Caminha o no do caminho.
	 * Se o passo nao tiver handler o caminhamento eh finalizado.
	 */
	void walk( PeFacesApplication app ){
		if ( handler != null ) handler.handle(app, this);
		else stop();
	}

	/**
	 * Caminha para o proximo passo "recuperado" da cadeia.
	 */
	public void forward(){
		// With no application instance for the current thread, nothing happens.
		PeFacesApplication app = PeFacesApplication.getInstance();
		if ( app != null ){
			PeStep nextStep = getNext();
			if ( nextStep != null ){
				nextStep.walk( app );
			} else {
				stop();
			}
		}
	}

	/**
	 * Substitui os passos seguintes a este pelo caminho relativo indicado
	 * e segue para o proximo passo.
	 * @param relativePath Caminho a partir deste passo.
	 */
	public void redirect( PePath relativePath ){
		// Retira todas as próximas ocorrências do path corrente
		for( int i = path.size() - 1; i > index; i-- ){
			// Drops every step after this one. Example: path a/b/c at index 1 becomes a/b.
			path.remove( i );
		}

		// Pega os passos (reescreve os dados) ...
		int iSize = relativePath.size();
		for( int i=0; i < iSize; i++ ){
			PeStep step = relativePath.get(i);
			if ( step != null && (step.getName() != null) ){
				path.add(step);
				// Index and path must be set before getId, which depends on both. Example:
				// appending x to a/b gives the id "a/b/x".
				step.index = path.size() - 1;
				step.context = this.context;
				step.path = this.path;
				step.walker = this.walker;
				step.handler = walker.getHandler( step.getId() );
				// The first step with no registered handler is removed, and the remaining relative
				// steps are ignored. Steps with a null name are skipped.
				if ( step.handler == null ){
					path.remove( step.index );
					break;
				}
			}
		}

		// The walk continues from the first appended step. If none was appended, it stops here.
		forward();
	}

	public final void fail(){
		fail( 0, null );
	}

	public final void fail( int code ){
		fail( code, null );
	}

	/**
	 * Para o caminhamento indicando um codigo de falha e uma mensagem
	 * opicional.
	 * <br>
	 * Este metodo deve ser chamado, preferivemente, para indicar que a
	 * execucao nao ocorreu de forma correta.
	 * @param code Codigo de falha correspondente a falha.
	 * @param message Mensagem de falha para ser interpretada pelo sistema.
	 */
	public void fail( int code, String message ){
		// The failure is recorded on the previous step, not on this one. For the first step, that
		// is the root. fail() stores code 0, which getFailureCode also returns when there is no
		// failure.
		PeFacesApplication app = PeFacesApplication.getInstance();
		if ( app != null ){
			PeStep previousStep = this.getPrevious();
			if ( previousStep != null ){
				previousStep.failureCode = code;
				previousStep.failureMessage = message;
				// A handler that does not implement IPeStepFailure ends the walk at the previous
				// step's index.
				if ( previousStep.handler instanceof IPeStepFailure ){
					((IPeStepFailure)previousStep.handler).failure( app, previousStep );
				} else {
					previousStep.stop( app );
				}
			} else {
				stop( app );
			}
		}
	}

	/**
	 * Para o caminhamento de forma amigavel.
	 */
	public final void stop(){
		PeFacesApplication app = PeFacesApplication.getInstance();
		if ( app != null ) stop( app );
	}

	/**
	 * Para o caminhamento de forma amigavel.
	 */
	protected void stop( PeFacesApplication app ){
		// Steps never wired by a walker have no walker, and stopping them emits nothing.
		if ( walker != null ){
			walker.emitOnFinished( app, index, path );
		}
	}

	/**
	 * Partindo do principio que este passo eh o atual (<code>this</code>)
	 * o metodo <code>isFinal</code> indica se o passo atual eh ou nao 
	 * o passo final no path.
	 * @return <code>true</code> se o passo eh o ultimo na cadeia ou
	 * 		<code>false</code> em caso contrario.
	 */
	public boolean isFinal(){
		if ( this.getNext() == null ) return true;
		return false;
	}



	public final PePath buildLink(){
		return buildLink( (String[])null );
	}



	/**
	 * Retorna o novo caminho ate este passo acrescido dos passos
	 * indicados por <code>names</code>.
	 * @param names Lista dos nomes para acrescentar no caminho
	 * @return Caminho resultavel da concatenacao do atual com os passos
	 * 		de <code>names</code>.
	 */
	public PePath buildLink( String...names ){
		// Copies only names and values up to this step, with no handler or wiring. Example: index
		// 1 with names "x" gives 3 steps. The root, at index -1, gives only the new names.
		PePath result = names == null ? new PePath(index + 1) : new PePath(index + names.length + 1);

		// Acrescenta a parte da path atual ate o passo atual...
		for( int i=0; i <= index; i++ ){
			PeStep cmd = this.path.get(i);
			result.add( new PeStep(cmd.name, cmd.value) );
		}

		// Acrescenta os novos passos na path...
		if ( names != null && names.length > 0 ){
			for( String name : names ){
				result.add( new PeStep(name, null) );
			}
		} //end if

		return result;
	}
}
