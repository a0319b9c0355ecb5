package com.lantanor.faces.walk;

import com.adobe.serialization.json.JSON;
import com.lantanor.util.StringUtils;
import com.lantanor.util.encoders.Base64;
import com.lantanor.util.encoders.UTF8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * O tipo <code>PePath</code> representa o caminho para alcancar o 
 * estado desejado na evolucao do componente desenvolvido.
 * Internamente este tipo eh uma lista de {@link PeStep}'s onde cada
 * passo eh uma parte do caminho completo representando uma cena 
 * evolutiva diferente.
 */
public class PePath extends ArrayList<PeStep> {
	private static final long serialVersionUID = 1L;

	/**
	 * Cria um path vazio.
	 */
	public PePath(){
	}

	/**
	 * Cria um path vazio especificando a quantidade de passos 
	 * @param initialCapacity numero de passos previstoss
	 */
	public PePath( int initialCapacity ){
		super(initialCapacity);
	}

	/**
	 * Raiz do caminhamento.
	 */
	PeStep root;

	/**
	 * Cria o identificador completo para o passo de indice especificado.
	 * @param last indice do ultimo passo a ser considerado.
	 * @return caminho completo de identificacao.
	 */
	String getId( int last ){
		// Joins names only, never values, matching the handler-map keys built by PeWalker. Steps
		// a, b, c with last 1 give "a/b"; last -1 gives "".
		StringBuilder id = new StringBuilder();
		if ( last >= 0 ){
			id.append(this.get(0).getName());
			for( int i=1; i <= last; i++ ){
				id.append('/');
				id.append(this.get(i).getName());
			}
		}
		return id.toString();
	}

	/**
	 * Cria o identificador completo para o caminho definido,
	 * @return caminho completo de identificacao.
	 */
	public String getId( ){
		return getId( size() - 1 );
	}

	/**
	 * Cria a parte do caminho indicado pelo nome.
	 * @param name Identificador do passo em questao.
	 */
	public final void add( String name ){
		add( name, null );
	}

	/**
	 * Cria a parte do caminho indicado pelo nome e parametro.
	 * @param name Identificador do passo em questao.
	 * @param value Parametros para tratar o passo.
	 */
	public void add( String name, Object value ){
		assert name != null : "O argumento name é obrigatório";
		this.add( new PeStep(name, value) );
	}

	/**
	 * Cria o caminho a partir da URL informada.
	 * @param locator URL com os passos devidamente formatados.
	 * @throws Exception serh lancada caso nao possa criar o caminho.
	 */
	public void parse( String locator ) throws Exception {
		assert( locator != null ) : "O argumento text é obrigatório";
		clear();
		// Each part is "name" or "name!payload", the payload being Base64 of UTF-8 JSON. The path
		// is cleared first, so if a part fails, the steps parsed before it remain. A part ending
		// in "!" has no second element and raises an exception.
		String[] parts = locator.split("/");
		if ( parts.length > 0 ){
			for( String part : parts ){
				if ( part.indexOf("!") != -1 ){
					String[] step = part.split("!");
					byte[] utfbytes = Base64.decode(step[1], Base64.URL_SAFE);
					String jsonValue = UTF8.decode(utfbytes);
					add( new PeStep(step[0], JSON.decode(jsonValue)) );
				} else {
					add( new PeStep(part, null) );
				}
			}
		}
	}

	/**
	 * Prepara a url para representar o passo especificado.
	 * @param path Objeto com a URL jah montada.
	 * @param step Passo a ser acrescentado na URL
	 * @param readable <code>true</code> se for uma URL legivel
	 */
	private final void __appendURLStep( StringBuilder path, PeStep step, boolean readable ){
		// Only the non-readable form can be read back by parse; the readable form writes raw JSON
		// after '!'.
		path.append( step.getName() );
		if ( step.getValue() != null ){
			path.append('!');
			String jsonValue = JSON.encode(step.getValue());
			if ( readable ){
				path.append( jsonValue );
			} else {
				byte[] utfbytes = UTF8.encode(jsonValue);
				try {
					String b64Text = Base64.encodeBytes( utfbytes, Base64.URL_SAFE );
					path.append(b64Text);
				} catch (IOException e) {
					//imposivel acontecer
				}
			}
		}
	}

	/**
	 * Cria o locator para o caminho atual.
	 * @param last Indice do ultimo passo a ser considerado.
	 * @return Caminho para acessar o passo indicado.
	 */
	String _toLocator( int last, boolean readable ){
		// Uses the same indexing as getId: last 0 gives only the first step, and -1 gives "".
		StringBuilder path = new StringBuilder();
		if ( last >= 0 ){
			__appendURLStep(path, this.get(0), readable);
			for( int i=1; i <= last; i++ ){
				path.append("/");
				__appendURLStep(path, this.get(i), readable);
			}
		}
		return path.toString();
	}

	/**
	 * Cria o locator para o caminho atual.
	 * @param last Indice do ultimo passo a ser considerado.
	 * @return Caminho para acessar o passo indicado.
	 */
	public String toLocator( int last ){
		return _toLocator(last, false);
	}

	/**
	 * Retorna uma representacao legivel do path.
	 */
	@Override
	public String toString(){
		// Readable form for display; parse cannot read it back.
		return _toLocator(size() - 1, true);
	}

	/**
	 * Retorna a lista de "migalhas do caminho do passo.
	 * @return Lista de migalhas do caminho.
	 */
	public List<PeBreadCramb> toBreadCrambs( int last ){
		// Only steps whose handler is a PeStepHandler with a non-blank title are listed. Handlers
		// are set only while walking, so an unwalked path yields an empty list.
		List<PeBreadCramb> result = new ArrayList<PeBreadCramb>();
		for( int i=0; i <= last; i++ ){
			PeStep step = this.get(i);
			if ( step.handler instanceof PeStepHandler ){
				PeStepHandler handler = (PeStepHandler)step.handler;
				if ( !StringUtils.isBlank(handler.getTitle()) ){
					result.add( new PeBreadCramb(step, handler) );
				}
			}
		}
		return result;
	}
}
